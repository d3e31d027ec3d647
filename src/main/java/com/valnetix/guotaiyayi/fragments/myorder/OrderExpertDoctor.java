/*
 * A tabbed order screen with five tabs, each swapping its own child fragment into
 * R.id.fragment_order_container1 through the child fragment manager. Tapping a tab sets index,
 * colors the selected label 0xff3998e9 and the rest 0xff888888, shows only that tab's indicator
 * view, and calls setPageItem, which creates the child for that index if needed and hands it to
 * changeFragment. On creation the fragment registers OrderBroadcastReceiver and shows the index-0
 * child. The receiver resets to tab 0 on the first broadcast after each onResume. onPause drops
 * the cached children and onDestroy unregisters the receiver.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class OrderExpertDoctor extends BaseFragment implements OnClickListener {

    public static final String TAG = OrderExpertDoctor.class.getSimpleName();

    /**
     * Five label and indicator pairs, one per tab index 0 to 4; after any tab switch exactly one
     * indicator is VISIBLE.
     */
    @InjectView(R.id.bt_all)
    private TextView bt_all;
    @InjectView(R.id.v_all)
    private View v_all;
    @InjectView(R.id.bt_delay_pay)
    private TextView bt_delay_pay;
    @InjectView(R.id.v_delay_pay)
    private View v_delay_pay;
    @InjectView(R.id.bt_delay_send)
    private TextView bt_delay_send;
    @InjectView(R.id.v_delay_send)
    private View v_delay_send;
    @InjectView(R.id.bt_delay_arrive)
    private TextView bt_delay_arrive;
    @InjectView(R.id.v_delay_arrive)
    private View v_delay_arrive;
    @InjectView(R.id.bt_done)
    private TextView bt_done;
    @InjectView(R.id.v_done)
    private View v_done;

    /**
     * Kept so the same Activity that registered the receiver is the one used to unregister it in
     * onDestroy.
     */
    private Activity activity;

    /**
     * Cached child fragments, one per tab index; setPageItem creates each one only when it is
     * null, and onPause nulls them all.
     */
    private OrderExpertDocAllFragment mOrderExpertDocAllFragment;
    private OrderExpertDocDealyPayFragment mOrderDealyPayFragment;
    private OrderExpertDocDealyServiceFragment mOrderDelaySendFragment;
    private OrderExpertDocIsGoingFragment mOrderIsGoingFragment;
    private OrderExpertDocDoneFragment mOrderDoneFragment;

    /**
     * Set by setPageItem to the point it handled, for 0 to 4 only.
     */
    private int currIndex = 0;
    /**
     * The tab most recently chosen by a tap or by the receiver; it starts at 0 to match the child
     * shown in onFragmentCreated, so a first tap on the all tab does nothing.
     */
    private int index = 0;

    @Override
    protected int onViewRes(Bundle saveInstantState) {
        return R.layout.myorder_expert_doc_fagment;
    }

    /**
     * The receiver is created and registered before the first child is shown, so onDestroy finds a
     * non-null receiver to unregister.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        receiver = new OrderBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);

        if (mOrderExpertDocAllFragment == null) {
            mOrderExpertDocAllFragment = new OrderExpertDocAllFragment();
        }
        changeFragment(mOrderExpertDocAllFragment);

    }

    @Override
    protected void onInitView(View parent, Bundle savedInstanceState) {
        super.onInitView(parent, savedInstanceState);
        // 使用注解生命的控件，在super中初始化了，此处就不必再初始化了。
        chooseContent();
    }

    /**
     * Each listener follows the same steps for its own index: skip if already selected, recolor,
     * toggle indicators, then switch the child.
     */
    private void chooseContent() {
        bt_all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-tapping the current tab returns early, which avoids committing another
                // replace transaction and back-stack entry for the same page.
                if (index != 0) {
                    index = 0;
                    bt_all.setTextColor(0xff3998e9);
                    bt_delay_pay.setTextColor(0xff888888);
                    bt_delay_send.setTextColor(0xff888888);
                    bt_delay_arrive.setTextColor(0xff888888);
                    bt_done.setTextColor(0xff888888);

                    v_all.setVisibility(View.VISIBLE);
                    v_delay_pay.setVisibility(View.INVISIBLE);
                    v_delay_send.setVisibility(View.INVISIBLE);
                    v_delay_arrive.setVisibility(View.INVISIBLE);
                    v_done.setVisibility(View.INVISIBLE);

                    setPageItem(0);
                }

            }
        });
        bt_delay_pay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index != 1) {
                    index = 1;
                    bt_all.setTextColor(0xff888888);
                    bt_delay_pay.setTextColor(0xff3998e9);
                    bt_delay_send.setTextColor(0xff888888);
                    bt_delay_arrive.setTextColor(0xff888888);
                    bt_done.setTextColor(0xff888888);

                    v_all.setVisibility(View.INVISIBLE);
                    v_delay_pay.setVisibility(View.VISIBLE);
                    v_delay_send.setVisibility(View.INVISIBLE);
                    v_delay_arrive.setVisibility(View.INVISIBLE);
                    v_done.setVisibility(View.INVISIBLE);

                    setPageItem(1);
                }

            }
        });
        bt_delay_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index != 2) {
                    index = 2;
                    bt_all.setTextColor(0xff888888);
                    bt_delay_pay.setTextColor(0xff888888);
                    bt_delay_send.setTextColor(0xff3998e9);
                    bt_delay_arrive.setTextColor(0xff888888);
                    bt_done.setTextColor(0xff888888);

                    v_all.setVisibility(View.INVISIBLE);
                    v_delay_pay.setVisibility(View.INVISIBLE);
                    v_delay_send.setVisibility(View.VISIBLE);
                    v_delay_arrive.setVisibility(View.INVISIBLE);
                    v_done.setVisibility(View.INVISIBLE);

                    setPageItem(2);
                }

            }
        });
        bt_delay_arrive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index != 3) {
                    index = 3;
                    bt_all.setTextColor(0xff888888);
                    bt_delay_pay.setTextColor(0xff888888);
                    bt_delay_send.setTextColor(0xff888888);
                    bt_delay_arrive.setTextColor(0xff3998e9);
                    bt_done.setTextColor(0xff888888);

                    v_all.setVisibility(View.INVISIBLE);
                    v_delay_pay.setVisibility(View.INVISIBLE);
                    v_delay_send.setVisibility(View.INVISIBLE);
                    v_delay_arrive.setVisibility(View.VISIBLE);
                    v_done.setVisibility(View.INVISIBLE);

                    setPageItem(3);
                }

            }
        });
        bt_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index != 4) {
                    index = 4;
                    bt_all.setTextColor(0xff888888);
                    bt_delay_pay.setTextColor(0xff888888);
                    bt_delay_send.setTextColor(0xff888888);
                    bt_delay_arrive.setTextColor(0xff888888);
                    bt_done.setTextColor(0xff3998e9);

                    v_all.setVisibility(View.INVISIBLE);
                    v_delay_pay.setVisibility(View.INVISIBLE);
                    v_delay_send.setVisibility(View.INVISIBLE);
                    v_delay_arrive.setVisibility(View.INVISIBLE);
                    v_done.setVisibility(View.VISIBLE);

                    setPageItem(4);
                }

            }
        });

    }

    /**
     * Every call adds an unnamed back-stack entry. Switching from tab 0 to 2 to 4 therefore leaves
     * entries that the back stack can pop through. commitAllowingStateLoss lets the commit go
     * ahead even after the host state has been saved, but such a change may not survive a state
     * restore.
     */
    private void changeFragment(Fragment newFragment) {
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // Replace whatever is in the fragment_container view with this
        // fragment,
        // and add the transaction to the back stack
        transaction
                .replace(R.id.fragment_order_container1, newFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commitAllowingStateLoss();
    }

    /**
     * No view is routed here, because the switch has only a default case; the tab taps go to the
     * anonymous listeners in chooseContent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }

    }

    /**
     * Only the references are cleared. The child currently in the container stays until it is
     * replaced, and the next setPageItem for any index builds a new instance.
     */
    @Override
    public void onPause() {
        super.onPause();
        mOrderExpertDocAllFragment = null;
        mOrderDealyPayFragment = null;
        mOrderDelaySendFragment = null;
        mOrderIsGoingFragment = null;
        mOrderDoneFragment = null;
    }

    @Override
    public void onDestroy() {
        // activity is null if onFragmentCreated never ran. Any exception from unregistering is
        // ignored, such as when the receiver is not registered.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * Values outside 0 to 4 change neither currIndex nor the shown child. Example: setPageItem(3)
     * sets currIndex to 3, creates an OrderExpertDocIsGoingFragment if mOrderIsGoingFragment is
     * null, and replaces the container with it.
     */
    public void setPageItem(int point) {
        if (point == 0) {
            currIndex = 0;
            if (mOrderExpertDocAllFragment == null) {
                mOrderExpertDocAllFragment = new OrderExpertDocAllFragment();
            }
            changeFragment(mOrderExpertDocAllFragment);
        } else if (point == 1) {
            currIndex = 1;
            if (mOrderDealyPayFragment == null) {
                mOrderDealyPayFragment = new OrderExpertDocDealyPayFragment();
            }
            changeFragment(mOrderDealyPayFragment);
        } else if (point == 2) {
            currIndex = 2;
            if (mOrderDelaySendFragment == null) {
                mOrderDelaySendFragment = new OrderExpertDocDealyServiceFragment();
            }
            changeFragment(mOrderDelaySendFragment);
        } else if (point == 3) {
            currIndex = 3;
            if (mOrderIsGoingFragment == null) {
                mOrderIsGoingFragment = new OrderExpertDocIsGoingFragment();
            }
            changeFragment(mOrderIsGoingFragment);
        } else if (point == 4) {
            currIndex = 4;
            if (mOrderDoneFragment == null) {
                mOrderDoneFragment = new OrderExpertDocDoneFragment();
            }
            changeFragment(mOrderDoneFragment);
        }

    }

    /**
     * Only passes the result to the base class; this fragment handles no request codes itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An inner, non-static class, so it can reach the outer fragment's tab views, index and
     * setPageItem; it listens for the Name action registered in onFragmentCreated.
     */
    public class OrderBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderDrug123";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast after each onResume acts. For example, two broadcasts while
            // resumed switch to tab 0 once, and after a pause and resume the next broadcast
            // switches again. Unlike the tap handlers, it does not check index, so a new
            // transaction is committed even when tab 0 is already showing.
            if (first) {
                first = false;

                index = 0;
                bt_all.setTextColor(0xff3998e9);
                bt_delay_pay.setTextColor(0xff888888);
                bt_delay_send.setTextColor(0xff888888);
                bt_delay_arrive.setTextColor(0xff888888);
                bt_done.setTextColor(0xff888888);

                v_all.setVisibility(View.VISIBLE);
                v_delay_pay.setVisibility(View.INVISIBLE);
                v_delay_send.setVisibility(View.INVISIBLE);
                v_delay_arrive.setVisibility(View.INVISIBLE);
                v_done.setVisibility(View.INVISIBLE);

                setPageItem(0);
            }
        }

    }

    /**
     * Assigned in onFragmentCreated and read by onDestroy for unregistering.
     */
    OrderBroadcastReceiver receiver;
    private boolean first = true;

    @Override
    public void onResume() {
        super.onResume();
        first = true;
    }

}
