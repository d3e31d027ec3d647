/*
 * Loads one store's details for the store id passed in the hosting activity's intent, shows them
 * in a list's header and footer with the store's service projects as rows, and starts an in-store
 * appointment booking. The store fetch needs a location first. requestLocation either uses the
 * application's cached location or sets isRequest and waits for the Baidu location listener
 * started in onFragmentCreated. Either path calls doStoreDetailTask, whose parsed Store lands in
 * shop and is drawn by reflashView. The booking button needs a loaded adapter and a selected
 * project. doCreateOrderValidTask then asks the server, and doOrderErrorSwitch routes on the
 * returned status.
 */
package com.valnetix.guotaiyayi.fragments.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.appointment.AppointmentStoreActivity;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.adapters.ServiceProjectSelecteListAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.beans.Store;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.BaiduLocation;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async callbacks share state through fields: shop and adapter are set after a store load,
 * mServiceProject is set on a booking click, and mDialog holds whichever loading dialog is
 * current.
 */
public class StoreDetailFragment extends BaseFragment {

	private static final String Tag = StoreDetailFragment.class.getSimpleName();

	private Activity activity;
	private ServiceProjectSelecteListAdapter adapter;
	private LinearLayout hearderViewLayout;
	private LinearLayout footerViewLayout;
	/**
	 * True while the footer's description panel is expanded; only openShopDetailTapContext and
	 * closeShopDetailTapContext change it, which keeps it in step with the icon and visibility.
	 */
	private boolean isShopTapBarOpen = false;
	/**
	 * showToast triples this, so the toast sits 60 px above the top edge of the booking button.
	 */
	private static final int ToastMarginButtom = 20;

	@InjectView(R.id.topBar)
	private TopBarView topBar;

	@InjectView(R.id.listView)
	private ListView mListView;

	@InjectView(R.id.yyddfwButton)
	private Button yyddfwButton;

	@InjectView(R.id.scrollInnerView)
	private LinearLayout scrollInnerView;

	/**
	 * 服务项目数组
	 */
	private List<Project> projectList = new ArrayList<Project>();

	/**
	 * Holds only the placeholder decoded when the store has no photo path, so onDestroy can
	 * recycle it; images shown by ImageLoader are never stored here.
	 */
	Bitmap bitmap;

	App app;

	Handler mHandler = new Handler();

