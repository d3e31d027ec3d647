/*
 * Hosts a new SearchGraphicConsultationFragment; no intent data is read here, so the fragment must
 * get its own inputs.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.SearchGraphicConsultationFragment;

public class SearchGraphicConsultationActivity extends BaseFragmentActivity {
    @Override
    protected Fragment onLoadFragment() {
        return new SearchGraphicConsultationFragment();
    }
}
