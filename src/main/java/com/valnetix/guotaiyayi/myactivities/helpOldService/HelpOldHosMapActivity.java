/*
 * Supplies a new HelpOldHosMapFragment from onLoadFragment each time it is called. onInitView only
 * calls the base implementation and adds no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.helpOldService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldHosFragment.HelpOldHosMapFragment;

/**
 *
 * 助老医院地图
 *
 * */
public class HelpOldHosMapActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HelpOldHosMapFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
