/*
 * Disclaimer fragment that always passes fragmType 14 to FamilyMianzeFragment, through arguments
 * set in its constructor.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.os.Bundle;

import com.valnetix.guotaiyayi.myfragments.FamilyMianzeFragment;

/**
 * 就诊预约免责声明：与医院服务预约(HospitalHomeFragment)同一页 PageConf/14
 */
public class DoctorMianzeFragment extends FamilyMianzeFragment {

    public DoctorMianzeFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("fragmType", 14);
        setArguments(bundle);
    }
}
