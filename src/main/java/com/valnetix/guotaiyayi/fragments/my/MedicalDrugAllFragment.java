/*
 * Shows the drug favourites by placing a CollectionDrugFragment in fragment_medical_container3
 * when the fragment is created. The child is built only if the field is null and is swapped in
 * with a back-stacked replace. onPause drops the reference, so the next onFragmentCreated builds a
 * fresh child.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

/**
 * 收藏的药品
 */
public class MedicalDrugAllFragment extends BaseFragment implements View.OnClickListener {
	/** Log标签 */
	public final static String TAG = MedicalDrugAllFragment.class.getSimpleName();

	FragmentManager mFragmentManager;
	
	private CollectionDrugFragment collectionDrugFragment;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.mediacal_drug_fagment;
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		if (null == collectionDrugFragment) {
			collectionDrugFragment = new CollectionDrugFragment();
		}
		changeFragment(collectionDrugFragment);
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
	}
	
	/**
	 * replace removes whatever the container holds; addToBackStack lets Back undo the swap;
	 * commitAllowingStateLoss still commits after state is saved, at the cost of that change not
	 * surviving a restore.
	 */
	private void changeFragment(Fragment newFragment) {
		mFragmentManager = getFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_medical_container3, newFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the field makes the next onFragmentCreated create a new child instead of
		// reusing this one.
		collectionDrugFragment = null;
	}
}
