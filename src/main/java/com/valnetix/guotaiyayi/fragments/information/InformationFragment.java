/*
 * Shows a row of four category tabs above one content area, where a child fragment for the
 * selected category is placed in fragment_info_container. onFragmentCreated warns when the network
 * is unavailable, builds the tabs and shows the "all" fragment. Each tab change restyles the
 * labels and swaps in the matching fragment. Each category fragment is created on first use and
 * kept in a field, so it is reused later. A page-change callback only moves the tab selection.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;

public class InformationFragment extends BaseFragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    Activity activity;
    FragmentManager mFragmentManager;
    @InjectView(android.R.id.tabhost)
    private TabHost mTabHost;
    /**
     * Created lazily and then kept, so switching back to a tab reuses the same instance.
     */
    private AllInformationFragment mAllInformationFragment;
    private VertebraeInformationFragment mVertebraeInformationFragment;
    private LumbarInformationFragment mLumbarInformationFragment;
    private KeenInformationFragment mKeenInformationFragment;
    public static final String TAG = InformationFragment.class.getSimpleName();
    /**
     * Parallel arrays indexed by tab position. The titles also serve as tab tags, and their order
     * must match the position branches in onTabChanged (0 all, 1 vertebrae, 2 lumbar, 3 knee).
     */
    String[] title = {"全部", "颈椎", "腰椎", "膝关节"};
    int[] tab = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.information_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtil.NoNetWorkDialog(activity);
        }
        initTabHost();
        initPager();
    }

    private void initPager() {


    }

    private void initTabHost() {
        // setup must run before any tab is added when the TabHost is found in a layout.
        mTabHost.setup();
        LayoutInflater inflater = activity.getLayoutInflater();
        for (int i = 0; i < title.length; i++) {
            View view1 = inflater.inflate(R.layout.item_tab_information, null);
            TextView tabText = (TextView) view1.findViewById(R.id.tab_text);
            tabText.setText(title[i]);
            // Only the first label starts highlighted, because tab 0 is made current below;
            // updateTab handles later changes.
            if (i == 0) {
                tabText.setBackgroundResource(R.drawable.choice_tab_hl);
            }
            TabHost.TabSpec tabSpec = mTabHost
                    .newTabSpec(title[i]).setIndicator(view1)
                    .setContent(tab[i]);
            mTabHost.addTab(tabSpec);
        }
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setCurrentTab(0);
        if (mAllInformationFragment == null) {
            mAllInformationFragment = new AllInformationFragment();
        }
        // Called directly so the first content appears without relying on a tab-change callback.
        changeFragment(mAllInformationFragment);

    }

    /**
     * Replaces whatever is in the container with the given fragment; the commit runs
     * asynchronously.
     */
    private void changeFragment(Fragment newFragment) {
        mFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_info_container, newFragment);
        transaction.commit();
    }

    @Override
    public void onTabChanged(String s) {
        // Position is read from getCurrentTab, which already reports the newly selected tab inside
        // this callback; the tag s only reselects that same tab.
        int position = mTabHost.getCurrentTab();

        mTabHost.setCurrentTabByTag(s);
        updateTab(mTabHost);

        if (position == 0) {
            if (mAllInformationFragment == null) {
                mAllInformationFragment = new AllInformationFragment();
            }
            changeFragment(mAllInformationFragment);
        } else if (position == 1) {
            if (mVertebraeInformationFragment == null) {
                mVertebraeInformationFragment = new VertebraeInformationFragment();
            }
            changeFragment(mVertebraeInformationFragment);

        } else if (position == 2) {
            if (mLumbarInformationFragment == null) {
                mLumbarInformationFragment = new LumbarInformationFragment();
            }
            changeFragment(mLumbarInformationFragment);

        } else if (position == 3) {
            if (mKeenInformationFragment == null) {
                mKeenInformationFragment = new KeenInformationFragment();
            }
            changeFragment(mKeenInformationFragment);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Moving the tab here goes through onTabChanged, which swaps the fragment in the same way as a
     * tap.
     */
    @Override
    public void onPageSelected(int position) {
        mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Highlights the label of the current tab and clears the background of every other label; each
     * indicator is expected to contain a tab_text view.
     */
    private void updateTab(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_text);
            if (tabHost.getCurrentTab() == i) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.choice_tab_hl));
            } else {
                tv.setBackgroundDrawable(null);
            }
        }
    }


}
