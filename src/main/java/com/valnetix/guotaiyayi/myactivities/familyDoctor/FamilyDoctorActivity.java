/*
 * Supplies FamilyDoctorFragment as the content fragment for the base activity to show.
 */
package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.familyDoctor.FamilyDoctorFragment;

/**
 * 家庭医生首页
 */
public class FamilyDoctorActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new FamilyDoctorFragment();
    }
}
