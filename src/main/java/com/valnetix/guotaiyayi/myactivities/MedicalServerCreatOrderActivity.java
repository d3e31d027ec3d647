/*
 * Supplies a new MedicalServerCreatOrderFragment as its screen content; onInitView only calls the
 * base implementation.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.MedicalHelpAged.MedicalServerCreatOrderFragment;

public class MedicalServerCreatOrderActivity extends BaseFragmentActivity {

    /**
     * No intent extras are read here or forwarded to the fragment.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MedicalServerCreatOrderFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
