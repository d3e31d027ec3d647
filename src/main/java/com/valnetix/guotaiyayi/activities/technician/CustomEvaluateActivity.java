/*
 * Hosts the customer evaluation screen: onLoadFragment hands the base activity a new
 * CustomEvaluateFragment as its content, and onInitView only runs the base class setup.
 */
package com.valnetix.guotaiyayi.activities.technician;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.technician.CustomEvaluateFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class CustomEvaluateActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new CustomEvaluateFragment();
    }
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
