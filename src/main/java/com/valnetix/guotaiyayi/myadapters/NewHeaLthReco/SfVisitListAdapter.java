/*
 * Builds one row per VisitListBean, showing the visit date and a combined doctor and organization
 * line. Row views are recycled through a Holder kept in each view's tag. Both texts are set on
 * every bind, so a reused row does not show the earlier item's values.
 */
package com.valnetix.guotaiyayi.myadapters.NewHeaLthReco;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.VisitListBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

/**
 * 随访(检查)记录列表：日期，医生和机构
 */
public class SfVisitListAdapter extends BaseAdapter {
	Context context;
	List<VisitListBean> data;

	public SfVisitListAdapter(Context context, List<VisitListBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflating with a null parent means the layout root's layout parameters are not
			// resolved against a parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sf_visit_list, null);
			holder.tvVisitTime = (TextView) convertView.findViewById(R.id.tvVisitTime);
			holder.tvVisitDoct = (TextView) convertView.findViewById(R.id.tvVisitDoct);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VisitListBean bean = data.get(position);
		// A visit_time of zero or less is treated as no date and shows empty text. Only positive
		// values are formatted with the yyyy-MM-dd pattern.
		holder.tvVisitTime.setText(bean.visit_time > 0 ? DateTimeUtil.format2String2(bean.visit_time, "yyyy-MM-dd") : "");
		// A doctor value that StringUtil.isEmpty reports as empty becomes an empty string before
		// the join.
		String doct = StringUtil.isEmpty(bean.visit_doct) ? "" : bean.visit_doct;
		// Joining rule: doctor A with organization B gives "A  B" (two spaces between). An empty
		// doctor with B gives "B". If the organization is empty, only the doctor text (or nothing)
		// remains.
		if (!StringUtil.isEmpty(bean.visit_org)) {
			doct = StringUtil.isEmpty(doct) ? bean.visit_org : doct + "  " + bean.visit_org;
		}
		holder.tvVisitDoct.setText(doct);
		return convertView;
	}

	class Holder {
		TextView tvVisitTime;
		TextView tvVisitDoct;
	}
}
