/*
 * Hosts CollectionFragment and handles the back key itself by finishing the activity.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.valnetix.guotaiyayi.fragments.my.CollectionFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * [我的收藏 入口]
 * 
 * @类名：CollectionActivity
 * 
 */
public class CollectionActivity extends BaseFragmentActivity {
    private static CollectionActivity collectionActivity = null;

    @Override
    protected Fragment onLoadFragment() {
        return new CollectionFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by finishing and returning true; every other key returns false and is
        // not passed to the superclass handler.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return false;
    }

}
