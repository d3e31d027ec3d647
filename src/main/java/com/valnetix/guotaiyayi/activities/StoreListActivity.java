/*
 * Activity whose onLoadFragment hook returns a new StoreListFragment on each call; onInitView only
 * calls the superclass, and Tag holds the class's simple name.
 */
package com.valnetix.guotaiyayi.activities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.store.StoreListFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class StoreListActivity extends BaseFragmentActivity {
    private static final String Tag = StoreListActivity.class.getSimpleName();

    @Override
    protected Fragment onLoadFragment() {
        return new StoreListFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
