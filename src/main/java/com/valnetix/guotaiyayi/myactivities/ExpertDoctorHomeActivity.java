/*
 * Supplies ExpertDoctorHomeFragment as this screen's only fragment through the base activity's
 * hook.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.ExpertDoctor.ExpertDoctorHomeFragment;

/**
 * 名医列表
 */
public class ExpertDoctorHomeActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new ExpertDoctorHomeFragment();
    }
}
