/*
 * Shows a list of image address strings, one ImageView row per string. setData lets the caller
 * swap the whole list. No holder is needed because the inflated layout's root is cast straight to
 * ImageView and used as the Glide target.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.R;

import java.util.List;

/**
 * 志愿者 商品详情的图片(商品介绍或兑换说明，由setData切换)
 */
public class VolunteerShopDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> data;

	public VolunteerShopDetailAdapter(Context context, List<String> data) {
		this.mContext = context;
		this.data = data;
	}

	/**
	 * 换一组图片，之后由调用方notifyDataSetChanged
	 */
	public void setData(List<String> data) {
		// Null is accepted here because getCount treats it as an empty list.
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_volunteer_shop_detail, null);
		}
		// The cast requires the root view of item_volunteer_shop_detail to be an ImageView. Each
		// string is handed to Glide as its load source.
		Glide.with(mContext).load(data.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.pic_project).into((ImageView) convertView);
		return convertView;
	}
}
