/*
 * Builds and restyles the item views of a horizontal date strip from a shared list of Day objects.
 * getView inflates or reuses a row, caching its four child views in a ViewHolder, and fills in the
 * week and date text. Its status background follows Day status. updateSelectItem then works on
 * views already placed in a container. It resets every child to the unselected look and gives the
 * chosen view the selected look.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

import java.util.List;

/**
 * 横向日期列表适配器
 */

public class DayHorizontalScrollViewAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Day> mDatas;

	public DayHorizontalScrollViewAdapter(Context context, List<Day> data){
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = data;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position){
		return position;
	}

	/**
	 * Reuses convertView when given, reading the holder from its tag; a new view gets the tag set
	 * before it is returned so a later call can reuse it.
	 */
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHolder = null;
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.day_item_layout, parent,false);
			viewHolder.mWeekTv = (TextView) convertView.findViewById(R.id.mWeekTv);
			viewHolder.mDayTv = (TextView) convertView.findViewById(R.id.mDayTv);
			viewHolder.date_ll = (RelativeLayout) convertView.findViewById(R.id.date_ll);
			viewHolder.txv_day_post = (TextView)convertView.findViewById(R.id.txv_day_post);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mWeekTv.setText(mDatas.get(position).week);
		viewHolder.mDayTv.setText(mDatas.get(position).day);
		// The date background is reset on every bind because reused views may still carry the
		// yellow selected label from updateSelectItem.
		viewHolder.date_ll.setBackgroundResource(R.drawable.date_label);
		// Status 1 gets the huise background, every other status value gets the orange one.
		if(mDatas.get(position).getStatus()==1){
			viewHolder.txv_day_post.setBackgroundResource(R.drawable.bg_doctor_position_huise);
		}else{
			viewHolder.txv_day_post.setBackgroundResource(R.drawable.bg_doctor_position_orange);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView mWeekTv;
		TextView mDayTv;
		RelativeLayout date_ll;
		TextView txv_day_post;
	}

	/**
	 * Each child of mContainer and the given view must come from day_item_layout, as findViewById
	 * is called on them for all four ids and the results are used without a null check.
	 */
	public void updateSelectItem(LinearLayout mContainer, View view, int pos) {
		int countsize = mContainer.getChildCount();
		for(int i = 0;i<countsize;i++){
			View mChildView =  mContainer.getChildAt(i);
			TextView mWeekTv = (TextView) mChildView.findViewById(R.id.mWeekTv);
			TextView mDayTv = (TextView) mChildView.findViewById(R.id.mDayTv);
			RelativeLayout date_ll = (RelativeLayout) mChildView.findViewById(R.id.date_ll);
			TextView txv_day_post = (TextView)mChildView.findViewById(R.id.txv_day_post);
			date_ll.setBackgroundResource(R.drawable.date_label);
			
			mWeekTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
			// The visibility test reads the Day at pos, not the child at i, so every child gets
			// the same txv_day_post visibility.
			if(mDatas.get(pos).getVisible()==1){
				txv_day_post.setVisibility(View.GONE);
			}
			else{
				txv_day_post.setVisibility(View.VISIBLE);	
			}
		}
		// After the loop the selected view gets the yellow label, 18sp and 12sp text and a hidden
		// txv_day_post, overriding what the loop just set for it.
		RelativeLayout date_ll = (RelativeLayout) view.findViewById(R.id.date_ll);
		date_ll.setBackgroundResource(R.drawable.yellow_date_label);
		TextView txv_day_post = (TextView)view.findViewById(R.id.txv_day_post);
		TextView mWeekTv = (TextView) view.findViewById(R.id.mWeekTv);
		TextView mDayTv = (TextView) view.findViewById(R.id.mDayTv);
		mWeekTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		txv_day_post.setVisibility(View.GONE);
	}
}
