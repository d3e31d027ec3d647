/*
 * Hosts two tabs chosen by a radio group, placing RecoveryProjectFragment (index 0) or
 * RecoveryDoctorFragment (index 1) in the fragment_recover_container child container. setPageItem
 * checks the radio button, records currIndex and swaps the child fragment, and both the radio
 * listener and the nextTabId argument lead to it. The left button finishes the host activity.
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

public class RecoveryLabFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RecoveryLabFragment.class.getSimpleName();

    private Activity activity;

    @InjectView(R.id.recoverRadioGroup)
    private RadioGroup recoverRadioGroup;

    /**
     * Tab last selected; onInitView calls setPageItem with it, so a tab chosen earlier is selected
     * again when the view is built, e.g. nextTabId 1 sets it to 1 and the doctor tab's button gets
     * checked.
     */
    private int currIndex = 0;
    private RecoveryDoctorFragment mDocFragment;
    private RecoveryProjectFragment mFamilyFragment;
    private int nextTabId = 0;
    /**
     * Set while setPageItem checks a radio button, so the listener's nested call returns at once.
     */
    private boolean checkingTab;

    private int offset;
    private int bmpW;
    @InjectView(R.id.leftButton)
    private ImageView leftButton;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.recover_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        Bundle b = getArguments();
        if (b != null) {
            // Missing arguments or a missing key leave nextTabId at 0, which opens the project
            // tab.
            nextTabId = b.getInt("nextTabId", 0);
        }
        if (nextTabId == 1) {
            setPageItem(1);
        }else{
            if (mFamilyFragment == null) {
                mFamilyFragment = new RecoveryProjectFragment();
            }
            changeFragment(mFamilyFragment);
        }

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        leftButton.setOnClickListener(this);

        recoverRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.recover_status_family:
                        setPageItem(0);
                        break;
                    case R.id.recover_status_tec:
                        setPageItem(1);
                        break;
                }
            }
        });
        setPageItem(currIndex);
    }

    private void changeFragment(Fragment newFragment) {
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();

        transaction.replace(R.id.fragment_recover_container, newFragment);
        // Each switch is put on the back stack, so the tab left is kept, not destroyed.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the child references means the next setPageItem after a pause builds new
        // fragment instances instead of reusing the old ones.
        mFamilyFragment = null;
        mDocFragment = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setPageItem(int point) {
        if (checkingTab) {
            return;
        }
        // Any point other than 0 or 1 leaves checkedId at -1, which clears the group's selection,
        // and no fragment is replaced.
        int checkedId=-1;
        if (point == 0) {
            checkedId=R.id.recover_status_family;
        }else if(point==1){
            checkedId=R.id.recover_status_tec;
        }
        // Checking the radio button fires the change listener, which calls this method again for
        // the same tab; that nested call returns at once, so the fragment is replaced only here.
        checkingTab = true;
        try {
            recoverRadioGroup.check(checkedId);
        } finally {
            // Clearing the flag in finally means an exception from check cannot leave every later
            // call ignored.
            checkingTab = false;
        }
        if (point == 0) {
            currIndex = 0;
            if (mFamilyFragment == null) {
                mFamilyFragment = new RecoveryProjectFragment();
            }
            changeFragment(mFamilyFragment);
        } else if (point == 1) {
            currIndex = 1;
            if (mDocFragment == null) {
                mDocFragment = new RecoveryDoctorFragment();
            }
            changeFragment(mDocFragment);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed once from offset and bmpW when the listener is created, so later changes to
         * those fields don't reach it.
         */
        private int one = offset * 2 + bmpW;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Records the selected page as currIndex, the value onInitView passes to setPageItem.
            currIndex = arg0;
            int curIndex = currIndex + 1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Only the left button is handled; it finishes the host activity.
        switch (v.getId()) {
            case R.id.leftButton:
                getActivity().finish();
                break;

        }
    }
}
