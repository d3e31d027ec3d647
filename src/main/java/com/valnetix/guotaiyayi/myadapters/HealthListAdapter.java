/*
 * Backs a list of HealthListBean entries by inflating item_fragment_health_list for each row and
 * reusing rows through a Holder stored in the view's tag. The data list is the only state the
 * count and item methods share.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HealthListBean;

import java.util.List;

public class HealthListAdapter extends BaseAdapter
{
	Context context;
	List<HealthListBean> healthListData;

	public HealthListAdapter(Context context, List<HealthListBean> healthListData)
	{
		this.context = context;
		this.healthListData = healthListData;
	}

	/**
	 * 更新数据
	 * @param healthListData
	 */
	public void setHealthListData(List<HealthListBean> healthListData)
	{
		// Swaps the reference only; the caller must call notifyDataSetChanged afterwards for the
		// list to show the new data.
		this.healthListData = healthListData;
	}

	@Override
	public int getCount()
	{
		// healthListData must be non-null, as size() is called on it directly.
		return healthListData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return healthListData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder=null;
		if (null==convertView){
			holder =new Holder();
			// Inflated with the constructor's context rather than the parent's, and with no
			// parent, so the root layout's own layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_health_list, null);

			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		return convertView;
	}
	
	class Holder{
		LinearLayout bg; 
		ImageView ll_img_bg;  
		ImageView ll_img_bg_two; 
		TextView  title;  
		TextView  num; 
		LinearLayout buy;
		TextView  tv1;   
		TextView  tv2;  
		TextView  tv3;    
		TextView  tv4; 
		RelativeLayout rl_price_pre;
		TextView  pricePre;   
		TextView  priceNow;  
		TextView  content; 
		TextView  time;
	}
	 
}
