/*
 * Screen that shows RecoveryDoctorFragment from the service package as its content through
 * BaseFragmentActivity; its onInitView override adds nothing beyond the base call.
 */
package com.valnetix.guotaiyayi.myactivities.doctorgoserver;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.service.RecoveryDoctorFragment;

public class DoctorGoserverActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new RecoveryDoctorFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
