/*
 * Hosts an SfListVisitFragment and declares public constants for other code: two key strings and
 * four int codes numbered 1 to 4.
 */
package com.valnetix.guotaiyayi.myactivities.healthrecord.HealthRecords;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.HealthRecords.SfListVisitFragment;

public class SfListVisitActivity extends BaseFragmentActivity {

	/**
	 * These are public and static, so callers can share the names without an instance; this class
	 * reads none of them itself.
	 */
	public static final String TYPE = "TYPE";
	public static final int HIGHBLOOD = 1;
	public static final int DIABETES = 2;
	public static final int ASSISTEXAM = 3;
	public static final int SHENTIQINGK = 4;
	public static final String ABSTRACTBEANS = "abstractBeans";

	@Override
    protected Fragment onLoadFragment() {
        return new SfListVisitFragment();
    }

}
