/*
 * One item of the home page doctor section. setData stores the VIP link, shows the divider line
 * only for position 0 and displays the photo; a click anywhere on the item opens
 * PropagandaActivity with that link.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.mybeans.HomePageItemBean;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;

/**
 * 首页的名医板块的一项：名医图片，点击进入就医全程VIP页面
 */
public class HomePageDoctView extends BaseView implements View.OnClickListener {

	private ImageView image;
	/**
	 * 只有第一项显示分隔线
	 */
	private View line;
	private HomePageItemBean bean;
	private String vipLinkUrl;

	public HomePageDoctView(Context context) {
		super(context, R.layout.view_homepage_doct);
	}

	@Override
	protected void initView() {
		image = (ImageView) findViewById(R.id.image);
		line = findViewById(R.id.line);
		// The whole inflated root is the click target, not only the image.
		getView().setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	public void setData(HomePageItemBean bean, String vipLinkUrl, int position) {
		this.bean = bean;
		this.vipLinkUrl = vipLinkUrl;
		if (position == 0) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}
		// Uses the shared Universal Image Loader instance, which must already be configured.
		ImageLoader.getInstance().displayImage(bean.getPhotoPath(), image);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while KeyboardUtil.isFastDoubleClick() returns true, so a quick
		// double tap starts only one activity.
		if (!KeyboardUtil.isFastDoubleClick()) {
			Intent propagandaIntent = new Intent(mContext, PropagandaActivity.class);
			// setData must have run before a click, since vipLinkUrl is read here.
			propagandaIntent.putExtra("linkUrl", vipLinkUrl);
			propagandaIntent.putExtra("AdvCd", 5);
			propagandaIntent.putExtra("title", "就医全程VIP");
			mContext.startActivity(propagandaIntent);
		}
	}
}
