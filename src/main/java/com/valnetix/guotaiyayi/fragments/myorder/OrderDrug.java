/*
 * Shows a drug order screen with five tabs (all, awaiting payment, awaiting shipment, awaiting
 * delivery, done). A tab click that changes the selection recolors the labels, shows that tab's
 * marker view and calls setPageItem, which creates the matching child fragment on demand and swaps
 * it in through changeFragment. The index field tracks the highlighted tab, so clicking the
 * current tab does nothing. A broadcast receiver registered at creation resets the screen to the
 * All tab, but only once per resume, because onResume re-arms the first flag.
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

/**
 * 国泰药医－－－－订单中心药品
 * 
 * 
 */
public class OrderDrug extends BaseFragment implements View.OnClickListener {
	public static final String TAG = OrderDrug.class.getSimpleName();

	/** 全部订单 */
	@InjectView(R.id.bt_all)
	private TextView bt_all;
	/** 待付款 */
	@InjectView(R.id.bt_delay_pay)
	private TextView bt_delay_pay;
	/** 待发货 */
	@InjectView(R.id.bt_delay_send)
	private TextView bt_delay_send;
	/** 待收货 */
	@InjectView(R.id.bt_delay_arrive)
	private TextView bt_delay_arrive;
	/** 已完成 */
	@InjectView(R.id.bt_done)
	private TextView bt_done;

	/**
	 * The v_ views are markers under each tab; exactly one is set VISIBLE per switch, the rest
	 * INVISIBLE so they still keep their layout space.
	 */
	@InjectView(R.id.v_all)
	private View v_all;
	@InjectView(R.id.v_delay_pay)
	private View v_delay_pay;
	@InjectView(R.id.v_delay_send)
	private View v_delay_send;
	@InjectView(R.id.v_delay_arrive)
	private View v_delay_arrive;
	@InjectView(R.id.v_done)
	private View v_done;

	private Activity activity;
	/**
	 * Page number last passed to setPageItem, from 0 to 4.
	 */
	private int currIndex = 0;
	/**
	 * Cached child pages, one per tab, built lazily in setPageItem and cleared in onPause.
	 */
	private OrderDrugAllFragment mOrderDrugAllFragment;

	private OrderDrugDelayPayFragment mOrderDrugDealyPayFragment;

	private OrderDrugDelaySendFragment mOrderDrugDelaySendFragment;

	private OrderDrugDelayArriveFragment mOrderDrugDelayArriveFragment;

