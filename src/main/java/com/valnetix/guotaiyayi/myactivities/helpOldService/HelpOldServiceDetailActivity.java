/*
 * Supplies a new HelpOldServiceDetailFragment from onLoadFragment each time it is called.
 * onInitView only calls the base implementation and adds no setup.
 */
package com.valnetix.guotaiyayi.myactivities.helpOldService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldService.HelpOldServiceDetailFragment;

public class HelpOldServiceDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HelpOldServiceDetailFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
