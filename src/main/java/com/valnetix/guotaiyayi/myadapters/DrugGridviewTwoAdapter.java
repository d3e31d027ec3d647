/*
 * Shows a grid of DrugSortListTwoConBean items, each cell with the item's name and, when it has a
 * photo path, an image loaded through ImageUILUtils. getView builds a new cell on every call and
 * ignores convertView, so no state carries over between items.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DrugSortListTwoConBean;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class DrugGridviewTwoAdapter extends BaseAdapter{
	List<DrugSortListTwoConBean>  twoConBeans;
	Context context;
	
	public DrugGridviewTwoAdapter(Context context,List<DrugSortListTwoConBean>  twoConBeans) {
		this.context = context;
		this.twoConBeans = twoConBeans;
	}
	
	@Override
	public int getCount() {
		return twoConBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return twoConBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0; use position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View view;
		// Inflating on every call means the Holder set as tag and read straight back never serves
		// a recycled view.
		view = LayoutInflater.from(context).inflate(R.layout.drug_sort_gridview_two_adapter, null);
		holder.drug_gridview_two_text = (TextView) view.findViewById(R.id.drug_gridview_two_text);
		holder.drug_gridview_two_img  = (ImageView) view.findViewById(R.id.drug_gridview_two_img);
		view.setTag(holder);
		
		Holder hold = (Holder) view.getTag();
		DrugSortListTwoConBean twoConBean  = twoConBeans.get(position);
		hold.drug_gridview_two_text.setText(twoConBean.getName());
		// With no photo path the image view keeps what the newly inflated layout gives it, since
		// no earlier item's image can be there.
		if(!StringUtil.isEmpty(twoConBean.getPhotoPath())){
			ImageUILUtils.displayImage(twoConBean.getPhotoPath(), hold.drug_gridview_two_img);
		}
		return view;
	}
	
	class Holder{
		TextView  drug_gridview_two_text;
		ImageView drug_gridview_two_img;
	}

}
