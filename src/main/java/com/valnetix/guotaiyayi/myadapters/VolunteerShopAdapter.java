/*
 * Lists shop items: each VolunteerShopBean fills one recycled row with its cover image, name,
 * points price and remaining count. The ViewHolder in the view tag means findViewById runs only on
 * a row's first inflation.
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
import com.valnetix.guotaiyayi.mybeans.VolunteerShopBean;

import java.util.List;

/**
 * 志愿者 积分商城商品
 */
public class VolunteerShopAdapter extends BaseAdapter {
	private Context mContext;
	private List<VolunteerShopBean> data;

	public VolunteerShopAdapter(Context context, List<VolunteerShopBean> data) {
		this.mContext = context;
		this.data = data;
	}

	public int getCount() {
		// A null list is treated as zero items.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so it shifts when the list changes order.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_volunteer_shop, null);
			holder.ivSurfacePlot = (ImageView) convertView.findViewById(R.id.ivSurfacePlot);
			holder.tvCmdtName = (TextView) convertView.findViewById(R.id.tvCmdtName);
			holder.tvIntgVal = (TextView) convertView.findViewById(R.id.tvIntgVal);
			holder.tvRestNum = (TextView) convertView.findViewById(R.id.tvRestNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VolunteerShopBean bean = data.get(position);
		holder.tvCmdtName.setText(bean.CmdtName);
		// The points price is plain concatenation, so an IntgVal of 300 shows as 300积分. Unlike the
		// exchange-record rows, no minus sign is added.
		holder.tvIntgVal.setText(bean.IntgVal + "积分");
		// Remaining stock is wrapped as 剩余N件, so a RestNum of 5 shows as 剩余5件.
		holder.tvRestNum.setText("剩余" + bean.RestNum + "件");
		// The image request comes after the texts. The placeholder shows until the cover loads,
		// and the original is cached on disk.
		Glide.with(mContext).load(bean.SurfacePlot).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.pic_project).into(holder.ivSurfacePlot);
		return convertView;
	}

	class ViewHolder {
		ImageView ivSurfacePlot;
		TextView tvCmdtName;
		TextView tvIntgVal;
		TextView tvRestNum;
	}
}
