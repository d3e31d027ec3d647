/*
 * Lets the user top up a wallet balance by picking a preset amount or typing one, then pay through
 * Alipay, WeChat or an ICBC payment screen. Clicks and text edits keep the shared fields money,
 * isCheck and payType up to date, and makeSure checks them before createOrder asks the server for
 * a bill. That bill's id or income number then starts the chosen payment path. Alipay results come
 * back through mHandler, ICBC results through onActivityResult, and WeChat results through a
 * broadcast receiver. Each path can end in getOrderStatus or a success toast, after which handler2
 * closes the host activity.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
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
import com.valnetix.guotaiyayi.mybeans.CreateOrderBean;
import com.valnetix.guotaiyayi.pay.ICBCpayActivity;
import com.valnetix.guotaiyayi.pay.alipay.PayResult;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinBean;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinPayHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the preset amount views and the confirm button, and keeps the order id and
 * number of the bill created last.
 */
public class RechargeFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = RechargeFragment.class.getSimpleName();
	private Activity activity;
	App app;

	@InjectView(R.id.tv20)
	private TextView tv20;
	@InjectView(R.id.tv50)
	private TextView tv50;
	@InjectView(R.id.tv100)
	private TextView tv100;
	@InjectView(R.id.tv500)
	private TextView tv500;
	@InjectView(R.id.btSure)
	private Button btSure;
	@InjectView(R.id.etMoney)
	private EditText etMoney;
	/**
	 * Amount sent to CreateBillDetail and WeChat, in yuan. It starts at the 20 preset to match the
	 * label and price text set at creation.
	 */
	Double money = 20.0;
	@InjectView(R.id.tvPrice)
	private TextView tvPrice;
	@InjectView(R.id.tvNN)
	private TextView tvNN;
	/**
	 * True while a preset amount is selected, so makeSure uses money as is. False once reset()
	 * runs, so makeSure reads the typed amount instead.
	 */
	private boolean isCheck = true;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int ICBCPAY = 10;
	/**
	 * Chosen payment path: 1 Alipay, 2 WeChat, 3 ICBC screen. The radio group listener sets it,
	 * and createOrder's success callback reads it.
	 */
	private int payType = 1;
	private int orderId = 0;
    /**
     * Set only after the WeChat pay call is made. The broadcast receiver acts only while it is
     * true and clears it, so a repeated or unrelated broadcast is ignored.
     */
    boolean beginWeixinPay = false;
	@InjectView(R.id.pay_alipay_rbtn)
	private RadioButton pay_alipay_rbtn;
	@InjectView(R.id.pay_rg)
	private RadioGroup pay_rg;
	
	private IWXAPI api;
	UMWXHandler wxCircleHandler;
    public RcfRefreshBroadcastReceiver receiver;

	/**
	 * Any message closes the host activity if the fragment is still attached. The success paths
	 * post to it with a 1000 ms delay so the success toast is seen first.
	 */
	Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Activity host = getActivity();
			if (host != null) {
				host.finish();
			}
		}
	};
	/**
	 * Income number of the bill created last. getOrderStatus queries by this value, so it must be
	 * set in createOrder before the ICBC or WeChat result arrives.
	 */
	String orderNo = "";

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_recharge;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
	}

	/**
	 * The injected views are used here, so they must be bound by this point. Alipay is preselected
	 * in both payType and the radio button so that the two agree before any change.
	 */
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		btSure.setOnClickListener(this);
		initUI();
		payType = 1;
		pay_alipay_rbtn.setChecked(true);
		// An id outside the three cases leaves payType unchanged.
		pay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.pay_alipay_rbtn:
					payType = 1;
					 
					break;
				case R.id.pay_weixin_rbtn:
					payType = 2;
					break;
				case R.id.pay_online_rbtn:
					payType = 3;
					break;
				}
			}
		});

		tvPrice.setText("20");
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
        // Registered on the host activity for both WeChat result actions. onDestroy removes it
        // through the same activity reference.
        receiver = new RcfRefreshBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(receiver.Name1);
        mFilter.addAction(receiver.Name2);
        getActivity().registerReceiver(receiver, mFilter);
        
	}

	private void initUI() {
		tv20.setOnClickListener(this);
		tv50.setOnClickListener(this);
		tv100.setOnClickListener(this);
		tv500.setOnClickListener(this);
		etMoney.addTextChangedListener(new EditChangedListenerM());

	}

	/**
	 * Every preset case clears the text box before setting isCheck to true. Clearing the box fires
	 * the text watcher, which calls reset() and sets isCheck to false, so the order of these steps
	 * decides which amount wins.
	 */
	@Override
	public void onClick(View v) {
		// Drops a click that comes too soon after the one before, so a double tap on the confirm
		// button can't create two bills.
		if (KeyboardUtil.isFastDoubleClick()) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		// In each preset case the text watcher's afterTextChanged sets the price to "0" when the
		// box is cleared. The explicit setText below then overwrites that with the preset amount.
		switch (v.getId()) {
		case R.id.tv20:
			etMoney.setText("");
			imm.hideSoftInputFromWindow(tv20.getWindowToken(), 0);
			reset();
			isCheck = true;
			money = 20.0;
			tv20.setTextColor(Color.WHITE);
			tv20.setBackgroundResource(R.drawable.bg_tx_money_hll2);
			tvPrice.setText("20");
			break;
		case R.id.tv50:
			etMoney.setText("");
			imm.hideSoftInputFromWindow(tv50.getWindowToken(), 0);
			reset();
			isCheck = true;
			money = 50.0;
			tv50.setTextColor(Color.WHITE);
			tv50.setBackgroundResource(R.drawable.bg_tx_money_hll2);
			tvPrice.setText("50");
			break;
		case R.id.tv100:
			imm.hideSoftInputFromWindow(tv100.getWindowToken(), 0);
			etMoney.setText("");
			reset();
			isCheck = true;
			money = 100.0;
			tv100.setTextColor(Color.WHITE);
			tv100.setBackgroundResource(R.drawable.bg_tx_money_hll2);
			tvPrice.setText("100");
			break;
		case R.id.tv500:
			imm.hideSoftInputFromWindow(tv500.getWindowToken(), 0);
			etMoney.setText("");
			reset();
			isCheck = true;
			money = 200.0;
			tv500.setTextColor(Color.WHITE);
			tv500.setBackgroundResource(R.drawable.bg_tx_money_hll2);
			tvPrice.setText("200");
			break;
		case R.id.btSure:
			makeSure();
			break;
		}
	}

	/**
	 * Greys out all four presets and sets isCheck to false. Callers that select a preset must set
	 * isCheck back to true afterwards.
	 */
	private void reset() {
		isCheck = false;
		tv20.setTextColor(0xFF9F9F9F);
		tv50.setTextColor(0xFF9F9F9F);
		tv100.setTextColor(0xFF9F9F9F);
		tv500.setTextColor(0xFF9F9F9F);

		tv20.setBackgroundResource(R.drawable.bg_tx_money_nll);
		tv50.setBackgroundResource(R.drawable.bg_tx_money_nll);
		tv100.setBackgroundResource(R.drawable.bg_tx_money_nll);
		tv500.setBackgroundResource(R.drawable.bg_tx_money_nll);
	}

	/**
	 * A preset amount skips validation. A typed amount must be non-empty and at least 100. For
	 * example, "99.5" is rejected, while "100" goes on to the login check.
	 */
	private void makeSure() {
		if (!isCheck) {
			if (etMoney.getText().toString().equals("")) {
				money = 0.0;
				ToastUtils.showToastShort(getActivity(), "请输入金额！");
				return;
			} else {
				money = Double.parseDouble(etMoney.getText()
						.toString());
			}
			if (money < 100) {
				ToastUtils.showToastShort(getActivity(), "您输入的金额少于100元！");
				return;
			}
		}
		// A user who is not logged in is sent to login and no bill is created. Confirming again
		// after login starts over from makeSure.
		if (!(app.isUserLogin())) {
			goLoginAct(getActivity());
		} else {
			createOrder();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code, including a cancelled ICBC screen. The server's order status
		// decides what the user is told.
		if (requestCode == ICBCPAY) {
			getOrderStatus();
		}
	}

	/**
	 * Asks the server about the bill with orderNo. The WeChat receiver and the ICBC result both
	 * end here. A failed request, or a Meta status other than 0, shows nothing.
	 */
	private void getOrderStatus() {
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.GetOrderStatusByOrderNo(
				HeaderUtil.getHeader(activity, app.getLoginUser()), orderNo,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						 
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						 
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {

						}
						 

						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == 0) {
							if (responseObj != null) {
								int orderStatus = responseObj.optInt("Status");
								// Any non-zero order status counts as paid, and the activity
								// closes one second later. A status of 0 only shows a failure
								// toast and leaves the screen open.
								if (orderStatus != 0) {
									ToastUtils.showToastShort(getActivity(),"支付成功");
									handler2.sendEmptyMessageDelayed(1, 1000);
								}
								else {
									ToastUtils.showToastShort(getActivity(),"支付失败");
								}
							}
						}

					}

				});
	}

	/**
	 * Shows the loading dialog first, and every branch hides it again: no network, the response,
	 * or a failure. The response sets orderId and orderNo before the payment path starts, because
	 * later status checks need orderNo.
	 */
	private void createOrder() {
		App app = (App) activity.getApplication();
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}

		// Sends the user id, the fixed value 7 and money. For a preset, money is the selected
		// amount; for a typed amount, it is the value parsed in makeSure.
		ApiService.getInstance().service.CreateBillDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()), app
						.getLoginUser().getUserId(), 7, money,
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {

						}
						 

						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == 0) {
							if (responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									CreateOrderBean datas = new Gson().fromJson(
											responseObjStr, CreateOrderBean.class);
									// Kept in fields so that onActivityResult and the broadcast
									// receiver can look the bill up after the payment screen
									// returns.
									orderId = datas.getId();
									orderNo = datas.getIncomeNo();
									if (payType == 1) {
										alipayOrder(datas.getId());
									} else if (payType == 2) {
										GetWxParameter(datas.getIncomeNo(),money);
									} else if (payType == 3) {
										// The result comes back through onActivityResult under
										// request code ICBCPAY, which then checks the order
										// status.
										startActivityForResult(new Intent(
												getActivity(),
												ICBCpayActivity.class).putExtra("id",
												datas.getId()).putExtra(
														"channel", 30), ICBCPAY);
									}
								}
							}

						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						hidenLoadingDialog();
					}

				});

	}

	private WeixinBean Weixinbean = new WeixinBean();

	/**
	 * Fetches WeChat pay parameters from the server, adds the order number and amount, then hands
	 * off to the WeChat app. The result arrives later as a broadcast.
	 */
	private void GetWxParameter(final String orderNo, final double payAmt) {
		wxCircleHandler = new UMWXHandler(getActivity(),"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		// Stops before any network call or loading dialog when the WeChat client is missing.
		if(!wxCircleHandler.isClientInstalled()){
			ToastUtils.showToastShort(getActivity(), "你还未安装微信");
			return;
		}
		App app = (App) activity.getApplication();
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		ApiService.getInstance().service.GetWxParameter(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							JSONObject object = response
									.getJSONObject("Response");
							if (object != null) {
								Gson gson = new Gson();
								Weixinbean = gson.fromJson(object.toString(),WeixinBean.class);
								if (Weixinbean != null) {
									Weixinbean.setOrderNo(orderNo);
									Weixinbean.setMoney(payAmt);
									WeixinPayHelper.weixinPay(Weixinbean,
											getActivity(), api);
									// Set only after the pay call has been made, so a broadcast
									// with no payment in progress is ignored.
									beginWeixinPay = true;
								}
							}
						} else if (status == 100) {
							ToastUtils.showToastShort(getActivity(), msg);
							goLoginAct(getActivity());
						} else {
							ToastUtils.showToastShort(getActivity(), msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						hidenLoadingDialog();
					}

				});
	}

	/**
	 * Asks the server for Alipay order info for the bill id. A non-empty Res string is handed to
	 * pay(). A failed request hides the dialog and shows a network warning.
	 */
	private void alipayOrder(int Id) {
		App app = (App) activity.getApplication();
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}

		ApiService.getInstance().service.walletalipayOrder(HeaderUtil.getHeader(
				activity, app.getLoginUser()), Id, new ApiResponHandler() {

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {

						}
						 

						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == 0) {
							if (responseObj != null) {
								String res = responseObj.getString("Res");
								if (!StringUtil.isEmpty(res)) {
									pay(res);

								}
							}

						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						hidenLoadingDialog();
						ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",
								0);
					}
				});

	}

	/**
	 * PayTask.pay runs on a new worker thread. Its result string is posted to mHandler as
	 * SDK_PAY_FLAG, so the toasts and handler2 run on mHandler's looper thread rather than the
	 * worker.
	 */
	private void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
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
	 * Handles only SDK_PAY_FLAG. On success it closes the activity after one second. On a pending
	 * result it shows both the failure toast and the "confirming" toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showToastShort(getActivity(),
							"支付成功");
					handler2.sendEmptyMessageDelayed(1, 1000);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					ToastUtils.showToastShort(getActivity(),
							"支付失败");
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.showToastShort(getActivity(), "支付结果确认中");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Changing the text deselects all presets, so a typed amount takes over from a preset. Calls
	 * to setText inside onTextChanged fire the watcher again with the corrected text.
	 */
	class EditChangedListenerM implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every change, even the clearing done by a preset click. That click then sets
			// isCheck to true again.
			reset();
			if (s.length() > 0) {
				tvNN.setText("");
			} else {
				tvNN.setText("不少于100元");
			}
		
			 // Keeps at most two decimal places. For "12.345", the dot is at index 2 and
			 // 6-1-2=3>2, so the text becomes subSequence(0,5) = "12.34".
			 if (s.toString().contains(".")) {    
	                if (s.length() - 1 - s.toString().indexOf(".") > 2) {    
	                    s = s.toString().subSequence(0,     
	                            s.toString().indexOf(".") + 3); 
	                    etMoney.setText(s);
	                    etMoney.setSelection(s.length());
	                }    
	            }    
	            // A lone "." becomes "0.", and the cursor moves after the dot, to position 2.
	            if (s.toString().trim().substring(0).equals(".")) {    
	                s = "0" + s;    
	                etMoney.setText(s);
	                etMoney.setSelection(2);
	            }    
	          
	            // Blocks leading zeros other than "0." For "05", the second character "5" is not a
	            // dot, so the text falls back to "0" with the cursor at 1.
	            if (s.toString().startsWith("0")    
	                    && s.toString().trim().length() > 1) {    
	                if (!s.toString().substring(1, 2).equals(".")) {    
	                	etMoney.setText(s.subSequence(0, 1));
	                	etMoney.setSelection(1);
	                    return;    
	                }    
	            } 
		}

		@Override
		public void afterTextChanged(Editable s) {
			 // Mirrors the raw text into the price label, and shows "0" when the box is empty.
			 if(s.toString().equals("")) {
				 tvPrice.setText("0");
	        }else {
	        	tvPrice.setText(s.toString());
	        }
		}

	}

	/**
	 * 以下处理加载动画
	 */
	private Dialog mDialog = null;

	// show and hiden loadingdialog
	private void showLoadingDialog(Context context) {
		// Replaces any earlier dialog reference. If an earlier dialog was still showing, it can no
		// longer be dismissed through mDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * Does nothing if no dialog is showing. This lets the failure and no-network paths call it
	 * without a check.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Uses the activity captured in onFragmentCreated, and clears the field so the receiver is
	 * unregistered only once.
	 */
	@Override
	public void onDestroy() {
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
	

	}

	@Override
	public void onPause() {
		super.onPause();
	
	}
    /**
     * 微信充值支付结果的广播接收器
     */
	public class RcfRefreshBroadcastReceiver extends BroadcastReceiver {
		public static final String Name1 = "com.valnetix.gtyy.broadcast.rcfrefreshpayweixin";
		public static final String Name2 = "com.valnetix.gtyy.broadcast.rcfrefreshpayweixin2";
		@Override
		public void onReceive(Context context, Intent intent) {
			// Name1 checks the order on the server instead of trusting the broadcast. Name2 shows
			// a failure toast. Both clear beginWeixinPay, so only the first broadcast per payment
			// takes effect.
			if (intent.getAction().equals(Name1)) {
				if (beginWeixinPay) {
					beginWeixinPay = false;
					getOrderStatus();
				}
			}else if (intent.getAction().equals(Name2)) {	
				if (beginWeixinPay) {
					ToastUtils.showWarmToast(getActivity(), "支付失败", 1);
					beginWeixinPay = false;
				}
			}
		}
	}
}