	private OrderDrugDoneFragment mOrderDrugDoneFragment;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.myorder_drug_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Kept so onDestroy unregisters the receiver on the same context it was registered with.
		activity = getActivity();
		// Listens only for the OrderBroadcastReceiver.Name action; the matching unregister is in
		// onDestroy.
		receiver = new OrderBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		// The screen always opens on the All page, which matches index starting at 0.
		if (mOrderDrugAllFragment == null) {
			mOrderDrugAllFragment = new OrderDrugAllFragment();
		}
		changeFragment(mOrderDrugAllFragment);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		// Wires the five tab click handlers once the fragment's view exists.
		chooseContent();
	}

	/**
	 * Highlighted tab: 0 all, 1 awaiting payment, 2 awaiting shipment, 3 awaiting delivery, 4
	 * done; a click on the tab already at this index is ignored.
	 */
	private int index = 0;

	private void chooseContent() {
		bt_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with index 2, clicking All sets index to 0, colors All 0xFF3998E9 and
				// the other four gray, shows only v_all, then calls setPageItem(0).
				if (index != 0) {
					index = 0;
					bt_all.setTextColor(0xFF3998E9);
					bt_delay_pay.setTextColor(Color.GRAY);
					bt_delay_send.setTextColor(Color.GRAY);
					bt_delay_arrive.setTextColor(Color.GRAY);
					bt_done.setTextColor(Color.GRAY);

					v_all.setVisibility(View.VISIBLE);
					v_delay_pay.setVisibility(View.INVISIBLE);
					v_delay_send.setVisibility(View.INVISIBLE);
					v_delay_arrive.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					setPageItem(0);
				}
			}
		});
		bt_delay_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index != 1) {
					index = 1;
					bt_all.setTextColor(Color.GRAY);
					bt_delay_pay.setTextColor(0xFF3998E9);
					bt_delay_send.setTextColor(Color.GRAY);
					bt_delay_arrive.setTextColor(Color.GRAY);
					bt_done.setTextColor(Color.GRAY);

					v_all.setVisibility(View.INVISIBLE);
					v_delay_pay.setVisibility(View.VISIBLE);
					v_delay_send.setVisibility(View.INVISIBLE);
					v_delay_arrive.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					setPageItem(1);
				}
			}
		});

		bt_delay_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index != 2) {
					index = 2;
					bt_all.setTextColor(Color.GRAY);
					bt_delay_pay.setTextColor(Color.GRAY);
					bt_delay_send.setTextColor(0xFF3998E9);
					bt_delay_arrive.setTextColor(Color.GRAY);
					bt_done.setTextColor(Color.GRAY);

					v_all.setVisibility(View.INVISIBLE);
					v_delay_pay.setVisibility(View.INVISIBLE);
					v_delay_send.setVisibility(View.VISIBLE);
					v_delay_arrive.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					setPageItem(2);
				}
			}
		});

		bt_delay_arrive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index != 3) {
					index = 3;
					bt_all.setTextColor(Color.GRAY);
					bt_delay_pay.setTextColor(Color.GRAY);
					bt_delay_send.setTextColor(Color.GRAY);
					bt_delay_arrive.setTextColor(0xFF3998E9);
					bt_done.setTextColor(Color.GRAY);

					v_all.setVisibility(View.INVISIBLE);
					v_delay_pay.setVisibility(View.INVISIBLE);
					v_delay_send.setVisibility(View.INVISIBLE);
					v_delay_arrive.setVisibility(View.VISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					setPageItem(3);
				}
			}

		});
		bt_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index != 4) {
					index = 4;
					bt_all.setTextColor(Color.GRAY);
					bt_delay_pay.setTextColor(Color.GRAY);
					bt_delay_send.setTextColor(Color.GRAY);
					bt_delay_arrive.setTextColor(Color.GRAY);
					bt_done.setTextColor(0xFF3998E9);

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
	 * Replaces whatever sits in fragment_order_container1 and pushes the swap on the child back
	 * stack, so Back undoes it; commitAllowingStateLoss lets the commit run even after state is
	 * saved, though the change may then be lost on restore.
	 */
	private void changeFragment(Fragment newFragment) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_order_container1, newFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onPause() {
		super.onPause();
		// With these cleared, the first switch to any tab after a pause builds a fresh fragment
		// instead of reusing the old one.
		mOrderDrugAllFragment = null;
		mOrderDrugDealyPayFragment = null;
		mOrderDrugDelaySendFragment = null;
		mOrderDrugDelayArriveFragment = null;
		mOrderDrugDoneFragment = null;
	}

	@Override
	public void onDestroy() {
		// The guard covers a destroy before onFragmentCreated ran; any exception from
		// unregistering, such as for a receiver no longer registered, is swallowed.
		if (activity != null && receiver != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * Maps point 0 to 4 onto the All, DelayPay, DelaySend, DelayArrive and Done pages; any other
	 * value changes nothing. It replaces the container even if that page is already shown, since
	 * only the click handlers check index.
	 */
	public void setPageItem(int point) {
		if (point == 0) {
			currIndex = 0;
			if (mOrderDrugAllFragment == null) {
				mOrderDrugAllFragment = new OrderDrugAllFragment();
			}
			changeFragment(mOrderDrugAllFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (mOrderDrugDealyPayFragment == null) {
				mOrderDrugDealyPayFragment = new OrderDrugDelayPayFragment();
			}
			changeFragment(mOrderDrugDealyPayFragment);
		} else if (point == 2) {
			currIndex = 2;
			if (mOrderDrugDelaySendFragment == null) {
				mOrderDrugDelaySendFragment = new OrderDrugDelaySendFragment();
			}
			changeFragment(mOrderDrugDelaySendFragment);
		} else if (point == 3) {
			currIndex = 3;
			if (mOrderDrugDelayArriveFragment == null) {
				mOrderDrugDelayArriveFragment = new OrderDrugDelayArriveFragment();
			}
			changeFragment(mOrderDrugDelayArriveFragment);

		} else if (point == 4) {
			currIndex = 4;
			if (mOrderDrugDoneFragment == null) {
				mOrderDrugDoneFragment = new OrderDrugDoneFragment();
			}
			changeFragment(mOrderDrugDoneFragment);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * One-shot flag: only the first broadcast after each onResume resets the screen; later ones
	 * are ignored until the next resume.
	 */
	private boolean first = true;

	public class OrderBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Action the receiver is registered for; a sender must use exactly this string to reach
		 * it.
		 */
		public final static String Name = "com.valnetix.guotaiyayi.broadcast.OrderDrug123";

		public OrderBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forces the All tab highlight and page whatever tab is current, like the All click
			// but without its index check.
			if (first) {
				first = false;
				index = 0;
				bt_all.setTextColor(0xFF3998E9);
				bt_delay_pay.setTextColor(Color.GRAY);
				bt_delay_send.setTextColor(Color.GRAY);
				bt_delay_arrive.setTextColor(Color.GRAY);
				bt_done.setTextColor(Color.GRAY);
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
	 * Created in onFragmentCreated; onDestroy checks it for null before unregistering.
	 */
	OrderBroadcastReceiver receiver;

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the one-shot reset so the next broadcast after returning to this screen takes
		// effect again.
		first = true;
	}
}
