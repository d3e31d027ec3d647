/*
 * Supplies a new AuxiliaryCheckFragment to the base activity and keeps one static fragment
 * reference that takes over back presses through its onDownK method while it is set.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.Auxiliary;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.Auxiliary.AuxiliaryCheckFragment;

public class AuxiliaryCheckActivity extends BaseFragmentActivity{
    /**
     * Static, so every instance of this activity shares this one slot. onLoadFragment never fills
     * it; only setOneFragment writes it, and passing null restores default back handling.
     */
    private static AuxiliaryCheckFragment oneFragment = null;

    @Override
    protected Fragment onLoadFragment() {
        return new AuxiliaryCheckFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    public static AuxiliaryCheckFragment getOneFragment() {
        return oneFragment;
    }

    public static void setOneFragment(AuxiliaryCheckFragment oneFragment) {
        AuxiliaryCheckActivity.oneFragment = oneFragment;
    }

    public void onBackPressed() {
        // The stored fragment's onDownK runs instead of super.onBackPressed, so back never closes
        // the activity while the reference is non-null.
        if (oneFragment != null) {
            oneFragment.onDownK();
        } else {
            super.onBackPressed();
        }
    }
}
