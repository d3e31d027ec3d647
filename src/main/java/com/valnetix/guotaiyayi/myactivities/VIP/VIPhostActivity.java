/*
 * Hosts a new VipHostFragment from this package inside the base fragment activity.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class VIPhostActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new VipHostFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
