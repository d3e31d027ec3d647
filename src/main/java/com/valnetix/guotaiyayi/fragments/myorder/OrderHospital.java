/*
 * Shows a four-tab order screen in which tapping one of four text buttons highlights it, shows its
 * indicator view and swaps a matching child fragment into a container. Child fragments are created
 * lazily by setPageItem and kept in fields, but onPause drops them, so they are rebuilt the next
 * time a tab is shown. A broadcast receiver is registered when the fragment is created and
 * unregistered in onDestroy, and each broadcast it receives forces the screen back to the first
 * tab. The index field records the selected tab so that tapping it again does nothing.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;

public class OrderHospital extends BaseFragment implements OnClickListener {
	public static final String TAG = OrderHospital.class.getSimpleName();
	/**
	 * Indicator views, one per tab; after any selection exactly one of them is VISIBLE and the
	 * others are INVISIBLE.
	 */
	@InjectView(R.id.v_all)
	private View v_all;
	@InjectView(R.id.v_server)
	private View v_server;
	@InjectView(R.id.v_pingjia)
	private View v_pingjia;
	@InjectView(R.id.v_done)
	private View v_done;

	/**
	 * Tab labels; the selected one gets the opaque colour 0xFF3998E9 and the rest are gray.
	 */
	@InjectView(R.id.bt_all)
	private TextView bt_all;
	@InjectView(R.id.bt_server)
	private TextView bt_server;
	@InjectView(R.id.bt_pingjia)
	private TextView bt_pingjia;
	@InjectView(R.id.bt_done)
	private TextView bt_done;

	private Activity activity;
	private int currIndex = 0;
	/**
	 * Selected tab, 0 to 3; it starts at 0, so tapping the first tab before any other does
	 * nothing.
	 */
	private int index = 0;
	private boolean first = true;

	/**
	 * Cached child pages, one per tab, created on demand and cleared in onPause.
	 */
	private OrderHospitalAllFragment mOrderHospitalAllFragment;
	private OrderHospitalDealyPayFragment mOrderHospitalDealyPayFragment;
	private OrderHospitalPayedFragment mOrderHospitalPayedFragment;
	private OrderHospitalDoneFragment mOrderHospitalDoneFragment;

	OrderBroadcastReceiver receiver;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.myorder_fagment1;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		// Registered with the stored activity, and onDestroy unregisters with that same activity,
		// so the two calls stay paired.
		receiver = new OrderBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		// Overrides the layout text of the last three tabs; the first tab keeps its layout label.
		bt_server.setText("待支付");
		bt_pingjia.setText("已付款");
		bt_done.setText("已预约");

		// Shows the first tab's page at start, which matches the initial index of 0.
		if (mOrderHospitalAllFragment == null) {
			mOrderHospitalAllFragment = new OrderHospitalAllFragment();
		}
		changeFragment(mOrderHospitalAllFragment);

	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		chooseContent();
	}

	/**
	 * 选择显示的内容
	 */
	private void chooseContent() {
		// Every listener follows the same pattern: skip if its tab is already selected, otherwise
		// set index, recolour, show one indicator and switch pages; e.g. tapping bt_pingjia while
		// index is 0 sets index to 2, colours it blue, shows v_pingjia and calls setPageItem(2).
		bt_all.setOnClickListener(new OnClickListener() {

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
		bt_server.setOnClickListener(new OnClickListener() {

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
		bt_pingjia.setOnClickListener(new OnClickListener() {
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
		bt_done.setOnClickListener(new OnClickListener() {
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

	/**
	 * Replaces the container's content and commits with commitAllowingStateLoss, so a switch after
	 * state has been saved does not throw, though that change may not survive a state restore.
	 */
	private void changeFragment(Fragment newFragment) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.fragment_order_container4, newFragment);
		// Each switch is pushed on the back stack, so Back returns the previously shown child page
		// to the container; index and the tab colours are not changed by that.
		transaction.addToBackStack(null);
		// Commit the transaction
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The floating view is a static field of MainActivity, so the null check covers the case
		// where it has not been set.
		if (MainActivity.floatView != null)
			MainActivity.floatView.setVisibility(View.GONE);
		// With the caches cleared, the next setPageItem call builds a fresh fragment for its tab.
		mOrderHospitalAllFragment = null;
		mOrderHospitalDealyPayFragment = null;
		mOrderHospitalPayedFragment = null;
		mOrderHospitalDoneFragment = null;
	}

	@Override
	public void onDestroy() {
		// Any exception from unregistering, such as the receiver not being registered, is
		// swallowed so destruction continues.
		if (activity != null && receiver != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/*
	 * 设置对应显示的页面
	 */
	public void setPageItem(int point) {
		// A point outside 0 to 3 changes nothing.
		if (point == 0) {
			currIndex = 0;
			if (mOrderHospitalAllFragment == null) {
				mOrderHospitalAllFragment = new OrderHospitalAllFragment();
			}
			changeFragment(mOrderHospitalAllFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (mOrderHospitalDealyPayFragment == null) {
				mOrderHospitalDealyPayFragment = new OrderHospitalDealyPayFragment();
			}
			changeFragment(mOrderHospitalDealyPayFragment);
		} else if (point == 2) {
			currIndex = 2;
			if (mOrderHospitalPayedFragment == null) {
				mOrderHospitalPayedFragment = new OrderHospitalPayedFragment();
			}
			changeFragment(mOrderHospitalPayedFragment);
		} else if (point == 3) {
			currIndex = 3;
			if (mOrderHospitalDoneFragment == null) {
				mOrderHospitalDoneFragment = new OrderHospitalDoneFragment();
			}
			changeFragment(mOrderHospitalDoneFragment);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset on each resume; the receiver clears it when a broadcast arrives.
		first = true;
	}

	public class OrderBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Action string the filter matches; a sender must use exactly this action for onReceive to
		 * run.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderHospital123";

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("ReqHandler", "Hospital --intent.getAction()==" + intent.getAction());
			if (first)
				first = false;
			// Whatever the state of first or the current tab, the screen is reset to the first tab
			// and its page is replaced again, even if it was already showing.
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
}
