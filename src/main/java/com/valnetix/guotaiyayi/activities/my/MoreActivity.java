/*
 * Hosts MoreFragment and keeps a reference to the instance it created in the frag field.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.my.MoreFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

/**
 * [更多]
 * 
 * @类名：MoreActivity
 * 
 */
public class MoreActivity extends BaseFragmentActivity {
    MoreFragment frag;
    @Override
    protected Fragment onLoadFragment() {
        // frag holds the fragment from the latest onLoadFragment call and stays null until that
        // call runs.
        frag = new MoreFragment();
        return frag;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    
}
