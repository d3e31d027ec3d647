/*
 * Returns a HospitalListFragment as the content fragment for the base activity to display.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.HospitalListFragment;

/**
 * 医院列表(extra: ServiceId, IsHelp, TypeId)
 */
public class HospitalListActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new HospitalListFragment();
    }
}
