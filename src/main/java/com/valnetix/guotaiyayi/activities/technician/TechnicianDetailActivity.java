/*
 * Hosts the technician detail screen by returning a new TechnicianDetailFragment from
 * onLoadFragment; onInitView only runs the base class setup, so the fragment does the screen's
 * work.
 */
package com.valnetix.guotaiyayi.activities.technician;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.service.TechnicianDetailFragment;

/**
 * 技师详情
 */
public class TechnicianDetailActivity extends BaseFragmentActivity{
    @Override
    protected Fragment onLoadFragment() {
        return new TechnicianDetailFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
