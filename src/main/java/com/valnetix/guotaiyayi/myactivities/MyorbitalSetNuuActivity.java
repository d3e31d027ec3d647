/*
 * Hosts a new MyOrbitalSetNuuFragment as its content and adds no behaviour of its own.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyOrbitalSetNuuFragment;

/**
 * 可穿戴设备轨道设置
 */
public class MyorbitalSetNuuActivity extends BaseFragmentActivity {


    /**
     * The fragment is created without a bundle, so it gets nothing from the intent here.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyOrbitalSetNuuFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
