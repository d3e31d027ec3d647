/*
 * Returns a new VIPlistFragment as the single content fragment of this screen.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * VIP会员列表：承载VIPlistFragment
 */
public class VIPlistActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new VIPlistFragment();
    }
}
