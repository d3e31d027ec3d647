/*
 * Shows a project order detail: onLoadFragment returns a new OrderDetailProjectFragment, and
 * onInitView adds nothing beyond the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailProjectFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class OrderDetailProjectActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailProjectFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
	
}
