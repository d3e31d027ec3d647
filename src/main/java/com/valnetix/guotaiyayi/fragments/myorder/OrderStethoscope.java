/*
 * Hosts a three-tab order screen that swaps one of three child fragments into a container. Tab
 * clicks and a broadcast carrying OrderBroadcastReceiver.Name each recolour the tab labels, show
 * one underline view and call setPageItem. setPageItem creates the child fragment lazily and hands
 * it to changeFragment. The index field records the selected tab so that a repeated click on it is
 * ignored, while the three fragment fields cache the children until onPause clears them. The
 * receiver is registered with the host activity in onFragmentCreated and unregistered in
 * onDestroy.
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
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;

public class OrderStethoscope extends BaseFragment implements View.OnClickListener{

	public static final String TAG = OrderStethoscope.class.getSimpleName();

	@InjectView(R.id.bt_all)
	private TextView bt_all;
	@InjectView(R.id.bt_server)
	private TextView bt_server;
	@InjectView(R.id.bt_done)
	private TextView bt_done;
	@InjectView(R.id.v_all)
	private View v_all;
	@InjectView(R.id.v_server)
	private View v_server;
	@InjectView(R.id.v_done)
	private View v_done;
	private Activity activity;
	private OrderStethoscopeAllFragment mOrderStethoscopeAllFragment;
	private OrderStethoscopeYuyueFragment mOrderStethoscopeYuyueFragment;
	private OrderStethoscopeDoneFragment mOrderStethoscopeDoneFragment;
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Holds the tab chosen through the click handlers or the receiver. It starts at 0 to match the
	 * all-orders child shown at creation, so a first tap on bt_all changes nothing.
	 */
	private int index = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.myorder_stethoscope_fagment;
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// The activity is kept so that onDestroy can unregister the receiver on the same context
		// it was registered with.
		activity = getActivity();
		receiver = new OrderBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		// Shows the all-orders child at once, which is the child that index 0 stands for.
		if (mOrderStethoscopeAllFragment == null) {
			mOrderStethoscopeAllFragment = new OrderStethoscopeAllFragment();
		}
		changeFragment(mOrderStethoscopeAllFragment);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		chooseContent();
		
	}

	
	/**
	 * 选择切换网络加载的内容
	 */
	private void chooseContent() {
		// Each handler sets index before calling setPageItem, and the index check makes a tap on
		// the tab already chosen skip both the recolour and the fragment replace. The chosen label
		// gets 0xff3998e9 and the others get 0xff888888. Only the chosen tab's underline is
		// VISIBLE; INVISIBLE keeps the space of the other underlines in the layout.
		bt_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index != 0) {
					index = 0;
					bt_all.setTextColor(0xff3998e9);
					bt_server.setTextColor(0xff888888);
					bt_done.setTextColor(0xff888888);

					v_all.setVisibility(View.VISIBLE);
					v_server.setVisibility(View.INVISIBLE);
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
					bt_all.setTextColor(0xff888888);
					bt_server.setTextColor(0xff3998e9);
					bt_done.setTextColor(0xff888888);

					v_all.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.VISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					setPageItem(1);
				}
			}
		});

		bt_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index != 2) {
					index = 2;
					bt_all.setTextColor(0xff888888);
					bt_server.setTextColor(0xff888888);
					bt_done.setTextColor(0xff3998e9);
					
					v_all.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.VISIBLE);
					setPageItem(2);
				}
			}
		});
	}

	private void changeFragment(Fragment newFragment) {

		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Every switch goes on the back stack, so Back reverses the replaces one at a time.
		// Committing with state loss allowed means the replace is not rejected with an exception
		// once the activity has saved its state, though the change may then be lost on restore.
		transaction.replace(R.id.fragment_order_container3, newFragment);
		transaction.addToBackStack(null);
		// 执行更改
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (MainActivity.floatView != null) {
			MainActivity.floatView.setVisibility(View.GONE);
		}
		// With the cached children cleared, the next setPageItem after resuming builds a fresh
		// instance for whichever tab is chosen.
		mOrderStethoscopeAllFragment = null;
		mOrderStethoscopeYuyueFragment = null;
		mOrderStethoscopeDoneFragment = null;
	}
	
	@Override
	public void onDestroy() {
		// Unregistering is skipped while activity or receiver is still null. Any exception it
		// throws, such as when the receiver is not registered, is swallowed so that
		// super.onDestroy still runs.
		if (activity != null && receiver != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * @param point 0、1、2 分别对应全部、进行中、已完成
	 */
	public void setPageItem(int point) {
		// Values other than 0, 1 or 2 fall through every branch and leave currIndex and the shown
		// child unchanged.
		if (point == 0) {
			currIndex = 0;
			if (mOrderStethoscopeAllFragment == null) {
				mOrderStethoscopeAllFragment = new OrderStethoscopeAllFragment();
			}
			changeFragment(mOrderStethoscopeAllFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (mOrderStethoscopeYuyueFragment == null) {
				mOrderStethoscopeYuyueFragment = new OrderStethoscopeYuyueFragment();
			}
			changeFragment(mOrderStethoscopeYuyueFragment);
		} else if (point == 2) {
			currIndex = 2;
			if (mOrderStethoscopeDoneFragment == null) {
				mOrderStethoscopeDoneFragment = new OrderStethoscopeDoneFragment();
			}
			changeFragment(mOrderStethoscopeDoneFragment);
		}
	}

	/**
	 * Being an inner class lets it reach the tab views and setPageItem. For any intent it
	 * receives, it returns the screen to the all-orders tab and replaces the child again, even
	 * when that tab is already chosen.
	 */
	public class OrderBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The "all" tab is selected as bt_all does, so every tab handler stays usable.
			index = 0;
			bt_all.setTextColor(0xff3998e9);
			bt_server.setTextColor(0xff888888);
			bt_done.setTextColor(0xff888888);

			v_all.setVisibility(View.VISIBLE);
			v_server.setVisibility(View.INVISIBLE);
			v_done.setVisibility(View.INVISIBLE);
			setPageItem(0);
		}
	}
	/**
	 * Created and registered in onFragmentCreated and null before then, which onDestroy checks.
	 */
	OrderBroadcastReceiver receiver;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		
		v.getId();
	}

}
