/*
 * Hosts the technician list screen by returning a new TechnicianListFragment from onLoadFragment;
 * onInitView only runs the base class setup, so the fragment does the screen's work.
 */
package com.valnetix.guotaiyayi.activities.technician;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.technician.TechnicianListFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 技师列表
 */
public class TechnicianListActivity extends BaseFragmentActivity{
    @Override
    protected Fragment onLoadFragment() {
        return new TechnicianListFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
