/*
 * Hosts a new MedicalhelpAgedFrangment as its screen and leaves all other behaviour to
 * BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MedicalHelpAged.MedicalhelpAgedFrangment;

/**
 * 医护上门
 */
public class MedicalhelpAgedActivity extends BaseFragmentActivity {

    /**
     * The fragment gets no arguments, so nothing from the intent reaches it through this method.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MedicalhelpAgedFrangment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
