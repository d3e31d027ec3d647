/*
 * Hosts a DoctorAdviceDetailFragment as the screen's content, returning a fresh instance from
 * BaseFragmentActivity's onLoadFragment hook and leaving onInitView to the base class unchanged.
 */
package com.valnetix.guotaiyayi.activities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.DoctorAdviceDetailFragment;

public class DoctorAdviceDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new DoctorAdviceDetailFragment();
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
