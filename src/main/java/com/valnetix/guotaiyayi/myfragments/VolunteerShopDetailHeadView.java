/*
 * Header view for the item detail list, inflated from its own layout through BaseView. setBean
 * fills the title, points, price and remaining count, and runs a banner pager built from the
 * photos with ShowFlag 2. The same class also serves as a tab bar: after setVisibleLayout, taps on
 * its two tabs update the highlight and report 1 or 2 through ClickBack. chooseContentOutside
 * applies a tab choice made elsewhere without reporting it back.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.VolunteerShopDetailBean;
import com.valnetix.guotaiyayi.mybeans.VolunteerShopDetailItemBean;
import com.valnetix.guotaiyayi.myfragments.homepageView.BaseView;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;

import java.util.ArrayList;

public class VolunteerShopDetailHeadView extends BaseView implements View.OnClickListener{

	// 广告栏
	private FixedAspectRatioFrameLayout adcolumn_root;
	private TextView title;
	private TextView integral;
	private TextView old_money;
	private TextView rest_num;

	private LinearLayout ll_layout;
	private LinearLayout ll_layout1;

	private TextView bt_all;
	private View v_all;
	private TextView bt_done;
	private View v_done;

	private VolunteerShopDetailBean bean;

	private ClickBack back;
	/**
	 * Banner URLs, rebuilt on each setBean call.
	 */
	private ArrayList<String> mImageUrl = null;// banner image url
	public VolunteerShopDetailHeadView(Context context) {
		super(context, R.layout.view_volunteer_shop_detail_head);
	}

	@Override
	protected void initView() {
		adcolumn_root = (FixedAspectRatioFrameLayout) findViewById(R.id.adcolumn_root);
		title = (TextView) findViewById(R.id.title);
		integral = (TextView) findViewById(R.id.integral);
		old_money = (TextView) findViewById(R.id.old_money);
		rest_num = (TextView) findViewById(R.id.rest_num);

		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		ll_layout1 = (LinearLayout) findViewById(R.id.ll_layout1);

		bt_all = (TextView) findViewById(R.id.bt_all);
		bt_done = (TextView) findViewById(R.id.bt_done);
		bt_all.setOnClickListener(this);
		bt_done.setOnClickListener(this);

		v_all = findViewById(R.id.v_all);
		v_done = findViewById(R.id.v_done);
	}

	/**
	 * Only rewrites the remaining-count text; the bean's RestNum is left unchanged.
	 */
	public void removeNumber(int n){
		rest_num.setText("还剩"+n+"件");
	}
	
	/**
	 * Swaps the visible section from ll_layout to ll_layout1, which turns this instance into the
	 * tab-row header.
	 */
	public void setVisibleLayout(){
		ll_layout.setVisibility(View.GONE);
		ll_layout1.setVisibility(View.VISIBLE);
	}
	/**
	 * The bean must be non-null, since its fields are read directly. A null Detail list leaves the
	 * banner with no URLs.
	 */
	public void setBean(final VolunteerShopDetailBean bean){
		this.bean = bean;
		title.setText(bean.CmdtName);
		integral.setText(bean.IntgVal+"积分");
		old_money.setText(PriceUtil.price(bean.Price)+"元");
		rest_num.setText("还剩"+bean.RestNum+"件");

		mImageUrl = new ArrayList<String>(); 

		if (bean.Detail != null) {
			for(VolunteerShopDetailItemBean ib:bean.Detail){
				if(ib.ShowFlag == 2){
					mImageUrl.add(ib.PhotoPath);
				}
			}
		}
		AdcolumnUtil.autoPager(mContext, adcolumn_root, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(int position, View imageView) {
			}
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// Null or empty URLs are skipped, so the image view keeps whatever it showed
				// before.
				if (imageURL != null && !"".equals(imageURL)) {
					Glide.with(mContext).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.banner_pic).into(imageView);
				}
			}
		}, R.drawable.main_indicaor_hl, R.drawable.main_indicaor);
	}

	public void setClickBack(ClickBack back){
		this.back = back;
	}
	@Override
	protected void initData() {

	}

	/**
	 * Selected tab, starting at 1 to match the fragment's initial choice.
	 */
	int index = 1;
	@Override
	public void onClick(View v) {
		// A tap on the tab that is already selected does nothing. On a change, the listener is
		// called only if setClickBack was used.
		switch (v.getId()) {
		case R.id.bt_all:
			if(index != 1){
				index = 1;
				bt_all.setTextColor(0xff3998e9);
				bt_done.setTextColor(0xff888888);
				v_all.setBackgroundColor(0xff3998e9);
				v_done.setBackgroundColor(0xffe8e8e8);
				if(back != null){
					back.click(1);
				}
			}
			break;

		case R.id.bt_done:
			if(index != 2){
				index = 2;
				bt_all.setTextColor(0xff888888);
				bt_done.setTextColor(0xff3998e9);
				v_all.setBackgroundColor(0xffe8e8e8);
				v_done.setBackgroundColor(0xff3998e9);
				if(back != null){
					back.click(2);
				}
			}
			break;
		}
	}


	/**
	 * Sets the same state and colours as onClick but never calls the listener. Values other than 1
	 * or 2 are ignored.
	 */
	public void chooseContentOutside(int index0){
		if(index0 == 1){
			index = 1;
			bt_all.setTextColor(0xff3998e9);
			bt_done.setTextColor(0xff888888);
			v_all.setBackgroundColor(0xff3998e9);
			v_done.setBackgroundColor(0xffe8e8e8);
		}
		if(index0 == 2){
			index = 2;
			bt_all.setTextColor(0xff888888);
			bt_done.setTextColor(0xff3998e9);
			v_all.setBackgroundColor(0xffe8e8e8);
			v_done.setBackgroundColor(0xff3998e9);
		}
	}
	
	/**
	 * Receives 1 or 2, the newly chosen tab.
	 */
	public interface ClickBack{
		public void click(int index0);
	}
}
