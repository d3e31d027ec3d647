/*
 * Shows a family doctor order detail: onLoadFragment returns a new OrderDetailFamilyDocFragment,
 * and onInitView adds nothing beyond the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailFamilyDocFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailFamilyDocActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailFamilyDocFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
