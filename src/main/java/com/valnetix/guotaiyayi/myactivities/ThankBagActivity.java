/*
 * Hosts a fresh ThankBagFragment with no arguments and reads nothing from the launching intent.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.ThankBagFragment;

public class ThankBagActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new ThankBagFragment();
    }
}
