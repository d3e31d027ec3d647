/*
 * Loads a new HeaBasicMsgOneFragment into the base activity. A static oneFragment reference, set
 * from outside through setOneFragment, captures back presses and forwards them to its onDownK
 * method.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgOneFragment;

public class HeaBasicMsgOneActivity extends BaseFragmentActivity{
    /**
     * One slot for the whole class rather than per instance. Nothing in this activity assigns it
     * except setOneFragment.
     */
    private static HeaBasicMsgOneFragment oneFragment = null;

    @Override
    protected Fragment onLoadFragment() {
        return new HeaBasicMsgOneFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    public static HeaBasicMsgOneFragment getOneFragment() {
        return oneFragment;
    }

    public static void setOneFragment(HeaBasicMsgOneFragment oneFragment) {
        HeaBasicMsgOneActivity.oneFragment = oneFragment;
    }

    public void onBackPressed() {
        // A non-null reference swallows the back press into onDownK, so super.onBackPressed runs
        // only after the field is cleared.
        if (oneFragment != null) {
            oneFragment.onDownK();
        } else {
            super.onBackPressed();
        }
    }
}
