/*
 * Hosts a new VolunteerApplyRecordFragment inside the base fragment activity, with no arguments
 * passed to it.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.VolunteerApplyRecordFragment;

public class VolunteerApplyRecordActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VolunteerApplyRecordFragment();
    }
}
