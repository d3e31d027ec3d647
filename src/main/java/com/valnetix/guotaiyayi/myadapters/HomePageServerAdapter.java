/*
 * Home page rehabilitation service grid in which each cell shows one image from the bean's
 * getPhotoPath, loaded by Universal Image Loader.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HomePageItemBean;

import java.util.List;

/**
 * 首页康复服务宫格：每格一张服务图片
 */
public class HomePageServerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held as passed, and because getCount calls size on it, null is not allowed.
	 */
	private List<HomePageItemBean> data;

	public HomePageServerAdapter(Context context, List<HomePageItemBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
		if (convertView == null) {
			// Inflated against the parent without attaching, so the grid's layout params apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage_image, parent, false);
		}
		// The ImageView is found again on every bind because no holder is stored.
		ImageLoader.getInstance().displayImage(data.get(position).getPhotoPath(), (ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
