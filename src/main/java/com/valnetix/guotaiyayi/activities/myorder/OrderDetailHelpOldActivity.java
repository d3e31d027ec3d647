/*
 * Shows a help-old order detail: onLoadFragment returns a new OrderDetailHelpOldFragment, and
 * onInitView only calls the base class setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailHelpOldFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailHelpOldActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailHelpOldFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
