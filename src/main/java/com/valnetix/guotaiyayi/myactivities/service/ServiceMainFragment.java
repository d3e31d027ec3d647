/*
 * Shows a three-tab service screen that swaps RecoveryLabFragment, NursingLabFragment and
 * ToHosFragment into one container. The starting tab comes from the intent extra tabId (0 or 1),
 * and nextTabId is passed as an argument only to the fragment created for that start. index tracks
 * the highlighted tab. Each switch resets every icon and label to normal, highlights the chosen
 * one, creates its fragment lazily and replaces the container through changeFragment.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class ServiceMainFragment extends BaseFragment implements View.OnClickListener {

	private static final String Tag = ServiceMainFragment.class.getSimpleName();

	@InjectView(R.id.tvShangmenkanfu)
	private TextView mTxvHome;
	@InjectView(R.id.tvShangmenhuli)
	private TextView mTxvNurse;
	@InjectView(R.id.tvDaoyuankanfu)
	private TextView mTxvHospital;

	@InjectView(R.id.ivShangmenkanfu)
	private ImageView mImvHome;
	@InjectView(R.id.ivShangmenhuli)
	private ImageView mImvNurse;
	@InjectView(R.id.ivDaoyuankanfu)
	private ImageView mImvHospital;

	@InjectView(R.id.llShangmenkanfu)
	private LinearLayout mViewHome;
	@InjectView(R.id.llShangmenhuli)
	private LinearLayout mViewNurse;
	@InjectView(R.id.llDaoyuankanfu)
	private LinearLayout mViewHospital;

	private Activity activity;
	/**
	 * Index of the highlighted tab (0, 1 or 2); it starts at 0 to match the initial home
	 * highlight. Tapping the current tab does nothing.
	 */
	private int index = 0;
	App app;

	private int tabId = 0;

	/**
	 * Read from the intent and forwarded only to the first fragment built in onInitView or
	 * changeTab2.
	 */
	private int nextTabId = 0;

	private RecoveryLabFragment fHome;
	private NursingLabFragment fNurse;
	private ToHosFragment fHospital;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {

		return R.layout.service_main_layout;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		activity = getActivity();
		app = (App) activity.getApplication();
		tabId = getActivity().getIntent().getIntExtra("tabId", 0);

		nextTabId = getActivity().getIntent().getIntExtra("nextTabId", 0);

		mViewHome.setOnClickListener(this);
		mViewNurse.setOnClickListener(this);
		mViewHospital.setOnClickListener(this);

		// 首次进入设置图标高亮
		mImvHome.setImageResource(R.drawable.call_recovery_icon_hl);

		// A tabId other than 0 or 1 loads no fragment. When tabId is 1, changeTab2 runs with index
		// still 0, so it proceeds and clears the home highlight.
		if (tabId == 0) {
			// Only a fragment created here gets the nextTabId argument; one created later in
			// onClick has no arguments.
			if (fHome == null) {
				fHome = new RecoveryLabFragment();
				Bundle b = new Bundle();
				b.putInt("nextTabId", nextTabId);
				fHome.setArguments(b);
			}

			changeFragment(fHome, RecoveryLabFragment.TAG, false);
		} else if (tabId == 1) {
			changeTab2();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llShangmenkanfu:
			if (index != 0) {
				reset();
				index = 0;
				mImvHome.setImageResource(R.drawable.call_recovery_icon_hl);
				mTxvHome.setTextColor(getResources().getColor(R.color.h_main_bottom_bar_text_hl));

				if (fHome == null) {
					fHome = new RecoveryLabFragment();
				}
				changeFragment(fHome, RecoveryLabFragment.TAG, false);
			}
			break;
		case R.id.llShangmenhuli:
			if (index != 1) {
				reset();
				index = 1;
				mImvNurse.setImageResource(R.drawable.nursing_search_icon_hl);
				mTxvNurse.setTextColor(getResources().getColor(R.color.h_main_bottom_bar_text_hl));
				if (fNurse == null) {
					fNurse = new NursingLabFragment();
				}
				changeFragment(fNurse, NursingLabFragment.TAG, false);
			}
			break;
		case R.id.llDaoyuankanfu:
			if (index != 2) {
				reset();
				index = 2;
				mImvHospital.setImageResource(R.drawable.hospital_search_icon2);
				mTxvHospital.setTextColor(getResources().getColor(R.color.h_main_bottom_bar_text_hl));
				if (fHospital == null) {
					fHospital = new ToHosFragment();
				}
				changeFragment(fHospital, ToHosFragment.TAG, false);
			}
			break;
		default:
			break;
		}
	}

	private void changeTab2() {
		// Same steps as a nurse-tab tap, but a newly created fragment also receives nextTabId.
		if (index != 1) {
			reset();
			index = 1;
			mImvNurse.setImageResource(R.drawable.nursing_search_icon_hl);
			mTxvNurse.setTextColor(getResources().getColor(R.color.h_main_bottom_bar_text_hl));
			if (fNurse == null) {
				fNurse = new NursingLabFragment();
				Bundle b = new Bundle();
				b.putInt("nextTabId", nextTabId);
				fNurse.setArguments(b);
			}
			changeFragment(fNurse, NursingLabFragment.TAG, false);
		}
	}

	/**
	 * Runs before each highlight so that only one tab appears highlighted afterwards.
	 */
	private void reset() {
		mImvHome.setImageResource(R.drawable.call_recovery_icon_nl);
		mImvNurse.setImageResource(R.drawable.nursing_search_icon_nl);
		mImvHospital.setImageResource(R.drawable.hospital_search_icon_nl);
		mTxvHome.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvHospital.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvNurse.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
	}

	/**
	 * Each switch replaces the container's fragment under the given tag and adds a back-stack
	 * entry. commitAllowingStateLoss lets the commit go through even after state has been saved,
	 * at the cost of losing the change if state is restored.
	 */
	public void changeFragment(Fragment f, String fragmentName, boolean isAnim) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_service_main, f, fragmentName);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
}
