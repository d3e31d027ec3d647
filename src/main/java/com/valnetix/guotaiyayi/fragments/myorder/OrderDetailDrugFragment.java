/*
 * Shows the details of one drug order and drives what the user can do next with it. onArguments
 * reads the order id from the host activity's intent. onInitView wires the back and bottom
 * buttons, starts the loading animation and calls doOrderDetailByIdTask. A successful response is
 * parsed with Gson into mOrderInfo, and reflashView fills the views from it and uses addView to
 * list the items. The bottom button goes through doOrderAction, which picks re-purchase, payment,
 * confirm receipt or a customer-service dial dialog from the order status. After a state-changing
 * request succeeds, three order-list refresh broadcasts are sent and the detail is loaded again.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.PurchaseDrugActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.mybeans.OrderDetailInfoDrug;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.mybeans.OrderInfoDrugListBean;
import com.valnetix.guotaiyayi.mybeans.ShoppingCartListBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailDrugFragment extends BaseFragment {
	
	private static final String Tag = OrderDetailDrugFragment.class.getSimpleName();
	
	@InjectView(R.id.topBar) private TopBarView topBar;
	@InjectView(R.id.payButton) private Button payButton;
	//订单状态
	@InjectView(R.id.orderStatusTv) private TextView orderStatusTv;
	@InjectView(R.id.orderStatusWarmTv) private TextView orderStatusWarmTv;
	//下单人信息
	@InjectView(R.id.contactNameTv) private TextView contactNameTv;
	@InjectView(R.id.contactPhoneTv) private TextView contactPhoneTv;
	@InjectView(R.id.detAddressTv) private TextView detAddressTv;
	//项目规格信息
	@InjectView(R.id.llProjectInfo) private LinearLayout llProjectInfo;
	@InjectView(R.id.llMore) private LinearLayout llMore;
	@InjectView(R.id.PharName) private TextView PharName;
	@InjectView(R.id.sertime_ll) private RelativeLayout sertime_ll;
	@InjectView(R.id.appointTimeStampTv) private TextView appointTimeStampTv;
	@InjectView(R.id.travel_fund_Tv) private TextView travel_fund_Tv;
	@InjectView(R.id.jifenAmtTv) private TextView jifenAmtTv;
	@InjectView(R.id.moneyAmtTv) private TextView moneyAmtTv;
	@InjectView(R.id.trueAmtTv) private TextView trueAmtTv;
	@InjectView(R.id.yueAmtTv) private TextView yueAmtTv;
	@InjectView(R.id.orderNoTv) private TextView orderNoTv;
	@InjectView(R.id.fund_01) private LinearLayout fund_01;
	@InjectView(R.id.fund_03) private LinearLayout fund_03;
	@InjectView(R.id.money_ll) private LinearLayout money_ll;
	@InjectView(R.id.llYue) private LinearLayout llYue;
	@InjectView(R.id.line_01) private View line_01;
	@InjectView(R.id.line_03) private View line_03;
	@InjectView(R.id.line_04) private View line_04;
	@InjectView(R.id.line_05) private View line_05;
	@InjectView(R.id.divier_01) private View divier_01;
	@InjectView(R.id.divier_02) private View divier_02;
	@InjectView(R.id.divier_03) private View divier_03;
	@InjectView(R.id.viewMore) private View viewMore;
	@InjectView(R.id.llMedCarName) private RelativeLayout llMedCarName;
	@InjectView(R.id.llMedCarNo) private RelativeLayout llMedCarNo;
	@InjectView(R.id.tvMedCardName) private TextView tvMedCarName;
	@InjectView(R.id.tvMedCardNo) private TextView tvMedCardNo;
	@InjectView(R.id.tvPay) private TextView tvPay;
	@InjectView(R.id.ivLoading) private ImageView ivLoading;  //初始化loading图片
	@InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain) private TextView tvAgain; //失败页面出现 重试字符

	
	/**
	 * The last successfully parsed order detail, or null until the first OK response arrives.
	 * reflashView and doOrderAction both do nothing while it is null, and sureGet is only reached
	 * through doOrderAction.
	 */
	private OrderDetailInfoDrug mOrderInfo;
	
	/**
	 * The loading dialog now showing. hidenLoadingDialog sets it back to null after dismissing it,
	 * so calling hide again is a no-op.
	 */
	private Dialog mDialog = null;
	
	/**
	 * The result code set on the host activity before it finishes, when the evaluation request
	 * comes back with result 9.
	 */
	public static final int ORDER_DET_RESULT_CODE_OK = 3;
	
	public static final int ORDER_EVALUATE_REQUEST_CODE = 7;
	
	private int lastQueryValidateCode = -2;

	/**
	 * A value of 0 means no order id was passed. The init, login-result and request-1 paths show
	 * an "order ID cannot be empty" toast instead of loading.
	 */
	private int orderId =0;
	private Activity activity;
	/**
	 * A placeholder image decoded once and shared by every item row. It is decoded again only when
	 * it is null or has been recycled.
	 */
	private Bitmap bitmap;
	/**
	 * While false, addView shows at most two items. The "more" click sets it to true and nothing
	 * here resets it, so later reloads of the same fragment list every item.
	 */
	private boolean isMore = false;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_detail_drug_fragment;
	}
	
	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		//获取订单ID
		orderId=getActivity().getIntent().getIntExtra("orderId", 0);
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// The activity is cached here because the API callbacks and helpers below use this field
		// rather than calling getActivity each time.
		activity=getActivity();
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
		// The loading UI and its retry listener are set up before the first request, so a failed
		// first load can be retried by tapping.
		initLoadingUi();
		if (orderId!=0) {
			doOrderDetailByIdTask(activity ,orderId);
		}else{
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
		}
	}
	private void initLoadingUi() {
		
		// Glide plays the ball GIF in the loading panel. DiskCacheStrategy.SOURCE caches the
		// original file rather than transformed frames.
		Glide.with(this)
				.load(R.drawable.ball)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);	
		// tvAgain sits in the failure panel that onFailure of the detail request makes visible. A
		// tap repeats the same request with the same orderId.
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doOrderDetailByIdTask(activity, orderId);
			}
		});
	}
	
	/** 
	 * 发送刷新列表的广播
	 */
	public void sendReflashOrderListBrocast() {
		/*订单页面（通知被刷新的列表）*/
		Intent intent = new Intent();
		// Each of the three order-list receivers is reached by its own action string. A new Intent
		// is built for each broadcast.
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugAllBroadcastReceiver");

		activity.sendBroadcast(intent);
		
		intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayPayBroadcastReceiver");

		activity.sendBroadcast(intent);
		
		intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelaySendBroadcastReceiver");

		activity.sendBroadcast(intent);
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login (LOGIN_REQUEST_CODE) refreshes the detail only when the result is 104. Any other
		// result from that request closes the page.
		if (requestCode==LOGIN_REQUEST_CODE) {
			if (resultCode==ActivityCode.LOGIN_RESULT_OK_CODE) {
				if (orderId!=0) {
					doOrderDetailByIdTask(activity ,orderId);
				}else{
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
				}else{
					activity.finish();
				}
			}
		if(requestCode==ORDER_EVALUATE_REQUEST_CODE&&resultCode==9){//把结果回传给上一页面并关闭当前页面
			Intent intent = new Intent();  
			activity.setResult(ORDER_DET_RESULT_CODE_OK, intent);
			activity.finish();
		}
		// Request code 1 is the one the fragment-started detail screens use. Result 1 from them
		// reloads this order.
		if(requestCode==1&&resultCode==1){//刷新订单详情
			if (orderId!=0) {
				doOrderDetailByIdTask(activity ,orderId);
			}else{
				ToastUtils.showToastShort(activity, "订单ID不能为空~");
			}
		}
	}

	private void reflashView() {
		if (null != mOrderInfo) {
			// Statuses 1 to 7 each set the status title, a hint line and the bottom button text.
			// Any other value leaves the previous texts as they were.
			int status =mOrderInfo.getStatus();
			if (status==1) {
				orderStatusTv.setText(R.string.order_status_pay);			
				orderStatusWarmTv.setText("您已确认下单，请尽快支付~");				
				payButton.setText(R.string.order_status_button_pay);
			}else if (status==2) {
				orderStatusTv.setText(R.string.order_status_cancle);			
				orderStatusWarmTv.setText("您的订单已取消，可再次购买~");				
				payButton.setText("再次购买");
			}else if (status==3) {
				orderStatusTv.setText("待发货");			
				orderStatusWarmTv.setText("您已下单成功，如遇问题可联系客服~");				
				payButton.setText("联系客服");
			}else if (status==4) {
				orderStatusTv.setText(R.string.order_status_payback);			
				orderStatusWarmTv.setText("您取消的订单正在退款中，请耐心等待~");				
				payButton.setText("联系客服");
			}else if (status==5) {
				orderStatusTv.setText("待收货");			
				orderStatusWarmTv.setText("药品已快马加鞭地奔向您~");				
				payButton.setText("确认收货");
			}else if (status==6) {
				orderStatusTv.setText("已完成");			
				orderStatusWarmTv.setText("交易已完成，您可以再次购买~");				
				payButton.setText("再次购买");
			}else if (status==7) {
				orderStatusTv.setText(R.string.order_status_hased_payback);			
				orderStatusWarmTv.setText("您的订单已成功退款，可再次购买~");				
				payButton.setText("再次购买");
			}
			
			//下单人信息
			contactNameTv.setText(mOrderInfo.getContactName());
			contactPhoneTv.setText(mOrderInfo.getContactPhone());
			// The coordinate address and the detailed address are joined with no separator.
			detAddressTv.setText(mOrderInfo.getCoorAddress()+mOrderInfo.getDetAddress());
			PharName.setText(mOrderInfo.getPharName());
			//支付时间
			if (mOrderInfo.getPayTime()!=0) {
				divier_01.setVisibility(View.VISIBLE);
				sertime_ll.setVisibility(View.VISIBLE);
				appointTimeStampTv.setText(DateTimeUtil.format2String(Long.parseLong(mOrderInfo.getPayTime()/1000+""),"yyyy-MM-dd HH:mm"));
			}else{
				divier_01.setVisibility(View.GONE);
				sertime_ll.setVisibility(View.GONE);
			}
			// Pay code 5 swaps the contact block for the medical-card name and number rows. It
			// also hides the pay-time row even when the step above showed it, so this check has to
			// stay after that step. The payment label reads "medical insurance paid" for status 5
			// or 6 and "medical insurance payment due" otherwise.
			if (mOrderInfo.getPayCd()==5) {
				contactNameTv.setVisibility(View.GONE);
				detAddressTv.setVisibility(View.GONE);
				contactPhoneTv.setVisibility(View.GONE);
				llMedCarName.setVisibility(View.VISIBLE);
				llMedCarNo.setVisibility(View.VISIBLE);
				tvMedCarName.setText(mOrderInfo.getMedName());
				tvMedCardNo.setText(mOrderInfo.getMedCard());
				sertime_ll.setVisibility(View.GONE);
				if (status==5||status==6) {
					tvPay.setText("医保支付：");
				}else{
					tvPay.setText("需医保支付：");
				}
				
			}
			trueAmtTv.setText(PriceUtil.price(mOrderInfo.getTotalAmt()));
			// Pickup orders hide the contact fields. No code here sets these fields or the fee
			// rows below back to VISIBLE, so whatever a reload hides stays hidden in this
			// fragment.
			if (mOrderInfo.getGiveCd()==2) {//自取
				contactNameTv.setVisibility(View.GONE);
				detAddressTv.setVisibility(View.GONE);
				contactPhoneTv.setVisibility(View.GONE);
			}
				orderNoTv.setText(mOrderInfo.getOrderNo());
				travel_fund_Tv.setText("￥"+PriceUtil.price(mOrderInfo.getMileCost()));
				jifenAmtTv.setText("￥"+PriceUtil.price(mOrderInfo.getScoreAmt()));
				moneyAmtTv.setText("￥"+PriceUtil.price(mOrderInfo.getCashVal()));
				// Each fee row and its line are hidden only when PriceUtil.price formats the
				// amount as exactly "0" or as the empty string.
				if (PriceUtil.price(mOrderInfo.getMileCost()).equals("0")||PriceUtil.price(mOrderInfo.getMileCost()).equals("")) {
					fund_01.setVisibility(View.GONE);
					line_01.setVisibility(View.GONE);
				}
				if (PriceUtil.price(mOrderInfo.getScoreAmt()).equals("0")||PriceUtil.price(mOrderInfo.getScoreAmt()).equals("")) {
					fund_03.setVisibility(View.GONE);
					line_03.setVisibility(View.GONE);
				}
				if (PriceUtil.price(mOrderInfo.getCashVal()).equals("0")||PriceUtil.price(mOrderInfo.getCashVal()).equals("")) {
					money_ll.setVisibility(View.GONE);
					line_04.setVisibility(View.GONE);
				}
				if (PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("0")||PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("")) {
					llYue.setVisibility(View.GONE);
					line_05.setVisibility(View.GONE);
				}
				yueAmtTv.setText(PriceUtil.price(mOrderInfo.getBalanceAmt()));
				// The "more" control shows only when there are more than two items, matching the
				// two-row limit in addView.
				if (mOrderInfo.getOrderDetail()!=null&&mOrderInfo.getOrderDetail().size()>2) {
					viewMore.setVisibility(View.VISIBLE);
					llMore.setVisibility(View.VISIBLE);
				}else{
					viewMore.setVisibility(View.GONE);
					llMore.setVisibility(View.GONE);
				}
				// The listener is set again on each refresh. A click sets isMore before
				// re-rendering, so addView then lists every item and hides the control.
				llMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isMore = true;
						addView(mOrderInfo.getOrderDetail());
					}
				});
				if (mOrderInfo.getOrderDetail()!=null&&mOrderInfo.getOrderDetail().size()>0) {
					addView(mOrderInfo.getOrderDetail());
				}
		}
	}

	/**
	 * Clears the container and inflates one row per shown item. The count is the full size when
	 * isMore is true, and otherwise the smaller of 2 and the size: 5 items give 2 rows, 1 item
	 * gives 1, an empty list gives none.
	 */
	private void addView(List<OrderInfoDrugListBean> orderDetail){
		LayoutInflater inflater = LayoutInflater.from(activity);
		llProjectInfo.removeAllViews();
		int number=0;
		if (isMore) {
			viewMore.setVisibility(View.GONE);
			llMore.setVisibility(View.GONE);
			number = orderDetail.size();
		}else{
			if (orderDetail.size()>1) {
				number=2;
			}else{
				number=orderDetail.size();
			}
		}
		for (int i = 0; i < number; i++) {
			OrderInfoDrugListBean item =orderDetail.get(i);
			llProjectInfo.addView(getListItemView(inflater, item));
		}
	}
	
	/**
	 * Inflates one item row with no parent, fills its name, standard, count and price, and shows
	 * the shared placeholder first. ImageLoader replaces the placeholder only when the photo path
	 * is not empty.
	 */
	private View getListItemView(LayoutInflater inflater, OrderInfoDrugListBean projectTemp) {
		View view= inflater.inflate(R.layout.order_drug_item_layout2, null,false);
		RoundAngleImageView projectImageIv = (RoundAngleImageView) view
				.findViewById(R.id.projectImageIv);
		TextView projectNameTv = (TextView) view
				.findViewById(R.id.projectNameTv);
		TextView projectMonyTv = (TextView) view
				.findViewById(R.id.projectMonyTv);
		TextView count_tv = (TextView) view
				.findViewById(R.id.count_tv);
		 TextView service_time = (TextView)view. findViewById(R.id.service_time);
		if (bitmap==null||bitmap.isRecycled()) {
			bitmap=ImageUtil.readBitMap(activity, R.drawable.project_pic);
		}
		projectImageIv.setImageBitmap(bitmap);
		if (StringUtil.isEmpty(projectTemp.getPhotoPath())) {
		}else{
			ImageLoader.getInstance().displayImage(projectTemp.getPhotoPath(),projectImageIv);
		}
		projectNameTv.setText(projectTemp.getDrugName());
		service_time.setText(projectTemp.getStandard());
		// The quantity is shown with the counting suffix "份" (portions).
		count_tv.setText(projectTemp.getNum() + "份");
		projectMonyTv.setText(PriceUtil.price(projectTemp.getPrice()));
		return view;
	}
	/**
	 * 根据订单状态处理底部按钮点击
	 */
	private void doOrderAction() {
		if (null != mOrderInfo) {
			int status =mOrderInfo.getStatus();
			if (status==2||status==6||status==7) {//再次购买
				doReAppointmentOrderRoute(mOrderInfo);
			}else if (status==1) {
				goOrderPaymenAct(mOrderInfo);
			}else if(status==5){
				sureGet();
			}else if(status==3||status==4){
				showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
			}
		}
	}

	/**
	 * Confirms receipt of this order on the server, with a blocking loading dialog shown while the
	 * request runs. On OK it broadcasts the list refresh and reloads the detail, so the status
	 * moves on and the bottom button changes. A token timeout sends the user to login, and any
	 * other status shows the server message.
	 */
	public void sureGet() {
		showLoadingDialog(getActivity());
		final App app = ((App) activity.getApplication());
		ApiService.getInstance().
				service.ReceiveConfirmDrugOrder(HeaderUtil
						.getHeader(activity, app.getLoginUser()),mOrderInfo.getOrderId(),new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
						if (statusCode == 0) {
							ToastUtils.showToastLong(activity,R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(activity,R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response
								.getJSONObject("Meta");

						 try {
							 response.getJSONArray("Response");
						} catch (Exception e) {
						}

						// The dialog is hidden in every branch that follows. A network failure
						// does not pass through these branches; onFailure hides it instead.
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");

						if (status == ApiStatusCode.OK) {
							hidenLoadingDialog();
							sendReflashOrderListBrocast();
							doOrderDetailByIdTask(activity ,orderId);
						} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
							hidenLoadingDialog();
							ToastUtils.showToastShort(activity,"登录凭证已过期，请重新登录！");
							goLoginAct(getActivity());
						} else {
							hidenLoadingDialog();
							ToastUtils.showToastShort(activity,msg);
						}

					}
				});
	}

	/** 联系客服对话框，确认后打开拨号界面
	 * @param phoneNum
	 */
	private void showMesDialog(final String phoneNum) {
		// Builds a two-button dialog showing the number. The dialog is shown before its content is
		// added, and the content width is 5/6 of the display width, for example 1080 px gives 900
		// px.
		View dialogView=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
		final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(getActivity(),R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		mesDialog.show();
		mesDialog.addContentView(dialogView, new ViewGroup.LayoutParams(width * 5/6, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv_mes_message=(TextView)dialogView.findViewById(R.id.tv_dialog_mes_message);
		TextView tv_dialog_mes_title=(TextView)dialogView.findViewById(R.id.tv_dialog_mes_title);
		Button bt_mes_ok=(Button)dialogView.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
				getActivity().startActivity(intent);
			}
		});
		Button bt_dialog_cancle=(Button)dialogView.findViewById(R.id.bt_dialog_cancle);
		bt_dialog_cancle.setText("取消");
		bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
			}
		});
		tv_mes_message.setText(phoneNum);
		tv_dialog_mes_title.setText("联系客服");
	}
	/**
	 * 再次购买
	 */
	
	private void doReAppointmentOrderRoute(OrderDetailInfoDrug orderInfo) {
		ShoppingCartListBean shoppingCartListBean =new ShoppingCartListBean();
		shoppingCartListBean.setMercId(orderInfo.getPharId());
		List<CartsListTwoBean> CartsList =new ArrayList<>();
		for (int i = 0; i < orderInfo.getOrderDetail().size(); i++) {
			CartsListTwoBean drugMoreListBean =new CartsListTwoBean();
			drugMoreListBean.setServiceId(orderInfo.getOrderDetail().get(i).getDrugId());
			drugMoreListBean.setIsCollection(1);
			CartsList.add(drugMoreListBean);
		}
		shoppingCartListBean.setCartsList(CartsList);
		Bundle bundle = new Bundle();
		bundle.putInt("purtype", 3);
		bundle.putSerializable("shoppingCartListBean", shoppingCartListBean);
		Intent intent = new Intent(activity, PurchaseDrugActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Opens a project detail with the given type. It is started through the fragment with request
	 * code 1, so its result comes back to this fragment's onActivityResult.
	 */
	private void goServiceDetailAct(OrderInfo orderInfo,int type) {
		Intent intent = new Intent(getActivity(),
				ProjectDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", orderInfo.getServiceId());
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Same as goServiceDetailAct, except the type passed is the order's orderCd.
	 */
	private void goHosDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(getActivity(),
				ProjectDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", orderInfo.getServiceId());
		bundle.putInt("type", orderInfo.getOrderCd());
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Opens a technician detail for the order's technician id, with request code 1.
	 */
	private void goTechnicianDetailAct(OrderInfo orderInfo, int type) {
		Intent intent = new Intent(getActivity(),
				TechnicianDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("technicianId", orderInfo.getTechId()); // 技师ID
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
	
	/**
	 * Creates a new loading dialog on every call and keeps only the newest one in mDialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	
	/**
	 * Dismisses and forgets the dialog only if it is still showing, so repeated calls from several
	 * callbacks are harmless.
	 */
	private void hidenLoadingDialog() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * 跳转到订单支付页面
	 * @param orderInfo 订单信息
	 */
	private void goOrderPaymenAct(OrderDetailInfoDrug orderInfo) {
		Intent intent = new Intent(activity,
				HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 2);
		bundle.putInt("showtype", 1);
		bundle.putInt("serviceType", 3);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 1);
	}
	
	private void closePage() {
		getActivity().finish();
	}

	/**
	 * Delegates to doCancelOrderTask with the order's id.
	 */
	private void doCancleOrder(Context mContext,OrderDetailInfoDrug orderInfo) {
		doCancelOrderTask(mContext,orderInfo.getOrderId());
	}
	
	/* ======================================================= 获取订单详情信息 start ======================================================= */
	/* =========================================================================================================================== */

	/**
	 * 获取订单详情信息
	 * 
	 * @param mContext
	 * @param id
	 *            订单ID
	 */
	public void doOrderDetailByIdTask(final Context mContext, int id) {
		App app = ((App) activity.getApplication());
		ApiService.getInstance()
				.service.GetOrderDrugDetailById(HeaderUtil
						.getHeader(activity, app.getLoginUser()),id, new ApiResponHandler() {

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
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// The overlay is hidden before the status is checked, so a non-OK reply
						// leaves whatever content was there before, plus a toast.
						rlLoading.setVisibility(View.GONE);
						if (status == ApiStatusCode.OK) {
							JSONObject responseObj = response.getJSONObject("Response");
							mOrderInfo = new Gson().fromJson(responseObj.toString(),OrderDetailInfoDrug.class);	
							// 刷新界面
							reflashView();
						} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR){
							ToastUtils.showToastShort(activity ,"登录凭证已过期，请重新登录！");
							goLoginAct(getActivity());
						} else {
							ToastUtils.showToastShort(mContext,msg);
						}
					}
				});
	}
	
	/* =========================================================================================================================== */
	/* ======================================================== 获取订单详情信息 end ======================================================== */

	
	
	
	
	
	/* ======================================================== 取消订单 start ======================================================== */
	/* =========================================================================================================================== */
	
	public void doCancelOrderTask(final Context mContext, int id){
		App app = ((App) activity.getApplication());
		ApiService.getInstance()
				.service.CancelVisitOrder(HeaderUtil
						.getHeader(activity, app.getLoginUser()), id,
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
									ToastUtils.showToastLong(mContext,R.string.network_status_no_network_error);
								} else {
									ToastUtils.showToastLong(mContext,R.string.network_status_data_error);
								}
							}

							@Override
							public void onData(JSONObject response)
									throws JSONException {
								hidenLoadingDialog();
								JSONObject meta = response
										.getJSONObject("meta");
								int status = meta.getInt("status");
								String msg = meta.getString("msg");

								// A successful cancel tells the user, asks the order lists to
								// refresh, and reloads this detail so the cancelled status shows.
								if (status == ApiStatusCode.OK) {
									ToastUtils.showToastShort(mContext,"取消订单成功");
									sendReflashOrderListBrocast();
									doOrderDetailByIdTask(activity ,orderId);

								} else {
									ToastUtils.showToastShort(mContext,msg);
								}
							}
						});
	}
	
	
	/* =========================================================================================================================== */
	/* ========================================================= 取消订单 end ========================================================= */
	
	
}
