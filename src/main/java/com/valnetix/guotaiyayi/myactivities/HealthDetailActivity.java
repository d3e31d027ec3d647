/*
 * Gives the base activity a HealthDetailFragment as the single content of this screen.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.HealthDetailFragment;

/**
 * 健康套餐详情(从广告打开，flag为3，id在intent中)：承载HealthDetailFragment
 */
public class HealthDetailActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new HealthDetailFragment();
    }
}
