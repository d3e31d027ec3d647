/*
 * Supplies a new HelpOldHosDetailFragment from onLoadFragment on every call. onInitView only
 * defers to the base class and adds no extra setup here.
 */
package com.valnetix.guotaiyayi.myactivities.helpOldService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldHosFragment.HelpOldHosDetailFragment;

/**
 *
 * 助老医院详情
 * */

public class HelpOldHosDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HelpOldHosDetailFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
