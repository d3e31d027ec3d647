/*
 * Shows a stethoscope order detail: onLoadFragment returns a new OrderDetailStethoscopeFragment,
 * and onInitView only runs the base class setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailStethoscopeFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailStethoscopeActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailStethoscopeFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
