/*
 * Chooses a coupon fragment from the intent's "type" extra, and stores that value in the type
 * field before choosing.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.my.CouponFragment;
import com.valnetix.guotaiyayi.fragments.my.OrderCouponFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.ShopCartCouponFragment;

/**
 * [我的优惠券入口]
 * 
 * @类名：CouponActivity
 * 
 */
public class CouponActivity extends BaseFragmentActivity {
	int type = 0;

	@Override
	protected Fragment onLoadFragment() {
		// An absent extra defaults to 0; 1 gives the order coupon page, 2 the shopping-cart coupon
		// page, and 0 or any other value the plain CouponFragment.
		type = getIntent().getIntExtra("type", 0);
		Fragment fragment = null;
		if (type == 1) {
			fragment = new OrderCouponFragment(); // 下单时优惠券查询页面
		} else if (type == 2) {
			fragment = new ShopCartCouponFragment(); // 配送药品
		} else {
			fragment = new CouponFragment();
		}
		return fragment;
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
