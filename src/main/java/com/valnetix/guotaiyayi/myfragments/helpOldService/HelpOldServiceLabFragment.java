/*
 * Hosts two tabs in a RadioGroup, one showing HelpOldServiceProjectFragment and the other
 * HelpOldBusinessFragment, swapped into fragment_recover_container by replace transactions. The
 * starting tab comes from the nextTabId argument: 1 opens the merchant tab and any other value
 * opens the first. setPageItem keeps currIndex, the checked radio button and the shown fragment in
 * step. Child fragments are created when first needed and kept until onPause drops them.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class HelpOldServiceLabFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HelpOldServiceLabFragment.class.getSimpleName();
    private Activity activity;
    @InjectView(R.id.leftButton)
    private ImageView leftButton;
    @InjectView(R.id.recoverRadioGroup)
    private RadioGroup recoverRadioGroup;
    @InjectView(R.id.recover_status_family)
    private RadioButton recover_status_family;
    @InjectView(R.id.recover_status_tec)
    private RadioButton recover_status_tec;
    private HelpOldServiceProjectFragment mFamilyFragment;
    private HelpOldBusinessFragment mDocFragment;
    /**
     * currIndex is the tab last shown by setPageItem and is opened again when the view is built;
     * nextTabId is read once from the arguments.
     */
    private int currIndex = 0;//标签项的下标
    private int nextTabId = 0;//初始的页面的下标

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.recover_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        Bundle b = getArguments();
        // A missing Bundle or key leaves nextTabId at 0, the first tab.
        if (b != null) {
            nextTabId = b.getInt("nextTabId", 0);
        }
        recover_status_family.setText("助老家政");
        recover_status_tec.setText("商家");
        // Tab 1 goes through setPageItem, which also sets currIndex and the checked button; tab 0
        // only swaps in the fragment and leaves currIndex at 0.
        if (nextTabId == 1) {
            setPageItem(1);
        } else {
            if (mFamilyFragment == null) {
                mFamilyFragment = new HelpOldServiceProjectFragment();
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
                // Maps the checked button to its tab index; any other id is ignored.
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
        // Applies the last selected tab to the newly built view.
        setPageItem(currIndex);
    }

    /**
     * 改变Fragment
     *
     * @param newFragment
     */
    private void changeFragment(Fragment newFragment) {
        // Each switch replaces the container's fragment and pushes a back-stack entry, so Back
        // steps through earlier tabs; commitAllowingStateLoss does not throw once state is saved,
        // but such a commit can be lost if the activity is restored.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //将当前fragment加入到返回栈中
        transaction.replace(R.id.fragment_recover_container, newFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the cached tabs makes setPageItem build new fragment instances after the screen
        // resumes.
        mFamilyFragment = null;
        mDocFragment = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 设置切换页面
     *
     * @param point 页面下标
     */
    public void setPageItem(int point) {
        // For a point other than 0 or 1, check(-1) clears the selection and no fragment is
        // swapped.
        int checkedId = -1;
        switch (point) {
            case 0:
                checkedId = R.id.recover_status_family;
                break;
            case 1:
                checkedId = R.id.recover_status_tec;
                break;
        }
        recoverRadioGroup.check(checkedId);
        if (point == 0) {
            currIndex = 0;
            if (mFamilyFragment == null) {
                mFamilyFragment = new HelpOldServiceProjectFragment();
            }
            changeFragment(mFamilyFragment);

        } else if (point == 1) {
            currIndex = 1;
            if (mDocFragment == null) {
                mDocFragment = new HelpOldBusinessFragment();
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
            // The back arrow finishes the host activity rather than popping the back stack that
            // changeFragment builds.
            case R.id.leftButton:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
