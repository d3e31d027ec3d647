/*
 * Screen that hosts DoctorAppointDetailFragment as its single content fragment; all other setup
 * stays in BaseFragmentActivity, since onInitView only delegates.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class DoctorAppointActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new DoctorAppointDetailFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
