/*
 * Hands a fresh DiabetesSFTwoFragment to the base activity. Back presses are forwarded to the
 * onDownK method of the fragment stored in the static field, and handled by default only when that
 * field is null.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.DiabetesSF;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.DiabetesSF.DiabetesSFTwoFragment;

public class DiabetesSFTwoActivity extends BaseFragmentActivity{
    /**
     * One reference for the whole class, not per instance. It is written solely by setFragment;
     * onLoadFragment leaves it untouched.
     */
    private static DiabetesSFTwoFragment oneFragment = null;

    @Override
    protected Fragment onLoadFragment() {
        return new DiabetesSFTwoFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    public static DiabetesSFTwoFragment getFragment() {
        return oneFragment;
    }

    public static void setFragment(DiabetesSFTwoFragment oneFragment) {
        DiabetesSFTwoActivity.oneFragment = oneFragment;
    }

    public void onBackPressed() {
        // Only a null reference lets super.onBackPressed close the activity.
        if (oneFragment != null) {
            oneFragment.onDownK();
        } else {
            super.onBackPressed();
        }
    }
}
