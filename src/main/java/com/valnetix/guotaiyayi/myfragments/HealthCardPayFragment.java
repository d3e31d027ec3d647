/*
 * Runs the payment screen for a health-card order. It reads the order bean and the sender's
 * contact fields from the arguments, fetches the wallet balance, and then offers four choices:
 * balance, Alipay, WeChat or ICBC. The pay button goes through payFor to one of several server
 * calls. Every successful path ends in showDialog when sendFlag is 1, or in goMyHealthAct
 * otherwise. The handlers share the fields payType, yue, payMoney, incomeEnough, beginWeixinPay
 * and mDialog. A broadcast receiver, registered in onInitView and unregistered in onDestroy, picks
 * up WeChat results and the close request.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.mybeans.CreateOrderBean;
import com.valnetix.guotaiyayi.pay.ICBCpayActivity;
import com.valnetix.guotaiyayi.pay.alipay.PayResult;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinBean;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinPayHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself only for the pay button; the payment-choice rows and
 * checkboxes get anonymous listeners in showPayType.
 */
public class HealthCardPayFragment extends BaseFragment implements OnClickListener {
	private static final String Tag = HealthCardPayFragment.class.getSimpleName();
	/**
	 * Holds the one loading dialog; showLoadingDialog replaces it and hidenLoadingDialog dismisses
	 * it and sets it back to null, so a second hide call does nothing.
	 */
	private Dialog mDialog = null;
	private CreateOrderBean datas = null;//前一页面传过来的数据
	
	Activity activity;
	App app;
	/**
	 * Set to true only after WeixinPayHelper.weixinPay has been called. The receiver acts on the
	 * WeChat success or failure broadcast only while it is true and then clears it, so a broadcast
	 * with no payment in progress is ignored.
	 */
	boolean beginWeixinPay = false;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Only values 1 to 3 are acted on, by payFor and CashCarPayWithBal. Choosing the balance does
	 * not change this value; that choice lives in cbIncomePay's checked state, so payType still
	 * picks the channel for any amount left after a balance payment.
	 */
	private int payType = 1; // 1表示支付宝支付2微信支付3工行支付
	/**
	 * Request code for the ICBC screen; onActivityResult matches it to ask the server for the
	 * order status.
	 */
	private static final int ICBCPAY=10;
	@InjectView(R.id.bt_pay_for) private Button bt_pay_for;
	@InjectView(R.id.cbAipay) private CheckBox cbAipay;
	@InjectView(R.id.cbWeixinPay) private CheckBox cbWeixinPay;
	@InjectView(R.id.cbPostPay) private CheckBox cbPostPay;
	@InjectView(R.id.llAliPay) private LinearLayout llAliPay;
	@InjectView(R.id.llWeiChatPay) private LinearLayout llWeiChatPay;
	@InjectView(R.id.llPostPay) private LinearLayout llPostPay;
	@InjectView(R.id.ivLoading) private ImageView ivLoading;
	@InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
	@InjectView(R.id.tvAgain) private TextView tvAgain;
	@InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
	@InjectView(R.id.trueAmtTv2) private TextView trueAmtTv2;
	private int orderId;
	UMWXHandler wxCircleHandler;
	/**
	 * Read from the "flag" argument with a default of 1. A value of 1 makes success open
	 * MyHealthActivity and finish the host; any other value broadcasts a refresh and pops the back
	 * stack instead.
	 */
	private int whereFlag;
	@InjectView(R.id.cbIncomePay) private CheckBox cbIncomePay; //余额支付勾选框
	@InjectView(R.id.llIncomePay) private LinearLayout llIncomePay; //余额支付(外层)
	@InjectView(R.id.tvIncomeLeft) private TextView tvIncomeLeft; //余额额度提示(外层)
	@InjectView(R.id.llNoPayYue) private LinearLayout llNoPayYue;
	@InjectView(R.id.llCashPay) private LinearLayout llCashPay; //现金支付(外层)
	@InjectView(R.id.llNoPay) private LinearLayout llNoPay;
	@InjectView(R.id.llHnew) private LinearLayout llHnew;
	public HealthCardPayFragmentReceiver receiver;
	/**
	 * Wallet balance taken from DrawAmt in GetUserAccountBal; it is also the amount sent to
	 * CashCarPayWithBal.
	 */
	private double yue = 0.0;
	private double payMoney = 0.0;
	/**
	 * Computed in showPayType as yue >= payMoney; it gates whether a tap on the balance checkbox
	 * selects it.
	 */
	private boolean incomeEnough = false;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_health_card_pay;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app =(App) activity.getApplication();
		Bundle b = getArguments();
		if (b!=null) {
			// Every argument is optional. sendFlag defaults to 0, which skips the SMS dialog after
			// payment.
			whereFlag = b.getInt("flag", 1);
			datas=(CreateOrderBean) b.getSerializable("CreateOrderBean");
			sendFlag=b.getInt("sendFlag", 0);
			etTelSend=b.getString("etTelSend");
			pay_health_add=b.getString("pay_health_add");
			pay_health_name=b.getString("pay_health_name");
			pay_health_tel=b.getString("pay_health_tel");
		}
		llCashPay.setVisibility(View.GONE);
		llNoPay.setVisibility(View.GONE);
		// This IWXAPI instance is created and registered once here; GetWxParameter later passes it
		// to WeixinPayHelper.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api.registerApp("YOUR_WX_APP_ID");
		onClick();
		initLoadingUi();
		// Starts the async balance request; showPayType runs only from its success callback, which
		// compares against payMoney.
		GetUserAccountBal();
		receiver = new HealthCardPayFragmentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(HealthCardPayFragmentReceiver.Name);
		filter.addAction(HealthCardPayFragmentReceiver.Name1);
		filter.addAction(HealthCardPayFragmentReceiver.Name2);
		filter.addAction(HealthCardPayFragmentReceiver.Name3);
		filter.addAction(HealthCardPayFragmentReceiver.Name4);
		// Must be paired with the unregisterReceiver call in onDestroy, or the registration
		// outlives the fragment.
		getActivity().registerReceiver(receiver, filter);
		
