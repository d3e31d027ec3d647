/*
 * Supplies the item views for a row of tabs built from CommonDataBean entries, and restyles those
 * tabs when one is picked. getView inflates or reuses an item holding two TextViews, writes the id
 * and type name, and gives the second text a left, center or right background according to its
 * position. updateSelectItem1 walks the children of a LinearLayout that the caller passes in,
 * resets each tab to its normal color and edge background, then paints the chosen view with the
 * highlight color and the selected background for its position. Both methods use the same rule to
 * pick a shape from a position.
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

public class CommonDoctorScrollViewAdapter {

	private List<CommonDataBean> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;

	public CommonDoctorScrollViewAdapter(Context context,
			List<CommonDataBean> datats) {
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

	/**
	 * A recycled convertView already carries its ViewHolder as a tag, so only a fresh inflate pays
	 * for the findViewById lookups. The id is turned into a string before it goes to tv1.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.commom_doctor_item_layout,
					parent, false);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.data1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.data2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv1.setText(mDatas.get(position).getId() + "");
		viewHolder.tv2.setText(mDatas.get(position).getTypeName());
		
		// Position picks the shape. With three items, 0 gets left, 1 gets center and 2 gets right.
		// With a single item, position 0 is also the last, but it gets only the left shape because
		// the position > 0 branch is skipped.
		if (position == 0) {
			viewHolder.tv2.setBackgroundResource(R.drawable.order_status_bar_button_left_bg);
		}
		if (position > 0) {
			if (position == mDatas.size() - 1) {
				viewHolder.tv2.setBackgroundResource(R.drawable.order_status_bar_button_right_bg);
			} else {
				viewHolder.tv2.setBackgroundResource(R.drawable.order_status_bar_button_center_bg);
			}
		}
	
		return convertView;
	}

	/**
	 * The count comes from the container's children, not from mDatas. pos must be the index of
	 * view among those children, or its selected shape will not match the edge it sits on.
	 */
	public void updateSelectItem1(LinearLayout mContainer, View view, int pos) {
		int countsize;
		View mChildView;
		countsize = mContainer.getChildCount();
		
		if (countsize >= 0) {
			for (int i = 0; i < countsize; i++) {
				mChildView = mContainer.getChildAt(i);
				TextView view1 = (TextView) mChildView.findViewById(R.id.data1);
				TextView mDayTv = (TextView) mChildView
						.findViewById(R.id.data2);
				mDayTv.setTextColor(mContext.getResources().getColor(R.color.yyxd_button_textcolor));
				if (i == 0) {
					mDayTv.setBackgroundResource(R.drawable.order_status_bar_button_left_bg);
				}
				if (i > 0) {
					if (i == countsize - 1) {
						mDayTv.setBackgroundResource(R.drawable.order_status_bar_button_right_bg);
					} else {
						mDayTv.setBackgroundResource(R.drawable.order_status_bar_button_center_bg);
					}
				}
			}
			// Only the chosen view is highlighted after the reset above. For example, with four
			// children and pos 3 it gets the right selected drawable, and with pos 0 it gets the
			// left one.
			TextView view1 = (TextView) view.findViewById(R.id.data1);
			TextView tv2 = (TextView) view.findViewById(R.id.data2);
			tv2.setTextColor(mContext.getResources().getColor(R.color.filtrate_text_color_hl));
			if (pos == 0) {
				tv2.setBackgroundResource(R.drawable.order_status_bar_button_left_selected);
			}
			if (pos > 0) {
				if (pos == countsize - 1) {
					tv2.setBackgroundResource(R.drawable.order_status_bar_button_right_selected);
				} else {
					tv2.setBackgroundResource(R.drawable.order_status_bar_button_center_selected);
				}
			}
			
		}
	}

	/**
	 * Caches the two TextViews of one inflated item so a reused view can skip the lookups.
	 */
	private class ViewHolder {
		TextView tv1;
		TextView tv2;
	}

}
