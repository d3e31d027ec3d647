/*
 * Screen that hosts DoctorDepFragment, the two-level department picker, as its content; onInitView
 * only delegates to the base class.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class DoctorDepActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new DoctorDepFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
