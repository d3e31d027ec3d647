/*
 * Hosts a new SearchFragment as the only content of the base fragment activity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.SearchFragment;

public class SearchActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new SearchFragment();
    }

    /**
     * This only calls the base class, so view setup is the same as with no override.
     */
    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
