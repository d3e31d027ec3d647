/*
 * Shows a four-tab order screen (all, awaiting service, awaiting review, done) whose content area
 * under the tabs swaps among four lazily created child fragments. Taps on the tab labels recolor
 * the header, show the matching marker view and call setPageItem, which builds the page fragment
 * if needed and replaces the container. A receiver registered on the host activity can jump to the
 * "all" or "done" tab, but only once per resume, gated by the shared first flag. Fragment
 * references are dropped in onPause, and the receiver is unregistered in onDestroy.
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

public class OrderFamilyDoctor extends BaseFragment implements OnClickListener {
	
	public final static String TAG = OrderFamilyDoctor.class.getSimpleName();

	// 顶部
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

	/**
	 * Page fragments, created on demand by setPageItem and reused while the fragment stays
	 * resumed; onPause nulls them, so the next selection builds a new instance.
	 */
	private OrderFamilyDocAllFragment mOrderProjectAllFragment; // 全部
	private OrderFamilyDocDealyServiceFragment mOrderProjectDealyServiceFragment; // 待服务
	private OrderFamilyDocDealyEvaluateFragment mOrderProjectDealyEvaluateFragment; // 待评价
	private OrderFamilyDocDoneFragment mOrderProjectDoneFragment; // 已完成

	private int currIndex = 0;
	/**
	 * Tab currently highlighted (0 all, 1 awaiting service, 2 awaiting review, 3 done); the tap
	 * handlers compare against it so a second tap on the selected tab does nothing.
	 */
	private int index = 0;
	/**
	 * Kept so onDestroy unregisters the receiver from the same activity it was registered on.
	 */
	private Activity activity;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.myorder_fagment2;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

		// The receiver is registered on the activity, not the view, so it keeps receiving until
		// onDestroy unregisters it.
		activity = getActivity();
		receiver = new OrderBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderBroadcastReceiver.Name);
		filter.addAction(OrderBroadcastReceiver.Name1);
		activity.registerReceiver(receiver, filter);

		// bt_all is not relabeled here, so it keeps the text from the layout.
		bt_server.setText("待服务");
		bt_pingjia.setText("待评价");
		bt_done.setText("已完成");
		// 初始化内容
		if (mOrderProjectAllFragment == null)
			mOrderProjectAllFragment = new OrderFamilyDocAllFragment();

		// The initial page is "all", which matches index starting at 0.
		changeFragment(mOrderProjectAllFragment);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		chooseContent();
	}

	private void chooseContent() {
		// Every handler follows the same steps: ignore a tap on the tab already selected, make the
		// tapped label the highlight color and the others gray, show only its marker view, then
		// load its page. For example, tapping bt_server while index is 0 sets index to 1 and shows
		// the awaiting-service page.
		bt_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != 0) {
					index = 0;
					bt_all.setTextColor(0xff3998e9);
					bt_server.setTextColor(Color.GRAY);
					bt_pingjia.setTextColor(Color.GRAY);
					bt_done.setTextColor(Color.GRAY);
					v_all.setVisibility(View.VISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_pingjia.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					setPageItem(index);
				}
			}
		});
		bt_server.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != 1) {
					index = 1;
					bt_all.setTextColor(Color.GRAY);
					bt_server.setTextColor(0xff3998e9);
					bt_pingjia.setTextColor(Color.GRAY);
					bt_done.setTextColor(Color.GRAY);
					v_all.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.VISIBLE);
					v_pingjia.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					setPageItem(index);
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
					bt_pingjia.setTextColor(0xff3998e9);
					bt_done.setTextColor(Color.GRAY);
					v_all.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_pingjia.setVisibility(View.VISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					setPageItem(index);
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
					bt_done.setTextColor(0xff3998e9);
					v_all.setVisibility(View.INVISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_pingjia.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.VISIBLE);
					setPageItem(index);
				}
			}
		});
	}

	/**
	 * fragment与fragment切换
	 */
	private void changeFragment(Fragment newFragment) {
		// Uses the child fragment manager, so the pages live inside this fragment's container,
		// fragment_order_c.
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction(); // 得到FragmentTransaction 的实例
		transaction.replace(R.id.fragment_order_c, newFragment); // 用newFragment
																	// 替换
																	// contentFragment
																	// 所显示的内容
		transaction.addToBackStack(null);
		// Allowing state loss lets a broadcast-triggered switch run after state is saved without
		// throwing, but such a change may not survive a restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onPause() {
		super.onPause();
		// After pause and resume, selecting any tab goes through the null check in setPageItem and
		// constructs a fresh page fragment.
		mOrderProjectAllFragment = null;
		mOrderProjectDealyServiceFragment = null;
		mOrderProjectDealyEvaluateFragment = null;
		mOrderProjectDoneFragment = null;
	}

	@Override
	public void onDestroy() {
		// activity stays null if onFragmentCreated never ran; the catch covers the case where the
		// receiver is no longer registered.
		if (activity != null && receiver != null)
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
				// 接收器可能已注销，忽略
			}
		super.onDestroy();
	}

	/**
	 * 选择当前显示页面
	 * 
	 * @param point
	 */
	public void setPageItem(int point) {
		// Only values 0 to 3 are handled; any other point leaves both the page and currIndex
		// unchanged.
		if (point == 0) {
			currIndex = 0;
			if (mOrderProjectAllFragment == null)
				mOrderProjectAllFragment = new OrderFamilyDocAllFragment();
			changeFragment(mOrderProjectAllFragment);
		} else if (point == 1) {
			currIndex = 1;
			if (mOrderProjectDealyServiceFragment == null)
				mOrderProjectDealyServiceFragment = new OrderFamilyDocDealyServiceFragment();
			changeFragment(mOrderProjectDealyServiceFragment);
		} else if (point == 2) {
			currIndex = 2;
			if (mOrderProjectDealyEvaluateFragment == null)
				mOrderProjectDealyEvaluateFragment = new OrderFamilyDocDealyEvaluateFragment();
			changeFragment(mOrderProjectDealyEvaluateFragment);
		} else if (point == 3) {
			currIndex = 3;
			if (mOrderProjectDoneFragment == null)
				mOrderProjectDoneFragment = new OrderFamilyDocDoneFragment();
			changeFragment(mOrderProjectDoneFragment);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {

		// Neither branch does anything, so a click routed here has no effect.
		switch (v.getId()) {
		case R.id.bt_all:
			break;

		default:
			break;
		}
	}

	/**
	 * Assigned in onFragmentCreated and read in onDestroy for unregistering.
	 */
	OrderBroadcastReceiver receiver;

	// 广播
	public class OrderBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Any broadcast with one of these actions that reaches the host activity drives the tab
		 * choice in onReceive.
		 */
		public final static String Name = "com.valnetix.guotaiyayi.broadcast.OrderProject123";
		public final static String Name1 = "com.valnetix.guotaiyayi.broadcast.OrderProject1231";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first matching broadcast after each onResume acts. For example, if Name and
			// then Name1 arrive without a resume in between, the "all" tab is shown and Name1 is
			// ignored.
			if (first) {
				first = false;
				// Name selects the "all" tab (0) and Name1 the "done" tab (3); the header styling
				// and the selected tab (index) are set here because setPageItem does not change them.
				if (intent.getAction().equals(Name)) {
					bt_all.setTextColor(0xff3998e9);
					bt_server.setTextColor(Color.GRAY);
					bt_pingjia.setTextColor(Color.GRAY);
					bt_done.setTextColor(Color.GRAY);
					v_all.setVisibility(View.VISIBLE);
					v_server.setVisibility(View.INVISIBLE);
					v_pingjia.setVisibility(View.INVISIBLE);
					v_done.setVisibility(View.INVISIBLE);
					index = 0;
					setPageItem(0);
				} else if (intent.getAction().equals(Name1)) {
					bt_all.setTextColor(Color.GRAY);
					bt_server.setTextColor(Color.GRAY);
					bt_pingjia.setTextColor(Color.GRAY);
					bt_done.setTextColor(0xff3998e9);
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

	/**
	 * Starts true, so a broadcast that arrives before the first onResume is also handled.
	 */
	private boolean first = true;

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the receiver so the next broadcast after coming back to the foreground can
		// switch tabs again.
		first = true;
	}
}
