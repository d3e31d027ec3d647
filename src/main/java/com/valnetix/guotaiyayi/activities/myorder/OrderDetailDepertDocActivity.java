/*
 * Shows an expert doctor order detail: onLoadFragment returns a new OrderDetailExpertDocFragment,
 * and onInitView only calls the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailExpertDocFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailDepertDocActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailExpertDocFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
