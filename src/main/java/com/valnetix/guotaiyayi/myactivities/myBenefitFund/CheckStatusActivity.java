/*
 * Supplies a new CheckStatusFragment from onLoadFragment on every call. onInitView only defers to
 * the base class and contributes no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.CheckStatusFragment;

/**
 * 申请福民基金状态查询
 */
public class CheckStatusActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new CheckStatusFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
