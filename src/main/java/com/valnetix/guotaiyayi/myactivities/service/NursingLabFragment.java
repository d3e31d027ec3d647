/*
 * Shows two nursing tabs in a radio group and swaps a child fragment into a container to match:
 * index 0 shows a NursingProjectFragment, index 1 a NursingDoctorFragment. setPageItem checks the
 * matching radio button under a guard flag, so the change listener's nested call does nothing, and
 * then replaces the container content. Child fragments are created lazily and dropped on pause, so
 * new ones are built after resuming. The opening tab comes from the "nextTabId" argument, and the
 * back button finishes the activity.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

/**
 * 护理
 */
public class NursingLabFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = NursingLabFragment.class
			.getSimpleName();
	private Activity activity;
	@InjectView(R.id.leftButton)
	private ImageView leftButton;
	/**
	 * Index of the shown tab, 0 or 1; written by setPageItem and by MyOnPageChangeListener.
	 */
	private int currIndex = 0;
	@InjectView(R.id.nursingRadioGroup)
	private RadioGroup nursingRadioGroup;

	private int bmpW; // 动画图片宽度
	private int offset; // 动画图片偏移量
	private int nextTabId = 0;
	private NursingProjectFragment mFamilyFragment;
	private NursingDoctorFragment mDocFragment;
	/**
	 * True only while setPageItem is checking a radio button, which blocks the nested call coming
	 * from the change listener.
	 */
	private boolean checkingTab;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.nursing_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		Bundle b = getArguments();
		if (b != null) {
			nextTabId = b.getInt("nextTabId", 0);
		}
		// nextTabId 1 opens the second tab through setPageItem. Any other value, including a
		// missing argument, puts the first tab's fragment in the container directly, without
		// touching the radio group.
		if (nextTabId == 1) {
			setPageItem(1);
		} else {
			if (mFamilyFragment == null) {
				mFamilyFragment = new NursingProjectFragment();
			}
			changeFragment(mFamilyFragment);
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		leftButton.setOnClickListener(this);
		nursingRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.nursing_status_family:
							setPageItem(0);
							break;
						case R.id.nursing_status_tec:
							setPageItem(1);
							break;
						default:
							break;
						}

					}
				});
		// currIndex is 0 on a new fragment, so this checks the first tab's button and shows its
		// fragment.
		setPageItem(currIndex);
	}

	private void changeFragment(Fragment newFragment) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_nursing_container, newFragment);
		// Every switch is pushed on the back stack, so the tab left is kept, not destroyed.
		transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the switch go through even after the host's state has been
		// saved, but that switch may be lost if the host is later restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing these makes the next setPageItem after resume build new child fragments instead
		// of reusing the old ones.
		mFamilyFragment = null;
		mDocFragment = null;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * ViewPager切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only records the selected page as the current tab; the child fragment is not swapped
			// here.
			currIndex = arg0;
			int next = currIndex + 1;
		}
	}

	public void setPageItem(int point) {
		if (checkingTab) {
			return;
		}
		// A point other than 0 or 1 leaves checkedId at -1; check(-1) clears the group's
		// selection, and no fragment is replaced.
		int checkedId = -1;
		if (point == 0) {
			checkedId = R.id.nursing_status_family;
		} else if (point == 1) {
			checkedId = R.id.nursing_status_tec;
		}
		// Checking the radio button fires the change listener, which calls this method again for
		// the same tab; that nested call returns at once, so the fragment is replaced only here.
		checkingTab = true;
		try {
			nursingRadioGroup.check(checkedId);
		} finally {
			checkingTab = false;
		}
		// Each branch reuses the cached child fragment if it is still set, and otherwise creates
		// one before replacing the container.
		if (point == 0) {
			currIndex = 0;
			if (mFamilyFragment == null) {
				mFamilyFragment = new NursingProjectFragment();
			}
			changeFragment(mFamilyFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (mDocFragment == null) {
				mDocFragment = new NursingDoctorFragment();
			}
			changeFragment(mDocFragment);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			// The back arrow closes the whole host activity rather than popping the child back
			// stack.
			getActivity().finish();
			break;
		}
	}
}
