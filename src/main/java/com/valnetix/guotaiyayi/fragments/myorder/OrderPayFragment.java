/*
 * Shows one order's details and pays for it through the Alipay SDK, with an optional coupon
 * applied on the server first. onInitView registers a refresh receiver. It then loads the order,
 * either from the server by id (intent "type" 1) or from a serialized OrderInfo extra, and wires
 * the coupon row, the pay-type radio group and the pay button. The pay button runs doPayTask,
 * which goes through doOrderDiscountWithCouponTask when a checked coupon exists. alipayOrder
 * fetches a "Res" string that pay hands to PayTask on a worker thread, and mHandler reports the
 * result back on the Looper thread, then calls closePage. mOrderInfo, mCoupon, payMoney and
 * mDialog are shared by these callbacks.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.Header;
import com.valnetix.guotaiyayi.beans.Coupon;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.pay.alipay.PayResult;
import com.valnetix.guotaiyayi.utils.DeviceUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayFragment extends BaseFragment {
	static final private String Tag = OrderPayFragment.class.getSimpleName();
	@InjectView(R.id.serviceNameTv)
	private TextView serviceNameTv;
	@InjectView(R.id.servicePothpoIv)
	private RoundAngleImageView servicePothpoIv;
	@InjectView(R.id.serviceTimeTv)
	private TextView serviceTimeTv;
	@InjectView(R.id.disFee)
	private TextView disFee;
	@InjectView(R.id.servicePriceTv)
	private TextView servicePriceTv;
	@InjectView(R.id.numTv)
	private TextView numTv;
	@InjectView(R.id.trueAmtTv)
	private TextView trueAmtTv;
	@InjectView(R.id.couponLayout)
	private RelativeLayout couponLayout;
	@InjectView(R.id.payTypeRadioGroup)
	private RadioGroup payTypeRadioGroup;
	@InjectView(R.id.qrpayButton)
	private Button qrpayButton;
	@InjectView(R.id.serviceTargetTv)
	private TextView serviceTargetTv;
	@InjectView(R.id.checkBox)
	private CheckBox checkBox;
	@InjectView(R.id.coupHintTv)
	private TextView coupHintTv;
	@InjectView(R.id.ivCoupMore)
	private ImageView ivCoupMore;

	@InjectView(R.id.llMessage)
	private LinearLayout llMessage;
	/**
	 * Stays null until it is read from the intent or parsed from the server reply, so most view
	 * methods check it first.
	 */
	private OrderInfo mOrderInfo;
	private Activity activity;
	private int orderId;
	/**
	 * Result codes for the host activity; closePage sets PAY_RESULT_CODE_OK.
	 */
	public static final int PAY_RESULT_CODE_NO = 0;
	public static final int PAY_RESULT_CODE_OK = 1;
	/**
	 * Request code for CouponActivity, matched again in onActivityResult.
	 */
	private static final int COUNPON_REQUEST_CODE = 4;
	/**
	 * The what value that pay's worker thread posts to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Holds the current loading dialog; hidenLoadingDialog dismisses it and resets it to null.
	 */
	private Dialog mDialog = null;
	/**
	 * 1 means Alipay and -1 means any other radio button. It starts at 1, so paying works without
	 * touching the radio group.
	 */
	int payType = 1;
	/**
	 * Set only from a CouponActivity result; null means the user has not picked a coupon.
	 */
	private Coupon mCoupon = null;
	/**
	 * Amount still due, recomputed by updateTrueAmtView. The coupon path reads it to decide
	 * whether Alipay is needed at all.
	 */
	private double payMoney = 0;
	/**
	 * Read from the intent and forwarded to CouponActivity as "ServiceId".
	 */
	private int serviceId = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.orderpaymen_fragment;
	}

	/**
	 * Registered in onInitView and unregistered in onDestroy.
	 */
	public RefreshBroadcastReceiver receiver;

	/**
	 * On the refresh action it redraws the views from the order already held in memory; it does
	 * not fetch the order again.
	 */
	public class RefreshBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.gtyy.broadcast.refreshpay";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mOrderInfo != null) {
				reflashView();
			} else {
				ToastUtils.showToastShort(activity, "订单ID不能为空~");
			}
		}
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);

	}

	/**
	 * Loads the order detail for the logged-in user. Meta.Status 0 parses Response into mOrderInfo
	 * with Gson and calls initUi. Status 100 means the login token expired and opens
	 * LoginActivity. Any other status shows Meta.Message.
	 */
	private void getOrderInfo(int orderId) {
		App app = (App) getActivity().getApplication();
		ApiService.getInstance().service.getOrderDetailById(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), orderId, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog(getActivity());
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
				// A status code of 0 from the handler is treated as no network; any other code is
				// shown as a data error.
				if (statusCode == 0) {// 无网络
					ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				// 获取Meta
				final JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				JSONObject responseObj = null;
				if (status == 0) {
					responseObj = response.getJSONObject("Response");
					mOrderInfo = new Gson().fromJson(responseObj.toString(), OrderInfo.class);
					initUi();
					hidenLoadingDialog();
				} else if(status==100){
					hidenLoadingDialog();
					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					goLoginAct();
				}else {
					hidenLoadingDialog();
					ToastUtils.showToastShort(getActivity(), msg);
				}
			}
		});
	}
	/**
	 * After filling the views, it adapts the coupon section. A package order (PackageId > 0) hides
	 * the coupon row and shows llMessage. An order that already carries a coupon (CoupId > 0)
	 * locks the row and shows the coupon amount cast to int, e.g. 5.8 becomes "5元" plus the name.
	 */
	private void initUi(){
		if (mOrderInfo != null) {
			reflashView();
		} else {
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
		}
		if (mOrderInfo.getPackageId() > 0) {
			couponLayout.setVisibility(View.GONE);
			llMessage.setVisibility(View.VISIBLE);
		}
		if (mOrderInfo.getCoupId() > 0) {
			couponLayout.setEnabled(false);
			checkBox.setVisibility(View.GONE);
			ivCoupMore.setVisibility(View.GONE);
			coupHintTv.setText((int)mOrderInfo.getCoupAmt() + "元" + mOrderInfo.getCoupName());
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking here fires this listener again with isChecked false. That call only
				// recomputes the total, so the chain ends after one extra pass.
				if (isChecked && mCoupon == null) {
					ToastUtils.showWarmToast(getActivity(), "请先选择优惠券！", 3);
					checkBox.setChecked(false);
				}
				updateTrueAmtView();
			}
		});
	}
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// The Activity is cached because the async callbacks and the receiver use it.
		activity = getActivity();
		receiver = new RefreshBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RefreshBroadcastReceiver.Name);
		getActivity().registerReceiver(receiver, filter);
		// With "type" 1 only the order id is passed and the order is fetched asynchronously. Any
		// other value expects a serialized OrderInfo under "OrderInfo" and fills the views at
		// once.
		int type=getActivity().getIntent().getIntExtra("type", 0);
		if (type==1) {
		orderId = getActivity().getIntent().getIntExtra("orderId", 0);
            serviceId = getActivity().getIntent().getIntExtra("ServiceId", 0);
            getOrderInfo(orderId);
	} else {
			mOrderInfo = (OrderInfo) getActivity().getIntent().getSerializableExtra("OrderInfo");
			serviceId = getActivity().getIntent().getIntExtra("ServiceId", 0);
			orderId=mOrderInfo.getOrderId();
			initUi();
}
		couponLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap that KeyboardUtil.isFastDoubleClick reports as a quick repeat is ignored.
				if (KeyboardUtil.isFastDoubleClick()) {
				} else {
					goSelecteCounponAct();
				}

			}
		});
		payTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button other than payAlipayRadioButton sets -1, which doPayTask
				// rejects with a toast.
				if (checkedId == R.id.payAlipayRadioButton) {
					payType = 1;
				} else {
					payType = -1;
				}
			}
		});
		qrpayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (KeyboardUtil.isFastDoubleClick()) {
				} else {
					doPayTask();
				}

			}
		});

	}


	/**
	 * Checking the box also fires the checkbox listener, so the total is recomputed there as well
	 * as by the last call here.
	 */
	private void updateCounpView() {
		if (mCoupon != null) {
			coupHintTv.setText(mCoupon.getAmt() + "元" + mCoupon.getCoupName());
			checkBox.setChecked(true);
		} else {
			coupHintTv.setText("");
			checkBox.setChecked(false);
		}
		updateTrueAmtView();
	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Places the toast just above the pay button. For example, a 1920 px screen with the button
	 * top at y=1700 gives a bottom margin of 1920-1700+60 = 280.
	 */
	private void showToast(String text) {
		int screenHight = ScreenUtil.getScreenHeight(activity);
		int[] locations = new int[2];
		qrpayButton.getLocationOnScreen(locations);
		int toastMaginBottomHeight = screenHight - locations[1] + 60;
		ToastUtils.showWarmBottomToast(activity, text, 1, toastMaginBottomHeight);
	}

	/**
	 * payMoney is the order's TrueAmt, minus the coupon amount only when a coupon is chosen and
	 * the box is checked, and floored at zero (30 - 50 gives 0). With no order, payMoney keeps its
	 * previous value.
	 */
	private void updateTrueAmtView() {
		if (mOrderInfo != null) {
			payMoney = mOrderInfo.getTrueAmt();
			if (mCoupon != null && checkBox.isChecked()) {
				payMoney = payMoney - mCoupon.getAmt();
				if (payMoney < 0) {
					payMoney = 0;
				}
			}
		}
		String tempPayMony = PriceUtil.price(payMoney);
		trueAmtTv.setText(tempPayMony);
	}

	/**
	 * Sends four broadcasts so the main page and each order-list tab can refresh after payment.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
		getActivity().sendBroadcast(intent);
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(intent2);
		Intent intent21 = new Intent();
		intent21.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent21);
		Intent intent31 = new Intent();
		intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(intent31);
	}

	/**
	 * Runs after the SDK result, or after a coupon covers the whole amount. It broadcasts the
	 * refreshes, returns PAY_RESULT_CODE_OK and finishes the host activity.
	 */
	private void closePage() {
		sendReflashOrderListBrocast();
		Intent intent = new Intent();
		activity.setResult(PAY_RESULT_CODE_OK, intent);
		activity.finish();
	}

	private void reflashView() {
		if (mOrderInfo != null) {
			serviceNameTv.setText(mOrderInfo.getServiceName());
			serviceTargetTv.setText(mOrderInfo.getTarget());
			disFee.setText("" + mOrderInfo.getMileCost());
			serviceTimeTv.setText(String.valueOf(mOrderInfo.getTimeInt()));
			servicePriceTv.setText(String.valueOf(PriceUtil.price(mOrderInfo.getServicePrice())));
			if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {
				ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), servicePothpoIv);
			}
			numTv.setText(String.valueOf(mOrderInfo.getNum()));
			// The raw TrueAmt is written first, then replaced by updateTrueAmtView's formatted,
			// coupon-adjusted amount.
			trueAmtTv.setText(String.valueOf(mOrderInfo.getTrueAmt()));
			updateTrueAmtView();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COUNPON_REQUEST_CODE) {
			// Result code 2 from CouponActivity carries the chosen Coupon under "orderCoupon"; any
			// other code leaves mCoupon unchanged.
			if (resultCode == 2) {
				mCoupon = (Coupon) data.getExtras().getSerializable("orderCoupon");
				updateCounpView();
			}
		}else if(requestCode==ActivityCode.LOGIN_REQUESTCODE){
			if(resultCode==ActivityCode.LOGIN_RESULT_OK_CODE){
				// A successful login does not reload the order; it only warns when no order is
				// held.
				if(mOrderInfo==null){
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
			}
		}

	}

	/**
	 * Needs the order for its TechId. The reply arrives in onActivityResult under
	 * COUNPON_REQUEST_CODE.
	 */
	private void goSelecteCounponAct() {
		if (mOrderInfo == null) {
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
			return;
		}
		Intent intent = new Intent(activity, CouponActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("ServiceId", serviceId);
		intent.putExtra("TechId", mOrderInfo.getTechId());
		startActivityForResult(intent, COUNPON_REQUEST_CODE);
	}
	private void goLoginAct() {
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivityForResult(intent, ActivityCode.LOGIN_REQUESTCODE);
	}

	/**
	 * 使用优惠券打折，成功后继续支付
	 * **/
	public void doOrderDiscountWithCouponTask(final Context mContext, int orderId, int couponId) {

		// Builds the request header field by field: device id, OS version, app version and a Unix
		// timestamp in seconds. Token and user id are added only when a user is logged in.
		Header reqHeader = new Header();
		reqHeader.setDeviceId(DeviceUtil.getDeviceId(mContext));
		reqHeader.setOSVersion(DeviceUtil.getSystemVersion());
		reqHeader.setAppVersion(DeviceUtil.getCurrVersion(mContext));
		// Converts milliseconds to whole seconds, e.g. 1700000000123 becomes 1700000000.
		Long tsLong = System.currentTimeMillis() / 1000;
		reqHeader.setTimestamp(tsLong);
		App app = (App) getActivity().getApplication();
		if (app.isUserLogin()) {
			reqHeader.setToken(app.getLoginUser().getToken());
			reqHeader.setUserId(app.getLoginUser().getId());
		}
		ApiService.getInstance().service.orderDiscountWithCoupon(reqHeader, orderId, couponId, new ApiResponHandler() {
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
				if (statusCode == 0) {// 无网络
					ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				// 获取Meta
				final JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// Once the server accepts the coupon, a zero payMoney means the coupon covered
				// everything, so the page closes without calling Alipay. Otherwise the same order
				// goes on to Alipay.
				if (status == 0) {
					ToastUtils.showToastShort(mContext, "优惠券打折成功");
					if (payMoney == 0) {
						closePage();
					} else {
						if (mOrderInfo != null) {
							DecimalFormat df = new DecimalFormat("#0.00");
							String temppayMoneyStr = df.format(payMoney);
							hidenLoadingDialog();
							alipayOrder(orderId);
						}
					}
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});
	}

	/**
	 * 支付宝支付
	 */
	public void doPayTask() {
		// Only the Alipay type proceeds. A chosen and checked coupon is applied on the server
		// first; otherwise the order goes straight to alipayOrder.
		Log.i(Tag, "payType=" + payType);
		if (payType == -1) {
			showToast("请选择支付方式");
		} else if (payType == 1) {
			if (mOrderInfo != null) {
				if (mCoupon != null && activity != null && checkBox.isChecked()) {
					doOrderDiscountWithCouponTask(activity, mOrderInfo.getOrderId(), mCoupon.getId());
				} else {
					DecimalFormat df = new DecimalFormat("#0.00");
					String temppayMoneyStr = df.format(payMoney);
					Log.i(Tag, "payMoney=" + payMoney + "temppayMoneyStr=" + temppayMoneyStr);
					alipayOrder(orderId);
				}
			} else {
				showToast("订单不能为空~");
			}
		}

	}

	/**
	 * 支付宝
	 */
	private void alipayOrder(int Id) {
		// The dialog is shown before the network check, so both the offline branch and the server
		// callbacks dismiss it.
		showLoadingDialog(getActivity());
		App app = (App) getActivity().getApplication();
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		} else {
			ApiService.getInstance().service.alipayOrder2(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {
				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					hidenLoadingDialog();
					if (statusCode == 0) {// 无网络
						ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
					} else {
						ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
					}
				}

				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					final JSONObject meta = response.getJSONObject("Meta");
					JSONObject responseObj = null;
					// Error replies may carry no Response object. The JSONException is swallowed
					// and responseObj stays null, so the else branch shows Meta.Message.
					try {
						responseObj = response.getJSONObject("Response");
					} catch (Exception e) {

					}

					int status = meta.getInt("Status");
					String msg = meta.getString("Message");
					if (status == 0 && responseObj != null) {
						String res = responseObj.getString("Res");
						// An empty "Res" string starts no payment and shows nothing.
						if (!StringUtil.isEmpty(res)) {
							pay(res);
						}
					} else {
						ToastUtils.showToastLong(getActivity(), msg);

					}
				}
			});
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(activity!=null && receiver!=null){
			activity.unregisterReceiver(receiver);
		}
	}
	/**
	 * 支付宝支付业务
	 * 
	 * **/
	private void pay(String payInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result
		// string is posted to mHandler rather than touching views from that thread.
		final String orderInfo = payInfo;// 订单信息

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo);
				Log.i(Tag,"支付宝支付结果"+result);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment. It
	 * handles only SDK_PAY_FLAG, parsing the result with PayResult.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showToastShort(getActivity(), "支付成功");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// “8000”代表支付结果还在等待确认
					ToastUtils.showToastShort(getActivity(), "支付结果确认中");

				}
				// Runs for every result status, so the page closes even when the payment did not
				// succeed.
				closePage();
				break;
			}
			default:
				break;
			}
		}
	};

}
