/*
 * Supplies a new PhysicalConditionFagment from onLoadFragment and lets a fragment stored through
 * setOneFragment take over the back key. The stored fragment sits in a static field shared by
 * every instance of this activity. While it is non-null, back presses call its onDownK; once null
 * is stored again, back falls through to the base activity.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.PhysicalCondition;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.PhysicalCondition.PhysicalConditionFagment;

/**
 * 身体状况录入
 */
public class PhysicalConditionActivity extends BaseFragmentActivity {
    private static PhysicalConditionFagment oneFragment = null;
    @Override
    protected Fragment onLoadFragment() {
        return new PhysicalConditionFagment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }

    public static PhysicalConditionFagment getOneFragment() {
        return oneFragment;
    }

    public static void setOneFragment(PhysicalConditionFagment oneFragment) {
        PhysicalConditionActivity.oneFragment = oneFragment;
    }

    @Override
    public void onBackPressed() {
        if (oneFragment!=null){
            oneFragment.onDownK();
        }else {
            super.onBackPressed();
        }
    }
}
