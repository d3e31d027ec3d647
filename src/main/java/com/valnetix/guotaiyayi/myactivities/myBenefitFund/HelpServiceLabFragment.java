/*
 * Hosts three tabbed project lists and swaps them into one container as the radio tabs change. A
 * RadioGroup listener maps each button to setPageItem, which checks the matching button, records
 * currIndex and replaces the container with a lazily created child fragment. The child instances
 * are dropped on pause, so later tab changes build fresh ones. The back button finishes the host
 * activity.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class HelpServiceLabFragment extends BaseFragment implements View.OnClickListener
{

    public static final String TAG = HelpServiceLabFragment.class.getSimpleName();
    @InjectView(R.id.back)
    private ImageView back;
    private Activity activity;
    /**
     * Cached children for tabs 0, 1 and 2; each is created on first use and reset to null in
     * onPause.
     */
    private HelpRecoveryProjectFragment mFamilyFragment;
    private HelpNursingProjectFragment mDocFragment;
    private HelpToHospitalFragment mHosFragment;
    /**
     * Tab shown last, reselected by onInitView when the view is built; starts at 0.
     */
    private int currIndex = 0;
    /**
     * True only while setPageItem itself is checking a radio button.
     */
    private boolean checkingTab;

    @InjectView(R.id.recoverRadioGroup)
    private RadioGroup recoverRadioGroup;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.help_sevice_lab_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState)
    {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        back.setOnClickListener(this);
        if (mFamilyFragment == null) {
            mFamilyFragment = new HelpRecoveryProjectFragment();
        }
        // Shows tab 0's list as soon as the fragment is created.
        changeFragment(mFamilyFragment);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState)
    {
        super.onInitView(view, savedInstanceState);
        recoverRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbLabLeft:
                        setPageItem(0);
                        break;
                    case R.id.rbLabMid:
                        setPageItem(1);
                        break;
                    case R.id.rbLabRight:
                        setPageItem(2);
                        break;
                }
            }
        });
        // Re-selects the remembered tab.
        setPageItem(currIndex);
    }

    private void changeFragment(Fragment newFragment) {
        // Uses the activity's fragment manager rather than a child manager, adds each switch to
        // the back stack, and commits without throwing even after state has been saved.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_recover_container, newFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void onPause() {
        super.onPause();
        // With the cache cleared, the next setPageItem creates new children, whose first flag
        // starts true, so each one fetches again.
        mFamilyFragment = null;
        mDocFragment = null;
        mHosFragment = null;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void setPageItem(int point) {
        if (checkingTab) {
            return;
        }
        // An index outside 0 to 2 leaves -1, which RadioGroup.check treats as clearing the
        // selection, and no fragment is changed.
        int checkedId = -1;
        if (point == 0) {
            checkedId = R.id.rbLabLeft;
        } else if (point == 1) {
            checkedId = R.id.rbLabMid;
        } else if (point == 2) {
            checkedId = R.id.rbLabRight;
        }
        // Checking the radio button fires the change listener, which calls this method again for
        // the same tab; that nested call returns at once, so the fragment is replaced only here.
        checkingTab = true;
        try {
            recoverRadioGroup.check(checkedId);
        } finally {
            checkingTab = false;
        }
        if (point == 0) {
            currIndex = 0;
            if (mFamilyFragment == null) {
                mFamilyFragment = new HelpRecoveryProjectFragment();
            }
            changeFragment(mFamilyFragment);
        } else if (point == 1) {
            currIndex = 1;
            if (mDocFragment == null) {
                mDocFragment = new HelpNursingProjectFragment();
            }
            changeFragment(mDocFragment);
        } else if (point == 2) {
            currIndex = 2;
            if (mHosFragment == null) {
                mHosFragment = new HelpToHospitalFragment();
            }
            changeFragment(mHosFragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it finishes the host activity.
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
        }
    }

}
