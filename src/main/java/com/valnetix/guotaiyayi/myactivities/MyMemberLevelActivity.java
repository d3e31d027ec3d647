/*
 * Hosts a new MyMemberLevelFragment; onInitView only calls the base implementation.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MyMemberLevelFragment;

public class MyMemberLevelActivity extends BaseFragmentActivity {

    /**
     * The fragment receives no arguments from this activity.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyMemberLevelFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
