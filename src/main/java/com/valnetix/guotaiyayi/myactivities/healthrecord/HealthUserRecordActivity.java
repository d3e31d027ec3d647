package com.valnetix.guotaiyayi.myactivities.healthrecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BackHandledFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BackHandledInterface;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.AddDrugRecordsFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.AddHealthInForMationFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthHomeRecordFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.ToDoctorHeaRecFragment;

public class HealthUserRecordActivity extends BaseFragmentActivity implements BackHandledInterface{

    /**
     * This field belongs to one instance and is set through the BackHandledInterface callback; it
     * is checked second when back is pressed.
     */
    private BackHandledFragment backHandledFragment = null;
    int ToType = 0;
    int doctorid = 0;
    int TechCd = 0;

    @Override
    protected Fragment onLoadFragment() {
        // A missing extra reads as 0, which selects the home record fragment.
        ToType = getIntent().getIntExtra("ToType", 0);
        if (ToType == 1){
            ToDoctorHeaRecFragment f = new ToDoctorHeaRecFragment();
            Bundle b = new Bundle();
            b.putInt("ToType", ToType);
            f.setArguments(b);
            return f;
        }else{
            HealthHomeRecordFragment f = new HealthHomeRecordFragment();
            Bundle b = new Bundle();
            b.putInt("ToType", ToType);
            f.setArguments(b);
            return f;
        }


    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }


    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        this.backHandledFragment = backHandledFragment;
    }

    /**
     * These fields are static, so a registration survives across activity instances until a
     * fragment clears it by passing null.
     */
    private static AddHealthInForMationFragment addHealthInForMationFragment = null;

    private static AddDrugRecordsFragment addDrugRecordsFragment = null;
    public static void setAddHealthInForMationFragment(AddHealthInForMationFragment addHealthInForMationFragment) {
        HealthUserRecordActivity.addHealthInForMationFragment = addHealthInForMationFragment;
    }
    public static void setAddDrugRecordsFragment(AddDrugRecordsFragment addDrugRecordsFragment) {
        HealthUserRecordActivity.addDrugRecordsFragment = addDrugRecordsFragment;
    }

    @Override
    public void onBackPressed() {

        // The order matters: the add-information fragment wins over the selected
        // BackHandledFragment, which wins over the add-drug fragment. While any of them is
        // non-null, the default back is never reached.
        if (addHealthInForMationFragment != null){
            addHealthInForMationFragment.onDownK();
        }else if(backHandledFragment != null){
            backHandledFragment.onBackPressed();
        }else if (addDrugRecordsFragment != null){
            addDrugRecordsFragment.onDownK();
        }else {
            // This line is reached only when all three handlers are null.
            super.onBackPressed();
        }

    }

}
