/*
 * Home page rehabilitation video grid: each cell shows a cover image from PhotoPath and the
 * VideoName, both read straight from the bean's public fields.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HomePageVideoBean;

import java.util.List;

/**
 * 首页康复视频宫格：视频封面和名称
 */
public class HomePageVideoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must not be null, since getCount calls size on it.
	 */
	private List<HomePageVideoBean> data;

	public HomePageVideoAdapter(Context context, List<HomePageVideoBean> data) {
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
			// Inflated against the parent without attaching, keeping the grid's layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage_video_grid, parent, false);
		}
		HomePageVideoBean bean = data.get(position);
		// The image and title are both set on every bind, so a recycled cell never shows the
		// previous video's data.
		ImageLoader.getInstance().displayImage(bean.PhotoPath, (ImageView) convertView.findViewById(R.id.image));
		((TextView) convertView.findViewById(R.id.title)).setText(bean.VideoName);
		return convertView;
	}
}
