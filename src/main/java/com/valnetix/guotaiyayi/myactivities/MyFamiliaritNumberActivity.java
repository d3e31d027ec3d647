/*
 * Shows a new MyFamiliarityNumberFragment; the class name and the fragment name are spelled
 * differently.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyFamiliarityNumberFragment;

public class MyFamiliaritNumberActivity extends BaseFragmentActivity {
    /**
     * Returns a fresh fragment without arguments; onInitView below only calls super.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyFamiliarityNumberFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
