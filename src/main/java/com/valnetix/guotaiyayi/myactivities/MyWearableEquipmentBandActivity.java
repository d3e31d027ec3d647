/*
 * Shows a new MyWearableEquipmentBandFragment; onInitView only calls the base implementation.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyWearableEquipmentBandFragment;

/**
 * 更改手环名字
 */
public class MyWearableEquipmentBandActivity extends BaseFragmentActivity {


    /**
     * No arguments are attached, so nothing from the intent reaches the fragment through this
     * method.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyWearableEquipmentBandFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
