/*
 * Hosts a new MyRecommendedFragment; onInitView adds nothing beyond the base call.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MyRecommendedFragment;

/**
 * 推荐我的
 */
public class MyRecommendedActivity extends BaseFragmentActivity {

    /**
     * A fresh fragment is returned each time, with no arguments.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyRecommendedFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
