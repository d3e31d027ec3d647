/*
 * Builds a portrait screen around a FragmentTabHost whose four tabs come from parallel arrays of
 * icons, titles and fragment classes, tagged "tab0" to "tab3". A change listener sends a
 * logged-out user back from the order tab to the previous one and records the tab now shown in
 * last. A receiver registered in init selects the order tab and forwards a second broadcast for
 * the order page. The back key needs two presses within 2.5 seconds before default handling runs.
 */
package com.valnetix.guotaiyayi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.valnetix.guotaiyayi.fragments.HomePage;
import com.valnetix.guotaiyayi.fragments.information.InformationFragment;
import com.valnetix.guotaiyayi.fragments.my.My;
import com.valnetix.guotaiyayi.fragments.myorder.Order;
import com.valnetix.guotaiyayi.utils.GtyyUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

public class MainActivity extends FragmentActivity {
	// 底部按钮
	FragmentTabHost mTabHost;
	// 上一次选中的底部按钮下标
	int last;
	/**
	 * Set by the first back press and cleared by a delayed task; while it is true, the next back
	 * press reaches the default handling.
	 */
	boolean backStatus;

	/**
	 * Index i of img, title and fragmentClasses describes tab i, so the three arrays must keep the
	 * same length and order.
	 */
	private int img[] = new int[] { R.drawable.sel_home_icon,
			R.drawable.sel_order_icon, R.drawable.sel_information_icon,
			R.drawable.sel_my_icon };
	private String title[] = new String[] { "首页", "订单", "资讯", "我的" };
	@SuppressWarnings("rawtypes")
	Class fragmentClasses[] = new Class[] { HomePage.class, Order.class,
			InformationFragment.class, My.class };
	Activity activity;
	public MainPageBroadcastReceiver receiver;
	App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);

		// Started with the application context, so the push service is not tied to this activity's
		// lifetime.
		PushManager.getInstance().initialize(this.getApplicationContext());
		activity = this;
		// The cast expects the application class to be App; the tab listener reads the login state
		// from it.
		app = (App)activity.getApplication();
		init();
		if (!NetworkUtil.isNetworkAvailable(MainActivity.this)) {
			ToastUtils.showWarmToast(MainActivity.this, "网络不给力,请稍后重试", 1);
		}
		
		
	}

	private void init() {
		GtyyUtil.init(this);

		Log.i("gtyy", "MainActivity");

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab, giving the host the fragment manager and the container for
		// the tab fragments.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < img.length; i++) {
			View view = getLayoutInflater().inflate(
					R.layout.cmn_tab_item_main, null);
			ImageView itemImage = (ImageView) view.findViewById(R.id.image);
			itemImage.setImageResource(img[i]);
			TextView itemTitle = (TextView) view.findViewById(R.id.item_title);
			itemTitle.setText(title[i]);
			// The tag "tab" + i makes the order tab "tab1", which the listener below matches by
			// string.
			mTabHost.addTab(mTabHost.newTabSpec("tab" + i).setIndicator(view),
					fragmentClasses[i], null);

		}

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String idStr) {
				// A fast second change returns early, leaving last unchanged.
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				boolean status = app.isUserLogin();
				if (!status && idStr.equals("tab1")) {// 未登录时不切换到订单页
					// For example, with last at 0 and a tap on the order tab while logged out, tab
					// 0 is selected again.
					mTabHost.setCurrentTab(last);
				}
				// Records whichever tab ended up current, so the next rejected change returns
				// here.
				last = mTabHost.getCurrentTab();
			}
		});
		
		// 注册广播
		receiver = new MainPageBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(MainPageBroadcastReceiver.Name);
		activity.registerReceiver(receiver, intentFilter);
		
	}

	public void setTab(int id) {
		// Goes through the tab change listener, so the login check applies to this call too.
		mTabHost.setCurrentTab(id);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first press only shows the toast and returns false without calling super.
			if (!backStatus) {
				backStatus = true;
				Toast.makeText(MainActivity.this, "再点击一次退出该应用！",
						Toast.LENGTH_SHORT).show();

				mTabHost.postDelayed(new Runnable() {

					@Override
					public void run() {
						backStatus = false;
					}
				}, 2500);
				// Leaves the switch; falling through to default happens only when backStatus is
				// already true.
				break;
			}
			// 两次返回之间未超时，按正常返回处理
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// 使用完释放
		if (activity != null && receiver != null)
		activity.unregisterReceiver(receiver);
		super.onDestroy();
		// Cleared after super.onDestroy; a pending delayed task only touches backStatus.
		mTabHost = null;

	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// 重置为默认大小和字体
		Configuration config = new Configuration();
		config.setToDefaults();
		// Every call applies a default configuration, so text ignores the user's font scale.
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * 广播，跳转到订单fragment
	 */
	public class MainPageBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Index 1 is the order tab in the arrays above.
			setTab(1);
			// 广播需要更新Order页面的数据
			Intent i = new Intent();
			i.setAction("com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver");
			activity.sendBroadcast(i);

		}

	}

}
