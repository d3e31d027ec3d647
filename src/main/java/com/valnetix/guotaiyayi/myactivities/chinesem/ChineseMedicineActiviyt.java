package com.valnetix.guotaiyayi.myactivities.chinesem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.ChineseCenterDetail;
import com.valnetix.guotaiyayi.myfragments.ChineseMFragment;

/**
 * Shows the centre detail when the intent extra "type" is 1, otherwise the medicine list.
 */
public class ChineseMedicineActiviyt extends BaseFragmentActivity {

    int id;
    int type=0;

    @Override
    protected Fragment onLoadFragment() {
        Intent intent  = getIntent();
        type = intent.getIntExtra("type",0);
        BaseFragment fragment = type==1?new ChineseCenterDetail() : new ChineseMFragment();

        // Only the detail fragment gets arguments; it receives "ID" (default 0 when absent) and
        // "type" 0, as the screen's own content, so its back finishes the screen.
        if (type==1) {
            id = intent.getIntExtra("ID", 0);
            Bundle  bundld = new Bundle();
            bundld.putInt("ID", id);
            bundld.putInt("type", 0);
            fragment.setArguments(bundld);
        }
        return fragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

}
