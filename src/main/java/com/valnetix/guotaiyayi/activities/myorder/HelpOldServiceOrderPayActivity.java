/*
 * Hosts the help-old service payment page: onLoadFragment returns a new
 * HelpOldServiceOrderPayFragment, and onInitView only runs the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldService.HelpOldServiceOrderPayFragment;

public class HelpOldServiceOrderPayActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new HelpOldServiceOrderPayFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
