/*
 * Hosts an ElectronicDetailsFragment in the shared fragment-activity base. onLoadFragment builds
 * it fresh with no arguments, and onInitView adds nothing beyond the base.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.ElectronicDetailsFragment;

public class ElectronicDetailsActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new ElectronicDetailsFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
