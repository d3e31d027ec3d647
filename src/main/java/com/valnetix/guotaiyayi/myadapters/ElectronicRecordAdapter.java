/*
 * Lists electronic medical records with the doctor name, diagnosis date and diagnosis text,
 * recycling rows through a ViewHolder kept in the view tag.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ElectronicRecordBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

import java.util.List;

/**
 * 电子病历列表：医生、诊断时间和诊断内容
 */
public class ElectronicRecordAdapter extends BaseAdapter {
	private List<ElectronicRecordBean> datas;

	public ElectronicRecordAdapter(List<ElectronicRecordBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null root, so layout params on the row's root are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_electronic_record, null, false);
			holder.tvElectDoct = (TextView) convertView.findViewById(R.id.tvElectDoct);
			holder.tvElectTime = (TextView) convertView.findViewById(R.id.tvElectTime);
			holder.tvElectCont = (TextView) convertView.findViewById(R.id.tvElectCont);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ElectronicRecordBean bean = datas.get(position);
		holder.tvElectDoct.setText(bean.getDoctName());
		// A diagnosis time of 0 or less shows empty text, which also clears a date left by a
		// recycled row; a positive value prints as yyyy-MM-dd.
		holder.tvElectTime.setText(bean.getDiagTime() > 0 ? DateTimeUtil.format2String2(bean.getDiagTime(), "yyyy-MM-dd") : "");
		// Set on every bind so recycled rows never keep an old record's text.
		holder.tvElectCont.setText(bean.getDiagCont());
		return convertView;
	}

	class ViewHolder {
		TextView tvElectDoct;
		TextView tvElectTime;
		TextView tvElectCont;
	}
}
