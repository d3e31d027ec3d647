/*
 * Hosts a CreatOrderRemarkFragment as the screen's content, returning a fresh instance from
 * BaseFragmentActivity's onLoadFragment hook and leaving onInitView to the base class unchanged.
 */
package com.valnetix.guotaiyayi.activities.appointment;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.service.CreatOrderRemarkFragment;

public class CreatOrderRemarkActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new CreatOrderRemarkFragment();
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
