/*
 * Fills a grid of appointment time slots, each cell showing its timestamp as HH:mm text. Each
 * cell's colors come from two fields of its ServiceTime. Status picks the text color; isselect,
 * checked afterwards, can override it with the selection background and white text.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ServiceTime;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceTimeGridViewAdapter extends BaseAdapter{
	
	private static final String Tag = ServiceTimeGridViewAdapter.class.getSimpleName();
	/**
	 * Reference design width. The constructor divides the screen width by it, so a 720-pixel
	 * screen gives scoleSize 720/1080 ≈ 0.667 and a 1080-pixel screen gives 1.0.
	 */
	private static int UI_WIDTH = 1080;
	private int screen_width = 0;
	float scoleSize = 1.0f;
	private Context mContext;
	private List<ServiceTime> mOrderInfoList = new ArrayList<>();
	
	public ServiceTimeGridViewAdapter(Context mContext,
	                                  List<ServiceTime>  mOrderInfoList) {
		this.mContext = mContext;
		this.mOrderInfoList = mOrderInfoList;
		screen_width = ScreenUtil.getScreenWidth(mContext);
		scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
	}
	
	@Override
	public int getCount() {
		return mOrderInfoList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mOrderInfoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			// A cell is inflated without a parent only when no recycled cell is passed in; the
			// holder in its tag keeps the TextView lookup to one per cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_time_gridview_item_layout,null,false);
			ViewHold viewHold = new ViewHold();
			viewHold.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			convertView.setTag(viewHold);
		}
		ViewHold viewHold = (ViewHold) convertView.getTag();
		
		String tsStr = DateTimeUtil.format2String2(mOrderInfoList.get(position)
				.getPointTimeStamp(), "HH:mm");
		
		viewHold.timeTv.setText(String.valueOf(tsStr));
		
		int mStatus = mOrderInfoList.get(position).getStatus();
		// Both statuses clear the background first; only the text color differs between them.
		if(mStatus == 0){
//			可预约
			viewHold.timeTv.setBackgroundResource(0);
			viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_write));
		}else if(mStatus == 1){
//			不可预约
			viewHold.timeTv.setBackgroundResource(0);
			viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_gray));
		}
		
		int mselect = mOrderInfoList.get(position).getIsselect();
		// Checked after the status, so a selected slot shows the selection background and white
		// text whatever its status; unselected slots get the background cleared again.
		if(mselect == 1){
			viewHold.timeTv.setBackgroundColor(mContext.getResources().getColor(R.color.service_scorll_time_select_bg));
			viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			viewHold.timeTv.setBackgroundResource(0);
		}
		
		
		return convertView;
	}
	
   static class ViewHold{
		TextView timeTv;
	}
}
