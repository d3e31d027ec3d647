/*
 * Shows a grid of images from URL strings, loading each one with Glide into a PhotoNewView. An
 * optional square cell size from setWidth is applied when a row is first inflated.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.widget.view.PhotoNewView;

import java.util.List;

/**
 * 图片网格(图片地址列表)；setWidth给出每格的边长，ViewHolder.image的getInfo()交给大图预览
 */
public class GridPhotoAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> data;
	private int width;

	public GridPhotoAdapter(Context context, List<String> data) {
		this.mContext = context;
		this.data = data;
	}

	/**
	 * Must be called before rows are created, because the size is applied only at inflation and
	 * rows made earlier keep their size; a value of 0 or less leaves the default.
	 */
	public void setWidth(int width) {
		this.width = width;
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
			convertView = View.inflate(mContext, R.layout.item_public_money_grid, null);
			holder.image = (PhotoNewView) convertView.findViewById(R.id.ivGridPhoto);
			if (width > 0) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Glide caches the source image on disk and shows pic_project while loading; it runs on
		// every bind so a recycled cell loads the new URL.
		Glide.with(mContext).load(data.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.pic_project).into(holder.image);
		return convertView;
	}

	public class ViewHolder {
		public PhotoNewView image;
	}
}
