/*
 * Wraps a new MedicalServerListFrangment as its content; both overrides either create that
 * fragment or pass straight through to the base class.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MedicalHelpAged.MedicalServerListFrangment;

public class MedicalServerListActivity extends BaseFragmentActivity {

    /**
     * A new instance is returned on each call, with no arguments set.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MedicalServerListFrangment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
