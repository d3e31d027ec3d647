/*
 * Lets a logged-in user pick a VIP tier, pay for it by balance, Alipay, WeChat or bank card, and
 * then shows a success panel. requestBaseData loads the tier list into dataList and the balance
 * into yue, getItemView draws one selectable row per tier, and showPayType sets money, moneyBack
 * and the default payment method for the selected tier. The confirm button runs createOrder, which
 * creates a bill on the server and then branches on payType into balance payment, the Alipay SDK
 * on a worker thread, WeChat pay, or ICBCpayActivity started for a result. Every success path
 * posts to handler2, which reveals the success panel one second later. WeChat outcomes arrive
 * through a broadcast receiver that is registered in onFragmentCreated and unregistered in
 * onDestroy.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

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
import android.view.LayoutInflater;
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
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.RechargeVIPbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.CreateOrderBean;
import com.valnetix.guotaiyayi.pay.ICBCpayActivity;
import com.valnetix.guotaiyayi.pay.alipay.PayResult;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinBean;
import com.valnetix.guotaiyayi.pay.weixinpay.WeixinPayHelper;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in plain fields shared by the click listeners and network callbacks. Only the
 * Alipay runnable runs off the main thread, and it hands its result back through mHandler rather
 * than touching views.
 */
public class RechargeVIPFragment extends BaseFragment implements
		OnClickListener {
	public static final String TAG = RechargeVIPFragment.class.getSimpleName();
	@InjectView(R.id.llNoPay)
	private LinearLayout llNoPay;
	@InjectView(R.id.llNoPayYue)
	private LinearLayout llNoPayYue;
	@InjectView(R.id.llCashPay)
	private LinearLayout llCashPay;
	@InjectView(R.id.llSuccess)
	private LinearLayout llSuccess;
	@InjectView(R.id.tvInfo)
	private TextView tvInfo;
	@InjectView(R.id.tvIncomeLeft)
	private TextView tvIncomeLeft;
	@InjectView(R.id.ivYue)
	private ImageView ivYue;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	@InjectView(R.id.llHnew)
	private LinearLayout llHnew;
	@InjectView(R.id.btSure)
	private Button btSure;
	@InjectView(R.id.llIncomePay)
	private LinearLayout llIncomePay;
	@InjectView(R.id.cbIncomePay)
	private CheckBox cbIncomePay;
	@InjectView(R.id.llAliPay)
	private LinearLayout llAliPay;
	@InjectView(R.id.cbAipay)
	private CheckBox cbAipay;
	@InjectView(R.id.llWeiChatPay)
	private LinearLayout llWeiChatPay;
	@InjectView(R.id.cbWeixinPay)
	private CheckBox cbWeixinPay;
	@InjectView(R.id.llPostPay)
	private LinearLayout llPostPay;
	@InjectView(R.id.cbPostPay)
	private CheckBox cbPostPay;
	@InjectView(R.id.tvYueInfo1)
	private TextView tvYueInfo1;
	@InjectView(R.id.llContent)
	private LinearLayout llContent;
	
	
	@InjectView(R.id.tvSuccessMoney)
	private TextView tvSuccessMoney;
	@InjectView(R.id.tvSuccessInfo)
	private TextView tvSuccessInfo;
	@InjectView(R.id.tvSureSuccuss)
	private TextView tvSureSuccuss;
	
	/**
	 * Tiers in server order. The tier with flag 1 is drawn highlighted, and positon holds its
	 * index.
	 */
	ArrayList<RechargeVIPbean> dataList = new ArrayList<RechargeVIPbean>();
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_recharge_vip;
	}

	@Override
	protected void onInitView(View rootView, Bundle savedInstanceState) {
		super.onInitView(rootView, savedInstanceState);
	}
	private Activity activity;
	App app;
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);	
		// activity and app are captured once and used by later callbacks, so those callbacks
		// expect the fragment to still be attached when they run.
		activity =getActivity();
		app = (App) activity.getApplication();
		btSure.setOnClickListener(this);
		tvSureSuccuss.setOnClickListener(this);
		// These panels are never shown on this screen, so only the tier list and the payment
		// methods stay visible until handler2 reveals llSuccess.
		llHnew.setVisibility(View.GONE);
		llCashPay.setVisibility(View.GONE);
		llNoPay.setVisibility(View.GONE);
		llNoPayYue.setVisibility(View.GONE);
		tvInfo.setText("支付方式");
		initLoadingUi();
		// api must exist before GetWxParameter runs, because it is passed to WeixinPayHelper to
		// launch the payment.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		//注册刷新支付页面
		receiver = new RcfRefreshBroadcastReceiver();
		// Both the success and failure actions go to one receiver, which ignores them unless
		// beginWeixinPay is set.
		IntentFilter filter = new IntentFilter();
		filter.addAction(RcfRefreshBroadcastReceiver.Name1);
		filter.addAction(RcfRefreshBroadcastReceiver.Name2);
		getActivity().registerReceiver(receiver, filter);
		// The tier request is sent last, so every view and listener it relies on is already set up
		// when the reply arrives.
		requestBaseData();
	}
	/**
	 * Shows the animated spinner and wires tvAgain, which sits in rlLoading60 after a failed load,
	 * to retry the tier request.
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestBaseData();
			}
		});
	}
	/**
	 * Inflates a new row whose text combines the fee, the refundable amount (both formatted by
	 * PriceUtil.price) and the free-use count. The row's colours are fixed at inflate time from
	 * the bean's flag.
	 */
	private View getItemView(final RechargeVIPbean bean){
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.recharge_vip_item_layout, null, false);
		TextView tvMoneyInfo=(TextView)view.findViewById(R.id.tvMoneyInfo);
		tvMoneyInfo.setText(PriceUtil.price(bean.getVipFee())+"元(可退"+PriceUtil.price(bean.getVipRefund())+"元，获"+bean.getVipFreeCount()+"次免费使用次数)");
		tvMoneyInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tiers are matched by fee value rather than by object, so every tier with the
				// same fee gets flag 1 and showPayType runs once for each, leaving positon at the
				// last match.
				for(int i=0;i<dataList.size();i++){
					if(bean.getVipFee()==dataList.get(i).getVipFee()){
						dataList.get(i).setFlag(1);
						positon=i;
						showPayType(i);
					}else{
						dataList.get(i).setFlag(0);
					}
				}
				// All rows are rebuilt because a row cannot restyle itself, and the new rows read
				// the updated flags.
				llContent.removeAllViews();
				for(int i=0;i<dataList.size();i++){
					llContent.addView(getItemView(dataList.get(i)));
				}
			}
		});
		if(bean.getFlag()==1){
			tvMoneyInfo.setBackgroundResource(R.drawable.bg_tx_money_hlv);
			tvMoneyInfo.setTextColor(0xFFFFFFFF);
		}else{
			tvMoneyInfo.setBackgroundResource(R.drawable.bg_tx_money_nlv);
			tvMoneyInfo.setTextColor(0xFF9E9E9E);
		}
		return view;
	}
	/**
	 * 加载基本数据
	 */
	private void requestBaseData(){
		// onStart shows the spinner panel rlLoading0; onFailure swaps it for rlLoading60 with its
		// retry link. The overlay is hidden only once a reply is parsed.
		ApiService.getInstance().service.GetHelVipGradeList(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), new ApiResponHandler() {
			public void onStart() {
				super.onStart();
				 rlLoading.setVisibility(View.VISIBLE);
				 rlLoading0.setVisibility(View.VISIBLE);
				 rlLoading60.setVisibility(View.GONE);
			};
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				rlLoading.setVisibility(View.VISIBLE);
				 rlLoading0.setVisibility(View.GONE);
				 rlLoading60.setVisibility(View.VISIBLE);
			};
			@Override
			public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");
					rlLoading.setVisibility(View.GONE);
					if (status == 0) {
						JSONObject responseObj=response.getJSONObject("Response");
						JSONArray responseA = responseObj.getJSONArray("VipList");
						// A TypeToken is needed because Gson cannot recover the element type of a
						// generic List from a plain class literal.
						Type lt = new TypeToken<List<RechargeVIPbean>>() {}.getType();  
						List<RechargeVIPbean> list=new Gson().fromJson(responseA.toString(), lt);
						// optDouble returns NaN when DrawAmt is missing. Both comparisons in
						// showPayType are then false, so the balance is treated as sufficient.
						yue=responseObj.optDouble("DrawAmt");
						for(RechargeVIPbean bean:list){
							dataList.add(bean);
						}
						// With an empty list no rows are drawn and showPayType is never called, so
						// money stays 0.0.
						if(dataList.size()>0){
							// The first tier is preselected. This matches positon, which starts at
							// 0, so showPayType(positon) fills in the first tier.
							dataList.get(0).setFlag(1);
							for(int i=0;i<dataList.size();i++){
								llContent.addView(getItemView(dataList.get(i)));
							}
							showPayType(positon);
						}
					}else{
						ToastUtils.showToastLong(getActivity(), msg);
						// Status 100 sends the user to the login screen after the message is
						// shown.
						if (status == 100){
							goLoginAct(getActivity());
						}
					}
				
			}
		});
	}
	
	
	/**
	 * Overwritten with DrawAmt once the tier list loads.
	 */
	double yue = 1800.0;// 余额
	private int payType = 0;// 支付方式--0余额,1支付宝,2微信,3银行卡
	/**
	 * Filled by createOrder from the created bill, alongside orderNo.
	 */
	private int orderId = 0;
	/**
	 * Fee of the selected tier, sent to CreateBillDetail and to WeChat pay. moneyBack is that
	 * tier's refundable amount, shown on the success panel.
	 */
	Double money = 0.0;// 支付金额
	Double moneyBack = 0.0;
	boolean incomeEnough = true;// 余额是否足够支付
	/**
	 * Ignores msg.what and fills the success panel with the paid amount and a refund date one year
	 * out. 365L keeps the product in long: 365*24*60*60*1000 = 31,536,000,000 ms, far above the
	 * int maximum of 2,147,483,647. The sum is divided by 1000 because format2String takes seconds
	 * here.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			llSuccess.setVisibility(View.VISIBLE);
			tvSuccessMoney.setText("￥"+PriceUtil.price(money));
			String ti=DateTimeUtil.format2String((System.currentTimeMillis()+365L*24*60*60*1000)/1000, "yyyy-MM-dd");
			tvSuccessInfo.setText(ti+"后可退"+PriceUtil.price(moneyBack)+"元");
		}
	};
	/**
	 * Reads the tier at position and picks the default method. For example, with yue 1800 and a
	 * fee of 2000, the balance row is greyed out, Alipay is checked and payType becomes 1; with a
	 * fee of 1000, the balance is checked and payType becomes 0. The listeners are set again on
	 * each call and replace the earlier ones.
	 */
	private void showPayType(int position) {
		// The local copy shadows the field, but it is read from the field, so it always reflects
		// the latest loaded balance.
		double yue = this.yue;
		money = dataList.get(position).getVipFee();
		moneyBack = dataList.get(position).getVipRefund();
		// 余额
		tvIncomeLeft.setText("余额：" + PriceUtil.price(yue) + "元");
		if (yue == 0 || yue < dataList.get(position).getVipFee()) {
			ivYue.setImageResource(R.drawable.yuegray);
			tvYueInfo1.setTextColor(0xFFBABABA);
			tvIncomeLeft.setTextColor(0xFFBABABA);
			cbIncomePay.setChecked(false);
			cbAipay.setChecked(true);
			cbWeixinPay.setChecked(false);
			cbPostPay.setChecked(false);
			payType = 1;
			incomeEnough = false;
		} else {
			ivYue.setImageResource(R.drawable.yue_icon);
			tvYueInfo1.setTextColor(0xFF6D6D6D);
			tvIncomeLeft.setTextColor(0xFF6D6D6D);
			cbIncomePay.setChecked(true);
			cbAipay.setChecked(false);
			cbWeixinPay.setChecked(false);
			cbPostPay.setChecked(false);
			payType = 0;
			incomeEnough = true;
		}
		// Each box and row listener keeps exactly one box checked and payType in step with it. The
		// balance option can only be chosen while incomeEnough is true.
		cbIncomePay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (incomeEnough) {
					payType = 0;
					cbIncomePay.setChecked(true);
					cbAipay.setChecked(false);
					cbWeixinPay.setChecked(false);
					cbPostPay.setChecked(false);
				} else {
					// A CheckBox toggles itself before its click listener runs, so it is unchecked
					// again here to undo that toggle.
					cbIncomePay.setChecked(false);
					ToastUtil.show("余额不足，请选择其他支付方式");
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
		llIncomePay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (incomeEnough) {
					payType = 0;
					cbIncomePay.setChecked(true);
					cbAipay.setChecked(false);
					cbWeixinPay.setChecked(false);
					cbPostPay.setChecked(false);
				} else {
					cbIncomePay.setChecked(false);
					ToastUtil.show("余额不足，请选择其他支付方式");
				}
			}
		});
		llAliPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 1;
				// When the balance is insufficient its box is already unchecked by showPayType or
				// by its own listeners, so it is only cleared in the other case.
				if (incomeEnough) {
					cbIncomePay.setChecked(false);
				}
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
	/**
	 * Index into dataList of the selected tier. It starts at 0 to match the first tier, which is
	 * preselected after loading.
	 */
	int positon=0;
	@Override
	public void onClick(View v) {
		// Taps rejected by isFastDoubleClick are dropped, so a quick second tap cannot create a
		// second order.
		if (!KeyboardUtil.isFastDoubleClick()) {
		switch (v.getId()) {
		case R.id.btSure:
			if (!app.isUserLogin()) {
				goLoginAct(getActivity());
			} else {
				createOrder();
			}
			break;
		case R.id.tvSureSuccuss:
			Intent intent = new Intent();
			// Hands result code 1 with an empty intent back to the caller and closes the screen.
			activity.setResult(1, intent);
			activity.finish();
			break;
		default:
			break;
		}}
	}

	/**
	 * Set by createOrder and read by getOrderStatus after a bank-card payment.
	 */
	String orderNo = "";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored; the payment outcome is always taken from the server's order
		// status instead.
		if (requestCode == ICBCPAY) {
			// 工行支付
			getOrderStatus();
		}
	}
	private static final int ICBCPAY = 10;

	/**
	 * 工行支付以后来查询订单状态，根据status判断并加载到相应界面。
	 */
	private void getOrderStatus() {
		// Queries the order by orderNo. An order Status of 0 means failure and any other value
		// means success. Network failures, a non-zero Meta status or a missing Response show
		// nothing.
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.GetOrderStatusByOrderNo(
				HeaderUtil.getHeader(activity, app.getLoginUser()), orderNo,
				new ApiResponHandler() {
					public void onStart() {
						super.onStart();
					};

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);

					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONObject responseObj = null;
						// getJSONObject throws when Response is absent or not an object, and the
						// catch leaves responseObj null.
						try {
							responseObj = response.getJSONObject("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						meta.getString("Message");

						if (status == 0) {
							if (responseObj != null) {
								int orderStatus = responseObj.optInt("Status");
								if (orderStatus == 0) {
									ToastUtils.showToastShort(getActivity(),"支付失败");
								} else {
									ToastUtils.showToastShort(getActivity(),"支付成功");
									handler2.sendEmptyMessageDelayed(1, 1000);
								}
							}
						}
					}
				});

	}
	/**
	 * Opens the loading dialog before the network check. Every branch hides it before its next
	 * step except balance payment, which leaves it open until doOrderDiscountWithCouponTask's
	 * onFinish.
	 */
	private void createOrder(){
		App app = (App) activity.getApplication();
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			ApiService.getInstance().service.CreateBillDetail(HeaderUtil.getHeader(activity, app.getLoginUser()),
					app.getLoginUser().getUserId(), 9, money,new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							JSONObject responseObj = null;
							try {
								responseObj = response.getJSONObject("Response");
							} catch (Exception e) {
							}
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							if (status == 0 && responseObj != null) {
									String responseObjStr = responseObj.toString();
									if(!StringUtil.isEmpty(responseObjStr)){
										CreateOrderBean datas = new Gson().fromJson(
												responseObjStr,CreateOrderBean.class);
										// Both values are kept in fields because getOrderStatus
										// needs orderNo after the bank-card screen returns.
										orderId = datas.getId();
										orderNo = datas.getIncomeNo();
										if(payType == 0){
											doOrderDiscountWithCouponTask(0.0, yue,
													activity, orderId, 30, orderNo);
										}else if(payType == 1){
											hidenLoadingDialog();
											alipayOrder(datas.getId());
										}else if(payType == 2){
											hidenLoadingDialog();
											GetWxParameter(datas.getIncomeNo(),money);
										}else if(payType == 3){
											hidenLoadingDialog();
											// ICBCPAY is the request code that lets
											// onActivityResult recognise this screen's return and
											// query the order status.
											startActivityForResult(new Intent(
													getActivity(),
													ICBCpayActivity.class).putExtra("id",
													datas.getId()).putExtra("channel", 30),
													ICBCPAY);
										}
									}
							} else {
								hidenLoadingDialog();
								ToastUtils.showToastLong(getActivity(), msg);
							}
						}
						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							hidenLoadingDialog();
						}
					}); 
			
		}
	}

	/**
	 * 余额支付
	 * 
	 * @param payCash
	 *            --现金
	 * @param yue
	 *            -余额
	 * @param mContext
	 * @param orderId
	 * @param serviceType
	 *            - 下单类型
	 * 
	 * @param orderNo
	 *            - order No
	 */
	public void doOrderDiscountWithCouponTask(double payCash,
			double yue 
			, final Context mContext, int orderId, final int serviceType,
			String orderNo) {
		// Both onFailure and onFinish hide the dialog; a second call does nothing because
		// hidenLoadingDialog checks for null and isShowing. A failure code of 0 shows the
		// no-network message, and any other code shows the data-error message.
		ApiService.getInstance().service.OrderPayWithCashOrBalance2(
				HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
				orderId, payCash, yue, serviceType, orderNo,
				new ApiResponHandler() {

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
							ToastUtils.showToastLong(mContext,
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
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == 0) {
							JSONObject responseObj = response
									.getJSONObject("Response");
							// PayAmt defaults to 0 when absent and is then treated as fully paid.
							// A nonzero PayAmt shows nothing.
							double trueAmt = responseObj
									.optDouble("PayAmt", 0);
							if (trueAmt == 0) {// 代表支付成功
								ToastUtils.showWarmToast(getActivity(),"支付成功",1);
								handler2.sendEmptyMessageDelayed(1, 1000);
							}
						} else {
							ToastUtils.showToastShort(mContext,msg);
						}
					}

				});

	}
	 
	/**
	 * The default Handler constructor binds to the looper of the thread that builds the fragment,
	 * which lets the Alipay result posted from the worker thread update the UI.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showToastShort(getActivity(),"支付成功");
					handler2.sendEmptyMessageDelayed(1, 1000);
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					ToastUtils.showToastShort(getActivity(),"支付失败");
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.showToastShort(getActivity(),"支付结果确认中");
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
	 * Replaced by each parsed WeChat parameter response before orderNo and amount are attached.
	 */
	private WeixinBean Weixinbean = new WeixinBean();
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * 获取微信支付参数并调起微信支付
	 */
	private void GetWxParameter(final String orderNo,final double payAmt) {
		// When the WeChat client is missing only a toast is shown: no request is sent and no
		// dialog is opened.
		wxCircleHandler = new UMWXHandler(getActivity(),"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		if (!wxCircleHandler.isClientInstalled()) {
			ToastUtils.showToastShort(getActivity(),"你还未安装微信");
		} else {
			App app = (App) activity.getApplication();
			showLoadingDialog(getActivity());
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ToastUtils.showToastLong(getActivity(),R.string.network_status_no_network_error);
				hidenLoadingDialog();
			} else {
				ApiService.getInstance().service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()), 
						new ApiResponHandler() {
							@Override
							public void onData(JSONObject response)
									throws JSONException {
								hidenLoadingDialog();
								JSONObject meta = response.getJSONObject("Meta");
								String msg = meta.getString("Message");
								int status = meta.getInt("Status");
								if (status == 0) {
									JSONObject object = response.getJSONObject("Response");
									if (object != null) {
										Gson gson = new Gson();
										Weixinbean = gson.fromJson(object.toString(), WeixinBean.class);
										if (Weixinbean != null) {
											Weixinbean.setOrderNo(orderNo);
											Weixinbean.setMoney(payAmt);
											WeixinPayHelper.weixinPay(Weixinbean,
													getActivity(), api);
											// Set only after the payment has been launched, so the
											// broadcast receiver reacts only to payments started
											// here.
											beginWeixinPay = true;
										}
									}
								} else if (status == 100) {
									ToastUtils.showToastShort(getActivity(),msg);
									goLoginAct(getActivity());
								} else {
									ToastUtils.showToastShort(getActivity(),msg);
								}
							}
							@Override
							public void onFailure(int statusCode) {
								super.onFailure(statusCode);
								hidenLoadingDialog();
							}
						});
			}
		}
	}

	/**
	 * Cleared by the first success or failure broadcast, so repeated broadcasts, or ones that
	 * arrive when no payment was started, are ignored.
	 */
	boolean beginWeixinPay=false;
	/**
	 * 生成支付宝订单
	 */
	private void alipayOrder( int Id){
		App app = (App) activity.getApplication();
		showLoadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			ApiService.getInstance().service.walletalipayOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id,new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					JSONObject meta = response.getJSONObject("Meta");
					JSONObject responseObj = null;
					try {
						responseObj = response.getJSONObject("Response");
					} catch (Exception e) {
					}
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");
					if (status == 0 && responseObj != null) {
							String res = responseObj.getString("Res");
							if(!StringUtil.isEmpty(res)){
								pay(res);
							}
					} else {
						ToastUtils.showToastLong(getActivity(), msg);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					hidenLoadingDialog();
					ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
				}
			});

		}
	}

    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    private void pay(final String payInfo) {
        // PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on a new
        // thread. The raw result string is sent to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo,true);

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
    private IWXAPI api;
    
	private Dialog mDialog = null;

	/**
	 * Each call replaces mDialog. hidenLoadingDialog sets it to null so later hide calls do
	 * nothing.
	 */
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

	@Override
	public void onDestroy() {
		// Unregistered on the same activity that registered it. Setting the field to null prevents
		// a second unregister.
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

	UMWXHandler wxCircleHandler ;
	/**
	 * Name1 reports WeChat payment success and Name2 reports failure. The receiver is an inner
	 * class so it can read beginWeixinPay and post to handler2.
	 */
	public class RcfRefreshBroadcastReceiver extends BroadcastReceiver {
		
		public static final String Name1 = "com.valnetix.gtyy.broadcast.rcfrefreshpayweixin";
		public static final String Name2 = "com.valnetix.gtyy.broadcast.rcfrefreshpayweixin2";

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Name1)){
				if(beginWeixinPay){
					ToastUtils.showWarmToast(getActivity(), "支付成功",  1);
					handler2.sendEmptyMessageDelayed(1, 1000);
					beginWeixinPay=false;
				}
			}else if(intent.getAction().equals(Name2)){
				if(beginWeixinPay){
					ToastUtils.showWarmToast(getActivity(), "支付失败",  1);
					beginWeixinPay=false;
				}
			}
		}
	}
	public RcfRefreshBroadcastReceiver receiver;
}
