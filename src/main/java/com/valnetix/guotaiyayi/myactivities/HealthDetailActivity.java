package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.HealthDetailFragment;

/**
 * 健康套餐详情；HealthDetailFragment从Intent读flag(3)和id
 */
public class HealthDetailActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new HealthDetailFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
