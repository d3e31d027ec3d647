/*
 * Returns a new FamilyDoctorAllFragment whenever the base activity asks for this screen's content
 * fragment.
 */
package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.familyDoctor.FamilyDoctorAllFragment;

/**
 * 家庭医生全部套餐
 */
public class FamilyDoctorAllActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new FamilyDoctorAllFragment();
    }
}
