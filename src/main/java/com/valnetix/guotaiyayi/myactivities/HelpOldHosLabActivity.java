/*
 * Hosts HelpOldHosLabFragment and closes the whole screen on back instead of popping fragments.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldHosFragment.HelpOldHosLabFragment;

/**
 * 养老院：养老院列表和套餐列表
 */
public class HelpOldHosLabActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new HelpOldHosLabFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

	/**
	 * 标签切换都进了返回栈，返回键直接关闭页面
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
