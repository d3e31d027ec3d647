/*
 * Hosts a HealthClassDetailFragment in the shared fragment-activity base: onLoadFragment returns a
 * new instance without arguments, and onInitView adds nothing to the base.
 */
package com.valnetix.guotaiyayi.myactivities.health;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.information.HealthClassDetailFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class HealthClassDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HealthClassDetailFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
