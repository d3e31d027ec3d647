/*
 * Hosts the help-old evaluation page by returning a new MyHelpOldEvaluateFragment from
 * onLoadFragment, and onInitView only runs the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.my.MyHelpOldEvaluateFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class MyHelpOldEvaluateActivity extends BaseFragmentActivity{
    @Override
    protected Fragment onLoadFragment() {
        return new MyHelpOldEvaluateFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
