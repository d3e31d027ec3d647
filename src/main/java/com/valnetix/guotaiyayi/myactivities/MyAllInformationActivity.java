/*
 * Hosts AllInformationFragment and changes back handling so that a back press closes the activity
 * at once.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.fragments.information.AllInformationFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class MyAllInformationActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        return new AllInformationFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    /**
     * finish() runs without super.onBackPressed(), so any back handling the base class would do is
     * skipped.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
