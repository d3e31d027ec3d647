/*
 * Hosts MyWatchlistLabFragment and finishes whenever a back key event arrives.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.valnetix.guotaiyayi.fragments.my.MyWatchlistLabFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 *
 *我的收藏
 */

public class MyWatchlistActivity extends BaseFragmentActivity {


    @Override
    protected Fragment onLoadFragment() {
        return new MyWatchlistLabFragment();
    }


    @Override
    protected void onInitView() {
        super.onInitView();
    }

    /**
     * Back events finish the activity whatever their repeat count. Every other key returns false
     * here without reaching super.onKeyDown, so this activity leaves it unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }


}
