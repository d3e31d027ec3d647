/*
 * Hosts a VIPInstructionFragment; the caller must put channel and vipId int extras on the intent,
 * which the fragment reads.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class VIPinstructionActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VIPInstructionFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
