/*
 * Shows the doctor list, or, when the "type" extra is 1, a doctor detail fragment given the "ID"
 * extra and type 1. Back presses are filtered through the static DoctorListFragment.dlf.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;

public class DoctorListChooseActivity extends BaseFragmentActivity {

    int id;
    int type=0;

    @Override
    protected Fragment onLoadFragment() {
        Intent intent  = getIntent();
        type = intent.getIntExtra("type",0);
        BaseFragment fragment = type==1?new DoctorDetailFragment() : new DoctorListFragment();

        if (type==1) {
            id = intent.getIntExtra("ID", 0);
            Bundle  bundld = new Bundle();
            bundld.putInt("ID", id);
            bundld.putInt("type", type);
            fragment.setArguments(bundld);
        }
        return fragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


    @Override
    public void onBackPressed() {
        // When a list fragment instance is registered and its isshowfr() returns false, the back
        // press is consumed without closing the activity. Otherwise the default back behaviour
        // runs.
        if (DoctorListFragment.dlf!=null){

            boolean b = DoctorListFragment.dlf.isshowfr();
             if (!b){
                 return;
             }
        }
        super.onBackPressed();
    }
}
