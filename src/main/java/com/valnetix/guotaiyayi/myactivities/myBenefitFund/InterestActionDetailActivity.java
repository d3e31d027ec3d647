/*
 * Hosts InterestActionDetailFragment through onLoadFragment; onDestroy logs the event and requests
 * garbage collection with System.gc, which the runtime treats only as a hint.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.InterestActionDetailFragment;

public class InterestActionDetailActivity extends BaseFragmentActivity{
    @Override
    protected Fragment onLoadFragment() {
        return new InterestActionDetailFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("now","onDestroy");
        System.gc();//清理下
    }

}
