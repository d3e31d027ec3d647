/*
 * Hosts a fresh ShareDoctorTimeFragment and passes it no arguments, so the fragment must find its
 * own data.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.ShareDoctorTimeFragment;

public class ShareDoctorTimeActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new ShareDoctorTimeFragment();
    }
}
