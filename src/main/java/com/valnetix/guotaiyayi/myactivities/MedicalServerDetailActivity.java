/*
 * Shows a MedicalServerDetailFrangment created in onLoadFragment and otherwise relies on
 * BaseFragmentActivity for setup and key handling.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MedicalHelpAged.MedicalServerDetailFrangment;

/**
 * 医护上门 护工订单详情
 */
public class MedicalServerDetailActivity extends BaseFragmentActivity {

    /**
     * Returns the fragment without arguments, and the launching intent is not inspected.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MedicalServerDetailFrangment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
