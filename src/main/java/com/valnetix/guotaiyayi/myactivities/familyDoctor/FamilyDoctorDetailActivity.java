/*
 * Package detail screen that hosts FamilyDoctorDetailFragment within BaseFragmentActivity and adds
 * nothing else.
 */
package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.familyDoctor.FamilyDoctorDetailFragment;

/**
 * 家庭医生套餐详情(extra: id, buyFlag)
 */
public class FamilyDoctorDetailActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        // No arguments are set on the fragment here, so this method does not pass on the id and
        // buyFlag extras.
        return new FamilyDoctorDetailFragment();
    }
}
