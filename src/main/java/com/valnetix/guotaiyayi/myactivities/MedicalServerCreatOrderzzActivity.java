/*
 * Hosts a new MedicalServerCreatOrderChooseZZFragment and adds no behaviour of its own, since
 * onInitView just defers to BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MedicalHelpAged.MedicalServerCreatOrderChooseZZFragment;

public class MedicalServerCreatOrderzzActivity extends BaseFragmentActivity {

    /**
     * Unlike the activities that pass a bundle along, this one attaches no arguments to the
     * fragment.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MedicalServerCreatOrderChooseZZFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
