/*
 * Binds a list of MessageRemindBean records to thank-you message rows, inflating each row once and
 * reusing it through a ViewHolder kept in the view tag. getView fills in the relative date, a
 * sentence built from the doctor, department and post names, the amount, and the note. An empty
 * note is replaced by a default thanks. When setIsshowDe(true) is in effect, each row shows a
 * check marker whose image follows the bean's own isshowDe flag. Tapping the marker reports that
 * flag and the row position to the listener from setListener. The adapter never writes the flag
 * itself, so the marker changes only after the bean is updated and the list is redrawn.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.MessageRemindBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DateUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class MessageMindRewadapter extends BaseAdapter {
	private List<MessageRemindBean> datas = null;
	int VisitType=0;
	/**
	 * Edit-mode switch for the whole list: when true, every row shows the check marker. It is read
	 * on each bind, so a change shows only once rows are bound again, for example after
	 * notifyDataSetChanged.
	 */
	boolean isshowDe=false;
	
	
	private ActionButtonOnClickListener listener = null;

	private boolean isSys;

	public MessageMindRewadapter(List<MessageRemindBean> datas, boolean isSys) {
		this.datas = datas;
		this.isSys = isSys;

	}
	
	public void setIsshowDe(boolean isshowDe) {
		this.isshowDe = isshowDe;
	}

	public void setListener(ActionButtonOnClickListener listener) {
		this.listener = listener;
	}

	public void setVisitType(int visitType) {
		VisitType = visitType;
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
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Context context = parent.getContext();
		final  ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_view_message_minrewt, null, false);
			vh.txvDate = (TextView) convertView
					.findViewById(R.id.txv_message_date);
			vh.txv_message_orderno=(TextView) convertView.findViewById(R.id.txv_message_orderno);
			vh.text_messw_money=(TextView) convertView.findViewById(R.id.text_messw_money);
			vh.text_message=(TextView) convertView.findViewById(R.id.text_message);
			vh.is_check=(TextView) convertView.findViewById(R.id.check_tv);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MessageRemindBean item = datas.get(position);
		// The add time is formatted to a string, parsed back into a timestamp, and then turned
		// into display text by DateUtil.displayTime.
		vh.txvDate.setText(DateUtil.displayTime(DateTimeUtil
				.getTimeStamp(DateTimeUtil.format2String(item.getAddTime()))));
		vh.txv_message_orderno.setText("您已成功发送给  "+item.getDoctName()+"  "+item.getDepartName()+"  "+item.getPostName()+"一个答谢包!");
		vh.text_messw_money.setText(item.getMoney()+"");
		// Both branches write the text, so a recycled row never keeps the note from the entry it
		// showed before.
		if(StringUtil.isEmpty(item.getMessage())){
			vh.text_message.setText("谢谢您！");
		}else{
			vh.text_message.setText(item.getMessage());
		}
		
		if(isshowDe){
			vh.is_check.setVisibility(View.VISIBLE);
			// The background is set on both paths so a recycled row does not keep the previous
			// entry's marker state.
			if(item.isshowDe()){
				vh.is_check.setBackgroundResource(R.drawable.address_select_hl);
			}else{
				vh.is_check.setBackgroundResource(R.drawable.address_select_nl);
			}
			// A fresh listener is attached on every bind so the captured item and position match
			// the current entry. It passes the bean's current flag, not a toggled value.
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
		TextView txvDate,txv_message_orderno,text_messw_money,text_message,is_check;

	}


	public interface ActionButtonOnClickListener{
		void onClick(boolean isShowCheck,int position);
	}
}
