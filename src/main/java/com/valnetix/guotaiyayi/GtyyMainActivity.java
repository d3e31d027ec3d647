/*
 * Hosts four tab fragments in one container and keeps a hand-built bottom bar in step with them. A
 * tap on a bar item, or a broadcast asking for the order tab, resets every icon and label,
 * highlights the chosen one, creates its fragment on first use and swaps it in through
 * changeFragment. The field index records the tab shown (0 home, 1 order, 2 information, 3 self),
 * so tapping the same tab again does nothing. The back key either pops the fragment back stack or,
 * on a main page, needs a second press within two seconds to finish.
 */
package com.valnetix.guotaiyayi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valnetix.guotaiyayi.fragments.HomePage;
import com.valnetix.guotaiyayi.fragments.information.InformationFragment;
import com.valnetix.guotaiyayi.fragments.my.My;
import com.valnetix.guotaiyayi.fragments.myorder.Order;
import com.valnetix.guotaiyayi.utils.GtyyUtil;

public class GtyyMainActivity extends FragmentActivity implements
		View.OnClickListener {

	// 底部按钮
	private ImageView mImvHome;
	private ImageView mImvOrder;
	private ImageView mImvInfo;
	private ImageView mImvSelf;
	private TextView mTxvHome;
	private TextView mTxvOrder;
	private TextView mTxvInfo;
	private TextView mTxvSelf;
	private View mViewHome;
	private View mViewOrder;
	private View mViewInfo;
	private View mViewSelf;

	// 底部按钮下标
	private int index = 0;
	// 连按两次退出
	private boolean isQuit = false;

	// fragment
	private HomePage fHome;

	/**
	 * Each tab fragment is created on first use and kept, so switching back to a tab reuses the
	 * same instance.
	 */
	private My fSelf;
	private InformationFragment fInfo;
	private Order fOrder;
	// 连按两次退出定时管理
	private Handler quitHandler = new Handler();
	/**
	 * Kept so the inner receiver can register, send and unregister through the activity.
	 */
	private Activity activity;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it moves the screen to the order tab.
	 */
	public MainPageBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_activity);
		activity = this;

		GtyyUtil.init(this);
		// ---绑定控件
		mViewHome = findViewById(R.id.layout_act_main_first);
		mViewOrder = findViewById(R.id.layout_act_main_course);
		mViewInfo = findViewById(R.id.layout_act_main_msg);
		mViewSelf = findViewById(R.id.layout_act_main_mine);
		mViewHome.setOnClickListener(this);
		mViewOrder.setOnClickListener(this);
		mViewInfo.setOnClickListener(this);
		mViewSelf.setOnClickListener(this);

		mImvHome = (ImageView) findViewById(R.id.imv_act_main_first);
		// The home item starts highlighted to match index 0 and the home fragment added below;
		// reset is not called here, so the other items keep their layout defaults.
		mImvHome.setImageResource(R.drawable.toolbar_home_icon_hl);
		mImvOrder = (ImageView) findViewById(R.id.imv_act_main_course);
		mImvInfo = (ImageView) findViewById(R.id.imv_act_main_msg);
		mImvSelf = (ImageView) findViewById(R.id.imv_act_main_mine);

		mTxvHome = (TextView) findViewById(R.id.txv_act_main_first);
		mTxvOrder = (TextView) findViewById(R.id.txv_act_main_course);
		mTxvInfo = (TextView) findViewById(R.id.txv_act_main_msg);
		mTxvSelf = (TextView) findViewById(R.id.txv_act_main_mine);

		if (fHome == null) {
			fHome = new HomePage();
		}
		// Called directly rather than through onClick, because index already equals 0 and the home
		// case there would skip the switch.
		changeFragment(fHome, HomePage.TAG, false);

		// 注册广播
		receiver = new MainPageBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(MainPageBroadcastReceiver.Name);
		// Registered at runtime, so it only receives while this activity lives between onCreate
		// and onDestroy.
		activity.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Puts all four bar items back to their normal icon and text colour; every tab switch calls
	 * this first and then highlights only its own item.
	 */
	private void reset() {
		mImvHome.setImageResource(R.drawable.toolbar_home_icon);
		mImvOrder.setImageResource(R.drawable.toolbar_order_icon);
		mImvInfo.setImageResource(R.drawable.toolbar_information_icon);
		mImvSelf.setImageResource(R.drawable.toolbar_my_icon);

		mTxvHome.setTextColor(getResources().getColor(
				R.color.act_main_bottom_bar_text));
		mTxvOrder.setTextColor(getResources().getColor(
				R.color.act_main_bottom_bar_text));
		mTxvInfo.setTextColor(getResources().getColor(
				R.color.act_main_bottom_bar_text));
		mTxvSelf.setTextColor(getResources().getColor(
				R.color.act_main_bottom_bar_text));
	}

	/**
	 * Same steps as the order case in onClick, used by the receiver so an outside request lands on
	 * tab 1; if the order tab is already shown, nothing happens.
	 */
	private void changeTab2Order() {
		if (index != 1) {
			reset();
			index = 1;
			mImvOrder.setImageResource(R.drawable.toolbar_order_icon_hl);
			mTxvOrder.setTextColor(getResources().getColor(
					R.color.act_main_bottom_bar_text_hl));
			if (fOrder == null) {
				fOrder = new Order();
			}
			changeFragment(fOrder, Order.TAG, false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 使用完释放
		try {
			// An exception from unregistering is ignored, so super.onDestroy still runs.
			if (activity != null && receiver != null)
				activity.unregisterReceiver(receiver);
		} catch (Exception e) {

		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each case checks index first, so tapping the tab already shown leaves the bar and the
		// back stack unchanged.
		switch (v.getId()) {
		case R.id.layout_act_main_first:
			if (index != 0) {
				reset();
				index = 0;
				mImvHome.setImageResource(R.drawable.toolbar_home_icon_hl);
				mTxvHome.setTextColor(getResources().getColor(
						R.color.act_main_bottom_bar_text_hl));
				if (fHome == null) {
					fHome = new HomePage();
				}
				changeFragment(fHome, HomePage.TAG, false);
			}
			break;
		case R.id.layout_act_main_course:
			if (index != 1) {
				reset();
				index = 1;
				mImvOrder.setImageResource(R.drawable.toolbar_order_icon_hl);
				mTxvOrder.setTextColor(getResources().getColor(
						R.color.act_main_bottom_bar_text_hl));
				if (fOrder == null) {
					fOrder = new Order();
				}
				changeFragment(fOrder, Order.TAG, false);
			}
			break;
		case R.id.layout_act_main_msg:
			if (index != 2) {
				reset();
				index = 2;
				mImvInfo.setImageResource(R.drawable.toolbar_information_icon_hl);
				mTxvInfo.setTextColor(getResources().getColor(
						R.color.act_main_bottom_bar_text_hl));
				if (fInfo == null) {
					fInfo = new InformationFragment();
				}
				changeFragment(fInfo, InformationFragment.TAG, false);
			}
			break;
		case R.id.layout_act_main_mine:
			if (index != 3) {
				reset();
				index = 3;
				mImvSelf.setImageResource(R.drawable.toolbar_my_icon_hl);
				mTxvSelf.setTextColor(getResources().getColor(
						R.color.act_main_bottom_bar_text_hl));
				if (fSelf == null) {
					fSelf = new My();
				}
				changeFragment(fSelf, My.TAG, false);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 替换fragment
	 * 
	 * @param f
	 * @param fragmentName
	 *            fragment名字
	 * @param isAnim
	 *            是否使用动画效果（未使用）
	 */
	public void changeFragment(Fragment f, String fragmentName, boolean isAnim) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// replace removes whatever fragment is in the container and adds f under the given tag;
		// isAnim is not read.
		ft.replace(R.id.fragment_main, f, fragmentName);
		// Every switch adds a back stack entry, so after home, order and information the stack
		// holds three entries that onKeyDown can pop.
		ft.addToBackStack(null);
		// Allowing state loss lets a switch started from the broadcast receiver commit even after
		// the activity state has been saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// A repeat count of 0 means only the first event of a held key acts, so holding back does
		// not count as a double press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 按下返回键，防止重按
			if (isMainFragment()) {
				if (isQuit) {
					// A second press inside the window closes the activity.
					finish();
				} else {
					Toast.makeText(GtyyMainActivity.this, "再点击一次退出该应用！",
							Toast.LENGTH_SHORT).show();
					isQuit = true;
					// Clears the flag after 2000 ms; a press later than that shows the toast again
					// instead of quitting.
					quitHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isQuit = false;

						}
					}, 2000);
				}
			} else {
				getSupportFragmentManager()
						.popBackStack();
			}
		} else {
			// Other keys keep their default handling, while the back branch always returns true,
			// marking the event as consumed.
			result = super.onKeyDown(keyCode, event); // 其他按键，正常处理事件
		}
		return result;
	}

	/**
	 * 判断当前是否为主页面
	 * 
	 * @return 为主页返回true，反之返回false
	 */
	private boolean isMainFragment() {
		// Counts the entries added by changeFragment.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		// True when at most one entry remains or any of the four tab fragments is showing; for
		// example, a count of 3 with the order fragment visible still counts as a main page.
		if (count <= 1
				|| (fHome != null && fHome.isVisible())
				|| (fOrder != null && fOrder.isVisible())
				|| (fInfo != null && fInfo.isVisible())
				|| (fSelf != null && fSelf.isVisible())) {
			// 如果事务栈剩一个fragment或是key back后显示主页时，Key back后退出应用
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Resources getResources() {
		// Every call applies a freshly defaulted Configuration to the resources, so text size
		// follows the default settings rather than the user's font scale.
		Resources res = super.getResources();
		// 重置为默认大小和字体
		Configuration config = new Configuration();
		config.setToDefaults();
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
			// Switches the bar and container to the order tab, then sends a second broadcast so
			// the order page can reload its data.
			changeTab2Order();
			// 广播需要更新Order页面的数据
			Intent i = new Intent();
			i.setAction("com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver");
			activity.sendBroadcast(i);

		}

	}
}
