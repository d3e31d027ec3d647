/*
 * Shows the user's orders under three tabs, one per radio button, by swapping a child fragment in
 * a single container. setPageItem is the single entry point for switching. If the requested tab's
 * button is not checked, it checks the button and returns; the radio group listener then calls
 * setPageItem again, and that second call swaps the fragment and records currIndex.
 * onFragmentCreated registers a broadcast receiver that jumps back to tab 0, and loads tab 0
 * straight away; onDestroy unregisters the receiver. Child fragments are cached in fields but
 * dropped in onPause, so they are recreated after the screen resumes.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 我的订单主界面
 * 
 */
public class Order extends BaseFragment {
    public static final String TAG = Order.class.getSimpleName();

    private Activity activity;

    /**
     * Index of the tab last switched to, from 0 to 2. onInitView reselects it, so a rebuilt view
     * returns to that tab.
     */
    private int currIndex = 0;
    private int bmpW;
    private int offset;
    FragmentManager mFragmentManager;

    @InjectView(R.id.orderStatusRadioGroup)
    private RadioGroup orderStatusRadioGroup;

    private ArrayList<Fragment> fragmentList;
    private OrderAllFragment mOrderAllFragment;
    private OrderDealyServiceFragment mOrderDealyServiceFragment;
    private OrderDealyEvaluateFragment mOrderDealyEvaluateFragment;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {

        return R.layout.myorder_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        activity = getActivity();
        // The receiver is registered on the activity, so onDestroy has to unregister it.
        receiver = new OrderBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);

        // Shows OrderAllFragment as soon as the fragment is created, before onInitView wires up
        // the radio buttons.
        if (mOrderAllFragment == null) {
            mOrderAllFragment = new OrderAllFragment();
        }
        changeFragment(mOrderAllFragment);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        App app = (App) getActivity().getApplication();
        // A user who is not logged in is sent to LoginActivity, but the view setup below still
        // runs.
        if (!app.isUserLogin()) {
            goLoginAct();
        }

        orderStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids map to tab indices 0, 1 and 2; any other id, including -1 when the
                // selection is cleared, does nothing.
                switch (checkedId) {
                    case R.id.radioAll:
                        setPageItem(0);
                        break;
                    case R.id.radioDealyService:
                        setPageItem(1);
                        break;
                    case R.id.radioDealyEvaluate:
                        setPageItem(2);
                        break;
                }
            }
        });

        // Checking a radio button calls the listener, which calls setPageItem again to switch
        // the page.
        setPageItem(currIndex);
    }

    private void changeFragment(Fragment newFragment) {
        mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_order_container, newFragment);
        // Each switch goes onto the back stack, so Back steps through earlier tabs.
        // commitAllowingStateLoss lets a switch commit even after state is saved, for example from
        // the broadcast receiver, but such a switch may be lost on restore.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the cache forces setPageItem and onFragmentCreated to build fresh child
        // fragments the next time they are shown.
        mOrderAllFragment = null;
        mOrderDealyServiceFragment = null;
        mOrderDealyEvaluateFragment = null;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the guard and try block keep teardown from failing.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * 根据角标切换到相应fragment
     *
     * @param item
     */
    public void setPageItem(int item) {
        /** 选中TabButton */
        int id = -1;
        // An index outside 0 to 2 leaves id at -1, and check(-1) then clears the selection without
        // showing any page.
        if (item == 0) {
            id = R.id.radioAll;
        } else if (item == 1) {
            id = R.id.radioDealyService;
        } else if (item == 2) {
            id = R.id.radioDealyEvaluate;
        }
        // Example: setPageItem(1) while radioAll is checked calls check(radioDealyService) and
        // returns. The listener then calls setPageItem(1) again; the ids now match, so that second
        // call swaps the fragment and keeps the button and the page in step.
        if (orderStatusRadioGroup.getCheckedRadioButtonId() != id) {
            orderStatusRadioGroup.check(id);
            return;
        }

        /** 切换页面 */
        if (item == 0) {
            currIndex = 0;
            if (mOrderAllFragment == null) {
                mOrderAllFragment = new OrderAllFragment();
            }
            changeFragment(mOrderAllFragment);

        } else if (item == 1) {
            currIndex = 1;
            if (mOrderDealyServiceFragment == null) {
                mOrderDealyServiceFragment = new OrderDealyServiceFragment();
            }
            changeFragment(mOrderDealyServiceFragment);

        } else if (item == 2) {
            currIndex = 2;
            if (mOrderDealyEvaluateFragment == null) {
                mOrderDealyEvaluateFragment = new OrderDealyEvaluateFragment();
            }
            changeFragment(mOrderDealyEvaluateFragment);
        }
    }

    /**
     * Only records the selected page index in currIndex and logs it.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            currIndex = arg0;
            int i = currIndex + 1;
            Log.i(TAG, TAG + ".selected index===>>>>>currIndex=" + currIndex);
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, TAG + "=onActivityResult=requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    OrderBroadcastReceiver receiver;

    public class OrderBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action the receiver is registered for; a broadcast with this action sends the screen
         * back to tab 0.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through setPageItem, so when tab 0 is not already checked, the radio listener
            // performs the actual switch.
            setPageItem(0);
        }
    }

    private void goLoginAct() {
        Intent intent = new Intent(getActivity(),
                com.valnetix.guotaiyayi.activities.my.LoginActivity.class);
        startActivity(intent);
    }

}
