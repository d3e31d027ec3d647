/*
 * Hands the base activity a new HeaBasicMsgFourFragment and diverts back presses to the onDownK
 * method of a fragment registered in a static field, using default back handling when none is
 * registered.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgFourFragment;

public class HeaBasicMsgFourActivity extends BaseFragmentActivity{

    /**
     * Shared by all instances and written only by setFragment. Setting it to null restores normal
     * back behaviour.
     */
    private static HeaBasicMsgFourFragment Fragment = null;

    @Override
    protected Fragment onLoadFragment() {
        return new HeaBasicMsgFourFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    public static HeaBasicMsgFourFragment getFragment() {
        return Fragment;
    }

    public static void setFragment(HeaBasicMsgFourFragment oneFragment) {
        Fragment = oneFragment;
    }

    public void onBackPressed() {
        if (Fragment != null) {
            Fragment.onDownK();
        } else {
            super.onBackPressed();
        }
    }
}
