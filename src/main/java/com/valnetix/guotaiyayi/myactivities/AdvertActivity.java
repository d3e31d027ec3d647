/*
 * Gives the base activity an AdvertFragment as the content of this screen.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.AdvertFragment;

/**
 * 启动广告(extra: ads)，倒计时后进入首页
 */
public class AdvertActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new AdvertFragment();
    }
}
