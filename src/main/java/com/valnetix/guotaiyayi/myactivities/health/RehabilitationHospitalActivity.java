/*
 * Picks the fragment for the shared fragment-activity base from the launching intent's integer
 * extra "type". A value of 1 gives a hospital detail fragment carrying the intent's "ID" and the
 * type, and any other value gives the rehabilitation hospital home fragment.
 */
package com.valnetix.guotaiyayi.myactivities.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.RehabHospitalHomeFragment;
import com.valnetix.guotaiyayi.myfragments.RetionHospitalDetail;

public class RehabilitationHospitalActivity extends BaseFragmentActivity {

	int type = 0;
	int id;

	@Override
	protected Fragment onLoadFragment() {
		Intent intent = getIntent();
		// A missing extra reads as 0, so the home fragment is the default.
		type = intent.getIntExtra("type", 0);
		if (type == 1) {
			id =  intent.getIntExtra("ID",0);
			RetionHospitalDetail detail = new RetionHospitalDetail();
			Bundle bundld = new Bundle();
			// For example, type 1 with ID 7 yields a detail fragment whose arguments hold ID 7 and
			// type 1; a missing ID is passed on as 0.
			bundld.putInt("ID", id);
			bundld.putInt("type", type);
			detail.setArguments(bundld);
			return detail;
		} else {
			return new RehabHospitalHomeFragment();
		}
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		
	}
}
