/*
 * Home page banner section. setAdvertData turns the ads into an image URL list for ImageCycleView,
 * Glide loads each image, and a click passes the matching ad to OnClickBack. clear() drops both
 * the ads and the listener.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的广告位板块：轮播广告图，点击交给OnClickBack
 */
public class HomePageAdvertView extends BaseView {

	private ImageCycleView advert_cycle;
	private List<BannerAds> data;
	private OnClickBack onClickBack;

	public HomePageAdvertView(Context context) {
		super(context, R.layout.view_homepage_advert);
	}

	@Override
	protected void initView() {
		advert_cycle = (ImageCycleView) findViewById(R.id.advert_cycle);
		advert_cycle.setIndicatorResources(R.drawable.main_indicaor_hl, R.drawable.main_indicaor);
	}

	@Override
	protected void initData() {
	}

	public void setAdvertData(List<BannerAds> data) {
		this.data = data;
		// The URLs keep the order of data, so a click position is also an index into data.
		ArrayList<String> urls = new ArrayList<String>();
		for (BannerAds ads : data) {
			urls.add(ads.getPhotoPath());
		}
		advert_cycle.setImageResources(urls, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// SOURCE caches the original download; banner_pic is shown until the image loads.
				Glide.with(mContext).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.banner_pic).into(imageView);
			}

			@Override
			public void onImageClick(int position, View imageView) {
				// After clear() the listener is null, so the check stops before data.size() is
				// read on the null list. The size check ignores positions beyond the list.
				if (onClickBack != null && position < HomePageAdvertView.this.data.size()) {
					onClickBack.onClickBack(HomePageAdvertView.this.data.get(position));
				}
			}
		});
	}

	public void setOnClickBack(OnClickBack onClickBack) {
		this.onClickBack = onClickBack;
	}

	/**
	 * 释放数据(轮播在视图移出时自行停止)
	 */
	public void clear() {
		data = null;
		onClickBack = null;
	}

	public interface OnClickBack {
		void onClickBack(BannerAds ads);
	}
}
