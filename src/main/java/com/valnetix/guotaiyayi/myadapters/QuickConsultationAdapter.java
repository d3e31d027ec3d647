/*
 * Feeds a grid of picked photos in which each entry is a local file path and an empty entry is
 * drawn as the add-photo tile. Deleting a photo removes it from the list passed to the
 * constructor, notifies the optional DelCallBack and redraws, so the caller's list and the grid
 * stay in step.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.widget.view.PhotoNewView;

import java.util.List;

/**
 * 快速问诊的图片宫格：本地图片路径，""为末尾的添加图片格；删除图片后回调DelCallBack
 */
public class QuickConsultationAdapter extends BaseAdapter {
	private Context context;
	private List<String> imgs;
	private DelCallBack delCallBack;

	public QuickConsultationAdapter(Context context, List<String> imgs) {
		this.context = context;
		this.imgs = imgs;
	}

	public void SetDelCallBack(DelCallBack delCallBack) {
		this.delCallBack = delCallBack;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list shows no tiles.
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_quick_consultation_image, parent, false);
			holder = new ViewHolder();
			holder.image = (PhotoNewView) convertView.findViewById(R.id.image);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = imgs.get(position);
		if (TextUtils.isEmpty(path)) {
			holder.ivDelete.setVisibility(View.GONE);
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.tjzp_add_btn_hl);
		} else {
			holder.ivDelete.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + path, holder.image);
		}
		// The listener is set again on every bind, because otherwise a recycled row would delete
		// the position it was first bound to. Example: for [a, b, ""], deleting row 0 leaves [b,
		// ""].
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgs.remove(position);
				if (delCallBack != null) {
					delCallBack.delCallBack();
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public PhotoNewView image;
		ImageView ivDelete;
	}

	public interface DelCallBack {
		void delCallBack();
	}
}
