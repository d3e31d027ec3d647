/*
 * Shows the quick consultation image screen by handing the extras of the launching intent to the
 * fragment's factory method.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.QuickConsultationImageFragment;

public class QuickConsultationImageActivity extends BaseFragmentActivity{
    @Override
    protected Fragment onLoadFragment() {
        // getExtras returns null when the intent carries no extras, and that null goes to
        // getInstance as it is.
        Bundle extra = getIntent().getExtras();
        return QuickConsultationImageFragment.getInstance(extra);
    }
}
