/*
 * Hosts a SelecteServiceTimeFragment as the screen's content, returning a fresh instance from
 * BaseFragmentActivity's onLoadFragment hook and leaving onInitView to the base class unchanged.
 */
package com.valnetix.guotaiyayi.activities.appointment;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.appointment.SelecteServiceTimeFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class SelecteServiceTimeActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new SelecteServiceTimeFragment();
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
