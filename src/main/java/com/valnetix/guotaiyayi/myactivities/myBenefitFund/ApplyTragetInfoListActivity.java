/*
 * Supplies a new ApplyTragetInfoListFragment from onLoadFragment on every call. onInitView only
 * defers to the base class and adds no setup of its own.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.ApplyTragetInfoListFragment;

/**
 * 申请福民基金
 */
public class ApplyTragetInfoListActivity  extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new ApplyTragetInfoListFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
