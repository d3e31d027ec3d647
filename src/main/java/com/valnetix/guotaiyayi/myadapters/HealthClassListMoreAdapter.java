/*
 * Feeds a list with one row per HealthClassListMoreBean, each showing the bean's video name under
 * an image loaded from its photo path. Rows are recycled through a ViewHolder kept in the row's
 * tag. The list held in datas is the only state that the count, item and view methods share.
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
import com.valnetix.guotaiyayi.mybeans.HealthClassListMoreBean;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class HealthClassListMoreAdapter extends BaseAdapter {
	
	private Context context = null;
	/**
	 * Must be non-null before the list asks for rows, since getCount and getItem read it directly.
	 */
	private List<HealthClassListMoreBean> datas = null;
	// 填充数据的list

	public HealthClassListMoreAdapter(List<HealthClassListMoreBean> datas, Context context) {
		this.datas = datas;
		this.context = context;
		
	}
	
	/**
	 * 设置数据源
	 * 
	 * @param datas
	 *            数据源
	 */
	public void setDatas(List<HealthClassListMoreBean> datas) {
		// Only swaps the reference, so rows already on screen keep their old content until the
		// caller calls notifyDataSetChanged.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Context context = parent.getContext();
		getItemViewType(position);

		ViewHolder vh = null;
		// A recycled row whose tag is not this adapter's ViewHolder is dropped and a new row
		// inflated, so the cast below only ever sees a ViewHolder.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_more, null);
			vh.tvSubtitle_left = (TextView) convertView.findViewById(R.id.tv_health_class_all_subtitle_left);
			vh.iv_left = (ImageView) convertView.findViewById(R.id.iv_health_class_all_left);
			convertView.setTag(vh);
		} else {

			vh = (ViewHolder) convertView.getTag();
		}

		HealthClassListMoreBean bean0 = (HealthClassListMoreBean) this.getItem(position);
		String url = bean0.getPhotoPath();
		//加载图片
		if (!StringUtil.isEmpty(url)) {
			ImageUILUtils.displayImage(url, vh.iv_left);
		}else{
			// The placeholder is set explicitly because a recycled ImageView would otherwise keep
			// the picture of the row it last showed.
			vh.iv_left.setImageResource(R.drawable.vedio_pic);
		}
		
		vh.tvSubtitle_left.setText(bean0.getVideoName());
		return convertView;
	}
	// ListView优化，不用每一次都findViewByid。

	class ViewHolder {
		TextView tvSubtitle_left;
		ImageView iv_left;
		
	}

}
