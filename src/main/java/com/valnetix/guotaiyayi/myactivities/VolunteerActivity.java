/*
 * Hosts a new VolunteerFragment inside the base fragment activity, passing it no arguments or
 * intent data.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.VolunteerFragment;

public class VolunteerActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VolunteerFragment();
    }
}
