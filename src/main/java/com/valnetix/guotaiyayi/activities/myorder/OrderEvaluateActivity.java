/*
 * Hosts order evaluation: onLoadFragment returns a new OrderEvaluateFragment on each call, and
 * onInitView adds nothing beyond the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderEvaluateFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * [订单评价]
 * 
 * @类名：OrderEvaluateActivity
 * 
 */
public class OrderEvaluateActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderEvaluateFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
