/*
 * Shows one of four saved-item lists in a tab layout, swapping child fragments into the
 * fragment_recover_container view. A tap on a tab row goes through onClick to SetBackLay, which
 * recolours the tab indicators and then calls setPageItem. setPageItem creates the child fragment
 * on first use, caches it in a field and hands it to changeFragment. The intent extra "type" picks
 * the starting page.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class MyWatchlistLabFragment extends BaseFragment implements OnClickListener {

	public static final String TAG = MyWatchlistLabFragment.class.getSimpleName();
	@InjectView(R.id.back)
	private ImageView back;

	@InjectView(R.id.recover_family_text)
	private TextView recover_family_text;
	@InjectView(R.id.recover_family_line)
	private LinearLayout recover_family_line;
	@InjectView(R.id.recover_family_lay)
	private LinearLayout recover_family_lay;
	
	@InjectView(R.id.recover_hosp_text)
	private TextView recover_hosp_text;
	@InjectView(R.id.recover_hosp_line)
	private LinearLayout recover_hosp_line;
	@InjectView(R.id.recover_hosp_lay)
	private LinearLayout recover_hosp_lay;
	
	@InjectView(R.id.recover_kangh_text)
	private TextView recover_kangh_text;
	@InjectView(R.id.recover_kangh_line)
	private LinearLayout recover_kangh_line;
	@InjectView(R.id.recover_kangh_lay)
	private LinearLayout recover_kangh_lay;
	
	@InjectView(R.id.recover_hul_text)
	private TextView recover_hul_text;
	@InjectView(R.id.recover_hul_line)
	private LinearLayout recover_hul_line;
	@InjectView(R.id.recover_hul_lay)
	private LinearLayout recover_hul_lay;
	

	/**
	 * Children are made on demand and reused while these fields hold them; onPause clears the
	 * first two, so those are rebuilt on the next selection.
	 */
	private CollectionDoctorFragment mFamilyFragment;
	private CollectionHospitalFragment mDocFragment;
	/**
	 * Same class for both; setPageItem sets kang type 1 on this instance and 2 on mHuLiFragment.
	 */
	private CollectionKangHuFragment mKangHFragment;
	private CollectionKangHuFragment mHuLiFragment;
	
	/**
	 * Set to 0 for page 0 and to 1 for pages 1, 2 and 3; onInitView shows the page it names.
	 */
	private int currIndex = 0;

	private int type = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_watchlist_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);


		back.setOnClickListener(this);
		recover_family_lay.setOnClickListener(this);
		recover_hosp_lay.setOnClickListener(this);
		recover_kangh_lay.setOnClickListener(this);
		recover_hul_lay.setOnClickListener(this);

		// Type 2 opens page 1 and type 1 opens page 0; any other value opens nothing here, and the
		// tab colours are not changed because SetBackLay is not called.
		type = getActivity().getIntent().getIntExtra("type", 0);
		if(type==2){
			setPageItem(1);
		}else if(type==1){
			if (mFamilyFragment == null) {
				mFamilyFragment = new CollectionDoctorFragment();
			}
			changeFragment(mFamilyFragment);
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Shows page 0 unless currIndex was changed earlier.
		setPageItem(currIndex);

	}

	/**
	 * 替换当前显示的子页面
	 * 
	 * @param newFragment
	 */
	private void changeFragment(Fragment newFragment) {
		// Each call replaces the container's fragment and adds the change to the back stack, so a
		// back press can return to the previously shown page.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_recover_container, newFragment);
		transaction.addToBackStack(null);
		// Lets the commit go ahead even after the activity's state has been saved, at the risk
		// that this change is lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onPause() {
		super.onPause();
		mFamilyFragment = null;
		mDocFragment = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 加载标签
	 * 
	 * @param point
	 */
	public void setPageItem(int point) {
		// Valid points are 0 to 3; any other value changes nothing.
		if (point == 0) {// 医生
			currIndex = 0;
			if (mFamilyFragment == null) {
				mFamilyFragment = new CollectionDoctorFragment();
			}
			changeFragment(mFamilyFragment);
		} else if (point == 1) {// 医院
			currIndex =1;
			if (mDocFragment == null) {
				mDocFragment = new CollectionHospitalFragment();
			}
			changeFragment(mDocFragment);
		}else if (point == 2) {// 康护
			currIndex =1;
			if (mKangHFragment == null) {
				mKangHFragment = new CollectionKangHuFragment();
				mKangHFragment.setKangType(1);
			}
			changeFragment(mKangHFragment);
		}else if (point == 3) {// 护理
			currIndex =1;
			if (mHuLiFragment == null) {
				mHuLiFragment = new CollectionKangHuFragment();
				mHuLiFragment.setKangType(2);

			}
			changeFragment(mHuLiFragment);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.recover_family_lay:
			SetBackLay(0);
			break;
		case R.id.recover_hosp_lay:
			SetBackLay(1);
			break;
		case R.id.recover_kangh_lay:
			SetBackLay(2);
			break;
		case R.id.recover_hul_lay:
			SetBackLay(3);
			break;
		default:
			break;

		}

	}

	/**
	 * Resets all four lines and texts to the unselected colours, highlights the chosen one, then
	 * shows the matching page; tapping recover_kangh_lay gives SetBackLay(2), which highlights the
	 * third tab and shows the kang type 1 list.
	 */
	private void SetBackLay(int type) {
		recover_family_line.setBackgroundColor(getResources().getColor(R.color.store_item_bg_unselect));
		recover_hosp_line.setBackgroundColor(getResources().getColor(R.color.store_item_bg_unselect));
		recover_kangh_line.setBackgroundColor(getResources().getColor(R.color.store_item_bg_unselect));
		recover_hul_line.setBackgroundColor(getResources().getColor(R.color.store_item_bg_unselect));
		
		recover_family_text.setTextColor(getResources().getColor(R.color.textcolor_555555));
		recover_hosp_text.setTextColor(getResources().getColor(R.color.textcolor_555555));
		recover_kangh_text.setTextColor(getResources().getColor(R.color.textcolor_555555));
		recover_hul_text.setTextColor(getResources().getColor(R.color.textcolor_555555));
		
		switch (type) {
		case 0:
			recover_family_line.setBackgroundColor(getResources().getColor(R.color.driving_0096ff));
			recover_family_text.setTextColor(getResources().getColor(R.color.driving_0096ff));
			break;
		case 1:
			recover_hosp_line.setBackgroundColor(getResources().getColor(R.color.driving_0096ff));
			recover_hosp_text.setTextColor(getResources().getColor(R.color.driving_0096ff));
			break;
		case 2:
			recover_kangh_line.setBackgroundColor(getResources().getColor(R.color.driving_0096ff));
			recover_kangh_text.setTextColor(getResources().getColor(R.color.driving_0096ff));
			break;
		case 3:
			recover_hul_line.setBackgroundColor(getResources().getColor(R.color.driving_0096ff));
			recover_hul_text.setTextColor(getResources().getColor(R.color.driving_0096ff));
			break;
		}
		setPageItem(type);
	}
}
