/*
 * Supplies a new applybfSupportTypeFragment from onLoadFragment each time it is called. onInitView
 * only calls the base implementation and adds no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.applybfSupportTypeFragment;

/**
 * 申请福民基金方案类型
 */
public class ApplybfSupportTypeActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new applybfSupportTypeFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
