/*
 * Provides a fresh HeaBasicMsgSixFragment to the base activity. While a fragment is registered in
 * the static field, back presses go to that fragment's onDownK instead of the default handling.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords.BasicInfo;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.BasicInfo.HeaBasicMsgSixFragment;

public class HeaBasicMsgSixActivity extends BaseFragmentActivity{

    /**
     * The field named Fragment is distinct from the imported Fragment type. Because it is static,
     * it holds its value across every instance of this activity.
     */
    private static HeaBasicMsgSixFragment Fragment = null;

    @Override
    protected Fragment onLoadFragment() {
        return new HeaBasicMsgSixFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    public static HeaBasicMsgSixFragment getFragment() {
        return Fragment;
    }

    public static void setFragment(HeaBasicMsgSixFragment oneFragment) {
        Fragment = oneFragment;
    }

    public void onBackPressed() {
        // Registering null through setFragment makes back close the activity normally again.
        if (Fragment != null) {
            Fragment.onDownK();
        } else {
            super.onBackPressed();
        }
    }
}
