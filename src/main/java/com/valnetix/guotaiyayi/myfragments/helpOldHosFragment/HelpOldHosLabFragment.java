/*
 * Shows two tabs on one screen, labelled as nursing homes and care packages, by swapping a child
 * fragment into a shared container. A radio group drives the switch: each check change calls
 * setPageItem, which records currIndex, creates that tab's fragment on first use and replaces the
 * container's content through changeFragment. The starting tab comes from the hosting activity's
 * nextTabId extra. The back arrow finishes the activity.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldHosFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class HelpOldHosLabFragment extends BaseFragment implements View.OnClickListener {
    public final static String TAG = HelpOldHosLabFragment.class.getSimpleName();

    private Activity activity;
    /**
     * Tab requested by the launching intent, read once in onFragmentCreated and 0 when the extra
     * is absent.
     */
    private int nextTabId = 0;

    @InjectView(R.id.recoverRadioGroup)
    private RadioGroup recoverRadioGroup;

    @InjectView(R.id.leftButton)
    private ImageView leftButton;

    @InjectView(R.id.recover_status_family)
    private RadioButton recover_status_family;

    @InjectView(R.id.recover_status_tec)
    private RadioButton recover_status_tec;


    /**
     * Index of the tab on show, 0 or 1; setPageItem updates it and onInitView selects it again, so
     * the same tab returns when the view is rebuilt.
     */
    private int currIndex = 0;
    private int bmpW;
    private int offset;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.recover_fagment;
    }
    /**
     * Tab fragments are built lazily and reused until onPause drops them.
     */
    private HelpOldHosListFragment mFamilyFragment;
    private HelpOldHosServiceListFragment mDocFragment;
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        nextTabId = activity.getIntent().getIntExtra("nextTabId", 0);
        recover_status_family.setText("养老院");
        recover_status_tec.setText("养老套餐");
        // Only the value 1 opens the second tab; 0, a missing extra or any other number falls back
        // to the first tab.
        if (nextTabId == 1) {
            setPageItem(1);
        } else {
            if(mFamilyFragment==null)
                mFamilyFragment =new HelpOldHosListFragment();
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
                    default:
                        break;
                }
            }
        });
        // Selects the tab in currIndex after the listener is attached, so the selection takes the
        // same path as a user tap.
        setPageItem(currIndex);
    }

    /**
     * 页面切换变化监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            currIndex = arg0;
            int i = currIndex + 1;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }
    /**
     * Replaces the content of fragment_recover_container using the activity's own fragment manager
     * and records the step on the back stack; commitAllowingStateLoss lets the commit go through
     * even after the activity's state has been saved, where commit() would throw.
     */
    private void changeFragment(Fragment newFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // 使用新的Fragment替换容器中的内容
        transaction.replace(R.id.fragment_recover_container, newFragment);
        // 将事务加入返回栈
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing both references makes the next tab selection after a pause create new fragment
        // instances instead of reusing the old ones.
        mFamilyFragment=null;
        mDocFragment=null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps point to a radio button id and checks it, then shows the matching fragment. For point
     * 1, page becomes recover_status_tec, currIndex becomes 1, and the package list fragment is
     * created if needed and swapped in. Any point other than 0 or 1 leaves page at -1, which
     * clears the radio group's selection, and swaps no fragment.
     */
    public void setPageItem(int point) {
        int page = -1;
        if (point == 0) {
            page = R.id.recover_status_family;
        } else if (point == 1) {
            page = R.id.recover_status_tec;
        }
        recoverRadioGroup.check(page);
        if (point == 0) {
            currIndex = 0;
            if(mFamilyFragment==null)
                mFamilyFragment =new HelpOldHosListFragment();
            changeFragment(mFamilyFragment);
        } else if (point == 1) {
            currIndex = 1;
            if(mDocFragment==null)
                mDocFragment =new HelpOldHosServiceListFragment();
            changeFragment(mDocFragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it closes the whole hosting activity rather than
        // popping this fragment.
        switch (v.getId()) {
            case R.id.leftButton:
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
