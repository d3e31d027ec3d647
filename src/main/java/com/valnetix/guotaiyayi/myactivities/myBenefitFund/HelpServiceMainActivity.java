/*
 * Hosts HelpServiceLabFragment as the screen's single fragment through the base activity's
 * onLoadFragment hook, and closes the activity when back is pressed.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * 帮助服务
 *
 */
public class HelpServiceMainActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new HelpServiceLabFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

}
