/*
 * Shows a new MyWerableMessageFragment; onInitView only delegates to BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MyWerableMessageFragment;

public class MyWerableMessageActivity extends BaseFragmentActivity {


    /**
     * Returns the fragment without arguments.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MyWerableMessageFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
