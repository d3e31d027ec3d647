package com.valnetix.guotaiyayi.myactivities.VIP;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 就医全程VIP 套餐列表
 */
public class VIPlistActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new VIPlistFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
