/*
 * Hosts a RehabDoctorChooseFragment in the shared fragment-activity base, returning a new instance
 * from onLoadFragment and otherwise keeping the base behaviour.
 */
package com.valnetix.guotaiyayi.myactivities.health;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.RehabDoctorChooseFragment;

public class RehabDoctorChooseActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new RehabDoctorChooseFragment();
    }
}
