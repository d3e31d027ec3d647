/*
 * Shows recommended service packages by binding each RecPackListBean to a recycled row. A row
 * shows photo, name, subtitle, good-review rate, price and the number of families served. The
 * caller's list is displayed by reference. setProjectList swaps it, and the view refreshes only
 * after notifyDataSetChanged.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.RecPackListBean;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyDocList2Adapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty default with the caller's list.
	 */
	private List<RecPackListBean> projectList = new ArrayList<RecPackListBean>();
	private Context mContext;

	public FamilyDocList2Adapter(Context mContext,
			List<RecPackListBean> projectList) {
		super();
		this.mContext = mContext;
		this.projectList = projectList;
	}

	public void setProjectList(List<RecPackListBean> projectList) {
		this.projectList = projectList;
	}

	@Override
	public int getCount() {
		return projectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Views are looked up only for new rows; in both cases the holder is then read back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.family_doc_list_item_layout2, null);
			viewHold = new ViewHold();
			viewHold.ivService = (ImageView) convertView
					.findViewById(R.id.ivService);
			viewHold.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHold.tvIntro = (TextView) convertView
					.findViewById(R.id.tvIntro);
			viewHold.tvHaoPing = (TextView) convertView
					.findViewById(R.id.tvHaoPing);
			viewHold.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);
			viewHold.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(viewHold);
		}
		viewHold = (ViewHold) convertView.getTag();
		RecPackListBean mProject = projectList.get(position);

		// With no photo path the ImageView is cleared, so a reused row never shows the
		// previous row's image.
		if (!StringUtil.isEmpty(mProject.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(mProject.getPhotoPath(),
					viewHold.ivService);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHold.ivService);
			viewHold.ivService.setImageDrawable(null);
		}
		viewHold.tvTitle.setText(mProject.getName());
		viewHold.tvIntro.setText(mProject.getSubName());
		// The rate is formatted by PriceUtil.price and followed by a percent sign.
		viewHold.tvHaoPing.setText("好评率："
				+ PriceUtil.price(mProject.getGoodRate()) + "%");
		viewHold.tvPrice.setText(PriceUtil.price(mProject.getPrice()));
		// The order count is inserted as is, between fixed text.
		viewHold.tvNum.setText("已为 " + mProject.getOrderNum() + " 个家庭提供守护");

		return convertView;
	}

	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * Caches the row's views in the tag so reused rows skip findViewById.
	 */
	class ViewHold {
		ImageView ivService;
		TextView tvTitle;
		TextView tvIntro;
		TextView tvHaoPing;
		TextView tvPrice;
		TextView tvNum;
	}

	Bitmap bitmap;

}
