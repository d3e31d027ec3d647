/*
 * Lists one day's trajectory points, one row per point showing its start time as HH:mm and its
 * address. Views are recycled through a ViewHolder in the tag, and DateTimeUtil.format2String2
 * formats the time from the point's get$date value.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.TrajectoryBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

import java.util.List;

/**
 * 手表 某天的轨迹点：时间和地址
 */
public class DeviceTrailMapAdapter extends BaseAdapter {
	private Context mContext;
	private List<TrajectoryBean> data;

	public DeviceTrailMapAdapter(Context context, List<TrajectoryBean> data) {
		this.mContext = context;
		this.data = data;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// View.inflate with a null root, so the row's own layout params are dropped.
			convertView = View.inflate(mContext, R.layout.item_device_trail_map, null);
			holder.tvTrailTime = (TextView) convertView.findViewById(R.id.tvTrailTime);
			holder.tvTrailAddress = (TextView) convertView.findViewById(R.id.tvTrailAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrajectoryBean bean = data.get(position);
		// 没有时间的点不显示时间
		if (bean.time_begin != null && bean.time_begin.get$date() > 0) {
			holder.tvTrailTime.setText(DateTimeUtil.format2String2(bean.time_begin.get$date(), "HH:mm"));
		} else {
			holder.tvTrailTime.setText("");
		}
		holder.tvTrailAddress.setText(bean.address);
		return convertView;
	}

	class ViewHolder {
		TextView tvTrailTime;
		TextView tvTrailAddress;
	}
}
