/*
 * Hosts a SelecteServiceTime2Fragment as the screen's content, returning a fresh instance from
 * BaseFragmentActivity's onLoadFragment hook and leaving onInitView to the base class unchanged.
 */
package com.valnetix.guotaiyayi.activities.appointment;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.appointment.SelecteServiceTime2Fragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class SelecteServiceTime2Activity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new SelecteServiceTime2Fragment();
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
