/*
 * Lists wearable-device alert messages. Each row shows the record's formatted start time and a
 * sentence chosen by its wmr_type, prefixed with the wearer name given to the constructor.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.MyWeraMessagebean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

import java.util.ArrayList;

public class MyMyWerableMessageAdapter extends BaseAdapter{
	Context context;
	/**
	 * The constructor replaces this empty list with the caller's list. setSharInstbeans only swaps
	 * the reference and does not call notifyDataSetChanged.
	 */
	ArrayList<MyWeraMessagebean> sharInstbeans = new ArrayList<>();
	App app;
    String name;
	public MyMyWerableMessageAdapter( Context context, ArrayList<MyWeraMessagebean> sharInstbeans,App app,String name) {
		this.context = context;
		this.sharInstbeans = sharInstbeans;
		this.app=app;
		this.name=name;
	}

	public void setSharInstbeans(ArrayList<MyWeraMessagebean> sharInstbeans) {
		this.sharInstbeans = sharInstbeans;
	}

	@Override
	public int getCount() {
		return sharInstbeans.size();
	}

	@Override
	public Object getItem(int position) {
		return sharInstbeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wera_message_list, null);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.text_mesg_new = (TextView) convertView.findViewById(R.id.text_mesg_new);
			holder.lay_line_one = (LinearLayout) convertView.findViewById(R.id.lay_line_one);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyWeraMessagebean data  =sharInstbeans.get(position);
		// time_begin is formatted through DateTimeUtil with a full date-and-time pattern.
		String ts= DateTimeUtil.format2String2(data.getTime_begin(), "yyyy-MM-dd HH:mm:ss");
		holder.time_text.setText(ts);
		// Clearing the text first means types without a case, such as 3 or 6, show an empty
		// message instead of a recycled row's old text.
		holder.text_mesg_new.setText("");

		switch (data.getWmr_type()) {
			case 1:
				holder.text_mesg_new.setText(name+" 发起了SOS呼叫！");
				break;
			case 2:
				holder.text_mesg_new.setText(name+" 姿态异常！");
				break;
			case 4:
				holder.text_mesg_new.setText(name+" 超出安全区域！");
				break;
			case 5:
				// The low-battery alert is the only one that does not name the wearer.
				holder.text_mesg_new.setText("设备电量过低，请及时充电！");
				break;
			case 11:
				// wmr_url carries the measured value here. A value of 130 gives "<name> 心率(130)
				// 异常！".
				holder.text_mesg_new.setText(name+" 心率("+data.getWmr_url()+") 异常！");
				break;
			case 12:
				holder.text_mesg_new.setText(name+" 血压("+data.getWmr_url()+") 异常！");
				break;
		}

		// The last row hides its divider line. Every other row shows it again, because a recycled
		// view may have had it hidden.
		if (position == sharInstbeans.size()-1) {
			holder.lay_line_one.setVisibility(View.GONE);
		} else {
			holder.lay_line_one.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class Holder {
		TextView time_text;
		TextView text_mesg_new;
		LinearLayout lay_line_one;
	}

}
