/*
 * Supplies HouseKeepFragment as the content fragment; the onInitView override adds nothing beyond
 * the base.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.HouseKeepFragment;

/**
 * 管家
 */
public class HouseKeepActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new HouseKeepFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
