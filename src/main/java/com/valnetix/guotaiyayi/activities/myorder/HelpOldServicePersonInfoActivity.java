/*
 * Hosts the help-old service person info page by returning a new HelpOldServicePersonInfoFragment,
 * with onInitView deferring to the base class.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldService.HelpOldServicePersonInfoFragment;

public class HelpOldServicePersonInfoActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new HelpOldServicePersonInfoFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
