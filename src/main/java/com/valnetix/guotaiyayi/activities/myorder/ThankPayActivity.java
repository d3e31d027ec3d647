/*
 * Hosts the thank-you payment page: onLoadFragment returns a new ThankPayFragment, and onInitView
 * only runs the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.service.ThankPayFragment;

public class ThankPayActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new ThankPayFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
