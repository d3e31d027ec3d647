/*
 * Shows one technician's detail page and lets a logged-in user add or remove them as a favourite.
 * The ID comes from the fragment arguments. A location is needed before the detail request: the
 * static BaiduLocationHelper coordinates if they are non-zero, otherwise the App's cached
 * location, otherwise the next fix from the Baidu listener. The detail response's Meta/Response
 * JSON is parsed with Gson into the technician field, which reflashView then renders. The header
 * button reads and flips that same field's collection flag, and the add or delete request
 * callbacks close the shared loading dialog.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.doctorgoserver.DoctorGoserverActivity;
import com.valnetix.guotaiyayi.utils.BaiduLocation;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生被收藏和点击收藏
 *
 */
public class HospitalDoctorDetailFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.doctor_detail_back)
	private LinearLayout doctor_detail_back;

	@InjectView(R.id.doctor_detail_lay_rig)
	private LinearLayout doctor_detail_lay_rig;

	@InjectView(R.id.photoPathIv)
	private RoundAngleImageView photoPathIv;

	@InjectView(R.id.nameTextView)
	private TextView nameTextView;

	@InjectView(R.id.leveTextView)
	private TextView leveTextView;

	@InjectView(R.id.doctor_detail_exp)
	private TextView doctor_detail_exp;

	@InjectView(R.id.sex_text)
	private TextView sex_text;

	@InjectView(R.id.doctor_deil_text_skill)
	private TextView doctor_deil_text_skill;

	@InjectView(R.id.doctor_detail_img_rig)
	private ImageView doctor_detail_img_rig;

	/**
	 * Holds the most recently shown loading dialog; hidenLoadingDialog clears it back to null
	 * after dismissing.
	 */
	private Dialog mDialog = null;

	App app;
	private Activity activity;
	// 定位结果(百度定位SDK)
	public BaiduLocation mBaiduLocation = null;
	/**
	 * Created and started in onFragmentCreated and stopped in onDestroy; requestLocation only asks
	 * it for a fix when it exists and is started.
	 */
	private BaiduLocationHelper mBaiduLocationHelper;
	/**
	 * Set true only by requestLocation when no cached location exists. The listener acts on the
	 * next non-null fix only while this is true, then resets it, so later fixes do not trigger
	 * more detail requests.
	 */
	private boolean isRequest = false;
	/**
	 * -1 means no technician to load; every path that starts a detail request checks for it.
	 */
	private int technicianId = -1;
	/**
	 * Null until a detail response with an OK status arrives; the collection methods change its
	 * isCollection flag in place.
	 */
	private Technician technician;
	private Project mServiceProject = null;

	private static final String Tag = HospitalDoctorDetailFragment.class
			.getSimpleName();

	private static final int ToastMarginButtom = 20;
	/**
	 * Only this request code, paired with result code 1, makes onActivityResult close the host
	 * activity.
	 */
	private static final int APP_REQUEST_CODE = 0x02;

	public static final int TECH_DET_RESULT_CODE_OK = 0x03;

	/**
	 * 百度定位回调
	 */
	private BaiduLocationHelper.BaiduLocationOnChangeListener baiduLocListener = new BaiduLocationHelper.BaiduLocationOnChangeListener() {
		@Override
		public void onChange(BDLocation bdLocation, double latitude,
				double lontitude) {
			// A null fix is ignored without clearing isRequest, so a later valid fix still
			// triggers the pending detail request.
			if (bdLocation != null) {
				if (isRequest) {
					mBaiduLocation = new BaiduLocation();
					mBaiduLocation.setLatitude(latitude);
					mBaiduLocation.setLontitude(lontitude);
					isRequest = false;
					if (technicianId != -1) {
						doTechnicianDetailTask(technicianId, mBaiduLocation);
					}
				}
			}
		}

		@Override
		public void onError() {
		}
	};

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.hospital_doctor_detail_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Start the helper early so that requestLocation, if called from onInitView, finds it
		// already started and can ask for a fix.
		initBaiduLoc();
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		technicianId = getArguments().getInt("ID");
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		doctor_detail_back.setOnClickListener(this);
		doctor_detail_lay_rig.setOnClickListener(this);
		// 判断是否定位
		if (BaiduLocationHelper.sLontitude == 0.0
				|| BaiduLocationHelper.sLatitude == 0.0) {
			requestLocation();
		}else {
			if (technicianId != -1) {
				doTechnicianDetailTask(technicianId);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the launched screen is passed up as TECH_DET_RESULT_CODE_OK with an
		// empty intent, and this screen then closes.
		if (requestCode == APP_REQUEST_CODE && resultCode == 1) {

			Intent intent = new Intent();

			activity.setResult(TECH_DET_RESULT_CODE_OK, intent);
			activity.finish();

		}
	}

	@Override
	public void onDestroy() {
		// Stops location updates so the listener no longer fires after the fragment is gone.
		if (mBaiduLocationHelper != null) {
			mBaiduLocationHelper.stop();
		}
		super.onDestroy();
	}

	private void initBaiduLoc() {
		mBaiduLocationHelper = new BaiduLocationHelper(getActivity()
				.getApplication());
		mBaiduLocationHelper.setListener(baiduLocListener);
		mBaiduLocationHelper.start();
	}

	/**
	 * 使用已有定位或请求新的定位，然后获取技师详情
	 */
	public void requestLocation() {
		// Uses the App's cached location and also copies it into the static helper coordinates. A
		// later onInitView then sees non-zero values and calls the one-argument overload directly.
		if (app.isLocation()) {
			mBaiduLocation = new BaiduLocation();
			Location location = app.getLocation();
			mBaiduLocation.setLontitude(location.getLontitude());
			mBaiduLocation.setLatitude(location.getLatitude());
			BaiduLocationHelper.sLontitude = location.getLontitude();
			BaiduLocationHelper.sLatitude = location.getLatitude();
			if (technicianId != -1) {
				doTechnicianDetailTask(technicianId, mBaiduLocation);
			}
		} else {
			// No cached location: mark the request as pending and let baiduLocListener start the
			// detail fetch when the fix arrives.
			isRequest = true;
			if (mBaiduLocationHelper != null && mBaiduLocationHelper.isStarted()) {
				mBaiduLocationHelper.requestLocation();
			}
		}
	}

	/**
	 * 收藏医生
	 * 
	 * @param context
	 * @param technician
	 */
	private void collectionTechnician(Context context, Technician technician) {
		// Login is checked before anything else, so a logged-out user gets a toast and the login
		// screen and no request is sent.
		App app = (App) getActivity().getApplication();
		if (!app.isUserLogin()) {

			ToastUtils.showToastShort(activity, "请先登录！");
			goLoginAct(getActivity());
		} else {
			if (technician == null) {
				ToastUtils.showToastShort(activity, "请先登录aa！");

			} else {
				showLoadingDialog(activity);
				// 0 means not collected and adds the collection; 1 means collected and deletes it.
				// The loading dialog is shown before either call and is hidden by the request
				// callbacks, or at once when there is no network.
				int isCollect = technician.getIsCollection();
				if (isCollect == 0) {
					doAddCollectionTask(context, app.getLoginUser().getToken(),
							app.getLoginUser().getId(), technician.getId(), 2);
				}

				if (isCollect == 1) {
					doDeleteCollectionTask(context, app.getLoginUser()
							.getToken(), app.getLoginUser().getId(),
							technician.getId());

				}

			}
		}

	}

	/**
	 * 更新 收藏图片
	 */
	private void updateCollection(int value) {
		// Only 0 (plain icon) and 1 (highlighted icon) are handled; any other value leaves the
		// current image.
		if (value == 0) {
			doctor_detail_img_rig.setImageResource(R.drawable.appbar_collection_icon);
		}
		if (value == 1) {
			doctor_detail_img_rig.setImageResource(R.drawable.appbar_collection_icon_hl);
		}
	}

	private void showLoadingDialog(Context context) {
		// Each call builds a new dialog and overwrites mDialog, so hidenLoadingDialog can only
		// dismiss the one shown last.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 隐藏dialog
	 */
	private void hidenLoadingDialog() {
		// Can be called more than once per request (onFailure and onFinish, or onData and
		// onFinish); after the first call mDialog is null and later calls do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 更新UI
	 */
	private void reflashView() {
		// Rendering is skipped entirely until a technician has been parsed. The photo is only
		// requested for a non-empty path, so an empty path keeps whatever image the view already
		// has.
		if (technician != null) {
			if (!StringUtil.isEmpty(technician.getPhotoPath())) {
				ImageUILUtils.displayImage(technician.getPhotoPath(), 100,
						photoPathIv);
			}
			updateCollection(technician.getIsCollection());
			nameTextView.setText(technician.getFullName());
			leveTextView.setText(technician.getPostName());
			doctor_detail_exp.setText(technician.getExp());
			doctor_deil_text_skill.setText(technician.getSkill());
			// Sex 1 and 2 set the text; any other value leaves the text view unchanged.
			switch (technician.getSex()) {
			case 1:
				sex_text.setText("性别-男");
				break;
			case 2:
				sex_text.setText("性别-女");
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 获取技师详情
	 */
	public void doTechnicianDetailTask(int technicianId,
			BaiduLocation baiduLocation) {
		// Coordinates come from the passed location rather than the static helper fields. This is
		// the path taken after a fresh or cached fix.
		double longitude = baiduLocation.getLontitude();
		double latitude = baiduLocation.getLatitude();
		ApiService.getInstance();
		ApiService.service.getGetTechnicianDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				technicianId, longitude, latitude, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();

						// The dialog is opened by the handler's onStart and closed in onFinish or
						// onFailure.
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

						// Status code 0 is reported as no network; every other failure code is
						// reported as a data error.
						if (statusCode == 0) {
							ToastUtils.showToastLong(activity,
									R.string.network_status_no_network_error);
						} else {

							ToastUtils.showToastLong(activity,
									R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						// The response must contain Meta and Response objects, with Status and
						// Message inside Meta. If any of these is missing, getJSONObject, getInt
						// or getString throws JSONException before technician is touched.
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject _response = response
								.getJSONObject("Response");
						int status = meta.getInt("Status");
						String message = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							// Replaces any earlier technician object wholesale, so the collection
							// flag shown afterwards is whatever the server returned.
							technician = new Gson().fromJson(
									_response.toString(), Technician.class);
							reflashView();
						}
					}
				});
	}

	/**
	 * 获取技师详情
	 */
	public void doTechnicianDetailTask(int technicianId) {
		// Reads the static helper coordinates; onInitView calls this only when both are non-zero.
		double longitude = BaiduLocationHelper.sLontitude;
		double latitude = BaiduLocationHelper.sLatitude;
		ApiService.getInstance();
		ApiService.service.getGetTechnicianDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				technicianId, longitude, latitude, new ApiResponHandler() {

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
							ToastUtils.showToastLong(activity,
									R.string.network_status_no_network_error);
						} else {

							ToastUtils.showToastLong(activity,
									R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject _response = response
								.getJSONObject("Response");
						int status = meta.getInt("Status");
						String message = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							technician = new Gson().fromJson(
									_response.toString(), Technician.class);
							reflashView();
						}
					}
				});
	}

	private void goDoctorGoserverActivity() {
		Intent intent = new Intent(getActivity(), DoctorGoserverActivity.class);
		startActivityForResult(intent, 100);
	}

	/**
	 * 添加收藏
	 * 
	 * @param mContext
	 * @param token
	 * @param userId
	 * @param objId
	 * @param collId
	 */
	public void doAddCollectionTask(final Context mContext, String token,
			int userId, int objId, int collId) {
		// Without a network, the dialog opened by collectionTechnician is closed here and the flag
		// and icon stay as they were.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			hidenLoadingDialog();
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			// The flag and icon switch to collected before the request is sent, so the UI changes
			// at once. The callbacks below only show toasts, hide the dialog or open login.
			technician.setIsCollection(1);
			updateCollection(technician.getIsCollection());
			ApiService.getInstance();
			ApiService.service.addCollection(
					HeaderUtil.getHeader(activity, app.getLoginUser()), objId,
					collId, new ApiResponHandler() {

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
								ToastUtils
										.showToastLong(mContext,
												R.string.network_status_no_network_error);
							} else {

								ToastUtils.showToastLong(mContext,
										R.string.network_status_data_error);
							}
						}

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							hidenLoadingDialog();
							int status = meta.getInt("Status");
							String message = meta.getString("Message");
							// Any status other than OK shows the server's message and sends the
							// user to the login screen.
							if (status == ApiStatusCode.OK) {
								ToastUtils.showToastShort(mContext, "收藏成功");
							} else {
								ToastUtils.showToastShort(mContext, message);
								goLoginAct(getActivity());
							}
						}
					});
		}

	}

	/**
	 * 取消收藏
	 * 
	 * @param mContext
	 * @param token
	 * @param userId
	 * @param objId
	 */
	public void doDeleteCollectionTask(final Context mContext, String token,
			int userId, int objId) {
		// Same no-network handling as doAddCollectionTask: close the dialog, show the no-network
		// dialog and leave the flag unchanged.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			hidenLoadingDialog();
			DialogUtil.NoNetWorkDialog(activity);
		} else {
			// The flag and icon switch to not collected before the request is sent, mirroring
			// doAddCollectionTask.
			technician.setIsCollection(0);
			updateCollection(technician.getIsCollection());
			ApiService.getInstance();
			ApiService.service.deleteCollection(
					HeaderUtil.getHeader(activity, app.getLoginUser()), objId,
					2, new ApiResponHandler() {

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
								ToastUtils
										.showToastLong(mContext,
												R.string.network_status_no_network_error);
							} else {

								ToastUtils.showToastLong(mContext,
										R.string.network_status_data_error);
							}
						}

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							hidenLoadingDialog();
							int status = meta.getInt("Status");
							String message = meta.getString("Message");
							// As in the add callback, any non-OK status shows the server message
							// and opens the login screen.
							if (status == ApiStatusCode.OK) {
								ToastUtils.showToastShort(mContext, "取消收藏");
							} else {
								ToastUtils.showToastShort(mContext, message);
								goLoginAct(getActivity());
							}
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_detail_back:
			// Back pops the activity's fragment back stack instead of finishing the activity.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.doctor_detail_lay_rig:
			// Technician -收藏
			if (!KeyboardUtil.isFastDoubleClick()) {
				collectionTechnician(getActivity(), technician);
			}
			break;

		default:
			break;
		}
	}

}
