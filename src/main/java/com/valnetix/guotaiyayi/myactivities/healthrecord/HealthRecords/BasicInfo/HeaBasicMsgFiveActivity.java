/*
 * Creates a HeaBasicMsgFiveFragment for the base activity to host. Back presses go to the
 * statically registered fragment's onDownK whenever one is registered; otherwise the default back
 * handling runs.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgFiveFragment;

public class HeaBasicMsgFiveActivity extends BaseFragmentActivity{
    /**
     * This field named Fragment is separate from the imported Fragment type returned by
     * onLoadFragment. Only setFragment writes it, and it is shared by all instances.
     */
    private static HeaBasicMsgFiveFragment Fragment = null;

    @Override
    protected Fragment onLoadFragment() {
        return new HeaBasicMsgFiveFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    public static HeaBasicMsgFiveFragment getFragment() {
        return Fragment;
    }

    public static void setFragment(HeaBasicMsgFiveFragment oneFragment) {
        Fragment = oneFragment;
    }

    public void onBackPressed() {
        // While the field holds null, the default back behaviour closes the activity.
        if (Fragment != null) {
            Fragment.onDownK();
        } else {
            super.onBackPressed();
        }
    }
}
