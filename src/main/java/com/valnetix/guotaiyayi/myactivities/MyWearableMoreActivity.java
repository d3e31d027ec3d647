/*
 * Supplies a new MyWearableMoreFragment and overrides nothing else, so setup comes entirely from
 * the base class.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyWearableMoreFragment;

/**
 * 可穿戴设备 更多
 */
public class MyWearableMoreActivity extends BaseFragmentActivity {


    @Override
    protected Fragment onLoadFragment() {
        return new MyWearableMoreFragment();
    }

}
