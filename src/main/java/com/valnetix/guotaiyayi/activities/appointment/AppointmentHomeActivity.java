/*
 * Activity whose onLoadFragment hook returns a new AppointmentHomeFragment on each call, while
 * onInitView does nothing beyond calling BaseFragmentActivity's version.
 */
package com.valnetix.guotaiyayi.activities.appointment;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.appointment.AppointmentHomeFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class AppointmentHomeActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new AppointmentHomeFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
