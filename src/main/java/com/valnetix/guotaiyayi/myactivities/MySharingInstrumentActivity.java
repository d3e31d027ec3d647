/*
 * Shows a new MySharingInstrumentFragment; onInitView only delegates to the base class.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.personCenter.MySharingInstrumentFragment;

public class MySharingInstrumentActivity extends BaseFragmentActivity {

    /**
     * The fragment is created without an arguments bundle.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MySharingInstrumentFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
