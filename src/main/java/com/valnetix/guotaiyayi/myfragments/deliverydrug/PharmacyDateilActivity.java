/*
 * Hosts PharmacyDetailFragment, copying the "pharmacyList" extra from the launching intent into
 * the fragment arguments together with type 1.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.mybeans.PharmacyListByBean;

public class PharmacyDateilActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onLoadFragment() {
        // getSerializableExtra returns null when the extra is absent, and the fragment then
        // receives a null "pharmacyList".
        PharmacyListByBean pharmacyListByBean = (PharmacyListByBean) getIntent( ).getSerializableExtra( "pharmacyList" );
        PharmacyDetailFragment fm = new PharmacyDetailFragment();
        Bundle bundld = new Bundle();
        bundld.putInt("type",1);
        bundld.putSerializable( "pharmacyList", pharmacyListByBean );
        fm.setArguments(bundld);
        return fm;
    }

    @Override
    protected void onInitView() {
        super.onInitView( );
    }

}
