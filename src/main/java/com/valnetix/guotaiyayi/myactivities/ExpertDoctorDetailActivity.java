/*
 * Provides ExpertDoctorDetailFragment as the content the base activity shows on this screen.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.ExpertDoctor.ExpertDoctorDetailFragment;

/**
 * 名医详情(extra: Docbean 或 DocId, type)
 */
public class ExpertDoctorDetailActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new ExpertDoctorDetailFragment();
    }
}
