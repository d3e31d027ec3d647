package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.ViewPagerFragment;

/**
 * 图片网格的大图预览：extras("data"图片地址JSON、"position")交给ViewPagerFragment
 */
public class GridPhotoActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return ViewPagerFragment.getInstance(getIntent().getExtras());
	}
}
