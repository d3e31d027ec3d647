/*
 * Hosts ExpertDoctorCreatOrderFragment as the single content fragment provided to the base
 * activity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.ExpertDoctor.ExpertDoctorCreatOrderFragment;

/**
 * 购买名医视频问诊套餐(extra: docId)
 */
public class ExpertDoctorCreatOrderActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new ExpertDoctorCreatOrderFragment();
    }
}
