/*
 * Shows one hospital order, loaded by the id from the hosting activity's intent, and lets the user
 * act on it according to its status. onArguments reads the id, and onInitView wires the buttons
 * and calls doOrderDetailByIdTask. On success that task parses the response into mOrderInfo and
 * calls reflashView, which fills the texts, hides empty amount rows and sets the status wording.
 * The single payButton goes through doOrderAction, which switches on the same status codes to pay,
 * rebook or call customer service. Child screens started with request code 1 report back through
 * onActivityResult, which reloads the detail. Cancelling validates first and then cancels, with
 * lastQueryValidateCode deciding whether a confirmation dialog is still needed.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.HospitalPayActivity;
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

public class OrderDetailHospitalFragment extends BaseFragment {
    /**
     * Result code set on the hosting activity, just before it finishes, when the evaluation screen
     * returns result code 9.
     */
    public static final int ORDER_DET_RESULT_CODE_OK = 3;
    /**
     * Request code that onActivityResult pairs with result code 9 to close this screen with
     * ORDER_DET_RESULT_CODE_OK.
     */
    public static final int ORDER_EVALUATE_REQUEST_CODE = 7;
    private static final String Tag = OrderDetailHospitalFragment.class.getSimpleName();
    @InjectView(R.id.topBar) private TopBarView topBar;
    @InjectView(R.id.payButton) private Button payButton;
    @InjectView(R.id.contactNameTv) private TextView contactNameTv;//联系人
    @InjectView(R.id.contactPhoneTv) private TextView contactPhoneTv;
    /**
     * The layout id names a technician, but reflashView ends by writing the hospital name here.
     */
    @InjectView(R.id.techNameTv) private TextView hosNameTv;//医院名字
    @InjectView(R.id.servicePothpoIv) private RoundAngleImageView servicePothpoIv;
    @InjectView(R.id.serviceNameTv) private TextView serviceNameTv;
    /**
     * Unit price of the service; trueAmtTv multiplies it by the count before subtracting
     * deductions.
     */
    @InjectView(R.id.servicePriceTv) private TextView servicePriceTv;//原价

    @InjectView(R.id.numTv) private TextView numTv;//次数
    /**
     * Shows the amount that reflashView computes locally, not a value read from the server.
     */
    @InjectView(R.id.trueAmtTv) private TextView trueAmtTv;
    @InjectView(R.id.order_time) private TextView order_time;//下单时间

    @InjectView(R.id.coupAmtTv) private TextView coupAmtTv;
    @InjectView(R.id.jifenAmtTv) private TextView jifenAmtTv;
    @InjectView(R.id.moneyAmtTv) private TextView moneyAmtTv;
    @InjectView(R.id.orderNoTv) private TextView orderNoTv;
    @InjectView(R.id.orderStatusTv) private TextView orderStatusTv;
    @InjectView(R.id.orderStatusWarmTv) private TextView orderStatusWarmTv;
    /**
     * Shows the server's trueAmt only for statuses 2, 3 and 8; for every other status reflashView
     * overwrites it with "0".
     */
    @InjectView(R.id.trueAmtTv000) private TextView trueAmtTv000;//实付款

    @InjectView(R.id.yueAmtTv) private TextView yueAmtTv;//余额
    
    @InjectView(R.id.jijin_fund_Tv) private TextView jijin_fund_Tv;//基金支出
    
    @InjectView(R.id.etCarNo) private TextView etCarNo;//标题为医保卡号
    @InjectView(R.id.etCarName) private TextView etCarName;//标题为医保卡姓名
    /**
     * The card rows below are hidden whenever the order's payCd is not 5.
     */
    @InjectView(R.id.llCardNo) private LinearLayout llCardNo;
    @InjectView(R.id.llCardName) private LinearLayout llCardName;
    @InjectView(R.id.viewCardNo) private View viewCardNo;
    @InjectView(R.id.llAllPay) private LinearLayout llAllPay;
    /**
     * Animated gif shown while the detail request is running.
     */
    @InjectView(R.id.ivLoading) private ImageView ivLoading;
    /**
     * Retry control inside the failure panel; clicking it reissues the detail request.
     */
    @InjectView(R.id.tvAgain) private TextView tvAgain;
    /**
     * Full overlay over the page: visible while loading and after a failure, and hidden once any
     * response arrives.
     */
    @InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
    /**
     * rlLoading0 holds the spinner and rlLoading60 the failure panel; only one of them is visible
     * at a time.
     */
    @InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
	@InjectView(R.id.llCard) private LinearLayout llCard;
	@InjectView(R.id.divier_01) private View divier_01;
	@InjectView(R.id.tvYibaoM) private TextView tvYibaoM;
	/**
	 * Label whose text switches between the insurance-payment and the paid-amount wording,
	 * depending on status.
	 */
	@InjectView(R.id.tv) private TextView tv;//实付款/医保支付
	@InjectView(R.id.projectMonyTv_ll) private LinearLayout projectMonyTv_ll;

    @InjectView(R.id.line_001) private View line_001;
    @InjectView(R.id.line_02) private View line_02;
    @InjectView(R.id.line_03) private View line_03;
    @InjectView(R.id.line_04) private View line_04;
    @InjectView(R.id.line_05) private View line_05;
    @InjectView(R.id.line_4) private View line_4;
	@InjectView(R.id.line_004) private View line_004;
	@InjectView(R.id.llYue) private LinearLayout llYue;
	@InjectView(R.id.money_ll) private LinearLayout money_ll;
    @InjectView(R.id.fund_000) private LinearLayout fund_000;//医保余额
    @InjectView(R.id.fund_001) private LinearLayout fund_001;//基金支出
    @InjectView(R.id.fund_02) private LinearLayout fund_02;//优惠券
    @InjectView(R.id.fund_03) private LinearLayout fund_03;//积分抵扣

    /**
     * Cached in onInitView; the network tasks call activity.getApplication(), so they need
     * onInitView to have run first.
     */
    private Activity activity;
    /**
     * Loading dialog of the cancel requests; it is set to null once dismissed, so a second hide
     * call does nothing.
     */
    private Dialog mDialog=null;
    /**
     * Null until the first successful load; doOrderAction ignores clicks and reflashView does
     * nothing while it is null.
     */
    private OrderInfo mOrderInfo;
    /**
     * Status code for which the user has already confirmed a cancel; -2 is the starting value and
     * matches no code handled here, so the first validation always shows a dialog.
     */
    private int lastQueryValidateCode=-2;
    /**
     * 0 means no id was supplied; the initial load and the result-driven reloads check for it, but
     * the retry and post-cancel reloads do not.
     */
    private int orderId=0;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_detail_hospital_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Read from the hosting activity's intent rather than from fragment arguments; it defaults
        // to 0 when the extra is absent.
        orderId=getActivity().getIntent().getIntExtra("orderId", 0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Must be assigned before any request is started, because every task builds its header
        // from this activity.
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
        // Set up before the first request so that the retry control already works if that request
        // fails.
        initLoadingUi();
        // With a zero id no request is made, and only a toast is shown.
        if(orderId!=0){
            doOrderDetailByIdTask(activity,orderId);
        }else{
            ToastUtils.showToastShort(activity,"订单ID不能为空~");
        }
    }
    private void initLoadingUi(){
        // Plays the ball gif in ivLoading; DiskCacheStrategy.SOURCE caches the source data of the
        // gif.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retries with the same orderId, through the same callbacks that switch the overlay
        // panels.
        tvAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doOrderDetailByIdTask(OrderDetailHospitalFragment.this.activity, orderId);
			}
		});
    }

    /**
     * Sends one implicit broadcast for each of three action strings through the cached activity;
     * it runs after a successful cancel so that receivers of these actions can reload.
     */
    public void sendReflashOrderListBrocast(){
        Intent intent2 = new Intent();
        intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalAllBroadcastReceiver");
        activity.sendBroadcast(intent2);
        Intent intent21 = new Intent();
        intent21.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalDelayPayBroadcastReceiver");
        activity.sendBroadcast(intent21);
        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalPayedBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result of the login (LOGIN_REQUEST_CODE) reloads the detail only on resultCode 104. Any
        // other result closes this screen.
        if (requestCode == LOGIN_REQUEST_CODE) {
            // ActivityCode.LOGIN_RESULT_OK_CODE is the success result from the login screen.
            if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
                if(orderId!=0){
                    doOrderDetailByIdTask(activity,orderId);
                }else{
                    ToastUtils.showToastShort(activity,"订单ID不能为空~");
                }
            } else {
                activity.finish();
            }
        }
        //如果是评价界面，确认评价
        if (requestCode == ORDER_EVALUATE_REQUEST_CODE && resultCode == 9) {
            // The intent carries no extras; only result code 3 tells the caller that the
            // evaluation was confirmed.
            Intent intent2 = new Intent();
            activity.setResult(ORDER_DET_RESULT_CODE_OK, intent2);
            activity.finish();
        }

        // Request code 1 is used both by the rebooking screen and by the payment screen, so a
        // result of 1 from either one reloads the order to show its new status.
        if(requestCode==1&&resultCode==1){
            if(orderId!=0){
                doOrderDetailByIdTask(activity,orderId);
            }else{
                ToastUtils.showToastShort(activity,"订单ID不能为空~");
            }
        }
    }


    /**
     * Builds the page from mOrderInfo: it toggles the amount rows, sets the status texts and
     * button, and finally computes the remaining payable amount.
     */
    private void reflashView(){
        if(mOrderInfo!=null){
        	
        	// The insurance-money row and its two dividers are the only rows here that are both
        	// shown and hidden, depending on medMoney being above zero.
        	if (mOrderInfo.getMedMoney()>0) {
				tvYibaoM.setText(PriceUtil.price(mOrderInfo.getMedMoney()));
				line_001.setVisibility(View.VISIBLE);
	        	fund_000.setVisibility(View.VISIBLE);
	        	line_004.setVisibility(View.VISIBLE);
			}else {
				line_001.setVisibility(View.GONE);
	        	fund_000.setVisibility(View.GONE);
	        	line_004.setVisibility(View.GONE);
			}
        	
        	
        	// The test compares formatted text, so a zero amount hides the row only if PriceUtil
        	// renders it as exactly "0" or as an empty string.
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
        		line_4.setVisibility(View.GONE);
            }
        	
        	if(PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("0")||PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("")){
        		llYue.setVisibility(View.GONE);
        		line_05.setVisibility(View.GONE);
            }
        	// The balance text is set even when its row is hidden.
        	yueAmtTv.setText(PriceUtil.price(mOrderInfo.getBalanceAmt()));
        	
        	
            // This text is overwritten by the hospital name further down.
            hosNameTv.setText(mOrderInfo.getTechName());
        	String AppointTime="";
			// The timestamp is divided by 1000 before formatting, the same as order_time below;
			// any exception leaves the string empty, and the hint for statuses 8 and 9 then shows
			// without a time.
			try {
				AppointTime = DateTimeUtil.format2String(mOrderInfo.getAppointTime() / 1000, "yyyy年MM月dd日 HH:mm");
			} catch (Exception e) {
			}
            coupAmtTv.setText(""+PriceUtil.price(mOrderInfo.getCoupAmt()));
            jifenAmtTv.setText(""+PriceUtil.price(mOrderInfo.getScoreAmt()));
            moneyAmtTv.setText(""+ PriceUtil.price(mOrderInfo.getCashVal()));
            orderNoTv.setText(mOrderInfo.getOrderNo());
            // Statuses 2 and 8 both read 已付款, and statuses 7 and 9 both read 已预约; 8 and 9 differ
            // by putting the appointment time in the hint. A status not listed leaves whatever the
            // layout or an earlier call set.
            switch (mOrderInfo.getStatus()){
	             case 4:
	                 orderStatusTv.setText(R.string.order_status_cancle);
	                 orderStatusWarmTv.setText(R.string.order_status_hint_cancle);
	                 payButton.setText(R.string.order_status_button_cancle);
	                 break;
	             case 2:
	            	 orderStatusTv.setText("已付款");
	            	 orderStatusWarmTv.setText("您尚未确认订单具体事宜，请等待客服联系您~");
	                 payButton.setText("联系客服");
	                 break;
	             case 7:
	            	 orderStatusTv.setText("已预约");
	            	 orderStatusWarmTv.setText("您尚未确认订单具体事宜，请等待客服联系您~");
	                 payButton.setText("联系客服");
	                 break;
	             case 8:
	            	 orderStatusTv.setText("已付款");
	            	 orderStatusWarmTv.setText("您已预约"+AppointTime+"就诊");
	                 payButton.setText("联系客服");
	                 break;
	             case 9:
	            	 orderStatusTv.setText("已预约");
	            	 orderStatusWarmTv.setText("您已预约"+AppointTime+"就诊");
	                 payButton.setText("联系客服");
	                 break;
	             case 10:
	            	 orderStatusTv.setText("进行中");
	            	 orderStatusWarmTv.setText("您的订单正在进行中~");
                     payButton.setText(R.string.order_status_playing);
                     // Status 10 disables the button and switches it to a grey background;
                     // doOrderAction also has an empty branch for 10.
                     payButton.setEnabled(false);
                     payButton.setBackgroundResource(R.drawable.bg_bt_e7e7e7l);
	            	 break;
	             case 3:
	            	 orderStatusTv.setText("已就诊");
	            	 orderStatusWarmTv.setText("服务已完成，您可以再次预约~");
	                 payButton.setText(R.string.order_status_button_complete);
	                 break;
	             case 1:
	                 orderStatusTv.setText(R.string.order_status_pay);
	                 orderStatusWarmTv.setText(R.string.order_status_hint_pay);
	                 payButton.setText(R.string.order_status_button_pay);
	                 break;
	             case 5:
	                 orderStatusTv.setText(R.string.order_status_payback);
	                 orderStatusWarmTv.setText(R.string.order_status_hint_payback);
	                 payButton.setBackgroundResource(R.drawable.bg_bt_health_refund_nl);
	                 payButton.setText(R.string.order_status_button_payback);
	                 payButton.setTextColor(getResources().getColor(R.color.order_statusl_tuiding_unselect_textcolor));
	                 // Status 5 only makes the button non-clickable, and doOrderAction has no
	                 // branch for 5 either.
	                 payButton.setClickable(false);
	                 break;
	             case 6:
	                 orderStatusTv.setText(R.string.order_status_hased_payback);
	                 orderStatusWarmTv.setText("您的订单已成功退款，可再次预约~");
	                 payButton.setText(R.string.order_status_button_complete);
	                 break;
            }
            hosNameTv.setText(mOrderInfo.getHospName());
            contactNameTv.setText(mOrderInfo.getContactName());
            contactPhoneTv.setText(mOrderInfo.getContactPhone());
            serviceNameTv.setText(mOrderInfo.getServiceName());
            // Unlike the appointment time, this formatting is not wrapped in try/catch.
            order_time.setText(DateTimeUtil.format2String(mOrderInfo.getOrderDateTime()/1000, "yyyy-MM-dd HH:mm"));
            numTv.setText(String.valueOf(mOrderInfo.getNum()));
            trueAmtTv000.setText(PriceUtil.price(mOrderInfo.getTrueAmt()));
            servicePriceTv.setText(PriceUtil.price(mOrderInfo.getServicePrice()));
            // An empty photo path skips loading, so the image view keeps whatever it already
            // shows.
            if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {
                ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), servicePothpoIv);
            }
            // Only statuses 3, 2 and 8 keep the server trueAmt under the insurance-payment label;
            // every other status shows 实付款 with "0".
            if (mOrderInfo.getStatus()==3||mOrderInfo.getStatus()==2||mOrderInfo.getStatus()==8) {
				tv.setText("医保支付：");
			}else{
				tv.setText("实付款：");
				trueAmtTv000.setText("0");
			}
            // payCd 5 hides the whole llAllPay breakdown; any other value hides the card rows and
            // the divider and shows the breakdown instead.
            if(mOrderInfo.getPayCd()==5){
            	llAllPay.setVisibility(View.GONE);
          }else{
	          	divier_01.setVisibility(View.GONE);
	          	viewCardNo.setVisibility(View.GONE);
	          	llCardName.setVisibility(View.GONE);
	          	llCardNo.setVisibility(View.GONE);
          	llAllPay.setVisibility(View.VISIBLE);
          	llCard.setVisibility(View.GONE);
            }
            
            // The fund text is set before the check, so it is filled even when the row is then
            // hidden for a helpAmt of zero or below.
            jijin_fund_Tv.setText(PriceUtil.price(mOrderInfo.getHelpAmt()));
            if (mOrderInfo.getHelpAmt()<=0) {
            	fund_001.setVisibility(View.GONE);
            	line_04.setVisibility(View.GONE);
			}
            
            
           
                // The remaining amount is price × count minus insurance money, fund, coupon and
                // points; cash and balance are not subtracted. For example, 200 × 2 − 150 − 50 −
                // 20 − 10 = 170.
                double trueAmt=mOrderInfo.getServicePrice()*mOrderInfo.getNum()-mOrderInfo.getMedMoney()-mOrderInfo.getHelpAmt()-mOrderInfo.getCoupAmt()
                        -mOrderInfo.getScoreAmt();
                // Negative results are clamped: a price of 100 × 1 with 120 of insurance money
                // gives −20, which is shown as 0.
                trueAmt = trueAmt < 0 ? 0 : trueAmt;
                trueAmtTv.setText(PriceUtil.price(trueAmt));
            
        }
    }

    /**
     * Runs the action for the current status. 4 and 3 rebook unless serviceId is 0, 6 rebooks with
     * no serviceId check, 2, 7, 8 and 9 offer a call to customer service, and 1 opens payment. For
     * 5, 10 and any unlisted status nothing happens.
     */
    private void doOrderAction(){
        if(mOrderInfo!=null){
            switch (mOrderInfo.getStatus()){
                case 4://cancel
                    if(mOrderInfo.getServiceId()==0){
                        ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
                    }else{
                        doReAppointmentOrderRoute(mOrderInfo);
                    }
                    break;
                case 3://complete
                    if(mOrderInfo.getServiceId()==0){
                        ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
                    }else{
                        doReAppointmentOrderRoute(mOrderInfo);
                    }
                    break;
                case 2:
               case 7:
               case 8:
               case 9:
                    //联系客服，
                	showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
                    break;
                case 10://playing
                    break;
               case 6:
                	 doReAppointmentOrderRoute(mOrderInfo);
                	 break;
                case 1://wait pay
                    goOrderPaymenAct(mOrderInfo);
                    break;
            }
        }
    }
    /**
     * Builds a confirm dialog by hand, sized to 5/6 of the screen width; a 1080-pixel-wide display
     * gives a 900-pixel dialog.
     */
    private void showMesDialog(final String phoneNum) {
    	View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		mesDialog.show();
		// The content view is added only after show(), with the computed width and a height that
		// wraps the content.
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
		TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);
		Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
				getActivity().startActivity(intent);
			}
		});
		Button bt_dialog_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);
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
     * Rebooking opens the service detail screen with type 3.
     */
    private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
        goServiceDetailAct(orderInfo, 3);
    }
    /**
     * Passes the service, hospital and item code of the order; request code 1 makes a result of 1
     * reload this order.
     */
    private void goServiceDetailAct(OrderInfo orderInfo,int type) {
        Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", orderInfo.getServiceId());
        bundle.putInt("type", type);
        bundle.putInt("hospitalId",orderInfo.getHospId());
        bundle.putInt("hosType",orderInfo.getItemCd());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }
    
    /**
     * Stores the new dialog in mDialog so that hidenLoadingDialog can dismiss it later.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Called from onData, onFailure and onFinish of the same request; clearing the field turns
     * every call after the first into a no-op.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog=null;
        }
    }
    /**
     * Opens the payment screen with the order id and type 2; request code 1 makes a result of 1
     * reload this order.
     */
    private void goOrderPaymenAct(OrderInfo orderInfo ){
        Intent intent2 = new Intent(activity, HospitalPayActivity.class);
        Bundle bundle= new Bundle();
        bundle.putInt("orderId",orderInfo.getOrderId());
        bundle.putInt("type",2);
        intent2.putExtras(bundle);
        startActivityForResult(intent2, 1);
    }
    private void closePage(){
        getActivity().finish();
    }

    /**
     * A cancel starts with the validation request, not with the cancel itself.
     */
    private void doCancleOrder(Context mContext,OrderInfo orderInfo){
        doCancelOrderValidTask(mContext,orderInfo.getOrderId());
    }

    /**
     * Handles a successful validation. The first time a status is seen, the dialog is shown, and
     * OK records that status and validates again. The repeated validation returns the same status,
     * which now matches lastQueryValidateCode, so the cancel runs without a second dialog. The OK
     * handler reads mOrderInfo, not the local copy, so it needs a loaded order.
     */
    private void showBeforHouse2Dialog(final int errorCode, String msg){
        final OrderInfo orderInfo=mOrderInfo;
        // This local dialog shadows the loading-dialog field, which stays untouched here.
        NormalDialog mDialog=new NormalDialog(getActivity(),R.layout.dialog_canno_cancle_before_house2_layout);
        TextView orderNoTv=(TextView)mDialog.findContenViewById(R.id.orderNoTv);
        if(orderInfo!=null){
            orderNoTv.setText(orderInfo.getOrderNo());
        }else{
            orderNoTv.setText("");
        }
        mDialog.setListener(new NormalDialog.NormalDialogListener() {
            @Override
            public void onOkButtonClick(NormalDialog dialog) {
                if(lastQueryValidateCode!=errorCode) {
                    lastQueryValidateCode=errorCode;
                    doCancelOrderValidTask(activity, mOrderInfo.getOrderId());
                }else{
                    doCancelOrderTask(activity,mOrderInfo.getOrderId());
                }
            }

            @Override
            public void onCancleButtonClick(NormalDialog dialog) {

            }
        });
        // A status that was already confirmed skips the dialog and cancels directly.
        if(lastQueryValidateCode==errorCode){
            doCancelOrderTask(activity, mOrderInfo.getOrderId());
        }else {
            mDialog.show();
        }
    }
    /**
     * Maps a failed validation status to feedback: 100 sends the user to login, 113 shows a fixed
     * message dialog, and 121 shows either a package-order message or the same
     * confirm-then-revalidate dialog used for a successful validation. Any other code shows the
     * server message.
     */
    private void doCancleOrderErrorSwitch(final int errorCode,String msg){
        switch (errorCode){
            case 100:
                ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                goLoginAct(getActivity());
                break;
            case 113:
                DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_min5_layout);
                break;
            case 121:
                // Orders with a packageId above 0 get only an information dialog, so no cancel is
                // started for them.
                if(mOrderInfo.getPackageId()>0){
                    DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
                }else{
                    NormalDialog mDialog=new NormalDialog(getActivity(),R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
                    TextView orderNoTv=(TextView)mDialog.findContenViewById(R.id.orderNoTv);
                    if(mOrderInfo!=null){
                        orderNoTv.setText(mOrderInfo.getOrderNo());
                    }else{
                        orderNoTv.setText("");
                    }
                    mDialog.setListener(new NormalDialog.NormalDialogListener() {
                        @Override
                        public void onOkButtonClick(NormalDialog dialog) {
                            if(lastQueryValidateCode!=errorCode) {
                                lastQueryValidateCode=errorCode;
                                doCancelOrderValidTask(activity, mOrderInfo.getOrderId());
                            }else{
                                doCancelOrderTask(activity,mOrderInfo.getOrderId());
                            }
                        }

                        @Override
                        public void onCancleButtonClick(NormalDialog dialog) {

                        }
                    });
                    // As in showBeforHouse2Dialog, a 121 that was already confirmed cancels
                    // directly, without the dialog.
                    if(lastQueryValidateCode==errorCode){
                        doCancelOrderTask(activity, mOrderInfo.getOrderId());
                    }else {
                        mDialog.show();
                    }
                }

                break;

            default:
                ToastUtils.showToastShort(getActivity(), msg);
                break;
        }
    }
    /**
     * onStart shows the overlay with the spinner, and onFailure swaps the spinner for the retry
     * panel. onData hides the overlay whatever the status, so a non-OK response leaves the page
     * without the overlay and only shows a toast.
     */
    public void doOrderDetailByIdTask(final Context mContext,int id) {
        App app=(App) activity.getApplication();
		// The request header is built from the logged-in user held by the App instance.
		ApiService.getInstance().service.GetHospOrderDetailById(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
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
                // Reads the capitalised Meta, Status and Message keys; if one of them is missing,
                // JSONException is thrown out of onData.
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    // Gson maps the Response object onto OrderInfo by field name, replacing the
                    // previous order before the view is rebuilt.
                    mOrderInfo = new Gson().fromJson(responseObj.toString(), OrderInfo.class);
                    reflashView();
                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    ToastUtils.showToastShort(activity,"登录凭证已过期，请重新登录！");
                    goLoginAct(getActivity());
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }

    /**
     * Validates whether the order may be cancelled, with the loading dialog shown during the
     * request. OK leads to the confirmation flow, and any other status goes to
     * doCancleOrderErrorSwitch.
     */
    public void doCancelOrderValidTask(final Context mContext,int id) {
        App app=(App) activity.getApplication();
		ApiService.getInstance().service.CancelHospOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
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
                // A status code of 0 is treated as no network; any other failure code is reported
                // as a data error.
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
                if (status == ApiStatusCode.OK) {
                    showBeforHouse2Dialog(status,msg);
                } else  {
                    doCancleOrderErrorSwitch(status,msg);
                }
            }
        });
    }

    /**
     * Performs the actual cancel. This response is read with lowercase meta, status and msg keys,
     * unlike the other two tasks.
     */
    public void doCancelOrderTask(final Context mContext,int id) {
    	App app=(App) activity.getApplication();
		ApiService.getInstance().service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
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
                JSONObject meta = response.getJSONObject("meta");
                int status = meta.getInt("status");
                String msg = meta.getString("msg");
                if (status == ApiStatusCode.OK) {
                   // On success, the order lists are told to refresh and this order is reloaded,
                   // using the orderId field rather than the id parameter.
                   ToastUtils.showToastShort(mContext,"取消订单成功");
                    sendReflashOrderListBrocast();
                    doOrderDetailByIdTask(activity,orderId);
                } else  {
                    ToastUtils.showToastShort(mContext,msg);
                }
            }
        });
    }
}
