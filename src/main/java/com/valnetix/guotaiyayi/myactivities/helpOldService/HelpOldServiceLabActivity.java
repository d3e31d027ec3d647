/*
 * Supplies a new HelpOldServiceLabFragment from onLoadFragment, and it closes the activity
 * directly when back is pressed.
 */
package com.valnetix.guotaiyayi.myactivities.helpOldService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.helpOldService.HelpOldServiceLabFragment;

/**
 * 助老业务项目分类
 */
public class HelpOldServiceLabActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HelpOldServiceLabFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    public void onBackPressed() {
        // Calls finish without super.onBackPressed, so the base class's back handling never runs
        // for this screen.
        finish();
    }
}
