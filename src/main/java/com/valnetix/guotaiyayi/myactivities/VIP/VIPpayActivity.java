/*
 * Activity whose content is a new VIPpayFragment returned by onLoadFragment; onInitView adds
 * nothing beyond the base setup.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class VIPpayActivity extends BaseFragmentActivity{

    @Override
    protected Fragment onLoadFragment() {
        return new VIPpayFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();

    }

}
