/*
 * Screen that hosts FamilyDoctorChooseDocFragment inside BaseFragmentActivity and adds no
 * behaviour of its own.
 */
package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.familyDoctor.FamilyDoctorChooseDocFragment;

/**
 * 预约服务：选择医生后派单
 */
public class FamilyDoctorChooseDocActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        // Returns a new fragment on every call, with no arguments attached here.
        return new FamilyDoctorChooseDocFragment();
    }
}
