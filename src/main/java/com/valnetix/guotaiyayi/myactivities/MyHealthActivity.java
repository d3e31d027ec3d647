/*
 * Returns a new MyHealthFragment as the first content fragment for the base activity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MyHealthFragment;

/**
 * 我的健康卡：承载MyHealthFragment，之后的详情、下单和支付页由showFragment切换
 */
public class MyHealthActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new MyHealthFragment();
    }
}
