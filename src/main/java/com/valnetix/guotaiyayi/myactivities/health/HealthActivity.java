/*
 * Hosts a HealthFragment inside the shared fragment-activity base, which obtains it from
 * onLoadFragment; on destroy it logs the event and asks for garbage collection.
 */
package com.valnetix.guotaiyayi.myactivities.health;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.HealthFragment;

public class HealthActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new HealthFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("now","onDestroy");
        // System.gc only suggests a collection; the runtime decides whether one actually runs.
        System.gc();
    }
}
