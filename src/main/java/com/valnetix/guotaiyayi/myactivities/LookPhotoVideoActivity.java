/*
 * Hosts a newly created LookPhotoVideoFragment as its only content; onInitView adds nothing beyond
 * the base class's setup.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.LookPhotoVideoFragment;

/**
 * 查看图片、视频
 */
public class LookPhotoVideoActivity extends BaseFragmentActivity {

    /**
     * Builds a fresh fragment on each call and attaches no arguments.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new LookPhotoVideoFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


}
