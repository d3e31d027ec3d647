/*
 * Shows one order, fetched by the id passed to the host activity, and turns the single action
 * button into whatever that order's state allows: paying, rating it, cancelling it or booking it
 * again. onInitView starts doOrderDetailByIdTask, whose reply is parsed into mOrderInfo and drawn
 * by reflashView; doOrderAction then reads that same mOrderInfo to choose the next screen or
 * request. Cancelling runs in two steps, a validation request and then the real cancel request,
 * with lastQueryValidateCode deciding whether a confirmation dialog is shown or skipped. Results
 * from the login, rating and booking screens come back through onActivityResult, which reloads the
 * order or closes the activity.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.FamilyServiceActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends BaseFragment 
{
	private static final String Tag = OrderDetailFragment.class.getSimpleName();

	@InjectView(R.id.topBar)
	private TopBarView topBar;

	@InjectView(R.id.orderStatusTv)
	private TextView orderStatusTv;
	@InjectView(R.id.orderStatusWarmTv)
	private TextView orderStatusWarmTv;
	@InjectView(R.id.serviceNameTv)
	private TextView serviceNameTv;
	@InjectView(R.id.servicePriceTv)
	private TextView servicePriceTv;
	@InjectView(R.id.servicePothpoIv)
	private RoundAngleImageView servicePothpoIv;
	@InjectView(R.id.techNameTv)
	private TextView techNameTv;
	@InjectView(R.id.appointTimeStampTv)
	private TextView appointTimeStampTv;
	@InjectView(R.id.orderNoTv)
	private TextView orderNoTv;
	@InjectView(R.id.contactNameTv)
	private TextView contactNameTv;
	@InjectView(R.id.contactPhoneTv)
	private TextView contactPhoneTv;
	@InjectView(R.id.detAddressTv)
	private TextView detAddressTv;
	@InjectView(R.id.numTv)
	private TextView numTv;
	@InjectView(R.id.travel_fund_Tv)
	private TextView travel_fund_Tv;
	@InjectView(R.id.trueAmtTv)
	private TextView trueAmtTv;

	@InjectView(R.id.payButton)
	private Button payButton;
	@InjectView(R.id.coupAmtTv)
	private TextView coupAmtTv;

	/**
	 * Null until the detail request succeeds; reflashView does nothing and doOrderAction ignores
	 * clicks while it is null.
	 */
	private OrderInfo mOrderInfo;
	private Dialog mDialog = null;
	/**
	 * Last status code the user confirmed in a cancel dialog. It starts at -2, and this class only
	 * ever sets it to a code returned by the server. When it matches the code of a new reply, the
	 * dialog is skipped and the cancel is sent at once.
	 */
	private int lastQueryValidateCode = -2;
	/**
	 * Host activity, set in onInitView; the request methods and broadcasts use it, so they rely on
	 * onInitView having run first.
	 */
	private Activity activity;
	private int orderId = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_detail_fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		
		// Read from the host activity's intent instead of fragment arguments; it defaults to 0
		// when absent, and onInitView treats 0 as a missing id and shows a toast instead of
		// loading.
		orderId = getActivity().getIntent().getIntExtra("orderId", 0);
	}

	@Override
	protected void onInitView(View rootView, Bundle savedInstanceState)
	{
		super.onInitView(rootView, savedInstanceState);
		activity = getActivity();
		topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});


		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderAction();
			}
		});
		
		// The detail request is sent only for a non-zero id; with no order loaded the button does
		// nothing.
		if(orderId != 0){
			doOrderDetailByIdTask(activity, orderId);
		}else{
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
		}
	}
	
	/**
	 * Sends three broadcasts with no extras, one per action string, so any receiver registered for
	 * these actions can reload its order list after a cancel.
	 */
	public void sendReflashOrderListBrocast()
	{
		Intent allIntent = new Intent();
		allIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(allIntent);
		
		Intent dealyEvaluateIntent = new Intent();
		dealyEvaluateIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(dealyEvaluateIntent);
		
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(serviceIntent);
	}

	
	/**
	 * Request code for the rating screen; onActivityResult pairs it with result code 9 to detect a
	 * finished rating.
	 */
	public final static int ORDER_EVALUATE_REQUEST_CODE = 0x7;
	public static final int ORDER_DET_RESULT_CODE_OK = 0x3;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only the login request code is handled in the switch; the rating and request code 1
		// checks below run afterwards whatever the switch did.
		switch (requestCode) {
		case ActivityCode.LOGIN_REQUESTCODE:
			/**
			 * 登录成功后
			 */
			if(resultCode == ActivityCode.LOGIN_RESULT_OK_CODE)
			{
				if(orderId != 0){
					// After a successful login the same detail request is repeated, because the
					// earlier one failed on an expired login.
					doOrderDetailByIdTask(activity, orderId);
				}else{
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
			} 
			else
				activity.finish();
			break;
		}
		/**
		 * 评价完成
		 */
		if(requestCode == ORDER_EVALUATE_REQUEST_CODE && resultCode == 9)
		{
			// The empty intent lets the caller of this activity see ORDER_DET_RESULT_CODE_OK and
			// refresh, after the rating screen returned result code 9.
			Intent resultIntent = new Intent();
			activity.setResult(ORDER_DET_RESULT_CODE_OK, resultIntent);
			activity.finish();
			
		}
		// Request code 1 is used for the booking, technician and payment screens, so any of them
		// returning result 1 closes this page.
		if(requestCode == 1 && resultCode == 1){
			activity.finish();
		}
	}

	/**
	 * Fills every view from mOrderInfo and sets the status text, hint and button label from the
	 * numeric status; doOrderAction must stay in step with this mapping, since the label says what
	 * a click will do.
	 */
	private void reflashView()
	{
		if(mOrderInfo != null){

			mOrderInfo.getOrderCd();

			mOrderInfo.getTechId();
			techNameTv.setText(mOrderInfo.getTechName());
			// The stored stamp is divided by 1000 before formatting, e.g. 90000 becomes 90.
			appointTimeStampTv.setText(DateTimeUtil.format2String((mOrderInfo.getAppointTimeStamp()/1000), "yyyy-MM-dd HH:mm"));
			orderNoTv.setText(mOrderInfo.getOrderNo());

			// Statuses 0 and 9 show the same texts, as do status 3 and status 1 with evalFlag 0; a
			// status outside 0 to 9 leaves the status texts and the button as they were.
			int status = mOrderInfo.getStatus();
			if(status == 0)
			{
				orderStatusTv.setText(R.string.order_status_cancle);
				orderStatusWarmTv.setText(R.string.order_status_hint_cancle);

				payButton.setText(R.string.order_status_button_cancle);
			}
			else if(status == 1)
			{
				if(mOrderInfo.getEvalFlag() == 0)
				{
					orderStatusTv.setText(R.string.order_status_evaluate);
					orderStatusWarmTv.setText(R.string.order_status_hint_evaluate);
					payButton.setText(R.string.order_status_button_evaluate);
				}
				else
				{
					orderStatusTv.setText(R.string.order_status_complete);
					orderStatusWarmTv.setText(R.string.order_status_hint_complete);
					payButton.setText(R.string.order_status_button_complete);
				}
			}
			else if(status == 2)
			{
				orderStatusTv.setText(R.string.order_status_service);
				orderStatusWarmTv.setText(R.string.order_status_hint_service);
				payButton.setText(R.string.order_status_button_service);
			}
			else if(status == 3)
			{
				orderStatusTv.setText(R.string.order_status_evaluate);
				orderStatusWarmTv.setText(R.string.order_status_hint_evaluate);
				payButton.setText(R.string.order_status_button_evaluate);
			}
			else if(status == 4)
			{
				orderStatusTv.setText(R.string.order_status_pay);
				orderStatusWarmTv.setText(R.string.order_status_hint_pay);
				payButton.setText(R.string.order_status_button_pay);
			}
			else if(status == 5)
			{
				orderStatusTv.setText(R.string.order_status_payback);
				orderStatusWarmTv.setText(R.string.order_status_hint_payback);
				// Statuses 5 and 8 restyle the button and make it unclickable; doOrderAction has
				// no branch for them either.
				payButton.setBackgroundResource(R.drawable.bg_bt_health_refund_nl);
				payButton.setText(R.string.order_status_button_payback);
				payButton.setTextColor(getResources().getColor(R.color.order_statusl_tuiding_unselect_textcolor));
				payButton.setClickable(false);
			}
			else if(status == 6)
			{
				if(mOrderInfo.getEvalFlag() == 0)
				{
					orderStatusTv.setText(R.string.order_status_playing);
					orderStatusWarmTv.setText(R.string.order_status_hint_playing);
					payButton.setText(R.string.order_status_button_evaluate);
				}
				else
				{
					orderStatusTv.setText(R.string.order_status_playing);
					orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate);
					payButton.setText(R.string.order_status_playing);
				}
			}
			else if(status == 7)
			{
				orderStatusTv.setText(R.string.order_status_hased_payback);
				orderStatusWarmTv.setText(R.string.order_status_hint_haspayback);
				payButton.setText(R.string.order_status_button_complete);
			}
			else if(status == 8)
			{
				orderStatusTv.setText(R.string.order_status_failed_payback);
				orderStatusWarmTv.setText(R.string.order_status_hint_failpayback);
				payButton.setBackgroundResource(R.drawable.bg_bt_health_refund_nl);
				payButton.setText(R.string.order_status_failed_payback);
				payButton.setTextColor(getResources().getColor(R.color.order_statusl_tuiding_unselect_textcolor));
				payButton.setClickable(false);
			}
			else if(status == 9)
			{
				orderStatusTv.setText(R.string.order_status_cancle);
				orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
				payButton.setText(R.string.order_status_button_cancle);
			}

			serviceNameTv.setText(mOrderInfo.getServiceName());

			// The price shown is the line total, e.g. num 2 and price 150.0 pass 300.0 to
			// PriceUtil.price.
			servicePriceTv.setText(PriceUtil.price(mOrderInfo.getNum()*mOrderInfo.getServicePrice()));

			// The image is loaded only for a non-empty path, so the view keeps its layout image
			// otherwise.
			if(!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())){
				ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), servicePothpoIv);
			}

			contactNameTv.setText(mOrderInfo.getContactName());
			contactPhoneTv.setText(mOrderInfo.getContactPhone());
			// Both address parts are joined with no separator between them.
			detAddressTv.setText(mOrderInfo.getCoorAddress() + mOrderInfo.getDetAddress());

			numTv.setText(String.valueOf(mOrderInfo.getNum()));

			travel_fund_Tv.setText(String.valueOf(mOrderInfo.getMileCost()));
			travel_fund_Tv.setText(PriceUtil.price(mOrderInfo.getMileCost()));
			coupAmtTv.setText(String.valueOf(mOrderInfo.getCoupAmt()));
			coupAmtTv.setText("¥ "+PriceUtil.price(mOrderInfo.getCoupAmt()));
			trueAmtTv.setText(String.valueOf(mOrderInfo.getTrueAmt()));
			// trueAmt is an object type, so doubleValue() unboxes it before formatting.
			trueAmtTv.setText(PriceUtil.price(mOrderInfo.getTrueAmt().doubleValue()));
			// A non-zero packageId replaces the coupon amount with a package label in an opaque
			// ARGB colour, overriding the text set just above.
			if(mOrderInfo.getPackageId() != 0){
				coupAmtTv.setText("已使用健康套餐");
				coupAmtTv.setTextColor(0xff4d9de1);
			}
		}
	}

	/**
	 * Runs on a button click and branches on the same status values as reflashView: 0, 9 and 7
	 * book again; 1 rates or books again depending on evalFlag; 2 cancels; 3 and 6 rate only when
	 * evalFlag is 0; 4 opens payment. Other statuses, and 3 or 6 with evalFlag set, do nothing.
	 */
	private void doOrderAction()
	{
		/**
		 * 按订单状态执行按钮操作：再次预约、取消订单、评价、立即支付
		 */
		if(mOrderInfo != null)
		{
			int status =  mOrderInfo.getStatus();
			/**
			 * 已取消
			 */
			if(status == 0 || status == 9){
				/**
				 * 再次预约
				 */
				doReAppointmentOrderRoute(mOrderInfo);
			} 
			else if(status == 1)
			{
				int evalFlag = mOrderInfo.getEvalFlag();
				/**
				 * 未评价
				 */
				if(evalFlag == 0)
					goOrderEvaluateAct(mOrderInfo);
				else 
					/**
					 * 已评价  做再次预约
					 */
					doReAppointmentOrderRoute(mOrderInfo);
			}
			/**
			 * 待服务
			 */
			else if(status == 2)
			{
				doCancleOrder(activity, mOrderInfo);
			}
			else if(status == 3 || status == 6)
			{
				int evalFlag = mOrderInfo.getEvalFlag();
				/**
				 * 未评价
				 */
				if(evalFlag == 0)
					goOrderEvaluateAct(mOrderInfo);
			}

			else if(status == 4)
			{
				goOrderPaymenAct(mOrderInfo);
			}
			else if(status == 7)
			{
				/**
				 * 再次预约
				 */
				doReAppointmentOrderRoute(mOrderInfo);
			}
		}
	}

	/**
	 * 执行再次预约的路由
	 */
	private void doReAppointmentOrderRoute(OrderInfo orderInfo)
	{
		// Only orderCd 2 and 3 have a booking screen; any other value makes the book-again action
		// do nothing.
		int orderCd = orderInfo.getOrderCd();
		if(orderCd == 2){
			/**
			 * 技师详情
			 */
			goTechnicianDetailAct(orderInfo);
		} else if(orderCd == 3){
			/**
			 * 预约服务项目
			 */
			goServiceDetailAct(orderInfo);
		}
	}

	private void goServiceDetailAct(OrderInfo orderInfo)
	{
		Intent intent = new Intent(getActivity(),FamilyServiceActivity.class);
		Bundle bundle = new Bundle();
		// Opened with request code 1, so a result code of 1 from this screen closes the detail
		// page.
		bundle.putInt("projectId", orderInfo.getServiceId());
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * 技师详情
	 * @param orderInfo
	 */
	private void goTechnicianDetailAct(OrderInfo orderInfo)
	{
		Intent intent = new Intent(getActivity(),TechnicianDetailActivity.class);
		Bundle bundle = new Bundle();
		// Also uses request code 1, handled the same way in onActivityResult.
		bundle.putInt("technicianId", orderInfo.getTechId());
		intent.putExtras(bundle);
		startActivityForResult(intent,1);

	}
	/**
	 * 订单评价
	 */
	private void goOrderEvaluateAct(OrderInfo orderInfo)
	{
		Intent intent = new Intent(getActivity(),OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		// The request code lets onActivityResult finish this activity with
		// ORDER_DET_RESULT_CODE_OK once the rating screen returns 9.
		startActivityForResult(intent,ORDER_EVALUATE_REQUEST_CODE);
	}
	/**
	 * Show Progress Dialog
	 */
	private void showLoadingDialog(Context context) 
	{
		// A new dialog is created on every call and stored in mDialog, which hidenLoadingDialog
		// later dismisses.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	private void hidenLoadingDialog() 
	{
		// Each request handler may call this more than once, from onData, onFailure and onFinish;
		// the null and isShowing checks, together with clearing mDialog, make repeat calls
		// harmless.
		if (mDialog != null && mDialog.isShowing()) 
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * 跳转到支付
	 * @param orderInfo
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo)
	{
		Intent intent = new Intent(getActivity(),OrderPayActivity.class);
		Bundle bundle = new Bundle();
		// The whole order is passed as a Serializable extra, so OrderInfo must stay Serializable.
		bundle.putSerializable("OrderInfo", orderInfo);
		bundle.putInt("ServiceId", orderInfo.getServiceId());
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent,1);
	}

	/**
	 * 去登陆
	 */		
	private void goLoginAct()
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		// Uses LOGIN_REQUESTCODE so onActivityResult reloads the order on success or closes the
		// page on any other result.
		startActivityForResult(intent, ActivityCode.LOGIN_REQUESTCODE);
	}

	/**
	 * 关闭页面
	 */		
	private void closePage()
	{
		getActivity().finish(); 
	}


	/**
	 * 取消订单
	 */		
	private void doCancleOrder(Context mContext, OrderInfo orderInfo)
	{
		// Cancelling always starts with the validation request; doCancelOrderTask is reached only
		// through a dialog or through a match in lastQueryValidateCode.
		doCancelOrderValidTask(mContext,orderInfo.getOrderId());
	}
	/**
	 * 显示在两小时内提示框
	 */
	private void showBeforHouse2Dialog(final int errorCode, String msg)
	{
		// The order number is read from a local copy, but the click handler and the direct cancel
		// below read mOrderInfo itself when they run.
		final OrderInfo orderInfo = mOrderInfo;
		/**
		 * 两小时内
		 */
		final NormalDialog mDialog = new NormalDialog(getActivity(),R.layout.dialog_canno_cancle_before_house2_layout);
		TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
		if(orderInfo != null)
			orderNoTv.setText(orderInfo.getOrderNo());
		else 
			orderNoTv.setText("");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {
			@Override
			public void onOkButtonClick(NormalDialog dialog) {

				// The first confirmation stores the code and validates again instead of
				// cancelling; that second reply carries the same code, so the check at the bottom
				// matches and the cancel is sent with no second dialog.
				if(lastQueryValidateCode != errorCode)
				{
					lastQueryValidateCode = errorCode;
					doCancelOrderValidTask(activity,mOrderInfo.getOrderId());
				}
				else
				{
					doCancelOrderTask(activity,mOrderInfo.getOrderId());	
				}
			}

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {

			}
		});
		// A match means the user already confirmed this code earlier, so the cancel request is
		// sent straight away and the dialog built above is never shown.
		if(lastQueryValidateCode == errorCode){
			doCancelOrderTask(activity,mOrderInfo.getOrderId());
		}else{
			mDialog.show();
		}
	}

	/**
	 * 取消订单错误情况处理
	 */
	private void doCancleOrderErrorSwitch(final int errorCode, String msg)
	{
		// Status codes from the validation request other than OK come here; only 100, 113 and 121
		// get special handling, and any other code just shows the server message.
		switch (errorCode) {
		case 100:
			ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
			// The login result returns through onActivityResult, which reloads the order on
			// success.
			goLoginAct();
			break;
		case 113:
			// This dialog has no listener, so it only informs the user and never leads to a
			// cancel.
			NormalDialog min5Dialog = new NormalDialog(getActivity(),R.layout.dialog_canno_cancle_min5_layout);
			TextView min5OrderNoTv = (TextView) min5Dialog.findContenViewById(R.id.orderNoTv);
			if(mOrderInfo != null)
				min5OrderNoTv.setText(mOrderInfo.getOrderNo());
			else 
				min5OrderNoTv.setText("");
			min5Dialog.setCancelButtonTextColor(Color.GRAY);
			min5Dialog.show();
			break;
		case 121:
			/**
			 * 2小时内
			 */
			final NormalDialog minHouseDialog = new NormalDialog(getActivity(),R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
			TextView minHouseOrderNoTv = (TextView) minHouseDialog.findContenViewById(R.id.orderNoTv);
			if(mOrderInfo != null)
				minHouseOrderNoTv.setText(mOrderInfo.getOrderNo());
			else 
				minHouseOrderNoTv.setText("");
			// The same two-step confirmation as showBeforHouse2Dialog: the first OK stores 121 and
			// validates again, and the repeated 121 reply then cancels directly.
			minHouseDialog.setListener(new NormalDialog.NormalDialogListener() {
				@Override
				public void onOkButtonClick(NormalDialog dialog) {

					if(lastQueryValidateCode != errorCode)
					{
						lastQueryValidateCode = errorCode;
						doCancelOrderValidTask(activity,mOrderInfo.getOrderId());
					}
					else
					{
						doCancelOrderTask(activity,mOrderInfo.getOrderId());	
					}
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {

				}
			});
			if(lastQueryValidateCode == errorCode){
				doCancelOrderTask(activity,mOrderInfo.getOrderId());
			}else{
				minHouseDialog.show();
			}
			break;

		default:
			ToastUtils.showToastShort(getActivity(), msg);
			break;
		}

	}

	/**
	 * 订单详情
	 */
	public void doOrderDetailByIdTask(final Context mContext,int id) 
	{
		App app = (App) activity.getApplication();
		// The request header is built from the logged-in user held by App; the handler shows a
		// loading dialog on start and hides it on every path.
		ApiService.getInstance().service.getOrderDetailById(
				HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() 
				{
					@Override
					public void onStart() 
					{
						super.onStart();
						showLoadingDialog(mContext);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
					@Override
					public void onFailure(int statusCode) 
					{
						super.onFailure(statusCode);
						hidenLoadingDialog();
						// A status code of 0 is shown as a no-network message; any other failure
						// code as a data error.
						if (statusCode == 0) {
							ToastUtils.showToastLong(mContext,
									R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext,
									R.string.network_status_data_error);
						}
					}
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) 
						{
							JSONObject responseObj = response.getJSONObject("Response");
							// The Response object is converted back to a string so Gson can map it
							// onto OrderInfo, which replaces any order loaded before.
							mOrderInfo = new Gson().fromJson(responseObj.toString(), OrderInfo.class);
							reflashView();
							hidenLoadingDialog();
						} 
						else if(status == ApiStatusCode.TOKEN_TIMEOUT_ERROR)
						{
							hidenLoadingDialog();
							ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
							// An expired login sends the user to log in instead of showing the
							// server message.
							goLoginAct();
						}
						else 
						{
							hidenLoadingDialog();
							ToastUtils.showToastShort(mContext, msg);
						}

					}
				});
	}
	public void doCancelOrderValidTask(final Context mContext, int id) 
	{
		App app = (App) activity.getApplication();
		// Asks the server whether the order may be cancelled; nothing is cancelled here, and the
		// reply decides which dialog, if any, follows.
		ApiService.getInstance().service.CancelOrderValid(
				HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() 
				{
					@Override
					public void onStart() 
					{
						super.onStart();
						showLoadingDialog(mContext);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
					@Override
					public void onFailure(int statusCode) 
					{
						super.onFailure(statusCode);
						hidenLoadingDialog();
						if (statusCode == 0) 
						{
							ToastUtils.showToastLong(mContext,R.string.network_status_no_network_error);
						}
						else 
						{
							ToastUtils.showToastLong(mContext,R.string.network_status_data_error);
						}
					}
					@Override
					public void onData(JSONObject response) throws JSONException 
					{
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) 
						{
							// An OK reply still goes through the confirmation dialog, keyed on the
							// OK status value.
							showBeforHouse2Dialog(status,msg);
						} 
						else
						{
							doCancleOrderErrorSwitch(status, msg);
						}
					}
				});
	}
	public void doCancelOrderTask(final Context mContext, int id) 
	{
		App app = (App) activity.getApplication();
		// Sends the real cancel request for the given id.
		ApiService.getInstance().service.CancelVisitOrder(
				HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() 
				{
					@Override
					public void onStart() 
					{
						super.onStart();
						showLoadingDialog(mContext);
					}
					@Override
					public void onFinish() 
					{
						super.onFinish();
						hidenLoadingDialog();
					}
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
						if (statusCode == 0) {
							ToastUtils.showToastLong(mContext,R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext,R.string.network_status_data_error);
						}
					}
					@Override
					public void onData(JSONObject response) throws JSONException 
					{
						hidenLoadingDialog();
						// This handler reads the lowercase keys meta, status and msg;
						// getJSONObject and getInt throw JSONException when a key is absent.
						JSONObject meta = response.getJSONObject("meta");
						int status = meta.getInt("status");
						String msg = meta.getString("msg");
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "取消订单成功");
							// On success the order lists are told to refresh before the page
							// closes, so they no longer show the order as active.
							sendReflashOrderListBrocast();
							closePage();
						}else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}
}
