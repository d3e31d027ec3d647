/*
 * Hosts a new MyWalletFragment and leaves setup to the base class.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MyWalletFragment;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseFragmentActivity {

    /**
     * A fresh fragment with no arguments is returned on each call.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyWalletFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
