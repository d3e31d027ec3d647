/*
 * Hosts an UploadIdIncomeFragment from the benefit fund package and passes it no arguments or
 * intent extras.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.UploadIdIncomeFragment;

public class UploadIdActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new UploadIdIncomeFragment();
    }
}
