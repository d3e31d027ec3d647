/*
 * Activity whose only work is returning a new OrderDetailFragment from onLoadFragment; onInitView
 * adds nothing beyond the base class behaviour.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}



}
