/*
 * Supplies a new HelpOldHosServiceDetailFragment from onLoadFragment on every call. onInitView
 * only defers to the base class and contributes no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.helpOldService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldHosFragment.HelpOldHosServiceDetailFragment;

/**
 * 助老医院详情将需要的服务要求
 */
public class HelpOldHosServiceDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HelpOldHosServiceDetailFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
