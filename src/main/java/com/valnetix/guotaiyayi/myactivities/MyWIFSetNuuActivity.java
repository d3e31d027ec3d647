/*
 * Supplies a new MyWIFISetNuuFragment; the activity adds no behaviour beyond BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyWIFISetNuuFragment;

/**
 * 可穿戴设备 
 */
public class MyWIFSetNuuActivity extends BaseFragmentActivity {


    /**
     * Returns the fragment without arguments; the intent is not inspected.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyWIFISetNuuFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
