/*
 * Hosts a feedback screen: onLoadFragment returns a new FeedbackFragment, and onInitView adds
 * nothing beyond the base class setup.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.my.FeedbackFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 默认页面描述：关于
 * 
 * @类名：AboutActivity.java
 * 
 */
public class AboutActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new FeedbackFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
