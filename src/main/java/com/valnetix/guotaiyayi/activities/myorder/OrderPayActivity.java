package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.fragments.myorder.OrderPayFragment;

public class OrderPayActivity extends BaseFragmentActivity {

	/**
	 * Hosts OrderPayFragment, which lives in fragments.myorder.
	 */
	@Override
	protected Fragment onLoadFragment() {
		return new OrderPayFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
