/*
 * Main screen of the app: a sliding-menu activity with a four-tab bottom bar that swaps fragments
 * into one container. It also shows a floating button in a system alert window, runs a broadcast
 * receiver that lets other screens switch tabs or open the menu, and runs a version check that can
 * force an update. onCreate calls initView once, which wires everything in order. onClick and
 * changeTab2Order switch tabs through changeFragment, and index together with reset keeps the bar
 * highlighting in step with the shown fragment. The isopen flag mirrors the sliding menu and is
 * shared by the receiver, the back-key handling and showSlidingMenu. The static floatView is added
 * in initFloatView, shown in onResume, hidden in onPause and removed in onDestroy.
 */
package com.valnetix.guotaiyayi.myactivities.slidingmenu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.beans.Version;
import com.valnetix.guotaiyayi.fragments.information.AllInformationFragment;
import com.valnetix.guotaiyayi.fragments.myorder.OrderProject;
import com.valnetix.guotaiyayi.myfragments.HomePage;
import com.valnetix.guotaiyayi.myfragments.LeftFragment;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.ShoppingCartFragment;
import com.valnetix.guotaiyayi.slidingmenu.BaseSlidingFragmentActivity;
import com.valnetix.guotaiyayi.slidingmenu.SlidingMenu;
import com.valnetix.guotaiyayi.utils.DeviceUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.FloatView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends BaseSlidingFragmentActivity implements
		View.OnClickListener {
	/**
	 * Static handle to the instance, overwritten by every initView call, so it always points at
	 * the most recently created main screen.
	 */
	public static MainActivity2 mMUI;
	/**
	 * Static, so it is shared by all instances; each initFloatView call replaces it with a new
	 * view.
	 */
	public static FloatView floatView = null;
	private Activity activity;
	App app;
	/*---------------侧滑菜单---------------*/
	protected SlidingMenu mSlidingMenu;
	/**
	 * Tracks whether the secondary menu is open. It is only updated by this class's own toggles,
	 * never read back from mSlidingMenu, so a menu opened or closed some other way is not
	 * reflected here.
	 */
	private boolean isopen = false;
	private LeftFragment mLeftFragment;
	/**
	 * Current tab: 0 home, 1 order, 2 info, 3 self. It starts at 0 to match the home fragment
	 * added in initView, and a click on the tab that is already current does nothing.
	 */
	private int index = 0;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;
	/**
	 * Any message posted to this handler, whatever its contents, swaps the floating button image.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			floatView.setImageResource(R.drawable.suspension_btn2);
		}
	};
	/* 底部导航图标 */
	private ImageView mImvHome;
	private ImageView mImvOrder;
	private ImageView mImvInfo;
	private ImageView mImvSelf;
	private TextView mTxvHome;
	private TextView mTxvOrder;
	private TextView mTxvInfo;
	private TextView mTxvSelf;
	private HomePage fHome;
	private OrderProject fOrder;
	private AllInformationFragment fInfo;
	private ShoppingCartFragment fSelf;
	private ProgressDialog progressDialog;
	private boolean progressShow;
	FrameLayout frame_main;
	private View mViewHome;
	private View mViewOrder;
	private View mViewInfo;
	private View mViewSelf;
	Dialog dialogBen;
	/* 内容部分 */
	private RelativeLayout content_RL;
	Dialog dialogBenUpdata;
	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold every view id looked up in initView; findViewById would return null
		// otherwise, and the listener calls would fail.
		setContentView(R.layout.main_center_layout2);

		initView(savedInstanceState);

	}

	// 通过状态来初始化视图，当前选择页为首页
	private void initView(Bundle savedInstanceState) {
		// activity and app are set first because the receiver registration and GetLastVersion
		// below both use them.
		mMUI = this;
		activity = this;
		app = ((App) activity.getApplication());// 获得application全局的context
		// 底部导航标签
		mViewHome = findViewById(R.id.layout_act_main_first);
		mViewOrder = findViewById(R.id.layout_act_main_course);
		mViewInfo = findViewById(R.id.layout_act_main_msg);
		mViewSelf = findViewById(R.id.layout_act_main_mine);

		mViewHome.setOnClickListener(this);
		mViewOrder.setOnClickListener(this);
		mViewInfo.setOnClickListener(this);
		mViewSelf.setOnClickListener(this);

		// 底部导航图标
		mImvHome = (ImageView) findViewById(R.id.imv_act_main_first);
		// The home icon starts highlighted because index starts at 0 and the home fragment is
		// added below.
		mImvHome.setImageResource(R.drawable.toolbar_home_icon_hl);
		mImvOrder = (ImageView) findViewById(R.id.imv_act_main_course);
		mImvInfo = (ImageView) findViewById(R.id.imv_act_main_msg);
		mImvSelf = (ImageView) findViewById(R.id.imv_act_main_mine);
		// 底部导航文字
		mTxvHome = (TextView) findViewById(R.id.txv_act_main_first);
		mTxvOrder = (TextView) findViewById(R.id.txv_act_main_course);
		mTxvInfo = (TextView) findViewById(R.id.txv_act_main_msg);
		mTxvSelf = (TextView) findViewById(R.id.txv_act_main_mine);
		frame_main = (FrameLayout) findViewById(R.id.frame_main);
		initFloatView();
		if (fHome == null) {
			fHome = new HomePage();
		}

		// 添加Fragment
		changeFragment(fHome, HomePage.TAG, false);
		// 第二侧边栏设置界面
		mSlidingMenu = getSlidingMenu();
		// The secondary menu layout provides main_left_container, which the LeftFragment
		// transaction below fills.
		mSlidingMenu.setSecondaryMenu(R.layout.left_fragment_container);

		FragmentTransaction mFragementTransaction1 = getSupportFragmentManager()
				.beginTransaction();
		Fragment mFrag1 = new LeftFragment();
		mFragementTransaction1.replace(R.id.main_left_container, mFrag1);
		mFragementTransaction1.commit();
		// 广播
		receiver = new MainPageBroadcastReceiver();

		// The filter lists the three actions that onReceive acts on.
		IntentFilter filter = new IntentFilter();
		filter.addAction(MainPageBroadcastReceiver.Name);
		filter.addAction(MainPageBroadcastReceiver.Name1);
		filter.addAction(MainPageBroadcastReceiver.Name2);
		// Registered on the activity itself and unregistered in onDestroy.
		activity.registerReceiver(receiver, filter);
		// The version check runs last, once the views exist, because its callbacks can show
		// dialogs on this activity.
		GetLastVersion();
	}

	/**
	 * Converts dp to pixels using the screen density; adding 0.5 before the int cast rounds to the
	 * nearest pixel. For example, 60 dp at density 1.33 gives 79.8 + 0.5 = 80.3, which becomes 80.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initFloatView() {
		// Uses the application context because the view is attached through the WindowManager
		// rather than inside this activity's layout.
		floatView = new FloatView(getApplicationContext());

		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Rapid repeat taps are ignored. A tap that passes hides the button and resets its
				// image, and onResume shows it again.
				if (!KeyboardUtil.isFastDoubleClick()) {
					floatView.setVisibility(View.GONE);
					floatView
							.setImageResource(R.drawable.bg_btn_huanxin_chat);

				}

			}
		});

		floatView.setImageResource(R.drawable.bg_btn_huanxin_chat);
		// 设置透明度
		floatView.setImageAlpha(255);
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// 设置LayoutParams(全局变量）相关参数
		windowManagerParams = ((App) getApplication())
				.getWindowParams();
		// This window type draws above other apps' windows, and the platform requires the
		// system-alert-window permission for it.
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统级警报窗口
		windowManagerParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// 调整悬浮窗口至左上角
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值
		int width = getResources().getDisplayMetrics().widthPixels;
		// The division happens before the multiplication, so a 1920-pixel-high screen gives 1920 /
		// 6 = 320, times 4 = 1280. x is set to the full screen width, pushing the button toward
		// the right edge.
		int height = getResources().getDisplayMetrics().heightPixels / 6 * 4;
		windowManagerParams.x = width;
		windowManagerParams.y = height;
		// 设置悬浮窗口长宽数据
		windowManagerParams.width = Dp2Px(this, 60);
		// The button is a 60 dp square, converted with Dp2Px.
		windowManagerParams.height = Dp2Px(this, 60);

		// 添加悬浮窗口
		windowManager.addView(floatView, windowManagerParams);

	}

	private ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							progressShow = false;
						}
					});
		}
		return progressDialog;
	}

	/**
	 * Runs only when a network is available; offline, the check is skipped without any message.
	 */
	private void GetLastVersion() {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			ApiService.getInstance();
			ApiService.service.getLastVersion(HeaderUtil.getHeader(activity, app.getLoginUser()),new ApiResponHandler() {

				@Override
				public void onData(JSONObject res) throws JSONException {

					// The response is expected to hold Meta with Message and Status, plus a
					// Response object. A missing key makes getJSONObject or getInt throw
					// JSONException out of onData.
					JSONObject _meta = res.getJSONObject("Meta");
					String _msg = _meta.getString("Message");
					int _sta = _meta.getInt("Status");
					if (_sta == ApiStatusCode.OK) {
						JSONObject _res = res.getJSONObject("Response");
						if (_res != null) {

							final Version info = new Gson().fromJson(
									_res.toString(), Version.class);

								// Only a newer server EditNo combined with a ForceFlag of "1"
								// starts the update flow. For example, server 12 against local 11
								// with flag "1" updates, while flag "0" or server 11 does nothing
								// here.
								if (info.getEditNo() > DeviceUtil
										.getVersion(activity)) {
									if(info.getForceFlag().equals("1"))
									{
										// The Umeng update is set up to run on any network with
										// its automatic popup turned off; the listener below shows
										// the dialog itself instead.
										UmengUpdateAgent.setUpdateOnlyWifi(false);
										UmengUpdateAgent
												.setUpdateOnlyWifi(false);
										UmengUpdateAgent
												.update(MainActivity2.this);
										UmengUpdateAgent
												.forceUpdate(MainActivity2.this);
										UmengUpdateAgent.setUpdateAutoPopup(false);
										UmengUpdateAgent
												.setUpdateListener(new UmengUpdateListener() {
													@Override
													public void onUpdateReturned(
															int updateStatus,
															UpdateResponse updateInfo) {
														// Status 0 means an update exists, so the dialog is
														// shown; every other status is ignored.
														switch (updateStatus) {
														case 0: // has update

															UmengUpdateAgent
																	.showUpdateDialog(
																			activity,
																			updateInfo);
															break;

														default:
															break;
														}
													}
												});
										UmengUpdateAgent
												.setDialogListener(new UmengDialogButtonListener() {
													@Override
													public void onClick(
															int status) {
														// Button status 5 shows a toast and finishes the
														// activity. Any other choice shows EditCue and kills
														// the process after a delay, so the app cannot
														// continue without updating.
														switch (status) {

														case 5:
															Toast.makeText(
																	activity,
																	"请稍等，正在更新应用",
																	Toast.LENGTH_LONG)
																	.show();
															finish();
															break;
														default:
															Toast.makeText(
																	activity,
																	""
																			+ info.getEditCue(),
																	Toast.LENGTH_LONG)
																	.show();

																		// The 3000 ms delay lets the long toast appear
																		// before the process ends.
																		new Handler().postDelayed(new Runnable() {
																			public void run() {
																				// 当前应用结束本身进程
																				android.os.Process
																						.killProcess(android.os.Process
																								.myPid());
																				System.exit(0);

																			}
																		}, 3000);
														}

													}
												});
									}
								}

						}
					}
				}

				@Override
				public void onFailure(int i, Header[] headers,
									  String s, Throwable throwable) {
					// On failure the call only defers to the base handler; there is no retry and
					// nothing is shown here.
					super.onFailure(i, headers, s, throwable);
				}
			});
		}
	}

	/**
	 * Each tab follows the same steps: skip if already current, reset every tab, set index,
	 * highlight this tab, lazily create its fragment, then switch to it.
	 */
	@Override
	public void onClick(View v) {
		/* 底部导航效果 */
		switch (v.getId()) {
		case R.id.layout_act_main_first:
			if (index != 0) {
				reset();
				index = 0;
				mImvHome.setImageResource(R.drawable.toolbar_home_icon_hl);
				mTxvHome.setTextColor(getResources().getColor(
						R.color.act_main_bottom_bar_text_hl));
				// The fragment is kept in a field so later clicks reuse the same instance instead
				// of creating a new one.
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
					fOrder = new OrderProject();
				}
				changeFragment(fOrder, OrderProject.TAG, false);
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
					fInfo = new AllInformationFragment();
				}

				changeFragment(fInfo, AllInformationFragment.TAG, false);
			}
			break;
		case R.id.layout_act_main_mine:
			if (index != 3) {
				reset();
				index = 3;
				mImvSelf.setImageResource(R.drawable.toolbar_more_icon_hl);
				mTxvSelf.setTextColor(getResources().getColor(
						R.color.act_main_bottom_bar_text_hl));
				if (fSelf == null) {
					fSelf = new ShoppingCartFragment();
				}

				changeFragment(fSelf, ShoppingCartFragment.TAG, false);
			}
			break;
		default:
			break;
		}

	}

	/** 处理被顶号 */
	public void handlerKickOff(String alertText) {
		// The stored login user is cleared before the login screen opens.
		app.setLoginUser(null);
		restartLogin(alertText);
	}

	public void restartLogin(String text) {
		Intent intent = new Intent(this, LoginActivity.class);
		// LoginActivity reads these extras. NEW_TASK lets the login screen start even when this
		// method is called from outside a normal activity flow.
		intent.putExtra("WHERE", "CCPRECONNET");
		intent.putExtra("AlertContent", text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Has no body, so calling it has no effect.
	 */
	public void updateMainTabUnread(int appMsgUnreadCount) {

	}

	/** 设置我的课程效果 */
	private void changeTab2Order() {
		// Same steps as the order branch of onClick; the receiver uses it to switch tabs without a
		// click.
		if (index != 1) {
			reset();
			index = 1;
			mImvOrder.setImageResource(R.drawable.toolbar_order_icon_hl);
			mTxvOrder.setTextColor(getResources().getColor(
					R.color.act_main_bottom_bar_text_hl));
			if (fOrder == null) {
				fOrder = new OrderProject();
			}
			changeFragment(fOrder, OrderProject.TAG, false);
		}
	}

	/** 底部导航全部还原 */
	private void reset() {
		// Restores all four icons and labels to their normal look; callers then highlight exactly
		// one tab.
		mImvHome.setImageResource(R.drawable.toolbar_home_icon);
		mImvOrder.setImageResource(R.drawable.toolbar_order_icon);
		mImvInfo.setImageResource(R.drawable.toolbar_information_icon);
		mImvSelf.setImageResource(R.drawable.toolbar_more_icon_nl);
		mTxvHome.setTextColor(getResources().getColor(
				R.color.act_main_bottom_bar_text));
		mTxvOrder.setTextColor(getResources().getColor(
				R.color.act_main_bottom_bar_text));
		mTxvInfo.setTextColor(getResources().getColor(
				R.color.act_main_bottom_bar_text));
		mTxvSelf.setTextColor(getResources().getColor(
				R.color.act_main_bottom_bar_text));
	}

	/** 切换fragment */
	public void changeFragment(Fragment f, String fragmentName, boolean isAnim) {
		// Every switch replaces the container and pushes a back stack entry, so the stack grows
		// with each tab change and the back key pops it. commitAllowingStateLoss lets a switch
		// triggered by a broadcast go through even after state has been saved, at the cost of that
		// change being lost on restore.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_main, f, fragmentName);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/*--广播--*/
	public MainPageBroadcastReceiver receiver;

	/** 主页的广播接收器 */
	public class MainPageBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Action strings; the activity registers Name, Name1 and Name2.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver";

		public static final String Name1 = "com.valnetix.guotaiyayi.broadcast.RefreshBroadcastReceiver";
		public static final String Name2 = "com.valnetix.guotaiyayi.broadcast.OpenSlidingMenuBroadcastReceiver";
		public static final String Name3 = "com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the menu if it is open, switches to the order tab, then broadcasts an action
			// for the order screen. The commit is asynchronous, so the broadcast goes out before
			// the fragment is necessarily attached.
			if (intent.getAction().equals(Name)) {
				if (isopen) {
					mSlidingMenu.toggle();
					isopen = false;
				}
				changeTab2Order();
				Intent intent1 = new Intent();
				intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
				activity.sendBroadcast(intent1);

			} else if (intent.getAction().equals(Name1)) {
				// Toggles the menu and flips isopen to match.
				mSlidingMenu.toggle();
				isopen = !isopen;
			} else if (intent.getAction().equals(Name2)) {
				// Opens the menu and marks it open.
				showSlidingMenu();
			} else if (intent.getAction().equals(Name2)) {
			}
		}
	}

	/**
	 * Resets the configuration to defaults on every call, so values such as the user's font scale
	 * are not applied. Dp2Px and initFloatView also get resources through this override.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onResume() {
		super.onResume();
		// The Umeng analytics onResume here pairs with the onPause call in onPause.
		MobclickAgent.onResume(this);
		if (floatView != null) {
			floatView.setVisibility(View.VISIBLE);
			// 设置透明度
			floatView.setImageAlpha(255);
		}

	};

	@Override
	protected void onStop() {
		super.onStop();
	};

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// No null check here; this relies on initFloatView having run in onCreate.
		floatView.setVisibility(View.GONE);
		super.onPause();
	};

	// 销毁方法
	@Override
	protected void onDestroy() {

		try {

			// Wrapped in try because unregistering a receiver that is not registered throws.
			if (activity != null && receiver != null) {
				activity.unregisterReceiver(receiver);
			}
		} catch (Exception e) {

		}

		// Removes the overlay so it does not stay on screen after the activity is gone.
		windowManager.removeView(floatView);

		super.onDestroy();
	}

	/**
	 * Handles only the first back event of a press (repeat count 0). An open menu is closed first.
	 * On the main screen, two presses within 2 seconds end the process; on any other screen one
	 * fragment is popped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isopen) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					mSlidingMenu.toggle();
					isopen = false;
				}
			} else {
				if (isMainFragment()) {
					// The first press sets isQuit and posts a reset after 2000 ms; a second press
					// inside that window kills the process.
					if (isQuit) {
						// 当前应用结束本身进程
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);

					} else {
						Toast.makeText(this, "再点击一次退出该应用！",
								Toast.LENGTH_SHORT).show();
						isQuit = true;
						quitHandler.postDelayed(new Runnable() {

							public void run() {
								isQuit = false;

							}
						}, 2000);

					}
				} else {
					// Pops one fragment, returning to the previous tab.
					getSupportFragmentManager().popBackStack();
				}
				return true;
			}

			// Reached only when the menu branch ran; the event is then reported as not handled.
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	// 判断当前退出是否退到主界面，
	private boolean isMainFragment() {
		// This local isQuit hides the field of the same name and does not touch it.
		boolean isQuit = false;

		// True when there is at most one back entry, or when any of the four tab fragments is
		// visible. For example, home then order gives 2 entries, but order is visible, so back
		// starts the quit sequence instead of returning home.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			isQuit = true;
		} else {
			if ((fHome != null && fHome.isVisible())
					|| (fOrder != null && fOrder.isVisible())
					|| (fInfo != null && fInfo.isVisible())
					|| (fSelf != null && fSelf.isVisible())
				) {
				isQuit = true;
			}
		}
		return isQuit;
	}

	/**
	 * Set by the first back press on the main screen and cleared 2 seconds later by quitHandler.
	 */
	private boolean isQuit = false;// 记录点击退出时是否操作了一次，
	private Handler quitHandler = new Handler();// 用于2秒之后重置检测用户是否操作第二次退出的变量，
	/**
	 * Opens the menu with animation and records that it is open, so the next back press closes it.
	 */
	private void showSlidingMenu() {
		mSlidingMenu.showMenu(true);
		isopen = true;
	}

}
