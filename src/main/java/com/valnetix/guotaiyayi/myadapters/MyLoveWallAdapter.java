/*
 * Fills a list of donation rows: each LoveWallBean in the list becomes one item view showing the
 * activity picture, activity name, donated amount, order time and message. getView reuses recycled
 * row views through a ViewHolder stored as the view's tag, so the findViewById lookups run only
 * when a row is first inflated. The constructor keeps the caller's list reference itself, so later
 * changes to that list show up once the list view redraws.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.LoveWallBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;

import java.util.List;

/**
 * 我的爱心墙：我捐助过的公益活动，每行是活动图、活动名、捐助金额、时间和留言
 */
public class MyLoveWallAdapter extends BaseAdapter {
	private Context mContext;
	private List<LoveWallBean> data;

	public MyLoveWallAdapter(Context context, List<LoveWallBean> data) {
		this.mContext = context;
		this.data = data;
	}

	public int getCount() {
		// A null list counts as zero rows, so an adapter built with null shows an empty list.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are cached in a holder tag. Otherwise the holder set on that view earlier is
		// read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_love_wall, null);
			holder.ivPic = (RoundAngleImageView) convertView.findViewById(R.id.ivPic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvMes = (TextView) convertView.findViewById(R.id.tvMes);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LoveWallBean bean = data.get(position);
		// The placeholder covers the image while Glide loads it, including on a recycled row that
		// still shows the previous item's picture. SOURCE caches the downloaded original on disk.
		Glide.with(mContext).load(bean.ActvPhotoPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.doctor_list_pic).into(holder.ivPic);
		holder.tvName.setText(bean.ActvName);
		// The amount's string form sits between the two literals, so an amount whose text is 50
		// shows as 捐助了50元.
		holder.tvMoney.setText("捐助了" + bean.DonaAmt + "元");
		holder.tvTime.setText(DateTimeUtil.format2String2(bean.OrderTime, "yyyy-MM-dd HH:mm"));
		// A null message becomes empty text, so a recycled row does not keep the previous item's
		// message.
		holder.tvMes.setText(bean.DonaMess == null ? "" : bean.DonaMess);
		return convertView;
	}

	class ViewHolder {
		RoundAngleImageView ivPic;
		TextView tvName;
		TextView tvMoney;
		TextView tvTime;
		TextView tvMes;
	}
}
