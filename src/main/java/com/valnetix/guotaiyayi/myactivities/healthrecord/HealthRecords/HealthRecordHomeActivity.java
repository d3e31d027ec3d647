/*
 * Hosts a HealthRecordHomeFragment in the shared fragment-activity base: onLoadFragment returns a
 * new instance without arguments, and onInitView only defers to the base.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.HealthRecordHomeFragment;

public class HealthRecordHomeActivity extends BaseFragmentActivity{
    @Override
    protected Fragment onLoadFragment() {
        return new HealthRecordHomeFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
