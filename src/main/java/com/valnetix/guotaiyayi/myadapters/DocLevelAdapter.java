/*
 * Lists doctor titles for filtering. Each postName is drawn in the highlight colour when its
 * IsSelect is 1 and in the normal colour otherwise, so the selection state lives in the beans.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DocLevelListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生筛选：职称列表，选中的职称(IsSelect为1)高亮
 */
public class DocLevelAdapter extends BaseAdapter {
	private Context context;
	private List<DocLevelListBean> list = new ArrayList<DocLevelListBean>();

	public DocLevelAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Swaps in the caller's list by reference, and the view redraws only after
	 * notifyDataSetChanged; the list must not be null, since getCount calls size on it.
	 */
	public void setFiltratename(List<DocLevelListBean> list) {
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_filtrate, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.filtrate_name);
		DocLevelListBean bean = list.get(position);
		name.setText(bean.getPostName());
		// Any IsSelect other than 1, such as 0 or 2, gets the normal colour.
		name.setTextColor(context.getResources().getColor(bean.getIsSelect() == 1 ? R.color.filtrate_text_color_hl : R.color.filtrate_text_color));
		return convertView;
	}
}
