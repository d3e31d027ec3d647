/*
 * Supplies OrderEditFragment as this screen's content; the onInitView override only calls the base
 * class.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.fragments.myorder.OrderEditFragment;

/**
 * 编辑订单(删除订单)，订单类型由intent的type给出
 */
public class MyOrderEditActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderEditFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
