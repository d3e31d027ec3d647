/*
 * Provides a new QuickConsultationFragment as its content and overrides nothing else, leaving
 * setup and key handling to BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.QuickConsultationFragment;

/**
 * 医机视频
 */
public class QuickConsultationActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new QuickConsultationFragment();
    }

}
