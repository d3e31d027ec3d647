/*
 * Shows the hospital companion order detail: onLoadFragment returns a new
 * OrderDetailHelpOldHosFragment on each call, and onInitView adds nothing beyond the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.myorder.OrderDetailHelpOldHosFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * [助老陪护]
 * 
 * @类名：OrderDetailHelpOldHosActivity
 * 
 */
public class OrderDetailHelpOldHosActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new OrderDetailHelpOldHosFragment();
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
