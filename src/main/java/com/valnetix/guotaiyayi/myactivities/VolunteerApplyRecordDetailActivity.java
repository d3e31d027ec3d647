/*
 * Hosts an ApplyTragetDetailFragment from the benefit fund package; no intent extras are read or
 * forwarded here.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.ApplyTragetDetailFragment;

public class VolunteerApplyRecordDetailActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new ApplyTragetDetailFragment();
    }
}
