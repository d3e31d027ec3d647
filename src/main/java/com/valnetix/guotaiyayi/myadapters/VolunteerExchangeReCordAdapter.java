/*
 * Shows exchange-record rows: each VolunteerExchangeReCordBean becomes a row with a commodity
 * picture, a name, the points value shown as a deduction, and the exchange time. Rows are recycled
 * with a ViewHolder kept in the view tag, and every field is rewritten on each bind, so reused
 * rows do not keep the old values.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.VolunteerExchangeReCordBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

import java.util.List;

/**
 * 志愿者 积分兑换记录
 */
public class VolunteerExchangeReCordAdapter extends BaseAdapter {
	private Context mContext;
	private List<VolunteerExchangeReCordBean> data;

	public VolunteerExchangeReCordAdapter(Context context, List<VolunteerExchangeReCordBean> data) {
		this.mContext = context;
		this.data = data;
	}

	public int getCount() {
		// A null list is reported as zero rows.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not tied to the records themselves.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On first use of a row view, the layout is inflated and its four child views are cached.
		// Later binds read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_volunteer_exchange_record, null);
			holder.ivCmdtPic = (ImageView) convertView.findViewById(R.id.ivCmdtPic);
			holder.tvCmdtName = (TextView) convertView.findViewById(R.id.tvCmdtName);
			holder.tvIntgVal = (TextView) convertView.findViewById(R.id.tvIntgVal);
			holder.tvExcgTime = (TextView) convertView.findViewById(R.id.tvExcgTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VolunteerExchangeReCordBean bean = data.get(position);
		holder.tvCmdtName.setText(bean.CmdtName);
		// A minus sign is put before the points value, so an IntgVal of 200 shows as -200积分.
		holder.tvIntgVal.setText("-" + bean.IntgVal + "积分");
		holder.tvExcgTime.setText(DateTimeUtil.format2String2(bean.ExcgTime, "yyyy-MM-dd HH:mm"));
		// The placeholder drawable covers the image until Glide finishes loading, and the original
		// download is kept in the disk cache.
		Glide.with(mContext).load(bean.PhotoPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.pic_project).into(holder.ivCmdtPic);
		return convertView;
	}

	class ViewHolder {
		ImageView ivCmdtPic;
		TextView tvCmdtName;
		TextView tvIntgVal;
		TextView tvExcgTime;
	}
}
