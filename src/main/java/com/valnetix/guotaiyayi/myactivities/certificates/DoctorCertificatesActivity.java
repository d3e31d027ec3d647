/*
 * Screen that hosts DoctorCertificatesFragment as its only content and leaves layout and lifecycle
 * to BaseFragmentActivity; its onInitView override only calls the base version.
 */
package com.valnetix.guotaiyayi.myactivities.certificates;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.DoctorCertificatesFragment;

public class DoctorCertificatesActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new DoctorCertificatesFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
