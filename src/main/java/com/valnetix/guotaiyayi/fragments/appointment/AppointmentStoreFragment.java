/*
 * Builds an in-store appointment order: the store, project and appointment type come from the
 * hosting activity's intent, and the user picks a technician and a service time in child
 * activities started for a result. onActivityResult stores each pick, refreshes its label and
 * recomputes the largest allowed count from the time left before 22:00 that day. Confirming
 * requires a logged-in user and a chosen time, then posts the order; on success it broadcasts
 * order-list refreshes and opens payment, and a paid result finishes the host with
 * APP_RESULT_CODE_OK. Type 1 (team) starts at 3 and shows the full total struck through beside a
 * 0.9 total.
 */
package com.valnetix.guotaiyayi.fragments.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.TechnicianSelecteActivity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTimeActivity;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.OrderInfo;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.beans.Store;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NumCountorView;
import com.valnetix.guotaiyayi.widget.NumCountorView.OnNumChangeListener;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog.NormalDialogListener;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentStoreFragment extends BaseFragment {

	private static final String Tag = AppointmentStoreFragment.class.getSimpleName();
	/**
	 * Request code for the payment screen; a result code of 1 from it finishes the hosting
	 * activity.
	 */
	private static final int PAY_REQUEST_CODE = 4;
	@InjectView(R.id.topBar)
	private TopBarView topBar;
	@InjectView(R.id.selectTechnicianLayout)
	private RelativeLayout selectTechnicianLayout;
	@InjectView(R.id.selectServiceTimeLayout)
	private RelativeLayout selectServiceTimeLayout;
	@InjectView(R.id.projectPhotoPathIv)
	private RoundAngleImageView projectPhotoPathIv;
	@InjectView(R.id.projectActCdIv)
	private ImageView projectActCdIv;
	@InjectView(R.id.projectNameTv)
	private TextView projectNameTv;
	@InjectView(R.id.projectTargetTv)
	private TextView projectTargetTv;
	@InjectView(R.id.projectServiceTimeTv)
	private TextView projectServiceTimeTv;
	@InjectView(R.id.projectPriceTv)
	private TextView projectPriceTv;
	@InjectView(R.id.storeNameTv)
	private TextView storeNameTv;
	@InjectView(R.id.storeAddressTv)
	private TextView storeAddressTv;
	@InjectView(R.id.technicianNameTv)
	private TextView technicianNameTv;
	@InjectView(R.id.rankTv)
	private TextView rankTv;
	@InjectView(R.id.serviceTimeTv)
	private TextView serviceTimeTv;

	@InjectView(R.id.numCountorView)
	private NumCountorView numCountorView;
	@InjectView(R.id.orderOrgCountPriceTv)
	private TextView orderOrgCountPriceTv;
	@InjectView(R.id.orderCountPriceTv)
	private TextView orderCountPriceTv;

	@InjectView(R.id.qrxdButton)
	private Button qrxdButton;

	/**
	 * Request codes that onActivityResult uses to tell the technician picker from the time picker.
	 */
	private static final int TECHNICIAN_REQUEST_CODE = 1;
	private static final int SERVICE_TIME_REQUEST_CODE = 2;
	
	/**
	 * Result set on the hosting activity after payment succeeds, or when the user chooses to go
	 * and pay an unpaid order.
	 */
	public static final int APP_RESULT_CODE_OK = 1;

	/**
	 * Date label returned by the time picker and shown before the HH:mm text; showServiceTime
	 * shows the chosen time only when this is non-null.
	 */
	String day;
	/**
	 * Base margin for showToast, which multiplies it by 3 to add 60 to the bottom offset.
	 */
	private static final int ToastMarginButtom = 20;

	private Activity activity;
	/**
	 * Current order quantity: seeded from the project's least number or 3, kept in step by the
	 * counter listener, and re-read from the counter just before ordering.
	 */
	private int order_count = 0;
	private Store mStore = null;
	private Project mServiceProject = null;
	private Technician mTechnician = null;
	/**
	 * Null until a time is picked, and set back to null whenever a new technician is chosen.
	 */
	private ServiceTime mServiceTime = null;
	Dialog dialog;
	private int mAppointMentType = 0;//0 正常预约，1 团队预约

	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.appointment_store_fragment;
	}
	
	
	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Values are read from the hosting activity's intent, not from fragment arguments; store
		// or project may be null, which the later null checks guard against.
		mAppointMentType =getActivity().getIntent().getIntExtra("AppointMentType", 0);
		mStore = (Store) getActivity().getIntent().getSerializableExtra("store");
		mServiceProject = (Project) getActivity().getIntent()
				.getSerializableExtra("project");
		
	}
	

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		topBar.setLeftButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		qrxdButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps so one double tap does not send two order requests.
				if (!KeyboardUtil.isFastDoubleClick()) {
					makeOrder();
				}
			}
		});
		selectTechnicianLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!KeyboardUtil.isFastDoubleClick()) {
					
					// The technician picker needs both the store and project ids, so the tap does
					// nothing if either is missing.
					if(mStore!=null && mServiceProject!=null){
						goTechnicianListAct(mStore, mServiceProject);
					}
					
				}
			}
		});

		selectServiceTimeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// A null technician is allowed here; goSelecteServiceTimeAct then sends
					// technician id 0.
					goSelecteServiceTimeAct(mTechnician);
				}
			}
		});

		numCountorView.setOnNumChangeListener(new OnNumChangeListener() {

			@Override
			public void onChange(int num) {
				order_count = num;
				Log.i(Tag, "============================");
				// Totals are multiplied from the project price, so they are only updated when a
				// project is present.
				if (mServiceProject != null) {
					updateOrderCountPriceView(order_count);
				}else{
					Log.i(Tag, "=======null=====================");
				}
			}
		});
		
		// Strike-through is for the original total, which is visible only in team mode.
		orderOrgCountPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); 
		// Sets both the counter's minimum and its starting value, e.g. a project least number of 2
		// gives min 2 and value 2, while team mode gives 3; any other type keeps 0.
		if(mAppointMentType==0){
			if(mServiceProject!=null){
				order_count = mServiceProject.getLeastNum();
			}
			orderOrgCountPriceTv.setVisibility(View.GONE);
		}else if(mAppointMentType==1){
			order_count = 3;
			orderOrgCountPriceTv.setVisibility(View.VISIBLE);
		}
		numCountorView.setMinNum(order_count);
		numCountorView.setNum(order_count);

		// Before any time is chosen, the maximum is computed from now until 22:00 today.
		updateOrderMaxNumView();
		reflashView();
	}

	/**
	 * Fills the store and project views; act code 1 shows the sit icon, 2 the lie icon, other
	 * values leave the image unchanged, and the photo loads only when its path is non-empty.
	 */
	private void reflashView() {

		if (mStore != null) {
			storeNameTv.setText(mStore.getName());
			storeAddressTv.setText(mStore.getAddress());
		}

		if (mServiceProject != null) {
			projectNameTv.setText(mServiceProject.getName());
			projectTargetTv.setText(mServiceProject.getTarget());
			projectServiceTimeTv.setText(String.valueOf(mServiceProject
					.getServiceTime()));
			projectPriceTv.setText(PriceUtil.price(mServiceProject.getPrice()));
			int actCd = mServiceProject.getActCd();
			if (actCd == 1) {
				projectActCdIv.setImageResource(R.mipmap.servicelistbar_sit_icon);
			} else if (actCd == 2) {
				projectActCdIv
						.setImageResource(R.mipmap.servicelistbar_lie_icon);
			}
			if (!StringUtil.isEmpty(mServiceProject.getPhotoPath())) {
				ImageLoader.getInstance().displayImage(mServiceProject.getPhotoPath(),
						projectPhotoPathIv);
			}
		}

	}

	/**
	 * Caller must ensure mServiceProject is non-null. In team mode, num 3 and price 100 give an
	 * original total of 300 and a shown total of 3 * 90 = 270; other types change nothing.
	 */
	private void updateOrderCountPriceView(int num) {
		if(mAppointMentType==0){
			orderCountPriceTv.setText(PriceUtil.price(num * mServiceProject.getPrice()));
		}else if(mAppointMentType==1){
			orderOrgCountPriceTv.setText(PriceUtil.price(num * mServiceProject.getPrice()));
			orderCountPriceTv.setText(PriceUtil.price(num * (mServiceProject.getPrice()*0.9)));
		}
	}

	/**
	 * The window runs from the start (now, or the chosen point) to 22:00 on that same date and is
	 * divided by the project's service time multiplied by 60; nothing changes when there is no
	 * project.
	 */
	private void updateOrderMaxNumView() {
		if (mServiceProject != null) {
			if (mServiceTime == null) {
				long startTime = DateTimeUtil.getCurrenTimeStamp();
				String endTimeStr = DateTimeUtil.format2String(startTime,
						"yyyy-MM-dd") + " 22:00:00";

				long endTime = DateTimeUtil.getTimeStamp(endTimeStr);

				int maxNum = memuseMaxNum(startTime, endTime,
						mServiceProject.getServiceTime() * 60);
				numCountorView.setMaxNum(maxNum);

				Log.i(Tag, "endTimeStr=" + endTimeStr + " maxNum=" + maxNum);

			} else {
				String endTimeStr = DateTimeUtil.format2String(
						mServiceTime.getPointTimeStamp(), "yyyy-MM-dd")
						+ " 22:00:00";

				int maxNum = memuseMaxNum(mServiceTime.getPointTimeStamp(),
						DateTimeUtil.getTimeStamp(endTimeStr),
						mServiceProject.getServiceTime() * 60);
				numCountorView.setMaxNum(maxNum);
				Log.i(Tag, "maxNum=" + maxNum);

			}
		}
	}

	/**
	 * Integer division drops the remainder, e.g. a span of 10000 with service time 3600 gives 2. A
	 * start later than 22:00 gives a negative span, which is clamped to 0.
	 */
	private int memuseMaxNum(long startTime, long endTime, long serviceTime) {

		int num = (int) ((endTime - startTime) / serviceTime);
		if (num < 0) {
			num = 0;
		}
		return num;
	}

	/**
	 * The rank label becomes visible only once a technician has been set; a null technician leaves
	 * the views as they were.
	 */
	private void showTechnician() {
		if (mTechnician != null) {
			technicianNameTv.setText(mTechnician.getFullName());
			rankTv.setVisibility(View.VISIBLE);
			rankTv.setText(mTechnician.getRank());
		}
	}

	/**
	 * Sends the store and project ids under "storeId" and "serviceId"; the reply is handled under
	 * TECHNICIAN_REQUEST_CODE.
	 */
	private void goTechnicianListAct(Store store, Project service) {

		Intent intent = new Intent(activity, TechnicianSelecteActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("storeId", store.getId());
		bundle.putInt("serviceId", service.getId());
		intent.putExtras(bundle);
		startActivityForResult(intent, TECHNICIAN_REQUEST_CODE);

	}

	private void goSelecteServiceTimeAct(Technician techObj) {
		// Id 0 is sent when no technician has been chosen.
		int techId  = 0;
		if(techObj!=null){
			techId = techObj.getId();
		}
		Intent intent = new Intent(activity, SelecteServiceTimeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("technicianId", techId);
		intent.putExtras(bundle);
		startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
	}

	/**
	 * Opens payment for the newly created order; its reply is handled under PAY_REQUEST_CODE.
	 */
	private void goOrderPaymenAct(int orderId) {
		Intent intent = new Intent(activity, OrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderId);
		intent.putExtras(bundle);
		startActivityForResult(intent, PAY_REQUEST_CODE);
	}
	private void goLoginAct() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Checks run in this order: login first (otherwise the login screen opens), then store and
	 * project (silently does nothing if either is missing), then service time (a warning toast if
	 * none).
	 */
	private void makeOrder() {
		App app = (App) activity.getApplication();
		if (!app.isUserLogin()) {
			goLoginAct();
		} else {
			if (mStore != null && mServiceProject != null) {
				if (mServiceTime == null) {
					showToast("请选择服务时间");
				} else {
					// Re-reads the counter so the request uses the quantity currently on screen.
					order_count = numCountorView.getNum();
					doCreateRegularOrderTask(getActivity(), app.getLocCity()
							.getCityId(), mStore, mServiceProject, mTechnician,
							mServiceTime, order_count,
							mAppointMentType);
				}
			}
		}
	}

	/**
	 * Places the toast just above the confirm button: the offset is the gap from the button's top
	 * to the screen bottom plus 60, e.g. a 1920 screen with the button at 1700 gives 280.
	 */
	private void showToast(String text) {
		int screenHight = ScreenUtil.getScreenHeight(activity);
		int[] location = new int[2];
		qrxdButton.getLocationOnScreen(location);
		// 系统toast定位位置为上起 offsetY +距离
		int toastMaginBottomHeight = screenHight - location[1]
				+ ToastMarginButtom * 3;

		ToastUtils.showWarmBottomToast(activity, text, Toast.LENGTH_LONG,
				toastMaginBottomHeight);
	}

	/**
	 * Shows the chosen date and time only when both the time and the day label are set; otherwise
	 * it shows the hint text in the hint color. It then recomputes the maximum count, because the
	 * window's start point has changed.
	 */
	private void showServiceTime() {
		if (mServiceTime != null && day != null) {
			String tsStr = DateTimeUtil.format2String(
					mServiceTime.getPointTimeStamp(), "HH:mm");
			serviceTimeTv.setText(day + " " + tsStr);
		} else {
			serviceTimeTv.setText("请选择服务时间");
			serviceTimeTv.setTextColor(getResources().getColor(
					R.color.seletct_servicetime_text_hint));
		}
		updateOrderMaxNumView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(Tag, "=onActivityResult=requestCode="+requestCode+" resultCode="+resultCode);
		// Only result code 1 is acted on, and data is then read without a null check. A new
		// technician clears the chosen time, resets its label and recomputes the maximum from now.
		if (requestCode == TECHNICIAN_REQUEST_CODE) {
			if (resultCode == 1) {
				mTechnician = (Technician) data.getExtras().getSerializable(
						"technician");
				showTechnician();
				mServiceTime = null;
				showServiceTime();
			}
		} else if (requestCode == SERVICE_TIME_REQUEST_CODE) {
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				mServiceTime = (ServiceTime) bundle.getSerializable("serviceTime");
				day = bundle.getString("day");
				showServiceTime();
			}
		} else if (requestCode == PAY_REQUEST_CODE) {
			if (resultCode == 1) {
				// Passes success up to whatever started the hosting activity, then closes it.
				Intent intent = new Intent();

				activity.setResult(APP_RESULT_CODE_OK, intent);
				activity.finish();
			}
		}
	}

	/**
	 * Sends three broadcasts with fixed action strings, one for each order list; it is called only
	 * after an order is created.
	 */
	public  void sendReflashOrderListBrocast(){

				Intent intent = new Intent();
				intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
				activity.sendBroadcast(intent);
				
				
				Intent intent2 = new Intent();
				intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
				activity.sendBroadcast(intent2);
				

				Intent intent3 = new Intent();
				intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
				activity.sendBroadcast(intent3);
				
	}
	
	/**
	 * Code 116 opens a dialog whose OK button finishes the host with APP_RESULT_CODE_OK and whose
	 * cancel does nothing. Code 117 opens a dialog with a phone-booking button and no listener.
	 * Any other code shows the server message as a toast.
	 */
	private void doOrderErrorSwitch(int errorCode, String msg) {
		if (errorCode == 116) {// 有未支付的订单

			final NormalDialog mDialog = new NormalDialog(activity,R.layout.dialog_canno_order_nopay_layout);
			mDialog.setOkButtonText("去支付");
			mDialog.setListener(new NormalDialogListener() {

				@Override
				public void onOkButtonClick(NormalDialog edialog) {
					Intent intent = new Intent();
					activity.setResult(APP_RESULT_CODE_OK, intent);
					activity.finish();
				}

				@Override
				public void onCancleButtonClick(NormalDialog edialog) {
				}
			});
			mDialog.show();
		} else if (errorCode == 117) {
			final NormalDialog mDialog = new NormalDialog(activity,
					R.layout.dialog_canno_order_time3_layout);
			mDialog.setOkButtonText("电话预约");
			mDialog.show();
		} else {
			showToast(msg);
		}

	}

	/**
	 * Coupon 0, order code 1 and address 0 are fixed for store orders, technician 0 means none,
	 * and groupFlag carries the appointment type. appointDate is only logged; the request sends
	 * the raw timestamp.
	 */
	public void doCreateRegularOrderTask(Context mContext, int cityId,
			Store store, Project serviceProject, Technician technician,
			ServiceTime serviceTime, int num, int groupFlag) {
		int serviceId = serviceProject.getId();
		int techId = 0;
		if (technician != null) {
			techId = technician.getId();
		}
		int couponId = 0;
		int orderCd = 1;
		int addressId = 0;
		int storeId = store.getId();
		String storeName = store.getName();
		String appointDate = DateTimeUtil.format2String(
				serviceTime.getPointTimeStamp(), "yyyy-MM-dd");
		long appointTime = serviceTime.getPointTimeStamp();

		Log.i(Tag, "serviceId=" + serviceId + " techId=" + techId
				+ " couponId=" + couponId + " orderCd=" + orderCd
				+ " addressId=" + addressId + " cityId=" + cityId + " storeId="
				+ storeId + " storeName=" + storeName + " appointDate="
				+ appointDate + " appointTime=" + appointTime + " num=" + num + " groupFlag="+groupFlag);

		App app = (App) getActivity().getApplication();
		app.getLoginUser();

		ApiService.getInstance().service.createRegularOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
				serviceId, num, techId, couponId, orderCd, addressId, cityId,
				storeId, storeName, appointTime,groupFlag, new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog is kept in a field so that both onFinish and
						// onFailure can dismiss it.
						dialog = DialogUtil.loadingDialog(activity);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// Status 0 shows the no-network message; any other failure status shows
						// the data-error message.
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
						// On an OK status, the "response" object is parsed into OrderInfo with
						// Gson, the order lists are refreshed, and payment opens. Other statuses
						// go to doOrderErrorSwitch with the meta message.
						if (status == ApiStatusCode.OK) {
							JSONObject responseObj = response.getJSONObject("response");
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								OrderInfo mOrderInfo = new Gson().fromJson(responseObjStr,
										OrderInfo.class);
								if (mOrderInfo != null) {
									
									sendReflashOrderListBrocast();
									goOrderPaymenAct(mOrderInfo.getOrderId());
								}
							}
						} else {
							doOrderErrorSwitch(status, msg);
						}
					}
				});

	}
}
