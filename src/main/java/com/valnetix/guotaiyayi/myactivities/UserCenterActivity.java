/*
 * Hosts a new UserCenterFragment from the person center package inside the base fragment activity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.personCenter.UserCenterFragment;

public class UserCenterActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new UserCenterFragment();
    }

    /**
     * This only calls the base class's view setup and adds no behaviour of its own.
     */
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
