/*
 * Supplies a new CompneyFragment from onLoadFragment and adds logging when the activity is
 * destroyed.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.CompneyFragment;

public class CompneyActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new CompneyFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy: it logs at error level under the tag "now", then asks the
        // runtime for garbage collection, which the runtime may treat only as a hint.
        Log.e("now","onDestroy");
        System.gc();
    }
}
