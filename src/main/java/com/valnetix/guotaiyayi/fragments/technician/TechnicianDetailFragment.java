/*
 * Shows one technician's details in a list. The list header holds the profile, the collect icon
 * and the distance, the adapter holds service projects and evaluations, and a bottom button starts
 * an appointment. The location helper starts when the fragment is created. During view setup the
 * fragment either reuses coordinates cached in the helper's static fields or asks for a location.
 * Each location path ends in a detail request that fills technician, refreshes the header and then
 * loads the evaluation list. The appointment button needs a selected project, asks the server
 * whether an order may be made, and routes by the returned status; collect toggles change the icon
 * before their request, and every request shares one loading-dialog field.
 */
package com.valnetix.guotaiyayi.fragments.technician;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.adapters.CustomEvaluateListAdapter;
import com.valnetix.guotaiyayi.adapters.ServiceProjectSelecteListMoreAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.Evaluate;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myactivities.doctorgoserver.DoctorGoserverActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorServicePopupBean;
import com.valnetix.guotaiyayi.utils.BaiduLocation;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header and adapter are built in onInitView, so every network callback that touches adapter
 * or hearderViewLayout depends on onInitView having run first.
 */
public class TechnicianDetailFragment extends BaseFragment{

	private static final String Tag = TechnicianDetailFragment.class
			.getSimpleName();

	/**
	 * Result code given to the host activity before it finishes: after the appointment screen
	 * returns 1, and when the user accepts the status-116 dialog.
	 */
	public static final int TECH_DET_RESULT_CODE_OK = 3;

	@InjectView(R.id.listView)
	private ListView mListView;
	@InjectView(R.id.appointmentButton)
	private Button appointmentButton;//预约通道
	@InjectView(R.id.technicianStatusLayout)
	private LinearLayout technicianStatusLayout;
	
	/**
	 * Set only from a successful detail response and null until then; the collect, refresh and
	 * appointment paths all read it.
	 */
	private Technician technician;

	private Activity activity;

	/**
	 * Created in onInitView with a still-null technician and given the parsed one later through
	 * setData; it also reports the selected service project and receives the evaluation total.
	 */
	private ServiceProjectSelecteListMoreAdapter adapter;

	private CustomEvaluateListAdapter mCustomEvaluateListAdapter;

	private LinearLayout doctor_detail_back; // 返回按钮
	private LinearLayout doctor_detail_lay_rig; // 头部收藏按钮
	private ImageView doctor_detail_img_rig; // 头部收藏图标
	App app;

	private LinearLayout hearderViewLayout;

	private LinearLayout footerViewLayout;

	/**
	 * Base margin used by showToast, which multiplies it by three.
	 */
	private static final int ToastMarginButtom = 20;


	/**
	 * Started in onFragmentCreated and stopped in onDestroy; requestLocation asks it for a fix
	 * only when it reports started.
	 */
	private BaiduLocationHelper mBaiduLocationHelper;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.technician_detail_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		initBaiduLoc();
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Read from the host activity's intent; -1 when the extra is absent, and -1 blocks every
		// detail request.
		technicianId = getActivity().getIntent().getIntExtra("technicianId", -1);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Passed to the adapter constructor below, so the adapter holds a reference back to this
		// fragment.
		mTechnicianDetailFragment = this;
		activity = getActivity();

		app = (App) getActivity().getApplication();

