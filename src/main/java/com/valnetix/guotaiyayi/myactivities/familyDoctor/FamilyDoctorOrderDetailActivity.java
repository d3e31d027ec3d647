/*
 * Order detail screen for a family doctor service order, shown by hosting
 * FamilyDoctorSendOrderFragment.
 */
package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.familyDoctor.FamilyDoctorSendOrderFragment;

/**
 * 家庭医生服务订单详情(派单中)，extra: type, orderId
 */
public class FamilyDoctorOrderDetailActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        // Builds a new FamilyDoctorSendOrderFragment on each call, and no extras are copied into
        // it here.
        return new FamilyDoctorSendOrderFragment();
    }
}
