/*
 * Hosts the service project screen: the base activity takes its content from onLoadFragment, which
 * builds a new ServiceProjectFragment, and onInitView only runs the base setup.
 */
package com.valnetix.guotaiyayi.activities.service;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.myfragments.ServiceProjectFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/** 服务项目
 */
public class ServiceProjectActivity extends BaseFragmentActivity{

    @Override
    protected Fragment onLoadFragment() {
        return new ServiceProjectFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
