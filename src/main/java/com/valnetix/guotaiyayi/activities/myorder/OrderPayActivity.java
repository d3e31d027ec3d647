/*
 * Sends payment to one of two fragments, based on whether the intent carries a serialized
 * "OrderInfo" extra and on its "type" value.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.fragments.myorder.OrderPayFragment;
import com.valnetix.guotaiyayi.myfragments.helpOldService.HelpOldServiceOrderPayFragment;

public class OrderPayActivity extends BaseFragmentActivity {

	/**
	 * 带OrderInfo来的和订单列表(type 1)用fragments.myorder的OrderPayFragment；只带orderId的(下单页type 3、
	 * 订单详情type 2)用通用支付页，按订单id取订单，余额、支付宝、微信支付
	 */
	@Override
	protected Fragment onLoadFragment() {
		// Both tests must hold for the generic page. For example, no OrderInfo with type 3 gets
		// HelpOldServiceOrderPayFragment, while any OrderInfo, or type 1, gets OrderPayFragment.
		if (getIntent().getSerializableExtra("OrderInfo") == null && getIntent().getIntExtra("type", 0) != 1) {
			return new HelpOldServiceOrderPayFragment();
		}
		return new OrderPayFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
