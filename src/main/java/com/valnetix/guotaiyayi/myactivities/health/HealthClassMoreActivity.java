/*
 * Hosts a HealthClassMoreFragment in the shared fragment-activity base: onLoadFragment returns a
 * new instance without arguments, and onInitView adds nothing to the base.
 */
package com.valnetix.guotaiyayi.myactivities.health;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.information.HealthClassMoreFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class HealthClassMoreActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new HealthClassMoreFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
