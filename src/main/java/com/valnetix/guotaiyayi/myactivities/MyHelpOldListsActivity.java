/*
 * Hosts a new MyHelpOldListsFragment as its content; onInitView adds nothing beyond the base call.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.personCenter.MyHelpOldListsFragment;

/**
 * 帮老家清单 我的
 */
public class MyHelpOldListsActivity extends BaseFragmentActivity {

    /**
     * The fragment gets no arguments, and the intent is not read here.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyHelpOldListsFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
