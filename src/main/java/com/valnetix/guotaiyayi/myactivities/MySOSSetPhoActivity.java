/*
 * Supplies a new MySOSSetPhoFragment as its content and otherwise defers to BaseFragmentActivity.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.myWearableEquipment.MySOSSetPhoFragment;

public class MySOSSetPhoActivity extends BaseFragmentActivity {


    /**
     * No intent data is read or passed to the fragment here.
     */
    @Override
    protected Fragment onLoadFragment() {
        return new MySOSSetPhoFragment();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
