/*
 * Activity whose onLoadFragment hook hands back a freshly built TeamAppointmentFragment on each
 * call, while onInitView does nothing beyond calling the superclass version.
 */
package com.valnetix.guotaiyayi.activities.appointment;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.appointment.TeamAppointmentFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * @Title: TeamAppointmentActivity.java
 * @Description: 团队预约
 */

public class TeamAppointmentActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new TeamAppointmentFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
