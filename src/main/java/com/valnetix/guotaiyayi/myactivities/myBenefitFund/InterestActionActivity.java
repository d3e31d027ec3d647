/*
 * Hosts InterestActionFragment and, while the activity lives, publishes its running instance in a
 * public static field.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.InterestActionFragment;

public class InterestActionActivity extends  BaseFragmentActivity {

    /**
     * Assigned when the fragment is loaded and cleared in onDestroy, so it is null before
     * onLoadFragment runs and after the activity is destroyed.
     */
    public static InterestActionActivity interestActionActivity;

    @Override
    protected Fragment onLoadFragment() {
        interestActionActivity = this;
        return new InterestActionFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        interestActionActivity = null;
        Log.e("now","onDestroy");
        System.gc();//清理下
    }
}
