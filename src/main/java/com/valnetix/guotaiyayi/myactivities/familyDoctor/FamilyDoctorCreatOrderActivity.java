/*
 * Screen for buying a family doctor package, hosting FamilyDoctorCreatOrderFragment in
 * BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.familyDoctor.FamilyDoctorCreatOrderFragment;

/**
 * 购买家庭医生套餐(extra: id)
 */
public class FamilyDoctorCreatOrderActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        // Builds a fresh fragment on each call, and nothing from the intent is copied into its
        // arguments here.
        return new FamilyDoctorCreatOrderFragment();
    }
}
