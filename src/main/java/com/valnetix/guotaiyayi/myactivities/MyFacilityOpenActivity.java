/*
 * Supplies a new MyFacilityOpenFragment as its content; onInitView only delegates to the base
 * class.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.personCenter.MyFacilityOpenFragment;

/**
 * 施设开放
 */
public class MyFacilityOpenActivity extends BaseFragmentActivity {

    /**
     * No bundle is attached, so the fragment starts without arguments from this activity.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyFacilityOpenFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
