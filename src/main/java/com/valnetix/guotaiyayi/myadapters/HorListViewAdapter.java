/*
 * Horizontal list of levels on the project detail screen. The row at position flag is drawn in the
 * highlight colour and every other row in the normal colour.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.TechLevelListBean;

import java.util.List;

/**
 * 服务项目详情：横向的医生级别列表，flag位置的级别高亮(起初是第一个)
 */
public class HorListViewAdapter extends BaseAdapter {
	private List<TechLevelListBean> list;
	private int flag = 0;

	public HorListViewAdapter(List<TechLevelListBean> list) {
		this.list = list;
	}

	/**
	 * Only records the new position, and the highlight moves after notifyDataSetChanged redraws
	 * the rows; a flag outside 0 to count minus 1 highlights no row.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_filtrate, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.filtrate_name);
		name.setText(list.get(position).getLevelName());
		// The colour comes from the position, not from a bean flag, so for example flag 2
		// highlights only the third row.
		name.setTextColor(parent.getContext().getResources().getColor(position == flag ? R.color.filtrate_text_color_hl : R.color.filtrate_text_color));
		return convertView;
	}
}
