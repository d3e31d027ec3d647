/*
 * Hosts a new VolunteerShopDetailFragment with no arguments, so the fragment must find its own
 * data.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.VolunteerShopDetailFragment;

public class VolunteerShopDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new VolunteerShopDetailFragment();
    }
}
