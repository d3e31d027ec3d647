/*
 * Shows one order's details in its host activity and drives the single action button, whose
 * meaning depends on the order's status. onArguments reads the order id from the host intent.
 * doOrderDetailByIdTask fetches the order, parses it with Gson into mOrderInfo, and reflashView
 * fills the price, contact, time and status views from it. doOrderAction reads the same status to
 * pay, evaluate, rebook or cancel; screens it starts report back through onActivityResult, which
 * reloads the order or closes the page. Cancelling takes two steps: a validation request chooses a
 * confirmation path, and lastQueryValidateCode remembers the status the user confirmed, so a
 * repeated identical validation cancels without asking again.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.VIP.VIPpayActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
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

public class OrderDetailProjectFragment extends BaseFragment {

	private final static String Tag = OrderDetailProjectFragment.class.getSimpleName();
	@InjectView(R.id.orderNoTv)
	private TextView orderNoTv;
	@InjectView(R.id.topBar)
	private TopBarView topBar;
	@InjectView(R.id.orderStatusTv)
	private TextView orderStatusTv;
	@InjectView(R.id.orderStatusWarmTv)
	private TextView orderStatusWarmTv;
	@InjectView(R.id.techNameTv)
	private TextView techNameTv;
	@InjectView(R.id.serviceNameTv)
	private TextView serviceNameTv;
	@InjectView(R.id.servicePriceTv)
	private TextView servicePriceTv;
	@InjectView(R.id.jifenAmtTv)
	private TextView jifenAmtTv;
	@InjectView(R.id.moneyAmtTv)
	private TextView moneyAmtTv;
	@InjectView(R.id.yueAmtTv)
	private TextView yueAmtTv;
	@InjectView(R.id.trueAmtTv)
	private TextView trueAmtTv;
	@InjectView(R.id.servicePothpoIv)
	private RoundAngleImageView servicePothpoIv;
	@InjectView(R.id.contactNameTv)
	private TextView contactNameTv;
	@InjectView(R.id.contactPhoneTv)
	private TextView contactPhoneTv;
	@InjectView(R.id.detAddressTv)
	private TextView detAddressTv;
	@InjectView(R.id.coupAmtTv)
	private TextView coupAmtTv;
	@InjectView(R.id.numTv)
	private TextView numTv;
	@InjectView(R.id.llYue)
	private LinearLayout llYue;
	@InjectView(R.id.llHos)
	private RelativeLayout llHos;
	@InjectView(R.id.llTools)
	private LinearLayout llTools;
	@InjectView(R.id.money_ll)
	private LinearLayout money_ll;
	@InjectView(R.id.qita_ll)
	private LinearLayout qita_ll;
	@InjectView(R.id.fund_001)
	private LinearLayout fund_001;
	
	@InjectView(R.id.fund_01)
	private LinearLayout fund_01;
	@InjectView(R.id.fund_02)
	private LinearLayout fund_02;
	@InjectView(R.id.fund_03)
	private LinearLayout fund_03;
	@InjectView(R.id.travel_fund_Tv)
	private TextView travel_fund_Tv;
	@InjectView(R.id.order_time)
	private TextView order_time;
	@InjectView(R.id.tv00)
	private TextView tv00;
	@InjectView(R.id.jijin_fund_Tv)
	private TextView jijin_fund_Tv;
	@InjectView(R.id.payButton)
	private Button payButton;
	@InjectView(R.id.bottomLayout)
	private LinearLayout bottomLayout;
	@InjectView(R.id.line_001)
	private View line_001;
	@InjectView(R.id.line_01)
	private View line_01;
	@InjectView(R.id.line_02)
	private View line_02;
	@InjectView(R.id.line_03)
	private View line_03;
	@InjectView(R.id.line_04)
	private View line_04;
	@InjectView(R.id.line_05)
	private View line_05;
	/**
	 * Last order parsed from a successful detail response. It stays null until then, so
	 * reflashView and doOrderAction do nothing before the first load, and each reload replaces it.
	 */
	private OrderInfo mOrderInfo;
	// 提示框
	private Dialog mDialog = null;
	/**
	 * Validation status the user last confirmed in a cancel dialog. Starting at -2 makes the first
	 * validation show its dialog, as long as the server never answers -2. Nothing resets it, so it
	 * holds for the fragment's whole lifetime.
	 */
	private int lastQueryValidateCode = -2;
	@InjectView(R.id.tvHosName)
	private TextView tvHosName;
	@InjectView(R.id.viewHos)
	private View viewHos;
	@InjectView(R.id.tvToolsName)
	private TextView tvToolsName;
	@InjectView(R.id.tvToolsPrice)
	private TextView tvToolsPrice;
	@InjectView(R.id.appointTimeStampTv)
	private TextView appointTimeStampTv;
	@InjectView(R.id.sertime_ll)
	private RelativeLayout sertime_ll;
	@InjectView(R.id.divier_01)
	private View divier_01;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.kangfu_title)
	private TextView kangfu_title;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	private Activity activity;
	/**
	 * Request code for the evaluation screen. On result 9 from that screen, onActivityResult sets
	 * ORDER_DET_RESULT_CODE_OK on the host and closes the page.
	 */
	public static final int ORDER_EVALUATE_REQUEST_CODE = 7;
	public static final int ORDER_DET_RESULT_CODE_OK = 3;
	/**
	 * Id of the order to show; 0 means none was passed. onInitView and onActivityResult check for
	 * 0 before loading.
	 */
	private int orderId = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_detail_fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Read from the host activity's intent, not from the fragment arguments, so the host must
		// carry orderId as an int extra. A missing extra gives 0.
		orderId = getActivity().getIntent().getIntExtra("orderId", 0);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		this.activity = getActivity();
		topBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button closes the whole host activity, not just this fragment.
				getActivity().finish();

			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doOrderAction();// 如果是待付款，这里去的就是付款

			}
		});

		// The spinner and retry listener are set up before the first request, so a failed first
		// load can already be retried.
		initLoadingUi();
		if (orderId != 0) {
			doOrderDetailByIdTask(activity, orderId);
		} else {
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
		}

	}

	private void initLoadingUi() {
		// Plays the bundled GIF as the loading animation, with Glide caching its source data on
		// disk.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads the same stored orderId; the request's onStart switches the
				// loading panels back to the spinner.
				doOrderDetailByIdTask(activity, orderId);

			}
		});
	}

	// 发送刷新广播
	public void sendReflashOrderListBrocast() {
		// Sends three separate broadcasts, one per action, so each order-list receiver registered
		// for its own action can refresh after a cancellation.
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
		activity.sendBroadcast(intent);
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent2);
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the login (LOGIN_REQUEST_CODE), result 104 reloads the order. Any other result closes the
		// page.
		if (requestCode == LOGIN_REQUEST_CODE) {
			if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
				if (orderId != 0) {
					// A successful login reloads the order. Any other login result closes the
					// page, because the detail request cannot succeed without a valid login.
					doOrderDetailByIdTask(activity, orderId);
				} else {
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
			} else {
				activity.finish();
			}
		}
		if (requestCode == ORDER_EVALUATE_REQUEST_CODE) {
			// Result 9 is passed up as ORDER_DET_RESULT_CODE_OK (3) with an empty intent, and the
			// page closes. Any other evaluation result leaves the page open.
			if (resultCode == 9) {
				Intent intent2 = new Intent();
				activity.setResult(ORDER_DET_RESULT_CODE_OK, intent2);
				activity.finish();

			}
		}
		//点击支付的时候跳转支付后返回
		if (requestCode == 1&&resultCode == 1) {
			// 刷新当前订单详情
			if (orderId != 0) {
				// Request code 1 is shared by the payment, service detail and technician detail
				// launches, so result 1 from any of them reloads this order.
				doOrderDetailByIdTask(activity, orderId);
			} else {
				ToastUtils.showToastShort(activity, "订单ID不能为空~");
			}
		}
	}

	private void reflashView() {
		if (mOrderInfo != null) {
			// The tools row shows only when the tool names are non-null and non-empty; then it
			// shows the names and the tool price.
			if (mOrderInfo.getToolNames() != null) {
				if (mOrderInfo.getToolNames().equals("")) {//说明用户没有租赁用具
					llTools.setVisibility(View.GONE);
				} else {
					llTools.setVisibility(View.VISIBLE);
					tvToolsName.setText(mOrderInfo.getToolNames());
					tvToolsPrice.setText(PriceUtil.price(mOrderInfo.getToolPrice()));
				}
			} else {
				llTools.setVisibility(View.GONE);
			}
			// An appointment timestamp above 1000 counts as a fixed booking and shows the
			// technician with that time. Otherwise the text is the begin date-time, a dash, then
			// the end hour and minute. Every timestamp here is divided by 1000 before formatting.
			if (mOrderInfo.getAppointTimeStamp() > 1000) {//已指定，大于
				techNameTv.setText(mOrderInfo.getTechName());
				appointTimeStampTv.setText(
						DateTimeUtil.format2String(mOrderInfo.getAppointTimeStamp() / 1000, "yyyy-MM-dd HH:mm"));
			} else {//未指定，要取起始时间和结束时间
				techNameTv.setText("未指定");
				String start=DateTimeUtil.format2String(mOrderInfo.getBeginTime() / 1000, "yyyy-MM-dd HH:mm");
				String end=DateTimeUtil.format2String(mOrderInfo.getEndTime() / 1000, "HH:mm");
				appointTimeStampTv.setText(start+"-"+end);
			}
			orderNoTv.setText(mOrderInfo.getOrderNo());
			// Each status sets the header, hint and button text to match what doOrderAction does
			// for the same status. Statuses 7 and 8 render alike, and a value outside 1 to 8
			// leaves these views unchanged.
			int status = mOrderInfo.getStatus();
			if (status == 7) {
				orderStatusTv.setText(R.string.order_status_cancle);
				orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
				payButton.setText(R.string.order_status_button_cancle);// 重新预约
			} else if (status == 4) {//已完成订单状态
				// Evaluation is offered only when the evaluation flag is 0 and the hospital id is
				// 0; otherwise the order shows as completed and the button rebooks.
				if (mOrderInfo.getEvalFlag() == 0&&mOrderInfo.getHospId()==0) {
					orderStatusTv.setText(R.string.order_status_evaluate);
					orderStatusWarmTv.setText(R.string.order_status_hint_evaluate);
					payButton.setText(R.string.order_status_button_evaluate);// 去评价
				} else {
					orderStatusTv.setText(R.string.order_status_complete);
					orderStatusWarmTv.setText(R.string.order_status_hint_complete);
					payButton.setText(R.string.order_status_button_complete);// 服务完成
											
				}
			}else if(status == 2){
				orderStatusTv.setText(R.string.order_status_service);
				orderStatusWarmTv.setText(R.string.order_status_hint_service);
				payButton.setText(R.string.order_status_button_service);// 取消预约
				
			} else if (status == 1) {
				orderStatusTv.setText(R.string.order_status_pay);
				orderStatusWarmTv.setText(R.string.order_status_hint_pay);
				payButton.setText(R.string.order_status_button_pay);// 去支付
			} else if (status == 5) {
				orderStatusTv.setText(R.string.order_status_payback);
				orderStatusWarmTv.setText(R.string.order_status_hint_payback);
				// Status 5 restyles the button and makes it non-clickable; doOrderAction has no
				// action for 5 either.
				payButton.setBackgroundResource(R.drawable.bg_bt_health_refund_nl);
				payButton.setText(R.string.order_status_button_payback);// 待退订
				payButton.setTextColor(getResources().getColor(R.color.order_statusl_tuiding_unselect_textcolor));
				payButton.setClickable(false);
			} else if (status == 3) {
				if (mOrderInfo.getEvalFlag() == 0&&mOrderInfo.getHospId()==0) {
					orderStatusTv.setText(R.string.order_status_playing);
					orderStatusWarmTv.setText(R.string.order_status_hint_playing);
					payButton.setText(R.string.order_status_button_evaluate);// 去评价
				} else {
					// In service but not open for evaluation: the button is disabled and greyed.
					// The hint chooses between two texts by whether a hospital id is set.
					orderStatusTv.setText(R.string.order_status_playing);
					if (mOrderInfo.getHospId()==0) {
						orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate);
					}else{
						orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate2);
					}
					payButton.setText(R.string.order_status_playing);
					payButton.setEnabled(false);
					payButton.setBackgroundResource(R.drawable.bg_bt_e7e7e7l);
				}
			} else if (status == 6) {
				orderStatusTv.setText(R.string.order_status_hased_payback);
				orderStatusWarmTv.setText(R.string.order_status_hint_haspayback);
				payButton.setText(R.string.order_status_button_complete);// 服务完成
			} else if (status == 8) {
				orderStatusTv.setText(R.string.order_status_cancle);
				orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
				payButton.setText(R.string.order_status_button_cancle);// 重新预约
			}
			serviceNameTv.setText(mOrderInfo.getServiceName());//那具体服务名字
			servicePriceTv.setText(PriceUtil.price(mOrderInfo.getServicePrice()));//具体某个服务的单价
			// The image is loaded only for a non-empty path; otherwise the layout's own image
			// stays.
			if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {
				ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), servicePothpoIv);
			}

			// The score and cash-coupon amounts are always written; their rows are hidden below
			// when the amounts are zero.
			jifenAmtTv.setText(""+PriceUtil.price(mOrderInfo.getScoreAmt().doubleValue()));//积分抵扣的金额(积分全额)
			moneyAmtTv.setText(""+PriceUtil.price(mOrderInfo.getCashVal()));//使用现金券后减去的金额(现金券金额)
			
			contactNameTv.setText(mOrderInfo.getContactName());
			contactPhoneTv.setText(mOrderInfo.getContactPhone());
			
			detAddressTv.setText(mOrderInfo.getCoorAddress() + mOrderInfo.getDetAddress());//详细地址
			numTv.setText(String.valueOf(mOrderInfo.getNum()));
			order_time.setText(DateTimeUtil.format2String(mOrderInfo.getOrderDateTime() / 1000, "yyyy-MM-dd HH:mm"));
			travel_fund_Tv.setText(""+PriceUtil.price(mOrderInfo.getMileCost().doubleValue()));//上门费;
			
			coupAmtTv.setText(""+PriceUtil.price(mOrderInfo.getCoupAmt()));//redpack红包金额
			double trueAmt = mOrderInfo.getTrueAmt();
			// Each fee or discount row is hidden when its formatted amount is "0" or empty. The
			// help-fund, mileage, coupon and score rows are only ever hidden here, while the cash
			// and balance rows are set to shown or hidden either way.
			if(PriceUtil.price(mOrderInfo.getHelpAmt()).equals("0")||PriceUtil.price(mOrderInfo.getHelpAmt()).equals("")){
				fund_001.setVisibility(View.GONE);
				line_001.setVisibility(View.GONE);
				
			}else{
				jijin_fund_Tv.setText(""+PriceUtil.price(mOrderInfo.getHelpAmt()));//lifefund低保基金
			}
			if(PriceUtil.price(mOrderInfo.getMileCost()).equals("0")||PriceUtil.price(mOrderInfo.getMileCost()).equals("")){
				fund_01.setVisibility(View.GONE);
				line_01.setVisibility(View.GONE);
				
			}
			if(PriceUtil.price(mOrderInfo.getCoupAmt()).equals("0")||PriceUtil.price(mOrderInfo.getCoupAmt()).equals("")){
				fund_02.setVisibility(View.GONE);
				line_02.setVisibility(View.GONE);
				
			}
			if(PriceUtil.price(mOrderInfo.getScoreAmt()).equals("0")||PriceUtil.price(mOrderInfo.getScoreAmt()).equals("")){
				fund_03.setVisibility(View.GONE);
				line_03.setVisibility(View.GONE);
				
			}
			if(PriceUtil.price(mOrderInfo.getCashVal()).equals("0")||PriceUtil.price(mOrderInfo.getCashVal()).equals("")){
				money_ll.setVisibility(View.GONE);
				line_04.setVisibility(View.GONE);
				
			}else{
				// A cash coupon shows its row. The package-card block further down can show this
				// same row with different text.
				money_ll.setVisibility(View.VISIBLE);
				line_04.setVisibility(View.VISIBLE);
				trueAmt = trueAmt + mOrderInfo.getCashVal();
			}
			
			if(PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("0")||PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("")){
				llYue.setVisibility(View.GONE);
				line_05.setVisibility(View.GONE);
			}else{
				llYue.setVisibility(View.VISIBLE);
				line_05.setVisibility(View.VISIBLE);
			}
			// The balance text is written even when its row is hidden.
			yueAmtTv.setText(PriceUtil.price(mOrderInfo.getBalanceAmt()));

			
			// Total equals the service price times the count, plus mileage and tool price, minus
			// coupon, score and help fund. When the discounts exceed the service part, the total
			// is mileage plus tools only. Example: price 100, count 2, coupon 20, score 10, help
			// 0, mileage 15, tools 5 gives 200-30=170, so 190. With a coupon of 250 the service
			// part goes negative and the total shows 20.
			if((mOrderInfo.getServicePrice()*mOrderInfo.getNum())-mOrderInfo.getCoupAmt()-mOrderInfo.getScoreAmt()-mOrderInfo.getHelpAmt()<0){
				trueAmtTv.setText(PriceUtil.price(mOrderInfo.getMileCost()+mOrderInfo.getToolPrice()));
			}else{
				trueAmtTv.setText(PriceUtil.price((mOrderInfo.getServicePrice()*mOrderInfo.getNum())+mOrderInfo.getMileCost()+mOrderInfo.getToolPrice()-mOrderInfo.getCoupAmt()-mOrderInfo.getScoreAmt()-mOrderInfo.getHelpAmt()));
			}
			
			// A package card overrides the cash row and total set above: it shows the number of
			// uses instead of an amount, hides the other row, and sets the total to "0". It must
			// stay after those steps to win.
			if(mOrderInfo.getCashPackageId()!=0){//套餐卡抵扣
				money_ll.setVisibility(View.VISIBLE);
				line_04.setVisibility(View.VISIBLE);
				qita_ll.setVisibility(View.GONE);
				tv00.setText("套餐卡抵扣");
				moneyAmtTv.setText(mOrderInfo.getNum()+"次");
				trueAmtTv.setText("0");
			}
			// The hospital rows are shown only for a non-empty hospital name; this method never
			// hides them.
			if((mOrderInfo.getHospName()!=null)&&!(mOrderInfo.getHospName().equals(""))){
				tvHosName.setText(mOrderInfo.getHospName());
				viewHos.setVisibility(View.VISIBLE);
				llHos.setVisibility(View.VISIBLE);
			}
		}
	}

	private void doOrderAction() {
		// Clicks before the first successful load do nothing. Status 5, and any status outside 1
		// to 8, has no action.
		if (mOrderInfo != null) {
			int status = mOrderInfo.getStatus();
			if (status == 7 || status == 8) {// 7已取消 8已过期
				// 重新预约
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 4) {//已完成订单
				if (mOrderInfo.getEvalFlag() == 0&&mOrderInfo.getHospId()==0) {
					// 去评价
					goOrderEvaluateAct(mOrderInfo);
				} else {
					// 重新预约
					doReAppointmentOrderRoute(mOrderInfo);
				}
			} else if(status == 3){//3服务中
				if (mOrderInfo.getEvalFlag() == 0&&mOrderInfo.getHospId()==0) {
					// 去评价
					goOrderEvaluateAct(mOrderInfo);
				} else {
					// 重新预约
					doReAppointmentOrderRoute(mOrderInfo);
				}
			} else if(status == 2){
				// 取消预约
				doCancleOrder(activity, mOrderInfo);
			} else if (status == 1) {
				// 去支付
				goOrderPaymenAct(mOrderInfo);
			} else if (status == 5) {

			} else if (status == 6) {
				// 重新预约，根据OrderCd跳转到服务页面或者技师页面
				doReAppointmentOrderRoute(mOrderInfo);
			}
		}

	}

	// 前往预约
	private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
		// Chooses the rebooking screen from the order category: 2, 4 and 5 open service detail
		// with type 1, 2 and 4; 1 and 3 open technician detail with type 1 and 2. Any other
		// category does nothing.
		int orderCd = orderInfo.getOrderCd();
		if (orderCd == 2) {
			goServiceDetailAct(orderInfo, 1);
		} else if (orderCd == 1) {
			goTechnicianDetailAct(orderInfo, 1);
		} else if (orderCd == 4) {
			goServiceDetailAct(orderInfo, 2);
		} else if (orderCd == 3) {
			goTechnicianDetailAct(orderInfo, 2);
		} else if (orderCd == 5) {
			goServiceDetailAct(orderInfo, 4);
		}

	}

	private void goVipPayAct(OrderInfo orderInfo) {
		Intent intent = new Intent(getActivity(), VIPpayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", orderInfo.getServiceId());//vip的id
		bundle.putInt("orderId", 0);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	private void goServiceDetailAct(OrderInfo orderInfo, int type) {
		Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", orderInfo.getServiceId());
		bundle.putInt("type", type);// 让服务详情判断是否需要评价确认服务
		// Category 5 also passes the hospital id, the item category as hosType, and where=1.
		if (orderInfo.getOrderCd() == 5) {
			bundle.putInt("hospitalId", orderInfo.getHospId());
			bundle.putInt("hosType", orderInfo.getItemCd());
			bundle.putInt("where", 1);
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	private void goHosDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", orderInfo.getServiceId());
		bundle.putInt("type", orderInfo.getOrderCd());// 让服务详情判断是否需要评价确认服务

		intent.putExtras(bundle);

		startActivityForResult(intent, 1);
	}

	private void goTechnicianDetailAct(OrderInfo orderInfo, int type) {
		Intent intent = new Intent(getActivity(), TechnicianDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("technicianId", orderInfo.getTechId());
		bundle.putInt("type", type);// 让技师判断是否需要评价
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	/** 去评价逻辑 */
	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		// Categories 1 and 2 give type 1, and 3 and 4 give type 2. Any other value, such as 5,
		// keeps the default of 1.
		int type = 1;
		int orderCd = orderInfo.getOrderCd();
		if (orderCd == 2) {
			type = 1;
		} else if (orderCd == 1) {
			type = 1;
		} else if (orderCd == 4) {
			type = 2;
		} else if (orderCd == 3) {
			type = 2;
		}
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", type);
		bundle.putInt("serviceId", orderInfo.getServiceId());
		bundle.putInt("techId", orderInfo.getTechId());
		intent.putExtras(bundle);
		// Started through the activity rather than the fragment, so request code 7 goes to the
		// activity's onActivityResult unchanged.
		activity.startActivityForResult(intent, ORDER_EVALUATE_REQUEST_CODE);
	}

	private void showLoadingDialog(Context context) {
		// Each call replaces the field with a new loading dialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Repeated calls do nothing once the field is null, so onData, onFailure and onFinish can
		// all call it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(getActivity(), OrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		// After payment, result 1 on request code 1 makes onActivityResult reload the order.
		bundle.putInt("type", 2);
		bundle.putInt("showtype",1);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	// 关闭页面
	private void closePage() {
		getActivity().finish();
	}

	/**
	 * Cancelling never happens directly. It starts the validation request, and the returned status
	 * decides which confirmation path runs.
	 */
	private void doCancleOrder(Context mContext, OrderInfo orderInfo) {
		// 点击取消之前，先进行验证
		doCancelOrderValidTask(mContext, orderInfo.getOrderId());
	}

	private void showBeforHouse2Dialog(final int errorCode, String msg) {

		// The order is captured when the dialog is built; the OK handler reads mOrderInfo again
		// when clicked.
		final OrderInfo orderInfo = mOrderInfo;

		// This local dialog hides the loading-dialog field, so hidenLoadingDialog never touches
		// it.
		NormalDialog mDialog = new NormalDialog(getActivity(),
				R.layout.dialog_canno_cancle_before_house2_layout);
		TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
		TextView tv1 = (TextView) mDialog.findContenViewById(R.id.tv1);
		TextView tv2 = (TextView) mDialog.findContenViewById(R.id.tv2);

		if (orderInfo != null) {
			orderNoTv.setText(orderInfo.getOrderNo());
		} else {
			orderNoTv.setText("");
		}
		// With a package card, the first line says the package uses will be returned and the
		// second line is cleared.
		if(mOrderInfo.getCashPackageId()>0){
			tv1.setText("您使用的套餐卡次数将退回");
			tv2.setText("");
		}
		
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {

			}

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				// Trace: validation returns 0 and the last status is -2, so the dialog shows. OK
				// records 0 and validates again. If that again returns 0, this method finds the
				// match at the direct check below and cancels without a second dialog. A different
				// status goes through its own path.
				if (lastQueryValidateCode != errorCode) {
					lastQueryValidateCode = errorCode;
					doCancelOrderValidTask(activity, mOrderInfo.getOrderId());
				} else {// 两次验证结果相同则调用订单取消
					// 取消预约
					doCancelOrderTask(activity, mOrderInfo.getOrderId());
				}
			}
		});
		// A status the user already confirmed skips the dialog and cancels straight away.
		if (lastQueryValidateCode == errorCode) {// 如果验证结果与上次相同则直接调用订单取消
			// 取消预约
			doCancelOrderTask(activity, mOrderInfo.getOrderId());
		} else {
			mDialog.show();
		}
	}

	// 分析取消错误代码
	private void doCancleOrderErrorSwitch(final int errorCode, String msg) {
		// Handles validation statuses other than 0 and 129. 100 shows the expired-login message
		// and goes to login; unknown codes toast the server message.
		switch (errorCode) {

		case 100:
			ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
			goLoginAct(getActivity());
			break;

		case 113:
			// 要判断是否使用过套餐卡抵扣
			if (mOrderInfo.getCashPackageId() > 0) {
				// For 113 the dialog layout depends on whether a package card was used; no
				// cancellation follows from this branch.
				DialogUtil.showMesDialog(getActivity(), mOrderInfo,
						R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
			} else {
				DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_min5_layout);
			}

			break;

		case 121:
			// For 121, a package card gets the same message dialog as 113. Otherwise a
			// confirmation dialog follows the same two-step rule as showBeforHouse2Dialog.
			if (mOrderInfo.getCashPackageId() > 0) {
				DialogUtil.showMesDialog(getActivity(), mOrderInfo,
						R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
			} else {
				final NormalDialog mDialog2 = new NormalDialog(getActivity(),
						R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
				TextView orderNoTv2 = (TextView) mDialog2.findContenViewById(R.id.orderNoTv);
				if (mOrderInfo != null) {
					orderNoTv2.setText(mOrderInfo.getOrderNo());
				} else {
					orderNoTv2.setText("");
				}
				mDialog2.setListener(new NormalDialog.NormalDialogListener() {

					@Override
					public void onCancleButtonClick(NormalDialog dialog) {

					}

					@Override
					public void onOkButtonClick(NormalDialog dialog) {
						if (lastQueryValidateCode != errorCode) {
							lastQueryValidateCode = errorCode;
							doCancelOrderValidTask(activity, mOrderInfo.getOrderId());
						} else {// 两次验证结果相同则调用订单取消
							// 取消预约
							doCancelOrderTask(activity, mOrderInfo.getOrderId());
						}
					}
				});
				if (lastQueryValidateCode == errorCode) {// 如果验证结果与上次相同则直接调用订单取消
					// 取消预约
					doCancelOrderTask(activity, mOrderInfo.getOrderId());
				} else {
					mDialog2.show();
				}

			}
			break;
		default:
			ToastUtils.showToastShort(getActivity(), msg);
			break;

		}

	}

	public void doOrderDetailByIdTask(final Context mContext, final int id) {

		App app = (App) activity.getApplication();
		ApiService.getInstance();
		// The request header is built from the logged-in user held by the application object.
		ApiService.service.GetVisitOrderDetailById(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// While loading, the overlay shows the spinner panel and hides the second
						// panel.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// On failure the overlay stays and the second panel replaces the spinner
						// panel.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {

						// Expects a Meta object with Status and Message; missing keys throw
						// JSONException out of onData.
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// The overlay is hidden for any parsed reply, including error statuses,
						// which then only toast.
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK) {
							JSONObject responseObj = response.getJSONObject("Response");
							Gson gson = new Gson();
							// Gson maps the Response object onto OrderInfo by field name,
							// replacing the previous order before re-rendering.
							mOrderInfo = gson.fromJson(responseObj.toString(), OrderInfo.class);
							reflashView();
						}else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
							ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
							// onActivityResult then reloads or closes when a LOGIN_REQUEST_CODE
							// result arrives.
							goLoginAct(getActivity());
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}

					}
				});
	}

	public void doCancelOrderValidTask(final Context mContext, final int id) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelVisitOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog covers the page while validation runs, which blocks
						// repeat taps.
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
						// Status code 0 is treated as no network; any other failure code is
						// reported as a data error.
						if (statusCode == 0) {
							ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
						}

					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// Status 0, per the comment below, means more than two hours remain and
						// goes to the normal dialog; 129 means within two hours and goes to the
						// yes/no dialog.
						if (status == ApiStatusCode.OK) {
							// 0 在2小时之外
							showBeforHouse2Dialog(status, msg);
						} else if (status == 129) {
							// 129 在2小时之内
							showBeforHouse2Dialog2(status, msg);
						} else {
							doCancleOrderErrorSwitch(status, msg);
						}

					}
				});

	}

	// 在2小时之内弹出提示框
	private void showBeforHouse2Dialog2(final int errorCode, String msg) {
		final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
		// Yes/No labels replace the default buttons; No only dismisses.
		mDialog.setOkButtonText("是");
		mDialog.setCancelButtonText("否");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
			}

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				// Both branches record nothing new beyond the status and then cancel, so one OK
				// always cancels, without the second validation the other dialogs use.
				if (lastQueryValidateCode != errorCode) {
					lastQueryValidateCode = errorCode;
					doCancelOrderTask(activity, mOrderInfo.getOrderId());
				} else {// 两次验证结果相同则调用订单取消
					// 取消预约
					doCancelOrderTask(activity, mOrderInfo.getOrderId());
				}
			}
		});
		// A previously confirmed 129 cancels without showing the dialog.
		if (lastQueryValidateCode == errorCode) {// 如果验证结果与上次相同则直接调用订单取消
			// 取消预约
			doCancelOrderTask(activity, mOrderInfo.getOrderId());
		} else {
			mDialog.show();
		}

	}

	public void doCancelOrderTask(final Context mContext, final int id) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				new ApiResponHandler() {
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
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// On success, the list screens are told to refresh and this order is
						// reloaded, so reflashView shows its new status.
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "取消订单成功");
							// 刷新常规订单
							sendReflashOrderListBrocast();
							// 刷新当前订单详情
							doOrderDetailByIdTask(activity, orderId);
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}

					}
				});
	}

}
