/*
 * Shows a five-tab order screen in which each tab has a text label, an underline view and its own
 * child fragment, placed one at a time into a single container. Tab clicks and two broadcast
 * actions follow the same path: recolour the labels, show one underline, set index, then call
 * setPageItem, which creates the child fragment on first use and hands it to changeFragment. The
 * broadcast receiver is registered in onFragmentCreated and unregistered in onDestroy. onPause
 * clears most cached child references, so later selections build new instances.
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

public class OrderHelpOldHos extends BaseFragment implements OnClickListener {
	public static final String TAG = OrderHelpOldHos.class.getSimpleName();
	private Activity activity;
	@InjectView(R.id.bt_all)
	private TextView bt_all;// 全部
	@InjectView(R.id.bt_done)
	private TextView bt_done;// 已完成
	@InjectView(R.id.bt_pay)
	private TextView bt_pay;// 待支付
	@InjectView(R.id.bt_server)
	private TextView bt_server;// 待服务
	@InjectView(R.id.bt_pingjia)
	private TextView bt_pingjia;// 待评价
	@InjectView(R.id.v_all)
	private View v_all;
	@InjectView(R.id.v_done)
	private View v_done;
	@InjectView(R.id.v_pay)
	private View v_pay;
	@InjectView(R.id.v_pingjia)
	private View v_pingjia;
	@InjectView(R.id.v_server)
	private View v_server;

	private int currIndex = 0;// 当前页卡编号
	/**
	 * Selected tab number, from 0 to 4 in the order all, pay, server, pingjia, done. It starts at
	 * 0 to match the all tab that onFragmentCreated loads, and the click handlers compare against
	 * it to ignore taps on the tab already shown.
	 */
	private int index = 0;

	private OrderHelpOldHosAllFragment mOrderHelpOldHosAllFragment;// 全部
	/**
	 * Child fragment for tab 1, the bt_pay tab.
	 */
	private OrderHelpOldHosDelayServiceFragment mOrderHelpOldHosDelayPayFragment;
	private OrderHelpOldHosIsGoingFragment mOrderHelpOldHosIsGoingFragment;
	private OrderHelpOldHosDelayEvaluateFragment mOrderHelpOldHosDealyEvaluateFragment;// 待评价
	private OrderHelpOldHosDoneFragment mOrderHelpOldHosDoneFragment;// 已完成

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.myorder_help_order_hos_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		// The receiver is kept in a field so onDestroy can unregister the same instance.
		receiver = new OrderBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// These two action strings must stay equal to the receiver's Name and Name1 constants, or
		// onReceive will match neither branch.
		filter.addAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
		filter.addAction("com.valnetix.guotaiyayi.broadcast.OrderProject1231");
		activity.registerReceiver(receiver, filter);
		// Loads the all tab at creation so the container is never empty, which agrees with index
		// starting at 0.
		if (mOrderHelpOldHosAllFragment == null) {
			mOrderHelpOldHosAllFragment = new OrderHelpOldHosAllFragment();
		}
		changeFragment(mOrderHelpOldHosAllFragment);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Listeners are attached here because the injected label and underline views only exist
		// once the view is built.
		chooseContent();
	}

	private void chooseContent() {
		bt_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each handler first checks index, so tapping the active tab starts no new
				// fragment transaction. It then gives its own label the highlight colour, greys
				// the other four, and shows only its own underline before switching content.
				if (index != 0) {
					index = 0;
					bt_all.setTextColor(0xff3998e9);
					bt_server.setTextColor(0xff888888);
					bt_pay.setTextColor(0xff888888);
					bt_done.setTextColor(0xff888888);
					bt_pingjia.setTextColor(0xff888888);
					v_all.setVisibility(View.VISIBLE);
					v_pay.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					v_pingjia.setVisibility(View.INVISIBLE);
					setPageItem(0);
				}
			}
		});
		bt_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != 1) {
					index = 1;
					bt_all.setTextColor(0xff888888);
					bt_pay.setTextColor(0xff3998e9);
					bt_server.setTextColor(0xff888888);
					bt_done.setTextColor(0xff888888);
					bt_pingjia.setTextColor(0xff888888);
					v_all.setVisibility(View.INVISIBLE);
					v_pay.setVisibility(View.VISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					v_pingjia.setVisibility(View.INVISIBLE);
					setPageItem(1);
				}
			}
		});
		bt_server.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != 2) {
					index = 2;
					bt_all.setTextColor(0xff888888);
					bt_pay.setTextColor(0xff888888);
					bt_server.setTextColor(0xff3998e9);
					bt_done.setTextColor(0xff888888);
					bt_pingjia.setTextColor(0xff888888);
					v_all.setVisibility(View.INVISIBLE);
					v_pay.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.VISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					v_pingjia.setVisibility(View.INVISIBLE);
					setPageItem(2);
				}
			}
		});
		bt_pingjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != 3) {
					index = 3;
					bt_all.setTextColor(0xff888888);
					bt_pay.setTextColor(0xff888888);
					bt_server.setTextColor(0xff888888);
					bt_done.setTextColor(0xff888888);
					bt_pingjia.setTextColor(0xff3998e9);
					v_all.setVisibility(View.INVISIBLE);
					v_pay.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					v_pingjia.setVisibility(View.VISIBLE);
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
					bt_pay.setTextColor(0xff888888);
					bt_server.setTextColor(0xff888888);
					bt_done.setTextColor(0xff3998e9);
					bt_pingjia.setTextColor(0xff888888);
					v_all.setVisibility(View.INVISIBLE);
					v_pay.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.VISIBLE);
					v_pingjia.setVisibility(View.INVISIBLE);
					setPageItem(4);
				}
			}
		});
	}

	/**
	 * Every tab switch goes through this method, whether it comes from a click, a broadcast or
	 * creation.
	 */
	private void changeFragment(Fragment newFragment) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Replace removes whatever child currently sits in the container, so only one tab's
		// content is attached at a time.
		transaction.replace(R.id.fragment_order_c, newFragment);
		// Each switch adds an entry to the child manager's back stack. For example, moving all →
		// pay → done leaves three entries.
		transaction.addToBackStack(null);
		// This commit does not throw if the fragment's state is already saved, for example when a
		// broadcast arrives while the screen is in the background. In that case the switch may be
		// lost when the state is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Lets other screens force this page to the all tab (Name) or the done tab (Name1). It updates
	 * colours and underlines, the shown fragment and the selected tab (index).
	 */
	public class OrderBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderProject123";
		public static final String Name1 = "com.valnetix.guotaiyayi.broadcast.OrderProject1231";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (first) {
				first = false;
			}

			// The filter lets through only the two actions, so one of these branches normally
			// runs. Unlike the click handlers, neither branch checks index first, so a broadcast
			// reloads the tab even when it is already selected.
			if (intent.getAction().equals(Name)) {
				bt_all.setTextColor(0xff3998e9);
				bt_pay.setTextColor(0xff888888);
				bt_server.setTextColor(0xff888888);
				bt_done.setTextColor(0xff888888);
				bt_pingjia.setTextColor(0xff888888);
				v_all.setVisibility(View.VISIBLE);
				v_pay.setVisibility(View.INVISIBLE);
				v_server.setVisibility(View.INVISIBLE);
				v_done.setVisibility(View.INVISIBLE);
				v_pingjia.setVisibility(View.INVISIBLE);
				// Keeps index in step with the forced tab, so a later tap on that same tab is
				// ignored.
				index = 0;
				setPageItem(0);
			} else if (intent.getAction().equals(Name1)) {
				bt_all.setTextColor(0xff888888);
				bt_pay.setTextColor(0xff888888);
				bt_server.setTextColor(0xff888888);
				bt_done.setTextColor(0xff3998e9);
				bt_pingjia.setTextColor(0xff888888);
				v_all.setVisibility(View.INVISIBLE);
				v_pay.setVisibility(View.INVISIBLE);
				v_server.setVisibility(View.INVISIBLE);
				v_done.setVisibility(View.VISIBLE);
				v_pingjia.setVisibility(View.INVISIBLE);
				index = 4;
				setPageItem(4);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing these references makes setPageItem construct a new instance the next time that
		// tab is chosen.
		mOrderHelpOldHosAllFragment = null;
		mOrderHelpOldHosIsGoingFragment = null;
		mOrderHelpOldHosDealyEvaluateFragment = null;
		mOrderHelpOldHosDoneFragment = null;
	}

	OrderBroadcastReceiver receiver;

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered. The try block swallows that
		// error so destruction always reaches super.onDestroy.
		if (activity != null && receiver != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * Maps a tab number to its child fragment, creating the fragment if its field is null. For
	 * example, point 3 builds the evaluate fragment on first use and then replaces the container
	 * with it. Values outside 0–4 change nothing.
	 */
	public void setPageItem(int point) {
		if (point == 0) {
			// currIndex is set alongside the switch in each branch.
			currIndex = 0;
			if (mOrderHelpOldHosAllFragment == null) {
				mOrderHelpOldHosAllFragment = new OrderHelpOldHosAllFragment();
			}
			changeFragment(mOrderHelpOldHosAllFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (mOrderHelpOldHosDelayPayFragment == null) {
				mOrderHelpOldHosDelayPayFragment = new OrderHelpOldHosDelayServiceFragment();
			}
			changeFragment(mOrderHelpOldHosDelayPayFragment);
		} else if (point == 2) {
			currIndex = 2;
			if (mOrderHelpOldHosIsGoingFragment == null) {
				mOrderHelpOldHosIsGoingFragment = new OrderHelpOldHosIsGoingFragment();
			}
			changeFragment(mOrderHelpOldHosIsGoingFragment);
		} else if (point == 3) {
			currIndex = 3;
			if (mOrderHelpOldHosDealyEvaluateFragment == null) {
				mOrderHelpOldHosDealyEvaluateFragment = new OrderHelpOldHosDelayEvaluateFragment();
			}
			changeFragment(mOrderHelpOldHosDealyEvaluateFragment);
		} else if (point == 4) {
			currIndex = 4;
			if (mOrderHelpOldHosDoneFragment == null) {
				mOrderHelpOldHosDoneFragment = new OrderHelpOldHosDoneFragment();
			}
			changeFragment(mOrderHelpOldHosDoneFragment);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:

			break;
		}
	}

	private boolean first = true;

	@Override
	public void onResume() {
		super.onResume();
		first = true;
	}

}
