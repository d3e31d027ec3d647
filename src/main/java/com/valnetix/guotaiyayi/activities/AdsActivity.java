/*
 * Hosts an AdsFragment as the screen's content, supplying it through BaseFragmentActivity's
 * onLoadFragment hook and leaving onInitView to the base class unchanged.
 */
package com.valnetix.guotaiyayi.activities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.AdsFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class AdsActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new AdsFragment();
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
