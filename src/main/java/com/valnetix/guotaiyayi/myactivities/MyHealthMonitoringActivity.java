/*
 * Supplies a new MyHealthMonitoringFragment and overrides nothing else, so view setup comes
 * unchanged from BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyHealthMonitoringFragment;

public class MyHealthMonitoringActivity extends BaseFragmentActivity {


    @Override
    protected Fragment onLoadFragment() {
        return new MyHealthMonitoringFragment();
    }


}
