package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MyHealthFragment;

/**
 * 我的健康套餐；详情等页面由showFragment叠在上面
 */
public class MyHealthActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new MyHealthFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
