/*
 * Hosts a new VolunteerInvitationFragment inside the base fragment activity, with no arguments
 * passed to it.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.VolunteerInvitationFragment;

public class VolunteerInvitationActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VolunteerInvitationFragment();
    }
}
