/*
 * Hosts a TechnicianSelecteFragment as the screen's content, returning a fresh instance from
 * BaseFragmentActivity's onLoadFragment hook and leaving onInitView to the base class unchanged.
 */
package com.valnetix.guotaiyayi.activities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.TechnicianSelecteFragment;

public class TechnicianSelecteActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new TechnicianSelecteFragment();
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
