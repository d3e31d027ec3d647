/*
 * Feeds a ListView with one row per Store, showing name, address, a distance in metres or
 * kilometres and a remote photo loaded through the shared ImageLoader. Rows are inflated once and
 * then recycled, their child views cached in a ViewHold kept in the view's tag, so getView only
 * rebinds data.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Store;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *门店 适配器
 */
public class ShopListAdapter extends BaseAdapter {


	private List<Store> shopList = new ArrayList<Store>();
	private Context mContext;

	/**
	 * Keeps the caller's list itself, not a copy; a null list makes getCount throw.
	 */
	public ShopListAdapter(Context context, List<Store> shopList) {
		this.mContext = context;
		this.shopList = shopList;
	}

	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	/**
	 * Uses the position as the id, so ids change if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shop_item_layout, null);
			ViewHold viewHold = new ViewHold();
			viewHold.imageView = (RoundAngleImageView) convertView
					.findViewById(R.id.storeImageIv);
			viewHold.shopNameTextView = (TextView) convertView
					.findViewById(R.id.shopNameTextView);
			viewHold.shopAddressTextView = (TextView) convertView
					.findViewById(R.id.shopAddressTextView);
			viewHold.shopDisTextView = (TextView) convertView
					.findViewById(R.id.shopDisTextView);
			viewHold.deverLineView = convertView
					.findViewById(R.id.deverLineView);
			convertView.setTag(viewHold);
		}

		ViewHold viewHold = (ViewHold) convertView.getTag();
		viewHold.shopNameTextView.setText(shopList.get(position).getName());
		viewHold.shopAddressTextView.setText(shopList.get(position)
				.getAddress());
		// Rounds to whole metres, then picks a unit: 2345 gives 234500 / 1000 = 234, shown as
		// 2.34km; 12345 gives 12km; below 1000, such as 850, it stays 850m.
		int mDistance = Integer.parseInt((new DecimalFormat("0")).format(shopList.get(position).getDistance()));
		if (mDistance >= 1000 && mDistance < 10000) {
			viewHold.shopDisTextView.setText((float) (mDistance * 100 / 1000) / 100 + "km");
		} else if (mDistance >= 10000) {
			viewHold.shopDisTextView.setText(mDistance / 1000 + "km");
		} else {
			viewHold.shopDisTextView.setText(String.valueOf(mDistance) + "m");
		}
		if(!StringUtil.isEmpty(shopList.get(position).getPhotoPath())){
			ImageLoader.getInstance().displayImage(shopList.get(position).getPhotoPath(),
					viewHold.imageView);
		} else {
			// Cancels any pending load still aimed at this recycled ImageView and clears it, so an
			// earlier store's photo cannot land in this row.
			ImageLoader.getInstance().cancelDisplayTask(viewHold.imageView);
			viewHold.imageView.setImageDrawable(null);
		}

		return convertView;
	}

	class ViewHold {

		View deverLineView;
		RoundAngleImageView imageView;
		TextView shopNameTextView;
		TextView shopAddressTextView;
		TextView shopDisTextView;
	}

}
