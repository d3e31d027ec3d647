/*
 * Screen that hosts DoctorDetailFragment as its content fragment; BaseFragmentActivity does the
 * rest, since onInitView only calls the base version.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class DoctorDetailActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new DoctorDetailFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
