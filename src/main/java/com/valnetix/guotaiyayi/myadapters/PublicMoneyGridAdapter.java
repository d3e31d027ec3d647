/*
 * Supplies grid cells for a list of images: each PublicMoneyImgBean's PhotoPath is loaded by Glide
 * into a PhotoNewView cell. Cells are recycled through a ViewHolder kept in the view tag. The
 * holder class and its image field are public, so code outside the adapter can reach a cell's
 * PhotoNewView from its tag.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.PublicMoneyImgBean;
import com.valnetix.guotaiyayi.widget.view.PhotoNewView;

import java.util.List;

/**
 * 公益金 文章的多张配图；ViewHolder.image的getInfo()交给大图预览
 */
public class PublicMoneyGridAdapter extends BaseAdapter {
	private Activity activity;
	private List<PublicMoneyImgBean> data;

	public PublicMoneyGridAdapter(Activity activity, List<PublicMoneyImgBean> data) {
		this.activity = activity;
		this.data = data;
	}

	public int getCount() {
		// A null list counts as an empty grid.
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
			// Only a newly inflated cell has its PhotoNewView looked up; recycled cells take it
			// from the tag.
			convertView = View.inflate(activity, R.layout.item_public_money_grid, null);
			holder.image = (PhotoNewView) convertView.findViewById(R.id.ivGridPhoto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind starts a new Glide request on the cell's view, replacing any earlier one, so a
		// recycled cell shows the placeholder until the new image arrives. The original download
		// is cached on disk.
		Glide.with(activity).load(data.get(position).PhotoPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.public_money_loadding_02).into(holder.image);
		return convertView;
	}

	public class ViewHolder {
		public PhotoNewView image;
	}
}
