/*
 * Activity whose onLoadFragment hook returns a new StoreDetailFragment on each call; onInitView
 * adds nothing beyond the superclass, and Tag holds the class's simple name.
 */
package com.valnetix.guotaiyayi.activities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.store.StoreDetailFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class StoreDetailActivity extends BaseFragmentActivity {
    private static final String Tag = StoreDetailActivity.class.getSimpleName();

    @Override
    protected Fragment onLoadFragment() {
        return new StoreDetailFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
