/*
 * Hosts a SelecteDoctorServiceTimeFragment as the screen's content, returning a fresh instance
 * from BaseFragmentActivity's onLoadFragment hook and leaving onInitView to the base class
 * unchanged.
 */
package com.valnetix.guotaiyayi.activities.appointment;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.appointment.SelecteDoctorServiceTimeFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 选择预约时间
 */
public class SelecteDoctorServiceTimeActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new SelecteDoctorServiceTimeFragment();
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
