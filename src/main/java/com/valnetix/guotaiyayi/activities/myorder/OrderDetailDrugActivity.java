/*
 * Shows a drug order detail: onLoadFragment returns a new OrderDetailDrugFragment, and onInitView
 * only runs the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailDrugFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailDrugActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailDrugFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