		mesContent=datas.getMsgContent();
		// A giveId above 0 gives flag 1 and anything else gives 2. showDialog uses this value to
		// choose between the "registered" and "not registered" dialog layouts.
		if(datas.getGiveId()>0){
			flag=1;
		}else {
			flag=2;
		}
		orderId=datas.getId();
		// The cash price is the amount compared against the balance, and the amount sent to WeChat
		// when there is no balance payment.
		payMoney=datas.getCashPrice();
		trueAmtTv2.setText(PriceUtil.price(datas.getCashPrice()));
	}
	
	/**
	 * 支付期只有在余额大于或者等于支付的金额的时候才会显示
	 */
	private void  showPayType(){
		// For example, with yue 50.0 and payMoney 30.0, the balance is preselected and the other
		// three are cleared, while payType keeps its earlier value (initially 1). With yue 20.0,
		// Alipay is selected and the balance row is hidden completely.
		if(yue>=payMoney){
			incomeEnough=true;
			cbIncomePay.setChecked(true);
			cbAipay.setChecked(false);
			cbWeixinPay.setChecked(false);
			cbPostPay.setChecked(false);
		}else{
			incomeEnough=false;
			payType = 1;    //默认选中支付宝支付
			cbAipay.setChecked(true);
			cbIncomePay.setChecked(false);
			llIncomePay.setVisibility(View.GONE);
		}
		// Hidden in both branches, so it never shows after a successful balance response.
		llNoPayYue.setVisibility(View.GONE);
		cbIncomePay.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The four checkboxes are not in a RadioGroup, so every listener below keeps
				// exactly one checked by clearing the other three by hand.
				if(incomeEnough){//抵用金额大于或者等于支付金额的时候才可以被勾选
					cbIncomePay.setChecked(true);
					cbAipay.setChecked(false);
					cbWeixinPay.setChecked(false);
					cbPostPay.setChecked(false);
				}
				
			}
			
		});
		cbAipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 1;
				cbIncomePay.setChecked(false);
				cbAipay.setChecked(true);
				cbWeixinPay.setChecked(false);
				cbPostPay.setChecked(false);
			}
		});
		cbWeixinPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 2;
				cbIncomePay.setChecked(false);
				cbWeixinPay.setChecked(true);
				cbAipay.setChecked(false);
				cbPostPay.setChecked(false);
			}
		});
		cbPostPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 3;
				cbIncomePay.setChecked(false);
				cbPostPay.setChecked(true);
				cbAipay.setChecked(false);
				cbWeixinPay.setChecked(false);
			}
		});
		// The row listeners repeat the checkbox logic so that a tap anywhere on a row selects it.
		// The balance row only stays reachable when incomeEnough is true, because it is hidden
		// otherwise.
		llIncomePay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cbIncomePay.setChecked(true);
				cbAipay.setChecked(false);
				cbWeixinPay.setChecked(false);
				cbPostPay.setChecked(false);
			}
		});
		llAliPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 1;
				cbIncomePay.setChecked(false);
				cbAipay.setChecked(true);
				cbWeixinPay.setChecked(false);
				cbPostPay.setChecked(false);
			}
		});
		llWeiChatPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 2;
				cbIncomePay.setChecked(false);
				cbWeixinPay.setChecked(true);
				cbAipay.setChecked(false);
				cbPostPay.setChecked(false);
			}
		});
		llPostPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payType = 3;
				cbIncomePay.setChecked(false);
				cbPostPay.setChecked(true);
				cbAipay.setChecked(false);
				cbWeixinPay.setChecked(false);
			}
		});
	}
	
	private void initLoadingUi(){
		// Plays the animated loading image shown in rlLoading0 while the balance request runs.
		Glide.with(this).load(R.drawable.ball).asGif()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		
		tvAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry from the error panel simply issues the balance request again.
				GetUserAccountBal();
			}
		});
	}
	
	/**
	*获取钱包里的余额
	*/
	private void GetUserAccountBal(){
		// rlLoading is the full overlay. rlLoading0 holds the spinner and rlLoading60 the retry
		// panel, and each state below shows exactly one of the two.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
			return;
		} 
		ApiService.getInstance()
				.service
				.GetUserAccountBal(HeaderUtil.getHeader(activity,app.getLoginUser()),
						new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}
					
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}
							@Override
							public void onData(JSONObject response)
									throws JSONException {
								JSONObject meta = response
										.getJSONObject("Meta");
								JSONObject responseObj = null;
								try {
									responseObj = response
											.getJSONObject("Response");
								} catch (Exception e) {
								}
								// The overlay is cleared for any parsed response, even a non-zero
								// Status. In that case showPayType is never called, so no
								// listeners are attached and the checkboxes keep their layout
								// defaults.
								rlLoading.setVisibility(View.GONE);
								int Status = meta.getInt("Status");
								meta.getString("Message");
								if (Status == 0 && responseObj != null) {
									// If DrawAmt is missing, optDouble returns NaN. Then yue >=
									// payMoney is false in showPayType and the Alipay branch is
									// taken.
									yue = responseObj.optDouble("DrawAmt");
									tvIncomeLeft.setText("余额："+yue+"元");
									showPayType();
								} 
							}
						});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The ICBC screen's resultCode is ignored; the server's order status decides success.
		if (requestCode==ICBCPAY)
		{
			getOrderStatus();
		}
		// The SMS composer's result is ignored; returning from it always continues to the
		// health-card page.
		if (requestCode == SENDMESSAGE_REQUEST_CODE) { 
			goMyHealthAct();
		}
		
	}
	
	private void getOrderStatus()
	{
		App app=(App) activity.getApplication();
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance()
				.service.GetOrderDetailById(HeaderUtil.getHeader(activity,app.getLoginUser()), orderId,
						new ApiResponHandler() {
							@Override
							public void onData(JSONObject response)
									throws JSONException {
								hidenLoadingDialog();
								JSONObject meta = response
										.getJSONObject("Meta");
								JSONObject responseObj = null;
								try {
									responseObj = response
											.getJSONObject("Response");
								} catch (Exception e) {
								}
								int Status = meta.getInt("Status");
								meta.getString("Message");
								if (Status == 0 && responseObj != null) {
									int orderStatus=responseObj.optInt("Status");
									// Here any non-zero order status counts as paid; zero shows
									// the failure toast.
									if (orderStatus!=0)
									{
										ToastUtils.showToastShort(getActivity(),"支付成功");
										if (sendFlag==1) {
											showDialog(flag, mesContent,
													etTelSend);
										} else {
											// Same split as goMyHealthAct. The non-1 case sends
											// two refresh broadcasts and pops this fragment
											// instead of closing the activity.
											if (whereFlag==1) {
												startActivity(new Intent(
														getActivity(),
														MyHealthActivity.class));
												getActivity().finish();
											} else {
												Intent intent = new Intent();
												intent.setAction("com.valnetix.guotaiyayi.broadcast.healthdetail");
												getActivity().sendBroadcast(intent);
												Intent intent1 = new Intent();
												intent1.setAction("com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver");
												getActivity().sendBroadcast(intent1);
												getActivity()
														.getSupportFragmentManager()
														.popBackStack();
											}
										}
									}
									else 
									{
										ToastUtils.showToastShort(getActivity(),"支付失败");
									}
								} 
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
								hidenLoadingDialog();
								ToastUtils.showToastLong(getActivity(), "网络不给力，请检查网络");
							}
						});
		
	}
	
	private void onClick() {
		bt_pay_for.setOnClickListener(this);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		// Drops taps that follow too quickly on a previous one, so a double tap cannot start two
		// payments.
		if (KeyboardUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_pay_for:
			payFor();
			break;
		default:
			break;
		}

	}

	/**
	 * 余额支付
	 */
	private void CashCarPayWithBal(){
		App app=(App) activity.getApplication();
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		
		ApiService.getInstance()
				.service
				.CashCarPayWithBal(HeaderUtil.getHeader(activity,app.getLoginUser()),orderId,yue,
						new ApiResponHandler() {
							@Override
							public void onData(JSONObject response)
									throws JSONException {
								hidenLoadingDialog();
								JSONObject meta = response
										.getJSONObject("Meta");
								JSONObject responseObj = null;
								try {
									responseObj = response
											.getJSONObject("Response");
								} catch (Exception e) {
								}
								int Status = meta.getInt("Status");
								meta.getString("Message");
								if (Status == 0 && responseObj != null) {
									int orderStatus=responseObj.optInt("Status");
									double CashPrice=responseObj.optDouble("CashPrice", 0);
									// A returned status other than 1 means the balance covered the
									// order. Status 1 means money is still owed. The remainder
									// goes to the channel in payType: WeChat gets the CashPrice
									// from this response, while Alipay and ICBC are started with
									// the order id.
									if (orderStatus!=1)
									{
										ToastUtils.showToastShort(getActivity(),"支付成功");
										if (sendFlag==1) {
											showDialog(flag, mesContent,
													etTelSend);
										} else {
											goMyHealthAct();
										}
									}else {
										if (payType==1)
										{
											alipayOrder(datas.getId());
										}else if (payType==2)
										{
											GetWxParameter(datas.getOrderNo(),CashPrice);
										}else if (payType==3)
										{
											startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", datas.getId()).putExtra("channel", 5),ICBCPAY);
										}
									}
								} 
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
								hidenLoadingDialog();
								ToastUtils.showToastLong(getActivity(), "网络不给力，请检查网络");
							}
						});
		
	}
	
	private void payFor() {
		
		// The balance checkbox takes priority over payType. A payType outside 1 to 3 does nothing.
		if (cbIncomePay.isChecked())
		{
			CashCarPayWithBal();
		}else {
			if (payType==1)
			{
				alipayOrder(datas.getId());
			}else if(payType==2)
			{
				GetWxParameter(datas.getOrderNo(),datas.getCashPrice());
			}else if (payType==3)
			{
				startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", datas.getId()).putExtra("channel", 5),ICBCPAY);
			}
		}
	}
	
	private void showLoadingDialog(Context context) {
		// Each call builds a new dialog into mDialog, so every show must be followed by
		// hidenLoadingDialog on every path, including the no-network return.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
		
	}
	
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	private IWXAPI api;
	private WeixinBean Weixinbean = new WeixinBean();
	
	private void GetWxParameter(final String orderNo, final double payAmt) {
		// Checks that the WeChat client is installed before any loading dialog or request, and
		// returns with only a toast when it is not.
		wxCircleHandler = new UMWXHandler(getActivity(),"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		if (!wxCircleHandler.isClientInstalled()) {
			ToastUtils.showToastShort(getActivity(),"你还未安装微信");
			return;
		}
		App app=(App) activity.getApplication();
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance()
		.service
		.GetWxParameter(HeaderUtil.getHeader(activity,app.getLoginUser()), new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response
								.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int sta = meta.getInt("Status");
						// Status 0 carries the payment parameters. Status 100 sends the user to
						// login. Any other status shows the server message.
						if (sta == 0) {
							JSONObject object = response
									.getJSONObject("Response");
							if (object != null) {
								Gson gson = new Gson();
								Weixinbean = gson
										.fromJson(object.toString(),
												WeixinBean.class);
								if (Weixinbean != null) {
									// The request sends only the header, so the order number and
									// amount are filled in from this method's arguments before the
									// helper launches WeChat.
									Weixinbean.setOrderNo(orderNo);
									Weixinbean.setMoney(payAmt);
									WeixinPayHelper.weixinPay(
											Weixinbean, getActivity(), api);
									// Arms the receiver; the outcome arrives later as a Name1 or
									// Name2 broadcast, not as a return value.
									beginWeixinPay = true;
								}
							}
						} else if (sta == 100) {
							ToastUtils.showToastShort(getActivity(), msg);
							goLoginAct(getActivity());
						} else {
							ToastUtils.showWarmToast(getActivity(),msg,
											2);
						}
					}
					@Override
					public void onFailure(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						hidenLoadingDialog();
						ToastUtils.showToastLong(getActivity(), "网络不给力，请检查网络");
					}
				});
	}
	
	/**
	 * 调用支付宝支付
	 * @param Id
	 */
	private void alipayOrder(int Id){
		App app=(App) activity.getApplication();
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		
		ApiService.getInstance()
				.service
				.AlipayOrder(HeaderUtil.getHeader(activity,app.getLoginUser()), Id, new ApiResponHandler() {
							@Override
							public void onData(JSONObject response)
									throws JSONException {
								hidenLoadingDialog();
								JSONObject meta = response
										.getJSONObject("Meta");
								JSONObject responseObj = null;
								try {
									responseObj = response
											.getJSONObject("Response");
								} catch (Exception e) {
								}
								int Status = meta.getInt("Status");
								String Message = meta.getString("Message");
								if (Status == 0 && responseObj != null) {
									// Res is the order string handed to the Alipay SDK; an empty
									// value ends the flow silently, with no toast.
									String res = responseObj.getString("Res");
									if (!StringUtil.isEmpty(res)) {
										pay(res);
									}
								} else {
									ToastUtils.showToastLong(getActivity(), Message);
								}
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
								hidenLoadingDialog();
								ToastUtils.showToastLong(getActivity(), "网络不给力，请检查网络");
							}
						});
	}
	/**
	 * 支付宝关键代码
	 * 
	 * @param payInfo
	 */
	private void pay(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread and posts
		// the raw result string to mHandler for main-thread handling.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Request code for the SMS composer started from showDialog; onActivityResult maps it to
	 * goMyHealthAct.
	 */
	private static final int SENDMESSAGE_REQUEST_CODE = 110;
	private String mesContent = "";
	/**
	 * Either 1 or 2 after onInitView; showDialog does nothing for any other value.
	 */
	private int flag;
	/**
	 * A value of 1 means that after a successful payment the user is offered an SMS with
	 * mesContent to etTelSend before leaving.
	 */
	private int sendFlag = 0;
	private String etTelSend;
	private String pay_health_add;
	private String pay_health_name;
	private String pay_health_tel;
	/**
	 * 跳转到个人中心健康卡页
	 */
	private void  goMyHealthAct() {
		// Saves the entered address, name and phone under keys that end in the logged-in user's
		// telephone. For example, telephone 123 gives the key pay_health_add123, so each account
		// keeps its own values.
		if (app.getLoginUser()!=null) {
			String pay_health_add0 = "pay_health_add"
					+ app.getLoginUser().getTelephone();
			String pay_health_name0 = "pay_health_name"
					+ app.getLoginUser().getTelephone();
			String pay_health_tel0 = "pay_health_tel"
					+ app.getLoginUser().getTelephone();
			SharedPreUtils.putString(pay_health_add0, pay_health_add,
					getActivity());
			SharedPreUtils.putString(pay_health_name0, pay_health_name,
					getActivity());
			SharedPreUtils.putString(pay_health_tel0, pay_health_tel,
					getActivity());	
		}
		if (whereFlag==1) {
			startActivity(new Intent(getActivity(),MyHealthActivity.class));
			getActivity().finish();
		}else {
			Intent intent = new Intent();
			// This action matches the receiver's Name4, so the fragment's own receiver also gets
			// it and pops the back stack through handler.
			intent.setAction("com.valnetix.gukedayisheng.broadcast.close");
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 *  1绑定2未绑定
	 */
	private void showDialog(int flag,final String message,final String tel) {
		// The two branches differ only in layout. Cancel dismisses the dialog and goes straight to
		// goMyHealthAct. OK opens the SMS composer, and its return reaches goMyHealthAct through
		// onActivityResult.
		if (flag == 1) {
			final NormalDialog mDialog = new NormalDialog(activity,
					R.layout.dialog_myhealth_hadregist_layout);
			mDialog.setOkButtonText("确定");
			mDialog.setCancelButtonText("取消");
			mDialog.setListener(new NormalDialog.NormalDialogListener() {
				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
					mDialog.dismiss();
					goMyHealthAct();
				}

				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("sms:" + tel));
					sendIntent.putExtra("sms_body", message);
					startActivityForResult(sendIntent,
							SENDMESSAGE_REQUEST_CODE);
				}
			});
			mDialog.show();
		} else if (flag == 2) {
			final NormalDialog mDialog = new NormalDialog(activity,
					R.layout.dialog_myhealth_noregist_layout);
			mDialog.setOkButtonText("确定");
			mDialog.setCancelButtonText("取消");
			mDialog.setListener(new NormalDialog.NormalDialogListener() {
				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
					mDialog.dismiss();
					goMyHealthAct();
				}

				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("sms:" + tel));
					sendIntent.putExtra("sms_body", message);
					startActivityForResult(sendIntent,
							SENDMESSAGE_REQUEST_CODE);
				}
			});
			mDialog.show();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Guarded because the activity may already be detached, and the receiver exists only if
		// onInitView ran.
		if (getActivity() != null && receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}


	public class HealthCardPayFragmentReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.gukedayisheng.broadcast.HealthCardPayFragmentReceiver";
		public static final String Name1 = "com.valnetix.gukedayisheng.broadcast.HealthPayWeixin1";
		public static final String Name2 = "com.valnetix.gukedayisheng.broadcast.HealthPayWeixinfail2";
		public static final String Name3 = "com.valnetix.gukedayisheng.broadcast.HealthPayChooseAdd3";
		public static final String Name4 = "com.valnetix.gukedayisheng.broadcast.close";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Name1 is WeChat success and runs the same continuation as the other channels. Name2
			// only disarms the flag. Name4 schedules the close.
			if (intent.getAction().equals(Name1)) {
				if (beginWeixinPay) {
					if (sendFlag==1) {
						showDialog(flag, mesContent,
								etTelSend);
					} else {
						goMyHealthAct();
					}
					beginWeixinPay = false;
				}
			} else if (intent.getAction().equals(Name2)) {
				if (beginWeixinPay) {
					beginWeixinPay = false;
				}
			}else if (intent.getAction().equals(Name4)) {
				// The back-stack pop runs on handler 10 ms later instead of inside onReceive;
				// handler ignores the what value.
				handler.sendEmptyMessageDelayed(1, 10);
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Checked because the fragment may have been detached while the delayed message
			// waited.
			if (getActivity() != null) {
				Intent intent = new Intent();
				intent.setAction("com.valnetix.guotaiyayi.broadcast.healthdetail");
				getActivity().sendBroadcast(intent);
				getActivity()
						.getSupportFragmentManager()
						.popBackStack();
			}
		};
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw string that the SDK returned on the worker thread.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showToastShort(getActivity(),"支付成功");
					if (sendFlag==1) {
						showDialog(flag, mesContent,
								etTelSend);
					} else {
						goMyHealthAct();
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// A status of "8000" only shows a toast and does not navigate, and any other
					// status is ignored with no message.
					ToastUtils.showToastShort(getActivity(),"支付结果确认中");
				} 
				break;
			}
			default:
				break;
			}
		};
	};


}
