/*
 * Shows an order list split into tabs, swapping one of four child pages into the fragment_order_c
 * container as the user taps a tab label. At creation it registers an order broadcast receiver on
 * the host activity, hides the fourth tab, relabels two tabs and shows the all-orders page;
 * onInitView then wires the tab clicks. Tab clicks and the receiver both update the shared index,
 * the label colours and the underline views before calling setPageItem, which builds each child
 * lazily and hands it to changeFragment. onPause drops the cached children and onResume re-arms
 * the first flag, so the first broadcast after each resume resets the view to the all tab.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class OrderMedicalHelpCenter extends BaseFragment implements OnClickListener {
    public static final String TAG = OrderMedicalHelpCenter.class.getSimpleName();
    private int currIndex = 0;
    /**
     * Selected tab, 0 to 3. Each click handler returns early when its tab already matches. It
     * starts at 0 because the all page is loaded at creation.
     */
    private int index = 0;

    /**
     * Cached child pages. setPageItem or onFragmentCreated creates them on first use, and onPause
     * clears them.
     */
    private OrderMedicalHelpCenterAllFragment mOrderMedicalHelpCenterAllFragment;
    private OrderMedicalHelpCenterDelayServiceFragment mOrderMedicalHelpCenterDealyServiceFragment;
    private OrderMedicalHelpCenterDelayPayragment mOrderMedicalHelpCenterDelayPayFragment;
    private OrderMedicalHelpCenterDoneFragment mOrderMedicalHelpCenterDoneFragment;
    OrderBroadcastReceiver receiver;
    /**
     * Gates the receiver. onResume sets it, and the first broadcast handled after that clears it.
     */
    private boolean first = true;

    @InjectView(R.id.bt_all)
    private TextView bt_all;
    @InjectView(R.id.bt_server)
    private TextView bt_server;
    @InjectView(R.id.bt_pingjia)
    private TextView bt_pingjia;
    @InjectView(R.id.bt_done)
    private TextView bt_done;
    @InjectView(R.id.v_all)
    private View v_all;
    @InjectView(R.id.v_server)
    private View v_server;
    @InjectView(R.id.v_pingjia)
    private View v_pingjia;
    @InjectView(R.id.v_done)
    private View v_done;
    @InjectView(R.id.viewDone)
    private View viewDone;
    private Activity activity;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.myorder_fagment2;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();

        // The receiver is registered on the activity rather than the fragment, so onDestroy has to
        // unregister it. Being an inner class, it reads and writes this fragment's fields.
        receiver = new OrderBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);

        // The fourth (done) tab, its underline and viewDone are hidden, leaving three visible
        // tabs, though chooseContent still wires a click handler for the hidden tab.
        viewDone.setVisibility(View.GONE);
        bt_done.setVisibility(View.GONE);
        v_done.setVisibility(View.GONE);

        // Tab 1 becomes "awaiting payment" and tab 2 "paid". setPageItem maps them to the DelayPay
        // and DelayService pages respectively.
        bt_server.setText("待支付");

        bt_pingjia.setText("已支付");

        if (mOrderMedicalHelpCenterAllFragment == null) {
            mOrderMedicalHelpCenterAllFragment = new OrderMedicalHelpCenterAllFragment();
        }

        // The all page is shown while index is still 0, so tapping the all label before any other
        // tab does nothing.
        changeFragment(mOrderMedicalHelpCenterAllFragment);

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        chooseContent();

    }


    /**
     * Every handler follows the same steps: return if its tab is already selected, store the new
     * index, colour its own label blue (57, 152, 233) and the rest grey, show only its underline,
     * then load the page. Example: with index 0, tapping bt_pingjia sets index to 2, shows
     * v_pingjia and calls setPageItem(2).
     */
    private void chooseContent() {
        bt_all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index != 0) {
                    index = 0;
                    bt_all.setTextColor(Color.rgb(57, 152, 233));
                    bt_server.setTextColor(Color.GRAY);
                    bt_pingjia.setTextColor(Color.GRAY);
                    bt_done.setTextColor(Color.GRAY);

                    v_all.setVisibility(View.VISIBLE);
                    v_server.setVisibility(View.INVISIBLE);
                    v_pingjia.setVisibility(View.INVISIBLE);
                    setPageItem(0);
                }
            }
        });
        bt_server.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != 1) {
                    index = 1;
                    bt_all.setTextColor(Color.GRAY);
                    bt_server.setTextColor(Color.rgb(57, 152, 233));
                    bt_pingjia.setTextColor(Color.GRAY);
                    bt_done.setTextColor(Color.GRAY);

                    v_all.setVisibility(View.INVISIBLE);
                    v_server.setVisibility(View.VISIBLE);
                    v_pingjia.setVisibility(View.INVISIBLE);
                    setPageItem(1);
                }
            }
        });
        bt_pingjia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != 2) {
                    index = 2;
                    bt_all.setTextColor(Color.GRAY);
                    bt_server.setTextColor(Color.GRAY);
                    bt_pingjia.setTextColor(Color.rgb(57, 152, 233));
                    bt_done.setTextColor(Color.GRAY);

                    v_all.setVisibility(View.INVISIBLE);
                    v_server.setVisibility(View.INVISIBLE);
                    v_pingjia.setVisibility(View.VISIBLE);
                    setPageItem(2);
                }
            }
        });
        bt_done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != 3) {
                    index = 3;
                    bt_all.setTextColor(Color.GRAY);
                    bt_server.setTextColor(Color.GRAY);
                    bt_pingjia.setTextColor(Color.GRAY);
                    bt_done.setTextColor(Color.rgb(57, 152, 233));

                    // The done tab has no underline of its own here, so selecting it leaves all
                    // three underlines hidden.
                    v_all.setVisibility(View.INVISIBLE);
                    v_server.setVisibility(View.INVISIBLE);
                    v_pingjia.setVisibility(View.INVISIBLE);
                    setPageItem(3);
                }
            }
        });


    }

    /**
     * Replaces whatever is in fragment_order_c and pushes the switch onto the child back stack, so
     * each tab change adds one entry. commitAllowingStateLoss lets the commit proceed even after
     * the host state has been saved, instead of throwing.
     */
    private void changeFragment(Fragment newFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_order_c, newFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the references dropped, the next setPageItem builds a fresh instance for its tab
        // instead of reusing one from before the pause.
        mOrderMedicalHelpCenterAllFragment = null;
        mOrderMedicalHelpCenterDelayPayFragment = null;
        mOrderMedicalHelpCenterDealyServiceFragment = null;
        mOrderMedicalHelpCenterDoneFragment = null;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered. The exception is ignored so
        // that super.onDestroy still runs.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * Any point outside 0 to 3 changes nothing. Point 1 loads the DelayPay page and point 2 the
     * DelayService page, matching the labels set in onFragmentCreated.
     */
    public void setPageItem(int point) {
        if (point == 0) {//所有订单
            currIndex = 0;
            if (mOrderMedicalHelpCenterAllFragment == null) {
                mOrderMedicalHelpCenterAllFragment = new OrderMedicalHelpCenterAllFragment();
            }
            changeFragment(mOrderMedicalHelpCenterAllFragment);
        } else if (point == 1) {//待支付
            currIndex = 1;
            if (mOrderMedicalHelpCenterDelayPayFragment == null) {
                mOrderMedicalHelpCenterDelayPayFragment = new OrderMedicalHelpCenterDelayPayragment();
            }
            changeFragment(mOrderMedicalHelpCenterDelayPayFragment);
        } else if (point == 2) {//已支付
            currIndex = 2;
            if (mOrderMedicalHelpCenterDealyServiceFragment == null) {
                mOrderMedicalHelpCenterDealyServiceFragment = new OrderMedicalHelpCenterDelayServiceFragment();
            }
            changeFragment(mOrderMedicalHelpCenterDealyServiceFragment);
        } else if (point == 3) {//已完成
            currIndex = 3;
            if (mOrderMedicalHelpCenterDoneFragment == null) {
                mOrderMedicalHelpCenterDoneFragment = new OrderMedicalHelpCenterDoneFragment();
            }
            changeFragment(mOrderMedicalHelpCenterDoneFragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the receiver so that the next order broadcast resets the tabs to all.
        first = true;
    }

    /**
     * 广播接收数据
     */
    public class OrderBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action the filter in onFragmentCreated listens for; a broadcast must carry exactly this
         * action to reach onReceive.
         */
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderProject123";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast after each resume applies. It selects the "all" tab and
            // reloads its page, and sets index to match so every tab handler stays usable.
            if (first) {
                first = false;
                index = 0;
                bt_all.setTextColor(Color.rgb(57, 152, 233));
                bt_server.setTextColor(Color.GRAY);
                bt_pingjia.setTextColor(Color.GRAY);
                bt_done.setTextColor(Color.GRAY);

                v_all.setVisibility(View.VISIBLE);
                v_server.setVisibility(View.INVISIBLE);
                v_pingjia.setVisibility(View.INVISIBLE);
                setPageItem(0);
            }


        }
    }

}
