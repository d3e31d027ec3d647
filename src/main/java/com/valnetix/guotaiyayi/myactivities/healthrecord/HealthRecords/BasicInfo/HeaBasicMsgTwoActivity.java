/*
 * Returns a new HeaBasicMsgTwoFragment for the base activity to host. Back presses are redirected
 * to the onDownK of any fragment registered in the static field; without one, default back
 * handling applies.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgTwoFragment;

public class HeaBasicMsgTwoActivity extends BaseFragmentActivity{

    /**
     * Shared across instances and set only via setFragment. The fragment created in onLoadFragment
     * is not placed here automatically.
     */
    private static HeaBasicMsgTwoFragment Fragment = null;

    @Override
    protected Fragment onLoadFragment() {
        return new HeaBasicMsgTwoFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    public static HeaBasicMsgTwoFragment getFragment() {
        return Fragment;
    }

    public static void setFragment(HeaBasicMsgTwoFragment oneFragment) {
        Fragment = oneFragment;
    }

    public void onBackPressed() {
        // Passing null to setFragment sends later back presses to super.onBackPressed.
        if (Fragment != null) {
            Fragment.onDownK();
        } else {
            super.onBackPressed();
        }
    }
}
