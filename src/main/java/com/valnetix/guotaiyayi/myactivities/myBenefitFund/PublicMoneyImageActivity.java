/*
 * Shows the fragment that ViewPagerFragment.getInstance builds from the launching intent's extras.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.ViewPagerFragment;

/**
 * 公益基金图片展示
 */
public class PublicMoneyImageActivity extends BaseFragmentActivity {

        @Override
        protected Fragment onLoadFragment() {
               
                // This is null when the intent carries no extras; the value is forwarded
                // unchanged, with no check.
                Bundle bundle = getIntent().getExtras();
                return ViewPagerFragment.getInstance(bundle);
        }
}
