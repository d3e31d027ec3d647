/*
 * Hosts the service terms screen: onLoadFragment returns a new ServiceTermsFragment, and
 * onInitView only calls the base class setup.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.my.ServiceTermsFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 默认页面描述：服务条约
 * 
 * @类名：ServiceTermsActivity.java
 * 
 */
public class ServiceTermsActivity extends BaseFragmentActivity {

	@Override
	protected Fragment onLoadFragment() {
		return new ServiceTermsFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}

}
