/*
 * Supplies two-text item views for CommonDataBean entries and marks one of them as selected.
 * getView inflates or reuses commom_item_layout, keeps its two TextViews in a ViewHolder tag, and
 * fills in the entry's id and type name. updateSelectItem clears the background of the second text
 * in every child of the container it is given. It then sets the highlight drawable on the chosen
 * view's second text, so at most one tab shows as highlighted after each call.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.CommonDataBean;

import java.util.List;

public class CommonHorizontalScrollViewAdapter {
	private List<CommonDataBean> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;

	public CommonHorizontalScrollViewAdapter(Context context, List<CommonDataBean> datats) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.commom_item_layout,
					parent, false);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.data1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.data2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv1.setText(mDatas.get(position).getId() + "");
		viewHolder.tv2.setText(mDatas.get(position).getTypeName());

		return convertView;
	}

	/**
	 * The chosen tab is found by the view argument itself. Setting background resource 0 removes
	 * any drawable, which drops the earlier highlight before the new one is applied.
	 */
	public void updateSelectItem(LinearLayout mContainer, View view, int pos) {
		int countsize;
		View mChildView;
		countsize = mContainer.getChildCount();
		if (countsize >= 0) {
			for (int i = 0; i < countsize; i++) {
				mChildView = mContainer.getChildAt(i);
				TextView view1 = (TextView) mChildView.findViewById(R.id.data1);
				((TextView) mChildView.findViewById(R.id.data2))
						.setBackgroundResource(0);
		}
		TextView view1 = (TextView) view.findViewById(R.id.data1);
		((TextView) view.findViewById(R.id.data2))
				.setBackgroundResource(R.drawable.choice_tab_hl);
	}
	}

	private class ViewHolder {
		TextView tv1;
		TextView tv2;
	}
}
