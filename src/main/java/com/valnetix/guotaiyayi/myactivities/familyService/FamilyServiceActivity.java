/*
 * Hosts one fragment picked from the launching intent's "type" extra: 1 gives the service project
 * detail screen, and any other value, or no extra, gives the project list.
 */
package com.valnetix.guotaiyayi.myactivities.familyService;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.ServiceProjectDetailFragment;
import com.valnetix.guotaiyayi.myfragments.ServiceProjectFragment;

public class FamilyServiceActivity extends BaseFragmentActivity {
	int type=0;
	@Override
	protected Fragment onLoadFragment() {
		type=	getIntent().getIntExtra("type", 0);
		return  type==1?new ServiceProjectDetailFragment():new ServiceProjectFragment();
	
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
