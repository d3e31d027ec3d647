/*
 * Hosts a new ServiceDetailsFragment inside the base fragment activity's container.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.ServiceDetailsFragment;

public class ServiceDetailsActivity  extends BaseFragmentActivity{
    @Override
    protected Fragment onLoadFragment() {
        return new ServiceDetailsFragment();
    }

    /**
     * This only calls the base setup and adds nothing, so changes go here or in the fragment.
     */
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