	@Override
	protected int onViewRes(Bundle savedInstanceState) {

		return R.layout.store_detail_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

		initBaiduLoc();
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		Log.i(Tag,"onArguments");
		// -1 means the intent had no store id; then neither requestLocation nor the location
		// listener fetches details, and the page stays empty.
		storeId = getActivity().getIntent().getIntExtra("storeId",-1);
		// Not used here except to forward unchanged to the appointment screen.
		mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		topBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭自身的activity
				getActivity().finish();

			}
		});
		yyddfwButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no adapter (store details not loaded yet) nothing is validated or opened.
				if (adapter != null) {
					// A null selection shows a warning toast above the button, and no server call
					// is made.
					mServiceProject = adapter.getSelectedItem();
					if (mServiceProject == null) {
						showToast();
						return;
					}
				} else {
					return;
				}
				doCreateOrderValidTask(activity);

			}
		});

		// 加载头部和底部视图
		addHeaderView();
		addFooterView();

		// Runs after the header and footer exist, because reflashView looks up its views inside
		// them once the store data arrives.
		requestLocation();
	}

	/**
	 * Request code for the appointment screen; a result of 1 from it makes this activity report
	 * STORE_DET_RESULT_CODE_OK to its own caller and finish.
	 */
	public static final int APP_REQUEST_CODE = 2;
	public static final int STORE_DET_RESULT_CODE_OK = 3;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == APP_REQUEST_CODE) {
			if (resultCode == 1) {
				Intent intent = new Intent();
				activity.setResult(STORE_DET_RESULT_CODE_OK, intent);
				activity.finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops location updates so the listener cannot start a store request after the fragment
		// is gone.
		if (mBaiduLocationHelper != null) {
			mBaiduLocationHelper.stop();
		}
		// 回收内存
		if (bitmap != null && !bitmap.isRecycled()) {
			// Only the locally decoded placeholder is recycled; the isRecycled check keeps a
			// second destroy from recycling it twice.
			bitmap.recycle();
			System.gc();
		}
		super.onDestroy();
	}

	/**
	 * 添加头部
	 */
	private void addHeaderView() {
		hearderViewLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.store_detail_header_layout, null);
		// Headers are added in onInitView, before reflashView calls setAdapter, as older ListView
		// versions require.
		mListView.addHeaderView(hearderViewLayout);
	}

	private void addFooterView() {
		footerViewLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.store_detail_footer_layout, null);
		mListView.addFooterView(footerViewLayout);
	}

	private BaiduLocationHelper mBaiduLocationHelper;

	private void initBaiduLoc() {
		// Uses the application context so the helper does not hold the activity.
		mBaiduLocationHelper = new BaiduLocationHelper(getActivity().getApplication());
		mBaiduLocationHelper.setListener(baiduLocListener);
		mBaiduLocationHelper.start();
	}

	private BaiduLocationHelper.BaiduLocationOnChangeListener baiduLocListener = new BaiduLocationHelper.BaiduLocationOnChangeListener() {

		@Override
		public void onChange(BDLocation location, double latitude, double lontitude) {
			Log.i(Tag, "Location (" + latitude + "," + lontitude + ")");
			if (location != null) {
				// isRequest makes only the first fix after requestLocation trigger a store
				// request; clearing it stops later location updates from reloading the store.
				if (isRequest) {
					mBaiduLocation = new BaiduLocation();
					mBaiduLocation.setLatitude(latitude);
					mBaiduLocation.setLontitude(lontitude);
					isRequest = false;

					if (storeId != -1) {
						doStoreDetailTask(activity, storeId, mBaiduLocation);
					}
				}
			}
		}

		@Override
		public void onError() {
		}
	};
	public BaiduLocation mBaiduLocation = null;

	private boolean isRequest = false;


	/**
	 * 
	 * 利用百度地图获得当前位置的经纬度
	 */
	public void requestLocation() {
		// A location the application already holds is used at once, which skips waiting for a new
		// fix.
		if (app.isLocation()) {
			mBaiduLocation = new BaiduLocation();
			Location location = app.getLocation();
			mBaiduLocation.setLontitude(location.getLontitude());
			mBaiduLocation.setLatitude(location.getLatitude());
			if (storeId != -1) {
				doStoreDetailTask(activity, storeId, mBaiduLocation);
			}
		} else {
			isRequest = true;
			// If the helper is missing or not started, nothing is requested, and the page loads
			// only if a later onChange arrives while isRequest is still true.
			if (mBaiduLocationHelper != null && mBaiduLocationHelper.isStarted()) {
				mBaiduLocationHelper.requestLocation();
			} else {
				Log.d(Tag, "BaiduLocationHelper is null or not started");
			}
		}
	}

	private void showToast() {
		int screenHight = ScreenUtil.getScreenHeight(activity);
		int loc[] = new int[2];

		yyddfwButton.getLocationOnScreen(loc);

		// Example: a 1920 px screen with the button's top at y=1700 gives 1920-1700+60 = 280 px
		// from the bottom, so the toast appears just above the button.
		int toastMaginBottomHeight = screenHight - loc[1]
				+ ToastMarginButtom * 3;
		Log.i(Tag, "toastMaginBottomHeight=" + toastMaginBottomHeight + " screenHight="
				+ screenHight + " y=" + loc[1]);
		ToastUtils.showWarmBottomToast(activity, String.valueOf("请选择服务项目"),
				Toast.LENGTH_LONG, toastMaginBottomHeight);

	}

	// 页面跳转
	private void goYuYueDaoDianAct() {
		Intent intent = new Intent(activity, AppointmentStoreActivity.class);
		Bundle bundle = new Bundle();
		// Store and Project are passed as Serializable extras, so the appointment screen gets
		// copies rather than these instances.
		bundle.putSerializable("store", shop);
		bundle.putSerializable("project", mServiceProject);
		bundle.putInt("AppointMentType", mAppointMentType);
		intent.putExtras(bundle);
		startActivityForResult(intent, APP_REQUEST_CODE);
	}
	
	private void showShopDetailTabContext() {
		if (!isShopTapBarOpen) {
			// Work is posted to the main thread's queue, so the panel changes after the current
			// click has been handled; when opening, the scroll is in the same runnable so it runs
			// after the panel becomes visible.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					openShopDetailTapContext();
					mListView.setSelection(mListView.getBottom());
				}
			});

		} else {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					closeShopDetailTapContext();
				}
			});
		}
	}

	/**
	 * Flag, arrow icon and panel visibility change together; the close method mirrors this with
	 * the down icon and GONE.
	 */
	private void openShopDetailTapContext() {
		isShopTapBarOpen = true;
		LinearLayout shopDetailContextLayout = (LinearLayout) footerViewLayout
				.findViewById(R.id.shopDetailContextLayout);
		ImageView view = (ImageView) footerViewLayout
				.findViewById(R.id.storeDetailTabIconIV);
		view.setImageResource(R.mipmap.contentbar_btn_up);

		shopDetailContextLayout.setVisibility(View.VISIBLE);
	}

	private void closeShopDetailTapContext() {
		isShopTapBarOpen = false;
		LinearLayout shopDetailContextLayout = (LinearLayout) footerViewLayout
				.findViewById(R.id.shopDetailContextLayout);
		ImageView view = (ImageView) footerViewLayout
				.findViewById(R.id.storeDetailTabIconIV);
		view.setImageResource(R.mipmap.contentbar_btn_down);
		shopDetailContextLayout.setVisibility(View.GONE);
	}

	// 设置值
	private void reflashView() {
		// A null shop (never loaded) leaves the header, the footer and the list untouched.
		if (shop != null) {
			ImageView storeImageIv = (ImageView) hearderViewLayout
					.findViewById(R.id.storeImageIv);
			if (!StringUtil.isEmpty(shop.getPhotoPath())) {
				// Remote photos are cached in memory and on disk and decoded as RGB_565, which
				// takes half the bytes per pixel of ARGB_8888.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
				ImageLoader.getInstance().displayImage(shop.getPhotoPath(),
						storeImageIv, options);
			} else {
				bitmap = ImageUtil.readBitMap(activity,
						R.mipmap.shopload_big_icon);
				storeImageIv.setImageBitmap(bitmap);
			}
			TextView storeNameTv = (TextView) hearderViewLayout
					.findViewById(R.id.storeNameTv);
			storeNameTv.setText(shop.getName());
			TextView storeAddressTv = (TextView) hearderViewLayout
					.findViewById(R.id.storeAddressTv);
			storeAddressTv.setText(shop.getAddress());
			TextView storeDistanceTv = (TextView) hearderViewLayout
					.findViewById(R.id.storeDistanceTv);

			// The distance is rounded to whole metres (DecimalFormat defaults to half-even).
			// Example: 2345.6 becomes 2346, and 2346*100/1000 = 234, then /100.0f gives "2.34km".
			// 15600 becomes "15km" by integer division, and 850 stays "850m".
			int mDistance = Integer.parseInt(new DecimalFormat("0").format(shop
					.getDistance()));
			if (mDistance >= 1000 && mDistance < 10000) {

				storeDistanceTv.setText(mDistance * 100 / 1000 / 100.0f + "km");
			} else if (mDistance >= 10000) {
				storeDistanceTv.setText(mDistance / 1000 + "km");
			} else {
				storeDistanceTv.setText(String.valueOf(mDistance) + "m");

			}
			TextView storeTelphoneTv = (TextView) hearderViewLayout
					.findViewById(R.id.storeTelphoneTv);
			storeTelphoneTv.setText(shop.getTeltephone());

			RelativeLayout storeDetailTabLyout = (RelativeLayout) footerViewLayout
					.findViewById(R.id.storeDetailTabLyout);
			LinearLayout layout = (LinearLayout) footerViewLayout
					.findViewById(R.id.shopDetailContextLayout);
			ImageView view = (ImageView) footerViewLayout
					.findViewById(R.id.storeDetailTabIconIV);
			TextView storeDescriptionTv = (TextView) footerViewLayout
					.findViewById(R.id.storeDescriptionTv);
			if (!StringUtil.isEmpty(shop.getDetail())) {
				// Two U+2000 spaces indent the first line, and the detail text is run through
				// StringUtil.fullToHalf first; an empty detail leaves the layout's own text.
				storeDescriptionTv.setText("\u2000\u2000"
						+ StringUtil.fullToHalf(shop.getDetail()));

			}
			storeDetailTabLyout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showShopDetailTabContext();

				}
			});
			// listview
			projectList.clear();
			if (shop.getServiceList() != null
					&& !shop.getServiceList().isEmpty()) {
				projectList.addAll(shop.getServiceList());
			}
			// A new adapter is made on each refresh; the booking button checks for it to know that
			// store data has arrived.
			adapter = new ServiceProjectSelecteListAdapter(getActivity(),
					projectList);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions include the header and footer, whose data is null with
					// addHeaderView(view), so taps on them get a null project and do nothing.
					Project project = (Project) parent
							.getItemAtPosition(position);
					if (project != null) {
						// Both dialog callbacks are empty, so the dialog only shows the project's
						// information and never changes the selection.
						DialogUtil.projectDialog(activity, project,
								new DialogOnClickListenter() {

									@Override
									public void cancle(Dialog dialog) {
									}

									@Override
									public void sure(Dialog dialog) {

									}
								});
					}

				}
			});

		}

	}

	// 页面跳转
	private void goLoginAct() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);

	}

	private void doOrderErrorSwitch(int errorCode, String msg) {
		// 0 proceeds to booking; 116 offers "去支付", which returns STORE_DET_RESULT_CODE_OK to the
		// caller and finishes; 117 offers booking by phone; 100 opens login. Any other status does
		// nothing visible.
		if (errorCode == 0) {
			goYuYueDaoDianAct();
		} else if (errorCode == 116) {
			NormalDialog mDialog = new NormalDialog(activity,
					R.layout.dialog_canno_order_nopay_layout);
			mDialog.setOkButtonText("去支付");
			mDialog.setListener(new NormalDialog.NormalDialogListener() {

				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					Intent intent = new Intent();
					activity.setResult(STORE_DET_RESULT_CODE_OK, intent);
					activity.finish();
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {

				}
			});

			mDialog.show();

		} else if (errorCode == 117) {
			NormalDialog mDialog = new NormalDialog(activity,
					R.layout.dialog_canno_order_time3_layout);
			mDialog.setOkButtonText("电话预约");
			mDialog.setListener(new NormalDialog.NormalDialogListener() {

				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					DialogUtil.callDialog(activity);
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {

				}
			});

			mDialog.show();
		} else if (errorCode == 100) {

			goLoginAct();

		}

	}

	// 服务项目
	private Project mServiceProject = null;

	private void showLoadingDialog(Context context) {
		// Replaces mDialog with a new loading dialog each time, so hidenLoadingDialog dismisses
		// only the most recent one.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// mDialog is set to null after dismissal, so the second hide (onFailure, then onFinish)
		// does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private Dialog mDialog = null;

	private Store shop = null;
	private int mAppointMentType = 0;

	private int storeId = -1;
	/**
	 * 获门店详情接口
	 * 
	 * @param mContext
	 */
	public void doStoreDetailTask(final Context mContext, int storeId,
			BaiduLocation baiduLocation) {
		// The header comes from the logged-in user; longitude is passed before latitude.
		ApiService.getInstance().service.getStoreDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()), storeId,
				baiduLocation.getLontitude(), baiduLocation.getLatitude(),
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(activity);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
						// Status 0 is treated as no network reached; any other failure code shows
						// the data-error message.
						if (statusCode == 0) {
							ToastUtils
									.showToastLong(
											activity,
											R.string.network_status_no_network_error);
						} else {
							ToastUtils
									.showToastLong(activity,
											R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("meta");
						int status = meta.getInt("status");
						meta.getString("msg");
						// A non-OK status leaves shop and the views unchanged and shows nothing to
						// the user.
						if (status == ApiStatusCode.OK) {
							JSONObject responseObj = response.getJSONObject("response");
							Gson gson = new Gson();
							shop = gson.fromJson(responseObj.toString(),
									Store.class);
							reflashView();
						}
						
					}
				});
	}
	/**
	 * 预约到店 第一步判断
	 * 
	 * @param mContext
	 */
	public void doCreateOrderValidTask(final Context mContext) {
		// This local app reads the same application object as the field.
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.createOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog(mContext);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				hidenLoadingDialog();
				if (statusCode == 0) {
					ToastUtils.showToastLong(activity,
							R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(activity,
							R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("meta");
				int status = meta.getInt("status");
				String msg = meta.getString("msg");
				// The meta status goes straight into doOrderErrorSwitch, which chooses the next
				// screen or dialog from it.
				doOrderErrorSwitch(status, msg);
				
			}
		});
	}
}
