/*
 * Hosts drug order payment: onLoadFragment returns a new DrugOrderPayFragment, and onInitView adds
 * nothing to the base setup.
 */
package com.valnetix.guotaiyayi.activities.myorder;

import android.support.v4.app.Fragment;

import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.DrugOrderPayFragment;

public class DrugOrderPayActivity extends BaseFragmentActivity {
	@Override
	protected Fragment onLoadFragment() {
		return new DrugOrderPayFragment();
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
}
