/*
 * A four-tab order screen in which each tab shows one child fragment in the fragment_order_c
 * container. Tab clicks and two broadcast actions follow the same path: they recolor the labels,
 * show one underline, store the tab in index and call setPageItem. setPageItem creates that tab's
 * fragment on demand and swaps it in through changeFragment. The receiver is registered in
 * onFragmentCreated and unregistered in onDestroy. The first flag, reset in onResume, lets only
 * one broadcast per resume switch tabs, and onPause drops the cached fragments so that later
 * selections build new instances.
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
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class OrderProject extends BaseFragment implements
        View.OnClickListener {
    public static final String TAG = OrderProject.class.getSimpleName();
    /**
     * Tab labels: the selected tab's text is set to 0xFF3998E9 and the other three are set to
     * Color.GRAY.
     */
    @InjectView(R.id.bt_all)
    private TextView bt_all;
    @InjectView(R.id.bt_server)
    private TextView bt_server;
    @InjectView(R.id.bt_pingjia)
    private TextView bt_pingjia;
    @InjectView(R.id.bt_done)
    private TextView bt_done;
    /**
     * Underline views under the tabs: the selected tab's view is VISIBLE and the others are
     * INVISIBLE.
     */
    @InjectView(R.id.v_all)
    private View v_all;
    @InjectView(R.id.v_server)
    private View v_server;
    @InjectView(R.id.v_pingjia)
    private View v_pingjia;
    @InjectView(R.id.v_done)
    private View v_done;
    private Activity activity;

    /**
     * Set by setPageItem to the last point it handled.
     */
    private int currIndex = 0;

    /**
     * Cached child fragments, one per tab. Each is created the first time its tab is selected and
     * set back to null in onPause.
     */
    private OrderProjectAllFragment mOrderProjectAllFragment;
    // 待服务
    private OrderProjectDealyServiceFragment mOrderProjectDealyServiceFragment;
    // 待评价
    private OrderProjectDealyEvaluateFragment mOrderProjectDealyEvaluateFragment;
    // 已完成
    private OrderProjectDoneFragment mOrderProjectDoneFragment;

    /**
     * The highlighted tab, from 0 to 3. It starts at 0 to match the All fragment shown at
     * creation, and the click handlers compare against it to ignore taps on the tab that is
     * already selected.
     */
    private int index = 0;
    OrderBroadcastReceiver receiver;

    /**
     * Gates the receiver so that only the first broadcast after each onResume is acted on.
     */
    private boolean first = true;

    /**
     * Name selects the All tab (index 0) and Name1 selects the Done tab (index 3). Both are
     * performed with the same recolor and setPageItem steps that a click uses.
     */
    public class OrderBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderProject123";
        public static final String Name1 = "com.valnetix.guotaiyayi.broadcast.OrderProject1231";

        @Override
        public void onReceive(Context context, Intent intent) {

            // first is cleared before the action is checked, so a second broadcast in the same
            // resumed period is ignored until onResume runs again.
            if (first) {
                first = false;
                if (intent.getAction().equals(Name)) {
                    bt_all.setTextColor(0xFF3998E9);
                    bt_server.setTextColor(Color.GRAY);
                    bt_pingjia.setTextColor(Color.GRAY);
                    bt_done.setTextColor(Color.GRAY);

                    v_all.setVisibility(View.VISIBLE);
                    v_server.setVisibility(View.INVISIBLE);
                    v_pingjia.setVisibility(View.INVISIBLE);
                    v_done.setVisibility(View.INVISIBLE);
                    // index is updated together with the page, so a later click on this same tab
                    // is a no-op.
                    index = 0;
                    setPageItem(0);
                } else if (intent.getAction().equals(Name1)) {
                    bt_all.setTextColor(Color.GRAY);
                    bt_server.setTextColor(Color.GRAY);
                    bt_pingjia.setTextColor(Color.GRAY);
                    bt_done.setTextColor(0xFF3998E9);

                    v_all.setVisibility(View.INVISIBLE);
                    v_server.setVisibility(View.INVISIBLE);
                    v_pingjia.setVisibility(View.INVISIBLE);
                    v_done.setVisibility(View.VISIBLE);
                    index = 3;
                    setPageItem(3);
                }
            }

        }
    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.myorder_fagment2;
    }

    /**
     * Registers the receiver on the host activity for both actions, labels three of the tabs and
     * shows the All fragment as the starting page.
     */
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();

        receiver = new OrderBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderBroadcastReceiver.Name);
        filter.addAction(OrderBroadcastReceiver.Name1);
        // Registered on the activity rather than on the fragment, so onDestroy must unregister it
        // through the same activity reference.
        activity.registerReceiver(receiver, filter);
        bt_server.setText("待服务");
        bt_pingjia.setText("待评价");
        bt_done.setText("已完成");

        if (mOrderProjectAllFragment == null) {
            mOrderProjectAllFragment = new OrderProjectAllFragment();
        }
        changeFragment(mOrderProjectAllFragment);
    }

    /**
     * Only attaches the tab click handlers. The starting page is set in onFragmentCreated.
     */
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        chooseContent();

    }

    /**
     * 导航栏点击跳转的几个界面
     */
    private void chooseContent() {
        // All four handlers follow one pattern. For example, tapping bt_pingjia while index is 0
        // sets index to 2, highlights bt_pingjia and v_pingjia, grays or hides the rest, and calls
        // setPageItem(2). A tap on the current tab changes nothing.
        bt_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index != 0) {
                    index = 0;
                    bt_all.setTextColor(0xFF3998E9);
                    bt_server.setTextColor(Color.GRAY);
                    bt_pingjia.setTextColor(Color.GRAY);
                    bt_done.setTextColor(Color.GRAY);

                    v_all.setVisibility(View.VISIBLE);
                    v_server.setVisibility(View.INVISIBLE);
                    v_pingjia.setVisibility(View.INVISIBLE);
                    v_done.setVisibility(View.INVISIBLE);
                    setPageItem(0);
                }

            }
        });
        bt_server.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index != 1) {
                    index = 1;
                    bt_all.setTextColor(Color.GRAY);
                    bt_server.setTextColor(0xFF3998E9);
                    bt_pingjia.setTextColor(Color.GRAY);
                    bt_done.setTextColor(Color.GRAY);

                    v_all.setVisibility(View.INVISIBLE);
                    v_server.setVisibility(View.VISIBLE);
                    v_pingjia.setVisibility(View.INVISIBLE);
                    v_done.setVisibility(View.INVISIBLE);

                    setPageItem(1);
                }

            }
        });
        bt_pingjia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index != 2) {
                    index = 2;
                    bt_all.setTextColor(Color.GRAY);
                    bt_server.setTextColor(Color.GRAY);
                    bt_pingjia.setTextColor(0xFF3998E9);
                    bt_done.setTextColor(Color.GRAY);

                    v_all.setVisibility(View.INVISIBLE);
                    v_server.setVisibility(View.INVISIBLE);
                    v_pingjia.setVisibility(View.VISIBLE);
                    v_done.setVisibility(View.INVISIBLE);
                    setPageItem(2);
                }
            }
        });
        bt_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index != 3) {
                    index = 3;
                    bt_all.setTextColor(Color.GRAY);
                    bt_server.setTextColor(Color.GRAY);
                    bt_pingjia.setTextColor(Color.GRAY);
                    bt_done.setTextColor(0xFF3998E9);

                    v_all.setVisibility(View.INVISIBLE);
                    v_server.setVisibility(View.INVISIBLE);
                    v_pingjia.setVisibility(View.INVISIBLE);
                    v_done.setVisibility(View.VISIBLE);
                    setPageItem(3);
                }
            }
        });
    }

    // 界面的跳转
    private void changeFragment(Fragment newFragment) {
        // Uses the child fragment manager, so the pages live inside this fragment's view.
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // replace removes whatever fragment occupies the container before adding the new one.
        transaction.replace(R.id.fragment_order_c, newFragment);
        // Each switch is pushed onto the child back stack with no name, so a back press pops to
        // the previously shown page.
        transaction.addToBackStack(null);
        // Commit the transaction
        transaction.commitAllowingStateLoss();
    }

    /**
     * After a pause, the next setPageItem call for any tab constructs a new fragment instead of
     * reusing the old one.
     */
    public void onPause() {
        super.onPause();
        mOrderProjectAllFragment = null;
        mOrderProjectDealyServiceFragment = null;
        mOrderProjectDealyEvaluateFragment = null;
        mOrderProjectDoneFragment = null;
    }

    @Override
    public void onDestroy() {
        // Only runs if onFragmentCreated got far enough to set both fields. Any exception from
        // unregistering, such as the receiver not being registered, is swallowed so that
        // super.onDestroy still runs.
        if (activity != null && receiver != null)
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Maps point 0 to All, 1 to the awaiting-service page, 2 to the awaiting-evaluation page and 3
     * to the Done page. It reuses the cached instance when one exists. Any other value leaves both
     * the page and currIndex unchanged.
     */
    public void setPageItem(int point) {
        if (point == 0) {
            currIndex = 0;
            if (mOrderProjectAllFragment == null) {
                mOrderProjectAllFragment = new OrderProjectAllFragment();
            }
            changeFragment(mOrderProjectAllFragment);
        } else if (point == 1) {
            currIndex = 1;
            if (mOrderProjectDealyServiceFragment == null) {
                mOrderProjectDealyServiceFragment = new OrderProjectDealyServiceFragment();
            }
            changeFragment(mOrderProjectDealyServiceFragment);
        } else if (point == 2) {
            currIndex = 2;
            if (mOrderProjectDealyEvaluateFragment == null) {
                mOrderProjectDealyEvaluateFragment = new OrderProjectDealyEvaluateFragment();
            }
            changeFragment(mOrderProjectDealyEvaluateFragment);
        } else if (point == 3) {
            currIndex = 3;
            if (mOrderProjectDoneFragment == null) {
                mOrderProjectDoneFragment = new OrderProjectDoneFragment();
            }
            changeFragment(mOrderProjectDoneFragment);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the receiver so that the next broadcast after returning to this screen can
        // select a tab again.
        first = true;
    }
}
