/*
 * Hosts a new VolunteerShopFragment; the fragment gets no arguments, and no intent data is read
 * here.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.VolunteerShopFragment;

public class VolunteerShopActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VolunteerShopFragment();
    }
}
