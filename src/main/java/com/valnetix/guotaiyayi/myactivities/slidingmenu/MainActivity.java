/*
 * Runs the app's main screen: a bottom bar of four tabs that swap fragments into one container, a
 * centre button that opens a call dialog, and badges for unread items. onCreate calls initView,
 * which binds the views, shows the home fragment, registers the SDK-connect receiver and a
 * MainPageBroadcastReceiver for many actions, logs into the IM SDK when a user is logged in, and
 * asks the server for the latest version. The field index records the selected tab (0 home, 1
 * consultation, 2 circle, 3 personal). Every tab change, whether from a click, a broadcast or an
 * activity result, goes through reset(), then sets index, highlights one icon and label, and calls
 * changeFragment. The lifecycle methods keep the static BaseBooleanF true only between
 * onStart/onResume and onPause/onStop. The receiver's first flag, set again on each resume, lets
 * at most one order-tab broadcast open the order screen per resume.
 */
package com.valnetix.guotaiyayi.myactivities.slidingmenu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailMedicalHelpCenterActivity;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.MessageBean;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.beans.Version;
import com.valnetix.guotaiyayi.fragments.service.DownloadService;
import com.valnetix.guotaiyayi.interfaces.ICallbackResult;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.myactivities.MySOSSetPhoActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorListChooseActivity;
import com.valnetix.guotaiyayi.myfragments.CircleFragment;
import com.valnetix.guotaiyayi.myfragments.GraphicConsultationFragment;
import com.valnetix.guotaiyayi.myfragments.HomePageNew;
import com.valnetix.guotaiyayi.myfragments.LeftFragment;
import com.valnetix.guotaiyayi.myfragments.MyPersonHomeFragment;
import com.valnetix.guotaiyayi.myfragments.familyDoctor.FamilyDoctorAutoOrderFragment;
import com.valnetix.guotaiyayi.myfragments.familyDoctor.FamilyDoctorSendOrderFragment;
import com.valnetix.guotaiyayi.push.BadgeUtil;
import com.valnetix.guotaiyayi.push.DemoPushService;
import com.valnetix.guotaiyayi.push.GtyyPushReceiver;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.bean.ECContacts;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.ContactSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.IMessageSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.ClientUser;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferenceSettings;
import com.valnetix.guotaiyayi.ronglianyun.utils.ECPreferences;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.ronglianyun.voip.MyOnCallEventNotifyListener;
import com.valnetix.guotaiyayi.ronglianyun.voip.MyVedioOnCallEventNotifyListener;
import com.valnetix.guotaiyayi.ronglianyun.voip.VoIPCallHelper;
import com.valnetix.guotaiyayi.slidingmenu.BaseSlidingFragmentActivity;
import com.valnetix.guotaiyayi.utils.DeviceUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.utils.VersionUpdata;
import com.valnetix.guotaiyayi.widget.highlight.HighLight;
import com.valnetix.guotaiyayi.widget.highlight.interfaces.HighLightInterface;
import com.valnetix.guotaiyayi.widget.highlight.position.OnMainCallback;
import com.valnetix.guotaiyayi.widget.highlight.shape.BaseLightShape;
import com.valnetix.guotaiyayi.widget.highlight.shape.OnMainQuickCallBack;
import com.valnetix.guotaiyayi.widget.view.FloatView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseSlidingFragmentActivity implements View.OnClickListener, GraphicConsultationFragment.OnUpdateMsgUnreadCountsListener {
	/**
	 * The tab fragments are created lazily on first selection and then cached, so switching back
	 * to a tab reuses the same instance with its state.
	 */
	private MyPersonHomeFragment fCart;
	private HomePageNew fHome;
	private CircleFragment fCircle;
	private GraphicConsultationFragment fMyconsulation;
	private LeftFragment mLeftFragment;
	private Activity activity;
	/**
	 * Set to the live instance in initView and cleared in onDestroy, so it is null before the
	 * first initView and after destruction.
	 */
	public static MainActivity mMUI;
	/**
	 * Request code checked in onActivityResult; any result for it other than RESULT_CANCELED
	 * switches to the consultation tab.
	 */
	public static final int QUICK = 288;
	private RelativeLayout mRlConsulation;
	// 会话未读数
	private TextView msg_count;
	private LinearLayout guide_bar_act_main;
	private RelativeLayout layout_act_main_consulation, content_RL,bottomBarLayout;
	public MainPageBroadcastReceiver receiver;
	App app;
	User user;
	/**
	 * True while this activity is started or resumed and false after onPause or onStop; other
	 * classes read it through getBaseBooleanF.
	 */
	public static Boolean BaseBooleanF = false;

	public static Boolean getBaseBooleanF() {
		return BaseBooleanF;
	}
	/** 悬浮窗口 */
	public static FloatView floatView = null;
	/**
	 * Filled only by initFloatView, which keeps the window manager and the layout params used to
	 * add floatView.
	 */
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;

	/**
	 * Any message posted here swaps floatView's image, so initFloatView must have run first or
	 * floatView is null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			floatView.setImageResource(R.drawable.suspension_btn2);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CCPAppManager.setContext(App.getInstance());
		// Writes Frist=false into the GtyyFristState preferences every time the main screen is
		// created.
		SharedPreferences spFristState = getSharedPreferences("GtyyFristState",
				Context.MODE_PRIVATE); // 存入数据
		setContentView(R.layout.main_center_layout);
		SharedPreferences.Editor byAddAll = spFristState.edit();
		byAddAll.putBoolean("Frist", false);
		// commit writes synchronously, so the flag is stored before initView starts.
		byAddAll.commit();
		initView(savedInstanceState);
	}

	private void initBaiduMtj() {
    }

    /**
     * Statement order matters: mMUI, activity and app are set before app is used for the login
     * check and before GetLastVersion, which reads activity and app.
     */
    private void initView(Bundle savedInstanceState) {
		guide_bar_act_main = (LinearLayout) findViewById(R.id.guide_bar_act_main);
		bottomBarLayout = (RelativeLayout) findViewById(R.id.d);
		layout_act_main_consulation = (RelativeLayout) findViewById(R.id.layout_act_main_consulation);
		mMUI = this;
		activity = this;
		app = (App) activity.getApplication();
		mViewHome = findViewById(R.id.layout_act_main_first);
		mViewOrder = findViewById(R.id.layout_act_main_course);
		mViewMyconsulation = findViewById(R.id.layout_act_main_myconsulation);
		mViewCart = findViewById(R.id.layout_act_main_cart);
		mRlConsulation = (RelativeLayout) findViewById(R.id.layout_act_main_consulation);
		msg_count = (TextView) findViewById(R.id.msg_count);
		mViewHome.setOnClickListener(this);
		mViewOrder.setOnClickListener(this);
		mViewMyconsulation.setOnClickListener(this);
		mViewCart.setOnClickListener(this);
		mRlConsulation.setOnClickListener(this);

		mImvHome = (ImageView) findViewById(R.id.imv_act_main_first);
		// The home icon starts highlighted to match the default index of 0, without going through
		// reset().
		mImvHome.setImageResource(R.drawable.toolbar_home_icon_hl);
		mImvOrder = (ImageView) findViewById(R.id.imv_act_main_course);
		mImvMyconsulation = (ImageView) findViewById(R.id.imv_act_main_myconsulation);
		mImvCart = (ImageView) findViewById(R.id.imv_act_main_cart);

		mTxvHome = (TextView) findViewById(R.id.txv_act_main_first);
		mTxvOrder = (TextView) findViewById(R.id.txv_act_main_course);
		mTxvMyconsulation = (TextView) findViewById(R.id.txv_act_main_myconsulation);
		mTxvCart = (TextView) findViewById(R.id.txv_act_main_cart);

		message_text_icon = (TextView) findViewById(R.id.message_text_icon);

		frame_main = (FrameLayout) findViewById(R.id.frame_main);

			// Only the first home fragment built here gets the content view; the instance made
			// later in onClick or the Name5 branch does not.
			if (fHome == null) {
				fHome = new HomePageNew();
				fHome.setContentView(findViewById(R.id.content));
			}
			// changeFragment also pushes a back-stack entry, so after this call the stack count is
			// 1, which isMainFragment treats as the root screen.
			changeFragment(fHome, fHome.TAG,false);

			// Listens for the SDK connect action that handleReceiver checks for a successful
			// login.
			registerReceiver(new String[] { "com.yuntongxun.Intent_Action_SDK_CONNECT" });
			// ECConnect reads the login user's account fields, so it is only called when a user is
			// logged in.
			if(app.isUserLogin()){

			   ECConnect();//容联云连接
			}
			// One receiver instance handles every action below; it is registered on activity and
			// unregistered in onDestroy.
			receiver = new MainPageBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(MainPageBroadcastReceiver.Name);
			filter.addAction(MainPageBroadcastReceiver.Name01);
			filter.addAction(MainPageBroadcastReceiver.Name02);
			filter.addAction(MainPageBroadcastReceiver.Name03);
			filter.addAction(MainPageBroadcastReceiver.Name04);
			filter.addAction(MainPageBroadcastReceiver.Name05);
			filter.addAction(MainPageBroadcastReceiver.Name06);
			filter.addAction(MainPageBroadcastReceiver.Name07);
			filter.addAction(MainPageBroadcastReceiver.Name08);
			filter.addAction(MainPageBroadcastReceiver.Name09);
			filter.addAction(MainPageBroadcastReceiver.Name10);
			filter.addAction(MainPageBroadcastReceiver.Name1);
			filter.addAction(MainPageBroadcastReceiver.Name2);
			filter.addAction(MainPageBroadcastReceiver.Name3);
			filter.addAction(MainPageBroadcastReceiver.Name4);
			filter.addAction(MainPageBroadcastReceiver.Name5);
			filter.addAction(MainPageBroadcastReceiver.Name6);
			filter.addAction(MainPageBroadcastReceiver.Name7);
			filter.addAction(MainPageBroadcastReceiver.VoiceEnd);
			filter.addAction(MainPageBroadcastReceiver.VideoEnd);
			filter.addAction(MainPageBroadcastReceiver.SMKPushGrab);
			filter.addAction(MainPageBroadcastReceiver.SMKPushWatchMsg);
			activity.registerReceiver(receiver, filter);
			GetLastVersion();
	}

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 60 dp at density 3.0 gives 180.5, cut
     * to 180; at density 1.5 it gives 90.5, cut to 90.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 创建悬浮按钮
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initFloatView() {
        // The view is built on the application context and added straight to the window manager,
        // so it is not part of this activity's layout.
        floatView = new FloatView(getApplicationContext());
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters a rapid second tap; a tap that gets through hides the
                // button and restores its base image.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    floatView.setVisibility(View.GONE);
                    floatView.setImageResource(R.drawable.bg_btn_huanxin_chat);
                }
            }
        });
        floatView.setImageResource(R.drawable.bg_btn_huanxin_chat);
        floatView.setImageAlpha(255);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager wm = windowManager;
        // The fields below are set on the params object that App returns, and the same object is
        // kept in windowManagerParams.
        WindowManager.LayoutParams wmParams = ((App)getApplication()).getWindowParams();
        windowManagerParams = wmParams;
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        wmParams.format = 1;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The division runs before the multiplication: a 1920-pixel height gives 1920/6 = 320,
        // times 4 = 1280, two thirds of the way down.
        int screenheight = getResources().getDisplayMetrics().heightPixels / 6 * 4;
        // x is the full screen width, which puts the left edge of the view at the right side of
        // the screen.
        wmParams.x = screenWidth;
        wmParams.y = screenheight;
        // The button is a 60 dp square, scaled by Dp2Px for the current density.
        wmParams.width = Dp2Px(this, 60);
        wmParams.height = Dp2Px(this, 60);
        wm.addView(floatView, wmParams);
    }

    private ProgressDialog progressDialog;
    private boolean progressShow;

    /**
     * Lazily builds a single ProgressDialog and reuses it after that; it ignores touches outside
     * it, and a cancel clears progressShow.
     */
    private ProgressDialog getProgressDialog() {
        if(progressDialog==null){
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
     * Does nothing without a network. Otherwise, when Meta.Status equals ApiStatusCode.OK, the
     * Response object is mapped to a Version with Gson and its edit number is compared with the
     * installed version.
     */
    private void GetLastVersion() {
		showUpdate = true;
		if (NetworkUtil.isNetworkAvailable(activity)) {
			ApiService.getInstance().service.getLastVersion(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					// getJSONObject and getInt throw JSONException when a key is missing, which
					// onData declares.
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == ApiStatusCode.OK) {
						JSONObject obj = response.getJSONObject("Response");
						if (obj != null) {
							Gson gson = new Gson();
							Version data = gson.fromJson(obj.toString(), Version.class);
                            // 若是当前版本与新版本一致 判断是否处于强制下线
                            if(data.getEditNo() == DeviceUtil.getVersion(activity)){
                                User user = app.getLoginUser();
                                // Only the in-memory user and the stored token are cleared; no
                                // screen change follows here.
                                if(user != null && user.isonstorint()){
                                    App.getInstance().setLoginUser(null);
                                    TokenSpUtil.clearUserToken(MainActivity.this.activity);
                                }
                            }
							// Only a strictly newer edit number opens the update dialog: with 12
							// installed, a server value of 13 shows it, and 12 does not.
							if (data.getEditNo() > DeviceUtil.getVersion(activity)) {
								// The dialog receives conn, callback and binder, so a download
								// started from it reports back through the connection and callback
								// below.
								VersionUpdata.showUpdateDialog(activity,data,isDestroy, conn, callback,binder);
							}
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
	}

    /**
     * Null until onServiceConnected stores the download service's binder.
     */
    private DownloadService.DownloadBinder binder;

    /**
     * Passed to VersionUpdata.showUpdateDialog; no shown code changes it from true.
     */
    private boolean isDestroy = true;

    /**
     * When the connection is made it stores the binder, marks it bound, registers callback and
     * starts the download, in that order, so the callback is in place before start.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
            isBinded = true;
            binder.addCallback(callback);
            binder.start();
        }
    };

    private ICallbackResult callback = new ICallbackResult() {
        public void OnBackResult(Object s) {
            if ("finish".equals(s)) {
            }
        }
    };

    private boolean isBinded;

    @SuppressWarnings({ "deprecation", "unchecked" })
	private void initSlidingMenu() {
	}

	private boolean isopen = false;
	private TextView mTxvHome;
	private TextView mTxvMyconsulation;
	private TextView mTxvOrder;
	private TextView mTxvCart;
	private View mViewHome;
	private View mViewMyconsulation;
	private View mViewOrder;
	private View mViewCart;
	private ImageView mImvHome;
	private ImageView mImvMyconsulation;
	private ImageView mImvOrder;
	private ImageView mImvCart;
	/**
	 * 0 home, 1 consultation, 2 circle, 3 personal; each tab branch does nothing when its tab is
	 * already selected.
	 */
	private int index = 0;
	// 红点
	private TextView message_text_icon;
	FrameLayout frame_main;

	@Override
	public void onClick(View v) {
		// Tab cases reset every icon and label before highlighting their own, so exactly one tab
		// looks selected afterwards.
		switch (v.getId()) {
		case R.id.layout_act_main_first:
			if (index != 0) {
				reset();
				index = 0;
				mImvHome.setImageResource(R.drawable.home_icon_hl);
				mTxvHome.setTextColor(getResources().getColor( R.color.act_main_bottom_bar_text_hl));
				if (fHome == null) {
					fHome = new HomePageNew();
				}
				changeFragment(fHome,fHome.TAG,false);
			}
			break;
		case R.id.layout_act_main_myconsulation:
			if (index != 1) {
				reset();
				index = 1;
				mImvMyconsulation.setImageResource(R.drawable.consultation_btn_hl);
				mTxvMyconsulation.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
				if (fMyconsulation == null) {
					fMyconsulation = new GraphicConsultationFragment();
				}
				changeFragment(fMyconsulation,fMyconsulation.TAG,false);
			}
			break;
		case R.id.layout_act_main_course:
			if (index != 2) {
				reset();
				index = 2;
				mImvOrder.setImageResource(R.drawable.circle_btn_hl);
				mTxvOrder.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
				if (fCircle == null) {
					fCircle = new CircleFragment();
				}
				// The circle fragment's flag is set to true on every switch to this tab, including
				// when an existing instance is reused.
				fCircle.setIsFrist(true);
				changeFragment(fCircle, "CircleFragment",false);
			}
			break;
		case R.id.layout_act_main_cart:
			if (index != 3) {
			    reset();
			    index = 3;
			    mImvCart.setImageResource(R.drawable.my_toolbar_btn_hl);
			    mTxvCart.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
			    if (fCart == null) {
			    	fCart = new MyPersonHomeFragment();
			    }
			    // The personal fragment gets the content view each time before it is shown.
			    fCart.setHeightView(findViewById(R.id.content));
			    changeFragment(fCart, fCart.TAG,false);
			}
			break;
        case R.id.layout_act_main_consulation:
			// The centre button has no index check and does not change tabs; it only opens the
			// call dialog.
			DialogUtil.callDialog(this);
            break;
        default:
            break;
		}
	}

	/**
	 * The dialog is shown by showDialog before the listeners are bound. Close and item 02 only
	 * dismiss it; item 03 dismisses it and opens DoctorListChooseActivity with type 4 in its
	 * extras. Item 01 gets no listener.
	 */
	public void ConsulationDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view = showDialog(context, R.layout.dialog_main_consult_layout,
				dialog);
		TextView dialog_item_01 = (TextView) view
				.findViewById(R.id.dialog_item_01);
		TextView dialog_item_02 = (TextView) view
				.findViewById(R.id.dialog_item_02);
		TextView dialog_item_03 = (TextView) view
				.findViewById(R.id.dialog_item_03);
		view.findViewById(R.id.close_dialog).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// dialog_item_02
		dialog_item_02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// dialog_item_03
		dialog_item_03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent ca = new Intent(MainActivity.this,
						DoctorListChooseActivity.class);
				Bundle bundl = new Bundle();
				bundl.putInt("type", 4);
				ca.putExtras(bundl);
				startActivity(ca);
			}
		});
	}

	/**
	 * Inflates the layout into the dialog, centres it with wrap-content size, shows it, and
	 * returns the inflated view so the caller can find and wire its children.
	 */
	public View showDialog(Context context, int layout, final Dialog dialog) {
		View view1 = LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(view1);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		// The outside-touch setting is applied after show(), so the dialog is already visible when
		// touches outside it start being ignored.
		dialog.setCanceledOnTouchOutside(false);
		return view1;
	}

	private String appId, appToken;
	/**
	 * Copied into every ClientUser built by ECConnect and saveAccount.
	 */
	ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;

	/**
	 * The user's IM login. Precondition: App has a login user, because its VoIP account and
	 * password are read without a null check.
	 */
	private void ECConnect() {
		Log.e("TAG","开始准备登陆容联云，Time="+System.currentTimeMillis());
		// The timestamp is stored only when the key holds 0, so if a previous call stopped before
		// the reset at the end, its earlier time is kept and used.
		if(SpfUtil.getImInstance(this).get("im_login_time",0L) == 0L){
			SpfUtil.getImInstance(this).put("im_login_time",System.currentTimeMillis());
		}
		

		ECDevice.switchServerEvn(false);
		String mPackageName=getPackageName();
		ApplicationInfo appInfo = null;
		try {
			// The app id and token come from the manifest meta-data keys RONG_APPID and RONG_TOKEN
			// and are kept in fields for saveAccount.
			appInfo = getPackageManager().getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		appId = appInfo.metaData.getString("RONG_APPID");
		appToken = appInfo.metaData.getString("RONG_TOKEN");

		ClientUser clientUser = new ClientUser(App.getInstance().getLoginUser().getVoipAccount());
		clientUser.setAppKey(appId);
		clientUser.setAppToken(appToken);
		clientUser.setPassword(App.getInstance().getLoginUser().getVoipPwd());
		clientUser.setLoginAuthType(mLoginAuthType);
		CCPAppManager.setClientUser(clientUser);
		// A contact row is added once per user id, so repeated connects do not create duplicates.
		if (!ContactSqlManager.hasContact(clientUser.getUserId())) {
			ECContacts contacts = new ECContacts();
			contacts.setClientUser(clientUser);
			ContactSqlManager.insertContact(contacts);
		}
		// Starts the SDK login in force-login mode; the result arrives later as the connect
		// broadcast handled in handleReceiver.
		SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
		long time = SpfUtil.getImInstance(this).get("im_login_time",0L);
		// Messages found for the stored time get status 0, and the time is then set back to 0 so
		// the next connect records a fresh one.
		String msg1 = IMessageSqlManager.queryAllTime(time);
		IMessageSqlManager.updateStatus(msg1,0);
		SpfUtil.getImInstance(this).put("im_login_time",0L);
        Log.e("TAG","容联云做完清0操作，Time="+System.currentTimeMillis());
	}

	/**
	 * Runs when the account is kicked off: closes any open chat screen, clears the stored token,
	 * logs out of the SDK, drops the in-memory user, tells LeftFragment to refresh, and opens the
	 * login screen with the given text.
	 */
	public void handlerKickOff(String kickoffText) {
		if(null != ChattingActivity.chattingActivity) {
			ChattingActivity.chattingActivity.finish();
		}
		// 清除用户登录信息sp并跳转到登录界面
		TokenSpUtil.clearUserToken(activity);
		// 注销
		SDKCoreHelper.logout(false);
		app.setLoginUser(null);

		Intent ii = new Intent();
		ii.setAction("com.valnetix.gukedayisheng.LeftFragment.onResumeUI");
		sendBroadcast(ii);
		restartLogin(kickoffText);
        // Runs after the user is set to null, so the unread badge takes the logged-out branch and
        // is hidden.
        OnUpdateMsgUnreadCounts();
	}

	/**
	 * Uses the appId and appToken cached by ECConnect, so it must run after ECConnect; the user's
	 * toString is stored under SETTINGS_REGIST_AUTO.
	 */
	private void saveAccount() throws InvalidClassException {

		if (App.getInstance().isUserLogin()) {
			ClientUser user = new ClientUser(App.getInstance().getLoginUser().getVoipAccount());
			user.setAppToken(appToken);
			user.setAppKey(appId);
			user.setPassword(App.getInstance().getLoginUser().getVoipPwd());
			user.setLoginAuthType(mLoginAuthType);
			CCPAppManager.setClientUser(user);
			ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(), true);
		}

	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// error defaults to -1 when the extra is absent, which keeps a missing extra apart from
		// the values checked below.
		int error = intent.getIntExtra("error", -1);
		if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
			// Success needs both the SDK state CONNECT_SUCCESS and an error extra of 200; only
			// then is the account saved.
			if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
				try {
					saveAccount();
					Bundle bundle = getIntent().getBundleExtra("launchBundle");
					if(bundle != null){
						// The launch bundle is removed before the chat opens, so a later connect
						// broadcast on the same intent does not open the chat again.
						getIntent().removeExtra("launchBundle");
						int TechId = bundle.getInt("doctorId");
						int TechType = bundle.getInt("TechCd");
						Intent intenti = new Intent();
						intenti.setClass(context, ChattingActivity.class);
						intenti.putExtra("doctorId", TechId);
						intenti.putExtra("TechCd", TechType);
						context.startActivity(intenti);
					}
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}

			} else if (intent.hasExtra("error")) {
				if (error == 100) {
					return;
				} else if (error == -1) {
				}
			}
		}

	}

	/**
	 * NEW_TASK is added to the login intent, and the extras WHERE and AlertContent carry the
	 * reason text to LoginActivity.
	 */
	public void restartLogin(String text) {
		Intent result = new Intent(this, LoginActivity.class);
		result.putExtra("WHERE", "CCPRECONNET");
		result.putExtra("AlertContent", text);
		result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(result);

	}

    /**
     * 查询会话未读数
     */

    @Override
    public void OnUpdateMsgUnreadCounts() {
        // With no login user the badge is hidden. Otherwise notification unreads are taken off the
        // total: 7 total and 3 notifications give 4. When notifications exceed the total (2 and
        // 5), the total of 2 is kept rather than a negative value.
        if (app.getLoginUser() == null) {
            msg_count.setVisibility(View.GONE);
        } else {
            int allun = IMessageSqlManager
                    .qureyIMUnreadCountForAllSession("20");// 查询全部未读信息(包含通知未读数)
            int allmessageun = IMessageSqlManager.getUnNotifyUnreadCount();// 查询通知的未读数
            int unMsSum = allun;
            if (allun >= allmessageun) {
                unMsSum = allun - allmessageun;
            }
            // 未读数减去通知数
            updateMainTabUnread(unMsSum);
        }
    }


	public void updateMainTabUnread(int unreadCount) {
		// The badge is only a dot here: any count above zero shows it, and zero or less hides it.
		if (unreadCount > 0) {
			msg_count.setVisibility(View.VISIBLE);
		} else {
			msg_count.setVisibility(View.GONE);
		}

	}

	/* 设置消息icon 红点 */
	private void setMessageIcon() {
        // Adds eight counters stored in SharedPreUtils; a sum of 0+2+0+0+0+0+0+0 = 2 shows the
        // dot. Logged-out users never see it.
        if (app.isUserLogin()) {
            int system_num = SharedPreUtils.getInt("system_num", activity);
            int consult_num = SharedPreUtils.getInt("consult_num", activity);
            int revisit_num = SharedPreUtils.getInt("revisit_num", activity);
            int mindRewardt_num = SharedPreUtils.getInt("mindRewardt_num",activity);
	    	int TieziMe_num = SharedPreUtils.getInt("TieZiMe_num", activity);
	    	int PinLunMe_num = SharedPreUtils.getInt("PinLunMe_num", activity);
	    	int DianZanMe_num = SharedPreUtils.getInt("DianZanMe_num", activity);
	    	int DaShangMe_num = SharedPreUtils.getInt("DaShangMe_num", activity);
            int ADD = system_num + consult_num + revisit_num
                    + mindRewardt_num + TieziMe_num + PinLunMe_num + DianZanMe_num + DaShangMe_num;
            if (ADD > 0) {
                message_text_icon.setVisibility(View.VISIBLE);
            } else {
                message_text_icon.setVisibility(View.GONE);
            }
        } else {
            message_text_icon.setVisibility(View.GONE);
        }
    }

    /**
     * The OK button opens UserCenterActivity with userCentype 3 for request code 100; cancel only
     * closes the dialog.
     */
    private void showDialog1() {
        final Dialog dialogone = new Dialog(activity, R.style.NormalDialog);
        View view = showDialog(activity, R.layout.dialog_info_layout, dialogone);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        view.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogone.dismiss();
                    }
                });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogone.dismiss();
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("userCentype", 3);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Non-static inner class, so its branches call this activity's methods and fields (index,
     * first, app) directly.
     */
    public class MainPageBroadcastReceiver extends BroadcastReceiver {

    	// 抢单跳转
		public static final String SMKPushGrab = "com.valnetix.guotaiyayi.broadcast.SMKPushGrab";
        public static final String SMKPushWatchMsg = "com.yunmingyi.smkf_tech.broadcast.SMKPushWatchMsg";
        // 语音结束广播
    	public static final String VoiceEnd = "com.valnetix.guotaiyayi.broadcast.voiceend";
    	public static final String VideoEnd = "com.valnetix.guotaiyayi.broadcast.videoend";
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver";
		public static final String Name01 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver01";
		public static final String Name02 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver02";
		public static final String Name03 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver03";
		public static final String Name04 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver04";
		public static final String Name05 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver05";
		public static final String Name06 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver06";
		public static final String Name07 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver07";
		public static final String Name08 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver08";
		public static final String Name09 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver09";
		public static final String Name10 = "com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver10";
		public static final String Name1 = "com.valnetix.guotaiyayi.broadcast.RefreshBroadcastReceiver";
		public static final String Name2 = "com.valnetix.guotaiyayi.broadcast.OpenSlidingMenuBroadcastReceiver";
		public static final String Name3 = "com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts";
		public static final String Name4 = "com.valnetix.guotaiyayi.broadcast.ECCPCONTECTION";
		public static final String Name5 = "com.valnetix.guotaiyayi.broadcast.HomePage";
		public static final String Name6 = "com.valnetix.guotaiyayi.broadcast.CircleFragment";
		public static final String Name7 = "com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver";

		public MainPageBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are matched in order with equals. The Name through Name09 branches are gated
			// by first, so only the first of them after a resume opens MyOrderNewActivity with the
			// matching type.
			if (intent.getAction().equals(Name)) {
				if(first){
				    first = false;
					// isopen starts false, and this branch does nothing before changeTab2Order(0)
					// runs.
					if(isopen){
					}
					changeTab2Order(0);
				}
			} else if (intent.getAction().equals(Name01)) {
				if(first){
				    first = false;
					changeTab2Order(1);
				}
			} else if (intent.getAction().equals(Name02)) {
				if(first){
				    first = false;
					changeTab2Order(2);
				}
			} else if (intent.getAction().equals(Name03)) {
				if(first){
				    first = false;
					changeTab2Order(3);
				}
			}else if (intent.getAction().equals(Name04)) {
				if(first){
				    first = false;
					changeTab2Order(4);
				}
			}else if (intent.getAction().equals(Name05)) {
				if(first){
				    first = false;
					changeTab2Order(5);
				}
			}else if (intent.getAction().equals(Name06)) {
				if(first){
				   first = false;
					changeTab2Order(6);
				}
			}else if (intent.getAction().equals(Name07)) {
				if(first){
				    first = false;
					changeTab2Order(7);
				}
			}else if (intent.getAction().equals(Name08)) {
				if(first){
				    first = false;
					changeTab2Order(8);
				}
			}else if (intent.getAction().equals(Name09)) {
				if(first){
				   first = false;
					changeTab2Order(9);
				}
			}else if (intent.getAction().equals(Name10)) {
                // Opens the order detail for result code 1; orderId is 0 when the sender left it
                // out.
                Intent mintent = new Intent(activity, OrderDetailMedicalHelpCenterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderId", intent.getIntExtra("orderId", 0));
                mintent.putExtras(bundle);
                startActivityForResult(mintent, 1);
            }else if (intent.getAction().equals(Name1)) {
			} else if (intent.getAction().equals(Name2)) {
				showSlidingMenu();
			} else if (intent.getAction().equals(Name3)) {
				// 更新未读数
				OnUpdateMsgUnreadCounts();
			} else if (intent.getAction().equals(Name4)) {

				// Reconnects the IM SDK only for a logged-in user with a non-empty VoIP account,
				// which ECConnect requires.
				if (App.getInstance().getLoginUser() != null
						&& !StringUtil.isEmpty(App.getInstance().getLoginUser().getVoipAccount())) {
					ECConnect();
				}

			} else if (intent.getAction().equals(Name5)) {
				// Same steps as tapping the home tab, skipped when home is already selected.
				if (index != 0) {
					reset();
					index = 0;
					mImvHome.setImageResource(R.drawable.home_icon_hl);
					mTxvHome.setTextColor(getResources().getColor(
							R.color.act_main_bottom_bar_text_hl));
					if (fHome == null) {
						fHome = new HomePageNew();
					}
					changeFragment(fHome,fHome.TAG,false);
				}

			} else if (intent.getAction().equals(Name6)) {
				// LinkUrl is passed to the circle fragment only when switching to the tab; if
				// circle is already selected, the URL is not used.
				String LinkUrl = intent.getStringExtra("LinkUrl");
				if (index != 2) {
					reset();
					index = 2;
					mImvOrder.setImageResource(R.drawable.circle_btn_hl);
					mTxvOrder.setTextColor(getResources().getColor(
							R.color.act_main_bottom_bar_text_hl));
					if (fCircle == null) {
						fCircle = new CircleFragment();
					}
					fCircle.setIsFrist(true);
					fCircle.setSignUrl(LinkUrl);
					changeFragment(fCircle,"CircleFragment",false);
				}

			} else if (intent.getAction().equals(Name7)) {
                setMessageIcon();
            }else if (MainPageBroadcastReceiver.VoiceEnd.equals(intent.getAction())) {
            	// Each end broadcast installs a fresh call-event listener bound to this activity:
            	// the voice one for VoiceEnd, the video one for VideoEnd.
            	VoIPCallHelper.getInstance();
				VoIPCallHelper.setOnCallEventNotifyListener(new MyOnCallEventNotifyListener(MainActivity.this));
			}else if(MainPageBroadcastReceiver.VideoEnd.equals(intent.getAction())){
            	VoIPCallHelper.getInstance();
				VoIPCallHelper.setOnCallEventNotifyListener(new MyVedioOnCallEventNotifyListener(MainActivity.this));
			}else if(MainPageBroadcastReceiver.SMKPushGrab.equals(intent.getAction())) {
                // The three refresh broadcasts are sent for every grab push, whichever branch
                // follows.
                Intent inten5 = new Intent();
                inten5.setAction("com.valnetix.guotaiyayi.broadcast.MyFamilyDocBroadcastReceiver");
                activity.sendBroadcast(inten5);
                Intent inten3 = new Intent();
                inten3.setAction("com.valnetix.guotaiyayi.broadcast.MyFamilyDocDetailBroadcastReceiver1");
                activity.sendBroadcast(inten3);
                Intent intent4 = new Intent();
                intent4.setAction("com.valnetix.guotaiyayi.broadcast.MyFamilyDocOrderDetailBroadcastReceiver1");
                activity.sendBroadcast(intent4);
				MessageBean mbSystem = (MessageBean) intent.getExtras().getSerializable("mbSystem");
                // If either family-doctor order fragment or a chat screen reports its flag as
                // true, two more refresh broadcasts are sent and no dialog appears.
                if (FamilyDoctorSendOrderFragment.getBaseBooleanF()||FamilyDoctorAutoOrderFragment.getBaseBooleanF()||ChattingActivity.getBaseBooleanF()) {
                    Intent ii = new Intent();
                    ii.setAction("com.valnetix.guotaiyayi.broadcast.MyFamilyDocSendOrderBroadcastReceiver");
                    activity.sendBroadcast(ii);
                    Intent iTwo = new Intent();
                    iTwo.setAction("com.valnetix.guotaiyayi.broadcast.MyFamilyDocAutoOrderBroadcastReceiver");
                    activity.sendBroadcast(iTwo);
                }else {
	    			/* 抢单跳转 */
                    if (DialogUtil.getDialognewgrab() != null) {
                        if (DialogUtil.getDialognewgrab().isShowing()) {
                            DialogUtil.setDialoGrabClean();
                        }
                    }
                    DialogUtil.setDialogNewGRab(mbSystem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A profile with no nickname, a birthday of 0 or a sex of 0 is sent to
                            // complete it first, through showDialog1.
                            if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0
                                    || app.getLoginUser().getSex() == 0) {
                                showDialog1();
                            } else {
                                // Maps the receive type to the chat's RECEIVESTATE: 1 gives 2, 2
                                // gives 3, 3 gives 4, and any other value leaves 0.
                                int serviceType = 0;
                                if (mbSystem.getReceiveType() == 1) {
                                    serviceType = 2;
                                } else if (mbSystem.getReceiveType() == 2) {
                                    serviceType = 3;
                                } else if (mbSystem.getReceiveType() == 3) {
                                    serviceType = 4;
                                }
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, ChattingActivity.class);
                                intent.putExtra("RECEIVESTATE", serviceType);
                                intent.putExtra("RECEIVEORDERID", mbSystem.getRefId());
                                intent.putExtra("doctorId", mbSystem.getTechId());
                                intent.putExtra("TechCd", 3);
                                startActivity(intent);
                            }
                            // The grab dialog is cleared after either branch, so it closes whether
                            // the user went to the chat or to the profile prompt.
                            DialogUtil.setDialoGrabClean();
                        }
                    });
                }
            }else  if(MainPageBroadcastReceiver.SMKPushWatchMsg.equals(intent.getAction())){
                MessageBean mbSystem = (MessageBean) intent.getExtras().getSerializable("mbSystem");
                if (DialogUtil.getDialognewgrab() != null) {
                    if (DialogUtil.getDialognewgrab().isShowing()) {
                        DialogUtil.setDialoGrabClean();
                    }
                }
                DialogUtil.setDialogNewGRabTWO(mbSystem,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not logged in leads to the login screen; a missing SIM number leads to
                        // the SOS phone setting for request 139; otherwise the dialer opens.
                        if(!app.isUserLogin()){// 判断是否登录
                            restartLogin("未登录");
                        }else{
                            String phoneno = App.getInstance().getLoginUser().getSim_phone();
                            if(phoneno == null || phoneno.equals("")){
                                ToastUtil.show("您未设置穿戴设备的SIM卡号,无法呼叫");
                                Intent intentsim = new Intent(activity,
                                        MySOSSetPhoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("moreBean", null);
                                bundle.putInt("SOSType", 2);
                                intentsim.putExtras(bundle);
                                startActivityForResult(intentsim, 139);
                            }else{
                                // ACTION_DIAL only fills the number into the dialer; the dialog is
                                // cleared only on this branch.
                                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneno));
                                startActivity(intent);
                                DialogUtil.setDialoGrabClean();
                            }
                        }
                    }
                });
        	}
		}
	}

	Dialog dialogBen;
	Dialog dialogBenUpdata;
	boolean showUpdate = true;


	/**
	 * The parameter hides the field index, so this only starts MyOrderNewActivity with the number
	 * as its type extra and does not change the selected tab.
	 */
	private void changeTab2Order(int index) {
		startActivity(new Intent(this, MyOrderNewActivity.class).putExtra("type", index));
	}

	/**
	 * Sets every tab icon and label to its normal state; callers then highlight one tab.
	 */
	private void reset() {
		mImvHome.setImageResource(R.drawable.home_icon_nl);
		mImvMyconsulation.setImageResource(R.drawable.consultation_btn_nl);
		mImvOrder.setImageResource(R.drawable.circle_btn_nl);
		mImvCart.setImageResource(R.drawable.my_toolbar_btn_nl);

		mTxvHome.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvMyconsulation.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvOrder.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvCart.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
	}

	/**
	 * Each switch replaces the container's fragment and pushes a back-stack entry, so the stack
	 * grows by one per switch. commitAllowingStateLoss lets switches made from broadcasts or
	 * results go through even after the state has been saved.
	 */
	public void changeFragment(Fragment f,String fragmentName,boolean isAnim) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_main, f, fragmentName);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public Resources getResources() {
		// Every call applies a default Configuration to the shared Resources, so values resolve as
		// under setToDefaults (for example a font scale of 1.0), whatever the system settings are.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Coming to the front resets App's count and the launcher badge, and recomputes the dot
		// from the stored counters.
		App.setCount(0);
		MainActivity.BaseBooleanF = true;
		BadgeUtil.resetBadgeCount(getApplicationContext());
		setMessageIcon();
	}

	/**
	 * Set to true on every resume and cleared by the first tab-order broadcast the receiver
	 * handles.
	 */
	private boolean first = true;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onResume() {
		// Unread counts are recomputed on every resume, since chats or notifications may have
		// changed while another screen was in front.
		super.onResume();
		first = true;
		MainActivity.BaseBooleanF = true;
		MobclickAgent.onResume(this);
		// 查询全部未读数(包含会话和通知)
		OnUpdateMsgUnreadCounts();
		setMessageIcon();
        // The push service and intent service are registered again on every resume.
        PushManager.getInstance().initialize(this, DemoPushService.class); // 推送服务
		PushManager.getInstance().registerPushIntentService(this, GtyyPushReceiver.class);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MainActivity.BaseBooleanF = false;
	}

	@Override
	protected void onPause() {
		// MobclickAgent.onPause is paired with the onResume call above, and the flag drops before
		// super.onPause runs.
		MobclickAgent.onPause(this);
		MainActivity.BaseBooleanF = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Exceptions from closing the consultation views or unregistering are swallowed so that
		// mMUI is cleared and super.onDestroy still runs.
		try {
			if (activity != null && receiver != null) {
				if (fMyconsulation != null) {
					fMyconsulation.ViewClose();
				}
				activity.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
		mMUI = null;
		super.onDestroy();
	}

	private boolean isQuit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the circle tab, when fCircle.CanBack() is true, the back key is neither consumed here
		// nor passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && index == 2 && fCircle != null && fCircle.CanBack()) {
			return false;
		}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// isopen starts false; when it is true, back is not consumed and nothing else happens.
			if(isopen){
				if(KeyboardUtil.isFastDoubleClick()){
					
				}
				return false;
			}
			// At a main tab the first press shows a toast and sets isQuit, and quitHandler clears
			// it after 2000 ms. A second press inside that window logs out of the SDK if a user is
			// logged in and ends the process.
			if(isMainFragment()){
				if (isQuit) {
					if (app.isUserLogin()) {
						SDKCoreHelper.logout(false);
					}
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				} else {
					Toast.makeText(this, "再点击一次退出该应用！", Toast.LENGTH_SHORT).show();
					isQuit = true;
                    quitHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isQuit = false;
                        }
                    }, 2000);
				}
			}else{
				// Away from a main tab, back pops one fragment entry instead.
				getSupportFragmentManager().popBackStack();
			} 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    private Handler quitHandler = new Handler();

    /**
     * && binds tighter than ||, so the result is true when the stack holds at most one entry or
     * when any of the four tab fragments is visible.
     */
    private boolean isMainFragment() {
        return getSupportFragmentManager().getBackStackEntryCount() <= 1
                || fHome != null && fHome.isVisible()
                || (fCircle != null && fCircle.isVisible())
                || (fMyconsulation != null && fMyconsulation.isVisible())
                || (fCart != null && fCart.isVisible());
    }

    private void showSlidingMenu() {
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // The two request codes are checked independently: QUICK with any result but cancel
        // switches to consultation, and the install-permission code installs on OK or shows a
        // toast otherwise.
        if (resultCode != Activity.RESULT_CANCELED && requestCode == QUICK) {
            if(index != 1) {
                reset();
                index = 1;
                mImvMyconsulation.setImageResource(R.drawable.consultation_btn_hl);
                mTxvMyconsulation.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
                if (fMyconsulation == null) {
                    fMyconsulation = new GraphicConsultationFragment();
                }
                changeFragment(fMyconsulation,fMyconsulation.TAG,false);
            }
        }
		if (requestCode == VersionUpdata.REQUEST_PERMISSION_SDCARD_SETTING) {
			if (resultCode == Activity.RESULT_OK) {
				VersionUpdata.installApk(MainActivity.this);
			} else {
				ToastUtil.show("需要同意安装权限才能安装");
			}
		}
	}

	/*************************************************************************************************分割代码*************************************************************************************************/
	/*************************************************************************************************分割代码*************************************************************************************************/
	/*************************************************************************************************分割代码*************************************************************************************************/
	/*************************************************************************************************分割代码*************************************************************************************************/

	private HighLight mHightLight;

	Handler handler1 = new Handler();
	/**
	 * Posting this runnable through handler1 runs showHeightLight on the main thread.
	 */
	Runnable Prorunnable = new Runnable() {
		public void run() {
			showHeightLight();
		}
	};

	private void showHeightLight() {
		// The guide only shows while KnowMain is still 0; this method never writes KnowMain.
		if( SpfUtil.getInstance(this).get("KnowMain",0) == 0){
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.know_main_1);
			// Offsets come from the guide images: offset1 is half the first image's width, offset2
			// half the second's, and hight is a fifth of the second's height minus 4, so a
			// 500-pixel height gives 96.
			int offset1 = bitmap.getWidth()/2;
			Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),R.drawable.know_main_2);
			int offset2 = bitmap1.getWidth();
			int hight = bitmap1.getHeight();
			offset2 = offset2/2;
			hight = (hight/5)-4;
			// Two steps, the circle tab and then the centre button, each drawn as an oval;
			// enableNext lets clickKnown move from one step to the next.
			mHightLight = new HighLight(this).autoRemove(false).intercept(true).enableNext()
					.addHighLight(R.id.layout_act_main_course, R.layout.known_main, new OnMainCallback(offset1),  new BaseLightShape(0,-4) {
						@Override
						protected void resetRectF4Shape(RectF viewPosInfoRectF, float dx, float dy) {
							// dx and dy are converted from dp to pixels before RectF.inset;
							// negative values, as in BaseLightShape(0,-4), grow the rectangle
							// rather than shrink it.
							viewPosInfoRectF.inset(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dx, getResources().getDisplayMetrics()), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dy, getResources().getDisplayMetrics()));
						}
						@Override
						protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
							// The oval is drawn over the view's rectangle on the guide bitmap to
							// mark the highlighted control.
							Canvas canvas = new Canvas(bitmap);
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
							paint.setDither(true);
							paint.setAntiAlias(true);
							RectF rectF = viewPosInfo.rectF;
							canvas.drawOval(rectF, paint);
						}
					})
					.addHighLight(R.id.layout_act_main_consulation, R.layout.known_main_2,new OnMainQuickCallBack(offset2,hight*1), new BaseLightShape(-20,-4) {
						@Override
						protected void resetRectF4Shape(RectF viewPosInfoRectF, float dx, float dy) {
							viewPosInfoRectF.inset(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dx, getResources().getDisplayMetrics()), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dy, getResources().getDisplayMetrics()));
						}
						@Override
						protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
							Canvas canvas = new Canvas(bitmap);
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
							paint.setDither(true);
							paint.setAntiAlias(true);
							RectF rectF = viewPosInfo.rectF;
							canvas.drawOval(rectF, paint);
						}
					})
					.setOnRemoveCallback(new HighLightInterface.OnRemoveCallback() {
						@Override
						public void onRemove() {

						}
					});
			mHightLight.show();
		}
	}

	/**
	 * Requires showHeightLight to have built mHightLight; otherwise mHightLight is null.
	 */
	public void remove(View view){
		mHightLight.remove();
	}


	/**
	 * Passes the content view, not the clicked view, unlike the other clickKnown handlers.
	 */
	public void clickKnown3(View view){
		if(fHome != null){
			fHome.clickKnown3(findViewById(R.id.content));
		}
	}
	public void clickKnown5(View view){
		if(fHome != null){
			fHome.clickKnown5(view);
		}
	}
	public void clickKnown6(View view){
		if(fHome != null){
			fHome.clickKnown6(view);
		}
	}
	public void clickKnown4(View view){
		if(fCart != null){
			fCart.clickKnown4(view);
		}
	}
	/**
	 * Moves to the next guide step while one remains, and removes the guide after the last.
	 */
	public void clickKnown(View view){
		if(mHightLight.isShowing() && mHightLight.isNext()){
			mHightLight.next();
		}else{
			remove(null);
		}
	}
	/**
	 * Same as tapping the circle tab, but the circle fragment's flag is not set and no URL is
	 * passed.
	 */
	public void clickCircle(){
		if(index != 2) {
			reset();
			index = 2;
			mImvOrder.setImageResource(R.drawable.circle_btn_hl);
			mTxvOrder.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
			if (fCircle == null) {
				fCircle = new CircleFragment();
			}
			changeFragment(fCircle,"CircleFragment",false);
		}
	}

	/**
	 * The bottom bar, centre button and guide bar are hidden and shown together, so BottomVisible
	 * undoes exactly what this method changes.
	 */
	public void BottomGone(){
		bottomBarLayout.setVisibility(View.GONE);
		layout_act_main_consulation.setVisibility(View.GONE);
		guide_bar_act_main.setVisibility(View.GONE);
	}
	public void BottomVisible(){
		bottomBarLayout.setVisibility(View.VISIBLE);
		layout_act_main_consulation.setVisibility(View.VISIBLE);
		guide_bar_act_main.setVisibility(View.VISIBLE);
	}

}
