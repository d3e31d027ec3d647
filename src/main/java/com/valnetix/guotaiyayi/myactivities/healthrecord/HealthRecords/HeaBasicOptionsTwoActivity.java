/*
 * Shows a HeaBasicOptionsTwoFragment and lets a fragment registered through the static setter take
 * over the back key. While one is registered, back calls its onDownK instead of the default
 * handling; with none registered, the activity goes back as usual.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.OptionsItems.HeaBasicOptionsTwoFragment;

public class HeaBasicOptionsTwoActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HeaBasicOptionsTwoFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


    /**
     * Because this field is static, the registration outlives any one activity instance and is
     * shared by all of them until it is set back to null.
     */
    private static HeaBasicOptionsTwoFragment oneFragment = null;

    public static HeaBasicOptionsTwoFragment getOneFragment() {
        return oneFragment;
    }

    public static void setOneFragment(HeaBasicOptionsTwoFragment oneFragment) {
        HeaBasicOptionsTwoActivity.oneFragment = oneFragment;
    }

    @Override
    public void onBackPressed() {
        // A non-null registration replaces the default back entirely, so the activity never closes
        // from back while it stays set.
        if (oneFragment!= null){
            oneFragment.onDownK();
        }else {
            super.onBackPressed();
        }
    }
}
