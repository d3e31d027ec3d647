/*
 * Binds MessageRemindBean records to return-visit reminder rows. Each row shows hospital, title,
 * address, remark, doctor, post and department, plus the visit time as date, weekday and hour.
 * VisitType decides between the detail block and the relative date: 1 shows the block and hides
 * the date, while any other value hides the block and writes the date. In edit mode, each row
 * shows a check marker whose image follows the bean's own flag, and taps on it are reported with
 * the position to the listener from setListener.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.MessageRemindBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DateUtil;

import java.util.List;

public class MessageReVisitdapter extends BaseAdapter {
	private List<MessageRemindBean> datas = null;
	/**
	 * Read on every bind. Only the value 1 is treated specially; every other value takes the
	 * relative-date layout.
	 */
	int VisitType=0;

	boolean isshowDe=false;

	private ActionButtonOnClickListener listener = null;

	private boolean isSys;

	public MessageReVisitdapter(List<MessageRemindBean> datas, boolean isSys) {
		this.datas = datas;
		this.isSys = isSys;

	}

	public void setVisitType(int visitType) {
		VisitType = visitType;
	}

	public void setIsshowDe(boolean isshowDe) {
		this.isshowDe = isshowDe;
	}

	public void setListener(ActionButtonOnClickListener listener) {
		this.listener = listener;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Context context = parent.getContext();
		final  ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_revisit_message_view, null, false);
			 vh.txv_message_hospname=(TextView) convertView.findViewById(R.id.txv_message_hospname); 
			 vh.txvtitle=(TextView) convertView.findViewById(R.id.txv_message_title); 
			 vh.txv_message_remark=(TextView) convertView.findViewById(R.id.txv_message_remark); 
			 vh.txvDate = (TextView) convertView
						.findViewById(R.id.txv_message_date); 
			 vh.txv_message_time=(TextView) convertView.findViewById(R.id.txv_message_time); 
			 vh.txv_message_hospadds=(TextView) convertView.findViewById(R.id.txv_message_hospadds); 
			 vh.txv_message_docname=(TextView) convertView.findViewById(R.id.txv_message_docname);
			 vh.txv_message_post=(TextView) convertView.findViewById(R.id.txv_message_post);
			 vh.txv_message_dept=(TextView) convertView.findViewById(R.id.txv_message_dept);
			 vh.detial_lay_item=(LinearLayout) convertView.findViewById(R.id.detial_lay_item);
			 vh.is_check=(TextView) convertView.findViewById(R.id.check_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MessageRemindBean item = datas.get(position);
		vh.txv_message_hospname.setText(item.getHospName());
		vh.txvtitle.setText(item.getTitle());
		vh.txv_message_hospadds.setText(item.getAddress());
		vh.txv_message_remark.setText(item.getRemark());
		vh.txv_message_docname.setText(item.getDoctName());
		vh.txv_message_post.setText(item.getPostName());
		vh.txv_message_dept.setText(item.getDepartName());
		// Type 1 shows the detail block in place of the relative date, so the date text is not
		// computed in that case.
		if(VisitType==1){
			vh.detial_lay_item.setVisibility(View.VISIBLE);
			vh.txvDate.setVisibility(View.GONE);
		}else{
			vh.detial_lay_item.setVisibility(View.GONE);
			vh.txvDate.setText(DateUtil.displayTime(DateTimeUtil
					.getTimeStamp(DateTimeUtil.format2String(item.getAddTime()))));
		}
		//具体时间
		String timeone=DateTimeUtil.format2String2(item.getVisitTime(), "yyyy-MM-dd");
		// The visit time is formatted three times: once for the date part, once for the weekday
		// taken from that same date string through getWeek, and once for hour and minute. The
		// three parts are joined by spaces, so an afternoon visit ends with a time such as 14:00.
		String timetwo=DateTimeUtil.getWeek(DateTimeUtil.format2String2(item.getVisitTime(), "yyyy-MM-dd"), 1);
		String timethree=DateTimeUtil.format2String2(item.getVisitTime(), "HH:mm");
		vh.txv_message_time.setText(timeone+" "+timetwo+" "+timethree);
		// Both background choices are set explicitly so a recycled row does not keep the marker
		// state of the entry it showed before. The tap handler is rebuilt per bind to capture the
		// current item and position.
		if(isshowDe){
			vh.is_check.setVisibility(View.VISIBLE);
			if(item.isshowDe()){
				vh.is_check.setBackgroundResource(R.drawable.address_select_hl);
			}else{
				vh.is_check.setBackgroundResource(R.drawable.address_select_nl);
			}
			vh.is_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(item.isshowDe(), position);
				}
			});
		}else{
			vh.is_check.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView txvDate,is_check;

		ImageView imv;
		LinearLayout detial_lay_item;
		TextView txv_message_hospname,txvtitle,txv_message_remark,txv_message_time,txv_message_hospadds,txv_message_docname,txv_message_post,txv_message_dept;
	}


	public interface ActionButtonOnClickListener{
		void onClick(boolean isShowCheck,int position);
	}
}
