/*
 * Shows a doctor's orders as four tabs, each backed by its own child fragment in a shared
 * container. A tab click records the chosen tab in index, highlights that tab's label and
 * indicator, greys the other three, and calls setPageItem. setPageItem builds that tab's fragment
 * on first use and swaps it in through changeFragment. A broadcast receiver registered at creation
 * jumps back to the first tab, but only on the first broadcast after each resume, because onResume
 * rearms the first flag. Cached child fragments are dropped on pause, so later selections build
 * new instances.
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
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;

public class OrderDoctor extends BaseFragment implements OnClickListener {
	public static final String TAG = OrderDoctor.class.getSimpleName();

	private Activity activity;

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
	private OrderDoctorAllFragment mOrderDoctorAllFragment;
	private OrderDoctorDealyPayFragment mOrderDoctorDealyPayFragment;
	private OrderDoctorDealyServiceFragment mOrderDoctorDealyServiceFragment;
	private OrderDoctorDoneFragment mOrderDoctorDoneFragment;
	/**
	 * Holds the last tab number handled by setPageItem.
	 */
	private int currIndex = 0;
	OrderBroadcastReceiver receiver;
	/**
	 * Tab currently shown, 0 to 3; it starts at 0 because onFragmentCreated shows the all-orders
	 * fragment.
	 */
	private int index = 0;
	/**
	 * Lets the receiver act once per resume: onResume sets it true and the first broadcast clears
	 * it.
	 */
	private boolean first = true;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.myorder_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Kept so that onDestroy unregisters the receiver on the same activity that registered it.
		activity = getActivity();
		receiver = new OrderBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		bt_server.setText("待支付");
		bt_pingjia.setText("待服务");
		bt_done.setText("已完成");
		if (mOrderDoctorAllFragment == null) {
			mOrderDoctorAllFragment = new OrderDoctorAllFragment();
		}
		// Shows the first tab without touching index, which already reads 0.
		changeFragment(mOrderDoctorAllFragment);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		chooseContent();

	}

	private void chooseContent() {
		bt_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the tab already shown is ignored, so the same fragment is not pushed
				// again; since index starts at 0, tapping this tab right after creation does
				// nothing.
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
	 * Replaces whatever is in the container and adds a back-stack entry, so Back returns to the
	 * child fragment shown before; commitAllowingStateLoss lets the swap run even after the
	 * activity has saved its state.
	 */
	private void changeFragment(Fragment newFragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_order_container, newFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the floating view held by MainActivity, if one exists, whenever this screen
		// pauses.
		if (MainActivity.floatView != null) {
			MainActivity.floatView.setVisibility(View.GONE);
		}
		// After a pause, setPageItem finds these null and creates new child fragments.
		mOrderDoctorAllFragment = null;
		mOrderDoctorDealyPayFragment = null;
		mOrderDoctorDealyServiceFragment = null;
		mOrderDoctorDoneFragment = null;
	}

	@Override
	public void onDestroy() {
		if (activity != null && receiver != null) {
			// unregisterReceiver throws if the receiver is not registered; the exception is
			// swallowed so destruction continues.
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * Maps 0 to 3 onto the four tabs; any other value changes nothing. It does not touch index or
	 * the tab colors, so callers set those first. Example: setPageItem(2) sets currIndex to 2,
	 * creates OrderDoctorDealyServiceFragment if none is cached, and swaps it in.
	 */
	public void setPageItem(int point) {
		if (point == 0) {
			currIndex = 0;
			if (mOrderDoctorAllFragment == null) {
				mOrderDoctorAllFragment = new OrderDoctorAllFragment();
			}
			changeFragment(mOrderDoctorAllFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (mOrderDoctorDealyPayFragment == null) {
				mOrderDoctorDealyPayFragment = new OrderDoctorDealyPayFragment();
			}
			changeFragment(mOrderDoctorDealyPayFragment);

		} else if (point == 2) {
			currIndex = 2;
			if (mOrderDoctorDealyServiceFragment == null) {
				mOrderDoctorDealyServiceFragment = new OrderDoctorDealyServiceFragment();
			}
			changeFragment(mOrderDoctorDealyServiceFragment);
		} else if (point == 3) {
			currIndex = 3;
			if (mOrderDoctorDoneFragment == null) {
				mOrderDoctorDoneFragment = new OrderDoctorDoneFragment();
			}
			changeFragment(mOrderDoctorDoneFragment);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * No view id is handled, so every click here falls through to default; the tabs use the
	 * anonymous listeners from chooseContent instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * An inner, non-static class, so it can reach the tab views and the first and index fields.
	 */
	public class OrderBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderDoctor123";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike the tab listeners, there is no index check here. The first broadcast after a
			// resume reloads tab 0 even if tab 0 is already showing, and later broadcasts are
			// ignored until the next resume.
			if (first) {
				first = false;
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

	@Override
	public void onResume() {
		super.onResume();
		// Rearms the receiver for one reset.
		first = true;
	}

}
