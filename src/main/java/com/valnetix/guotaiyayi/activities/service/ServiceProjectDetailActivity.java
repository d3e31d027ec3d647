/*
 * Hosts the service project detail screen in the shared fragment-activity frame: onLoadFragment
 * supplies a new ServiceProjectDetailFragment as content, and onInitView defers wholly to the base
 * class, leaving view work to the fragment.
 */
package com.valnetix.guotaiyayi.activities.service;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.myfragments.ServiceProjectDetailFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/** 服务项目
 */
public class ServiceProjectDetailActivity extends BaseFragmentActivity{
    private static final String Tag = ServiceProjectDetailActivity.class.getSimpleName();

    @Override
    protected Fragment onLoadFragment() {
            return new ServiceProjectDetailFragment();
    }

    @Override
    protected void onInitView() {
            super.onInitView();
    }
}