		// The header is added before setAdapter because on platform versions before 4.4 ListView
		// requires headers to be added first.
		addHeaderView();
		adapter = new ServiceProjectSelecteListMoreAdapter(getActivity(),technician,mTechnicianDetailFragment);
		mListView.setAdapter(adapter);
		appointmentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps inside the utility's double-click window are ignored.
				if (KeyboardUtil.isFastDoubleClick()) {
					//  防止快速点击
				}else {
					if (adapter != null) {
						// The adapter tracks which project row is selected; with none, a warning
						// toast is placed above the button and no validation request is sent.
						mServiceProject = adapter.getSelectedItem();
						if (mServiceProject != null) {
						} else {
							showToast("\u8bf7\u9009\u62e9\u670d\u52a1\u9879\u76ee");
							return;
						}
					}
					// The server's answer decides the next step; doOrderErrorSwitch routes it.
					doCreateOrderValidTask(activity);

				}

			}
		});

		// Exact-zero coordinates mean nothing has been cached in the helper's static fields yet.
		// On a first launch both are 0.0, so requestLocation runs; an instance created after a
		// stored-location fetch reuses the cached pair and calls the one-argument detail task
		// directly.
		if (BaiduLocationHelper.sLontitude == 0.000000 ||BaiduLocationHelper.sLatitude == 0.000000) {
			requestLocation();
		} else {//如果之前定位过,直接赋值
			// With technicianId -1 nothing loads and the header stays as inflated.
			if (technicianId != -1) {
				doTechnicianDetailTask(technicianId);
			}
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// APP_REQUEST_CODE is used only for the appointment screen; resultCode 1 from it closes
		// this screen as well and passes TECH_DET_RESULT_CODE_OK up.
		if (requestCode == APP_REQUEST_CODE) {
			if (resultCode == 1) {
				Intent intent = new Intent();
				activity.setResult(TECH_DET_RESULT_CODE_OK, intent);
				activity.finish();
			}

		}else if (requestCode == 100 && resultCode == 104) {
			// Request code 100 is shared by the LoginActivity and DoctorGoserverActivity launches,
			// so result 104 from either re-runs location and, through it, reloads the detail.
			requestLocation();
		}

	}
	
	private TechnicianDetailFragment mTechnicianDetailFragment;
	private static final int APP_REQUEST_CODE = 2;
	public BaiduLocation mBaiduLocation = null;
	private Project mServiceProject = null;
	/**
	 * Starts at -1 and is overwritten in onArguments.
	 */
	private int technicianId = -1;
	
	@Override
	public void onDestroy() {
		// Stops the location helper and has the adapter release its bitmaps before the base class
		// tears down.
		if (mBaiduLocationHelper != null) {
			mBaiduLocationHelper.stop();
		}
		if (adapter != null) {
			adapter.recycleBitmap();
		}
		super.onDestroy();
	}

	/**
	 * True while the footer's detail section is expanded; only openShopDetailTapContext and
	 * closeShopDetailTapContext change it.
	 */
	private boolean isShopTapBarOpen = false;

	private List<Project> projectList = new ArrayList<Project>();

	private void addHeaderView() {

		// Inflated without a parent, so the root's XML layout params are dropped and the ListView
		// supplies its own when the view is added as a header.
		hearderViewLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.tech_detail_header_layout, null);
		mListView.addHeaderView(hearderViewLayout);

		doctor_detail_back = (LinearLayout) hearderViewLayout
				.findViewById(R.id.doctor_detail_back);
		doctor_detail_lay_rig = (LinearLayout) hearderViewLayout
				.findViewById(R.id.doctor_detail_lay_rig);
		doctor_detail_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// The technician passed is whatever the field holds at click time, which is null before
		// the detail response arrives; collectionTechnician then sends no request.
		doctor_detail_lay_rig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (KeyboardUtil.isFastDoubleClick()) {
					//  防止重复快速点击
				} else {
					collectionTechnician(getActivity(), technician);
				}
			}
		});

		doctor_detail_img_rig = (ImageView) hearderViewLayout
				.findViewById(R.id.doctor_detail_img_rig);

	}

	/**
	 * Adds the footer that holds the shop-detail section; the open and close methods look up views
	 * inside footerViewLayout, so this must run before them.
	 */
	private void addFooterView() {
		footerViewLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.tech_detail_footer_layout, null);
		mListView.addFooterView(footerViewLayout);


	}

	/**
	 * 初始化定位
	 */
	private void initBaiduLoc() {
		mBaiduLocationHelper = new BaiduLocationHelper(getActivity().getApplication());
		// The listener is attached before start; its fixes only load data while isRequest is set
		// by requestLocation.
		mBaiduLocationHelper.setListener(baiduLocListener);
		mBaiduLocationHelper.start();
	}

	// 是否在等待定位结果
	private boolean isRequest = false;
	/**
	 * request Location
	 */
	public void requestLocation() {
		// A location already stored on the App is used first. This branch also writes the pair
		// into the helper's static fields, which lets later onInitView calls skip the location
		// request.
		if (app.isLocation()) {
			mBaiduLocation = new BaiduLocation();
			com.valnetix.guotaiyayi.beans.Location location = app.getLocation();
			mBaiduLocation.setLontitude(location.getLontitude());
			mBaiduLocation.setLatitude(location.getLatitude());

			BaiduLocationHelper.sLontitude = location.getLontitude();
			BaiduLocationHelper.sLatitude = location.getLatitude();

			if (technicianId != -1) {
				doTechnicianDetailTask(technicianId,mBaiduLocation);
			}
		} else {
			// Otherwise the fragment marks a pending request and asks the helper for a fresh fix,
			// which arrives in baiduLocListener.onChange. If the helper is not started, the
			// request is only logged and isRequest stays true, so a later fix delivered to the
			// listener still triggers the load.
			isRequest = true;
			if (mBaiduLocationHelper != null && mBaiduLocationHelper.isStarted()) {
				mBaiduLocationHelper.requestLocation();
			} else {
				Log.d(Tag, "BaiduLocationHelper is null or not started");
			}
		}
	}       

	/**
	 * 定位结果回调
	 */
	private BaiduLocationHelper.BaiduLocationOnChangeListener baiduLocListener = new BaiduLocationHelper.BaiduLocationOnChangeListener() {
		// Errors are ignored, so isRequest stays set and a later successful fix still loads the
		// detail.
		@Override
		public void onError() {

		}

		@Override
		public void onChange(BDLocation location, double latitude,
                             double lontitude) {
			Log.i(Tag, "Location (" + latitude + "," + lontitude + ")");
			if (location != null) {
				// Only a fix that answers a pending requestLocation call loads data, and clearing
				// isRequest makes later fixes no-ops. Unlike the stored-location branch, this path
				// does not write the static coordinates.
				if (isRequest) {
					mBaiduLocation = new BaiduLocation();
					mBaiduLocation.setLatitude(latitude);
					mBaiduLocation.setLontitude(lontitude);

					isRequest = false;

					if (technicianId != -1) {
						doTechnicianDetailTask(technicianId,mBaiduLocation);
					}
				}
			}
		}
	};

	/**
	 * Login is checked first: a guest goes to LoginActivity under request 100 with no dialog. For
	 * a logged-in user the loading dialog opens and getIsCollection picks the call, 0 adding and 1
	 * deleting. The chosen task's onFinish or onFailure hides the dialog.
	 */
	private void collectionTechnician(Context context, Technician technician) {
		App app = (App) getActivity().getApplication();

		if (!app.isUserLogin()) { // 没有登入的话
			goLoginAct();
		} else {
			// The loading dialog shows only after the login check passes.
			showLoadingDialog(activity);
			if (technician != null) {
				int isCollect = technician.getIsCollection();
				if (isCollect == 0) {//未收藏
					doAddCollectionTask(context, app.getLoginUser().getToken(), app.getLoginUser().getId(), technician.getId(), 2);
				}
				if (isCollect == 1) {//已收藏
					doDeleteCollectionTask(context,  app.getLoginUser().getToken(),app.getLoginUser().getId(), technician.getId());
				}
			}
		}
	}


	Handler mHandler = new Handler();

	/**
	 * Requires mServiceProject and technician to be set. The project id and the technician's post
	 * id go in the bundle, and the result comes back to onActivityResult under APP_REQUEST_CODE.
	 */
	private void goAppointmentHomeAct() {
		Intent intent = new Intent(activity, AppointmentHomeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("AppointMentType", 0);
		bundle.putInt("ordercd",2);
		bundle.putInt("Id", mServiceProject.getId());
		bundle.putInt("TypeId", technician.getPostId());
		bundle.putSerializable("technician", technician);
		intent.putExtras(bundle);
		startActivityForResult(intent, APP_REQUEST_CODE);
	}

	/**
	 * Both branches post their work so it runs after the current message, toggle the footer
	 * section, then call setSelection with the list's bottom coordinate.
	 */
	private void showShopDetailTabContext() {
		if (!isShopTapBarOpen) {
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
					mListView.setSelection(mListView.getBottom());
				}
			});
		}
	}
	/**
	 * Expanding swaps the tab icon to the up arrow and shows the section;
	 * closeShopDetailTapContext reverses both and clears the flag.
	 */
	private void openShopDetailTapContext() {
		isShopTapBarOpen = true;
		LinearLayout shopDetailContextLayout = (LinearLayout) footerViewLayout.findViewById(R.id.shopDetailContextLayout);
		ImageView storeDetailTabIconIV = (ImageView) footerViewLayout.findViewById(R.id.storeDetailTabIconIV);
		storeDetailTabIconIV.setImageResource(R.drawable.contentbar_btn_up);
		shopDetailContextLayout.setVisibility(View.VISIBLE);
	}

	private void closeShopDetailTapContext() {
		isShopTapBarOpen = false;
		LinearLayout shopDetailContextLayout = (LinearLayout) footerViewLayout.findViewById(R.id.shopDetailContextLayout);
		ImageView storeDetailTabIconIV = (ImageView) footerViewLayout.findViewById(R.id.storeDetailTabIconIV);
		storeDetailTabIconIV.setImageResource(R.drawable.contentbar_btn_down);
		shopDetailContextLayout.setVisibility(View.GONE);
	}

	/**
	 * 更新收藏图标
	 * @param state
	 */
	private void updateCollection(int state) {
		// Only 0 and 1 change the icon; any other state keeps the current one.
		if (state == 0) {
			doctor_detail_img_rig.setImageResource(R.drawable.appbar_collection_icon);
		} else if (state == 1) {
			doctor_detail_img_rig.setImageResource(R.drawable.appbar_collection_icon_hl);
		}
	}

	/**
	 * 在预约按钮上方显示提示
	 * @param msg
	 */
	private void showToast(String msg) {
		int screenHight = ScreenUtil.getScreenHeight(activity);
		int[] locations = new int[2];
		appointmentButton.getLocationOnScreen(locations);
		// The bottom offset puts the toast above the appointment button: the distance from the
		// button's top to the screen bottom plus three margins. A 1920 screen with the button top
		// at y 1800 gives 1920 - 1800 + 60 = 180.
		int toastMaginBottomHeight = screenHight - locations[1] + ToastMarginButtom * 3;
		Log.i(Tag, "toastMaginBottomHeight=" + toastMaginBottomHeight + " screenHight=" + screenHight + " y=" + locations[1]);
		ToastUtils.showWarmBottomToast(activity, msg, 1, toastMaginBottomHeight);
	}

	/**
	 * One slot serves every request. showLoadingDialog replaces the reference, so only the most
	 * recently shown dialog can be dismissed through hidenLoadingDialog.
	 */
	private Dialog mDialog = null;
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * A second call finds mDialog null and does nothing, so onFailure and onFinish may both call
	 * it.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 刷新界面
	 */
	private void reflashView() {
		// Does nothing until a detail response has set technician; each view is looked up in the
		// header on every call.
		if (technician != null) {

			ImageView photoPathIv = (ImageView) hearderViewLayout.findViewById(R.id.photoPathIv);
			if (!StringUtil.isEmpty(technician.getPhotoPath())) {
				ImageUILUtils.displayImage(technician.getPhotoPath(), 100, photoPathIv);
			}

			// Status 1 shows the appointment button; any other status hides it and shows the
			// status layout instead.
			if (technician.getStatus() == 1) {//在岗
				technicianStatusLayout.setVisibility(View.GONE);
				appointmentButton.setVisibility(View.VISIBLE);
			}else {//不在岗
				appointmentButton.setVisibility(View.GONE);
				technicianStatusLayout.setVisibility(View.VISIBLE);
			}

			updateCollection(technician.getIsCollection());

			TextView nameTextView = (TextView) hearderViewLayout.findViewById(R.id.nameTextView);
			nameTextView.setText(technician.getFullName());

			TextView leveTextView = (TextView) hearderViewLayout.findViewById(R.id.leveTextView);
			leveTextView.setText(technician.getPostName());

			TextView serviceNumTv = (TextView) hearderViewLayout.findViewById(R.id.serviceNumTv);
			serviceNumTv.setText(String.valueOf(technician.getOrderNum()));

			TextView doctor_deil_text_sex=(TextView) hearderViewLayout.findViewById(R.id.doctor_deil_text_sex);

			// Values other than 1 and 2 leave the sex text as inflated.
			switch (technician.getSex()) {
				case 1:
					doctor_deil_text_sex.setText("\u6027\u522b-\u7537");
					break;
				case 2:
					doctor_deil_text_sex.setText("\u6027\u522b-\u5973");
					break;
			}

			TextView storeNameTv = (TextView) hearderViewLayout.findViewById(R.id.storeNameTv);
			storeNameTv.setText(technician.getPosition());

			TextView distanceTv = (TextView) hearderViewLayout.findViewById(R.id.distanceTv);
			// Rounds the distance to a whole number with DecimalFormat's default half-even
			// rounding, then picks a unit. 2349 gives 2349*100/1000 = 234 by integer division, and
			// 234/100f = 2.34, shown as 2.34km. 15678 truncates to 15km, and 850 stays 850m.
			int mDistance = Integer.parseInt(new DecimalFormat("0").format(technician.getDistance()));
			if (mDistance >= 1000 && mDistance < 10000) {
				distanceTv.setText(mDistance * 100 / 1000 / 100f + "km");
			} else if (mDistance >= 10000) {
				distanceTv.setText(mDistance / 1000 + "km");
			}else {
				distanceTv.setText(String.valueOf(mDistance) + "m");
			}

			// Rebinds the list so the header and project rows reflect the new technician.
			adapter.notifyDataSetChanged();
		}
	}

	private int pageIndex = 1;

	private List<Evaluate> technicianList = new ArrayList<Evaluate>();


	/**
	 * 预约检测结果处理
	 * @param errorCode
	 * @param Message
	 */
	private void doOrderErrorSwitch(int errorCode, String Message) {

		// Status 0 opens the appointment screen, 116 and 117 each show a dialog, and 100 sends the
		// user to login; any other code shows nothing.
		if (errorCode == 0) {
			goAppointmentHomeAct();
		}else if (errorCode == 116) {
			// OK returns TECH_DET_RESULT_CODE_OK to the caller and closes the screen; cancel has
			// no action here.
			NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
			mDialog.setOkButtonText("\u53bb\u652f\u4ed8");
			mDialog.setListener(new NormalDialog.NormalDialogListener() {
				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					Intent intent = new Intent();
					activity.setResult(TECH_DET_RESULT_CODE_OK, intent);
					activity.finish();

				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
				}
			});
			mDialog.show();
		} else if (errorCode == 117) {
			// OK opens DialogUtil's call dialog; cancel has no action.
			NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_time3_layout);
			mDialog.setOkButtonText("\u7535\u8bdd\u9884\u7ea6");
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

		}else if (errorCode == 100) {
			goLoginAct();
		}

	}
	/**
	 * 技师详情 do
	 * @param technicianId
	 * @param baiduLocation
	 */
	public void doTechnicianDetailTask(int technicianId, final BaiduLocation baiduLocation) {
		// Uses the location passed in; the one-argument overload below reads the cached static
		// coordinates instead.
		double longitude = baiduLocation.getLontitude();
		double latitude = baiduLocation.getLatitude();

		ApiService.getInstance();
		// The request header is built from the App's current login user.
		ApiService.service.getGetTechnicianDetail(HeaderUtil.getHeader(activity,app.getLoginUser()), technicianId, longitude, latitude, new ApiResponHandler() {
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
				if (statusCode == 0) {
					ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(activity, R.string.network_status_data_error);
				}

			}

			@Override
			public void onData(JSONObject response) throws JSONException {

				// getJSONObject throws if Meta or Response is missing, which ends onData without
				// touching the view.
				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = response.getJSONObject("Response");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");

				// A non-zero status is ignored and the header stays as it was.
				if (status == 0) {
					technician = new Gson().fromJson(responseObj.toString(), Technician.class);

					// Here the header is refreshed before the adapter receives the technician. The
					// evaluation request then runs on its own and fills the technician's
					// evaluation list when it returns.
					reflashView();
					adapter.setData(technician,getActivity());
					//技师评论列表
					doEvaluateListTask(getActivity());
					adapter.notifyDataSetChanged();


				}
			}
		});
	}
	/**
	 * 使用已保存的定位获取技师详情 do
	 * @param technicianId
	 */
	public void doTechnicianDetailTask(int technicianId) {
		// onInitView reaches this overload only after checking that these cached values are
		// non-zero.
		final double longitude = BaiduLocationHelper.sLontitude;
		final double latitude = BaiduLocationHelper.sLatitude;

		ApiService.getInstance();
		ApiService.service.getGetTechnicianDetail(HeaderUtil.getHeader(activity,app.getLoginUser()), technicianId, longitude, latitude, new ApiResponHandler() {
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
				if (statusCode == 0) {
					ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(activity, R.string.network_status_data_error);
				}

			}

			@Override
			public void onData(JSONObject response) throws JSONException {

				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = response.getJSONObject("Response");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");

				if (status == 0) {
					technician = new Gson().fromJson(responseObj.toString(), Technician.class);
					
					// Parsing matches the overload above, but here the adapter gets the technician
					// before reflashView.
					adapter.setData(technician,getActivity());
					doEvaluateListTask(getActivity());
					reflashView();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * 技师评论列表 do
	 */
	public void doEvaluateListTask(final Context mContext) {
		ApiService.getInstance();
		// Asks for page pageIndex, which stays 1 in this code, of technicianId's evaluations. The
		// dialog opened in onStart replaces whichever dialog mDialog held.
		ApiService.service.getEvalListByTechId(HeaderUtil.getHeader(activity,app.getLoginUser()), pageIndex, technicianId, new ApiResponHandler() {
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
					ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(activity, R.string.network_status_data_error);
				}

			}

			@Override
			public void onData(JSONObject response) throws JSONException {

				JSONObject meta = response.getJSONObject("Meta");
				// Response may be absent or not an array. The exception is swallowed, and the null
				// routes to the else branch, which toasts Meta.Message.
				JSONArray responseObj = null;
				try {
					//如果null有的话　不报异常
					responseObj = response.getJSONArray("Response");
				} catch (Exception e) {
				}

				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// TotalSize is read as a string and passed unchanged to the adapter; a missing key
				// throws out of onData.
				String TotalSize = response.getString("TotalSize");

				if (status == 0 && responseObj != null) {

					String responseObjStr = responseObj.toString();
					if (!StringUtil.isEmpty(responseObjStr)) {
						Type lt = new TypeToken<List<Evaluate>>() {
						}.getType();
						List<Evaluate> list = new Gson().fromJson(
								responseObjStr, lt);
						//给评论列表赋值
						if (technician != null) {
							// If technician is still null, the parsed list is dropped but the
							// total is still passed to the adapter.
							technician.setmEvaluate(list);
						}
						adapter.getTotalSize(TotalSize);
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});
	}


	/**
	 * 服务项目弹窗 do
	 */
	public void getGetServicePopup(final int ID) {
		ApiService.getInstance();
		// Fetches popup data for project ID of this technician; confirming the popup calls
		// adapter.getadminbutton with the same ID.
		ApiService.service.getGetServicePopup(HeaderUtil.getHeader(activity,app.getLoginUser()), ID,technicianId,new ApiResponHandler() {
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
				if (statusCode == 0) {
					ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(activity, R.string.network_status_data_error);
				}

			}

			@Override
			public void onData(JSONObject response) throws JSONException {

				JSONObject meta = response.getJSONObject("Meta");
				JSONObject responseObj = null;
				try {
					//如果null有的话　不报异常
					responseObj = response.getJSONObject("Response");
				} catch (Exception e) {
				}

				int status = meta.getInt("Status");
				String msg = meta.getString("Message");

				if (status == 0 && responseObj != null) {

					String responseObjStr = responseObj.toString();
					if (!StringUtil.isEmpty(responseObjStr)) {
						Type lt = new TypeToken<DoctorServicePopupBean>() {
						}.getType();
						Log.e("now",responseObjStr);
						DoctorServicePopupBean list = new Gson().fromJson(
								responseObjStr, lt);
						// The popup appears only when Gson yields a non-null bean from a non-empty
						// Response object.
						if (list != null) {
							DialogUtil.ServicePopupDialog(activity,
									list, new DialogOnClickListenter() {
										@Override
										public void sure(Dialog dialog) {
											adapter.getadminbutton(ID);
										}
										@Override
										public void cancle(Dialog dialog) {
										}
									});
						}
					}
				} else {
					ToastUtils.showToastShort(activity, msg);
				}
			}
		});
	}
	/**
	 * 预约检测 do
	 * @param mContext
	 */
	public void doCreateOrderValidTask(final Context mContext) {
		// Only the header built from the current login user is sent, with no project or technician
		// id.
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.createOrderValid(HeaderUtil.getHeader(activity,app.getLoginUser()), new ApiResponHandler() {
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
					ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
				}

			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				final String msg = meta.getString("Message");

				// When getSex returns 2, a confirmation dialog comes first: confirm continues to
				// doOrderErrorSwitch with the server's status, and cancel closes the whole
				// activity. Other values route at once. technician must already be set by a
				// completed detail request.
				switch (technician.getSex()) {
					case 2:
						String[] arg = new String[]{"\u60a8\u6240\u9009\u7684\u5eb7\u590d\u5e08\u4e3a\u5973\u6027", "\u53ea\u4e3a\u5973\u6027\u5ba2\u670d\u670d\u52a1", "\u66f4\u6362\u533b\u5e08", "\u786e\u8ba4"};
						DialogUtil.showNormalDialog(getActivity(), arg, new DialogOnClickListenter() {
							@Override
							public void sure(Dialog dialog) {
								doOrderErrorSwitch(status, msg);
							}

							@Override
							public void cancle(Dialog dialog) {
								getActivity().finish();
							}
						});
						break;
					default:
						doOrderErrorSwitch(status, msg);
						break;
				}
			}
		});
	}
	private void goLoginAct() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// Request code 100 sends a 104 result to the requestLocation branch of onActivityResult.
		startActivityForResult(intent, 100);
	}
	private void goDoctorGoserverActivity() {
		Intent intent = new Intent(getActivity(), DoctorGoserverActivity.class);
		// Uses the same request code as goLoginAct, so both are handled by one onActivityResult
		// branch.
		startActivityForResult(intent, 100);
	}


	//----------------------------------------Collect----------------------------------------


	/**
	 * 添加收藏 do
	 */
	public void doAddCollectionTask(Context mContext, final String token, final int userId, final int objId, final int collId) {
		// With no network, only the no-network dialog appears and nothing changes. Otherwise the
		// icon switches to collected before the request is sent; the response only produces a
		// toast, and a non-zero status also opens login. collId arrives as 2 from
		// collectionTechnician.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			technician.setIsCollection(1);
			updateCollection(technician.getIsCollection());

			ApiService.getInstance();
			ApiService.service.addCollection(HeaderUtil.getHeader(activity,app.getLoginUser()), objId, collId, new ApiResponHandler() {
				// collectionTechnician has already shown the loading dialog, so onStart adds none;
				// onFinish and onFailure hide it.
				@Override
				public void onStart() {
					super.onStart();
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
						ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
					} else {
						ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
					}
				}

				@Override
				public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");

					if (status == 0) {
						ToastUtils.showToastShort(mContext, "\u6536\u85cf\u6210\u529f");
					} else {
						ToastUtils.showToastShort(mContext, msg);
						//失败时跳转到登录页面
						goLoginAct();
					}
				}
			});
		}
	}


	/**
	 * 取消收藏 do
	 */
	public void doDeleteCollectionTask(Context mContext, String token, final int userId, final int objId) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			// Works like doAddCollectionTask: the icon switches to not collected first, and the
			// type 2 is fixed in the call rather than passed in.
			technician.setIsCollection(0);
			updateCollection(technician.getIsCollection());
			ApiService.getInstance();
			ApiService.service.deleteCollection(HeaderUtil.getHeader(activity,app.getLoginUser()),objId, 2, new ApiResponHandler() {
				public void onStart() {
					super.onStart();
				}

				public void onFinish() {
					super.onFinish();
					hidenLoadingDialog();
				}

				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					hidenLoadingDialog();
					if (statusCode == 0) {
						ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
					} else {
						ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
					}
				}

				public void onData(JSONObject response) throws JSONException {

					JSONObject meta = response.getJSONObject("Meta");
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");

					if (status == 0) {
						ToastUtils.showToastShort(mContext, "\u53d6\u6d88\u6536\u85cf");
					} else {
						ToastUtils.showToastShort(mContext, msg);
						//失败时跳转到登录页面
						goLoginAct();
					}
				}
			});
		}
	}

	//----------------------------------------Collect----------------------------------------

}
