/*
 * Hosts a new VIPMoneyGetbackFragment inside the base fragment activity and passes it no
 * arguments.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.VIPMoneyGetbackFragment;

public class VIPMoneyGetbackActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VIPMoneyGetbackFragment();
    }

    /**
     * This override only calls the base class, so view setup is unchanged.
     */
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
