/*
 * Shows the details of one service order and offers one action button whose meaning depends on the
 * order status. The order ID comes from the host activity's intent. onInitView starts
 * doOrderDetailByIdTask, whose handler toggles a loading or retry overlay, parses the reply with
 * Gson into mOrderInfo and calls reflashView to fill the labels. The button goes through
 * doOrderAction to payment, evaluation, re-booking, cancellation or a dial dialog. Screens started
 * for a result report back through onActivityResult, which reloads the order or finishes the host,
 * and a successful cancel broadcasts to three order list receivers and reloads.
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
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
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

public class OrderDetailHelpOldFragment extends BaseFragment {
   private static final String Tag = OrderDetailHelpOldFragment.class
         .getSimpleName();

   /**
    * Request code for the evaluation screen; when that screen returns result 9, onActivityResult
    * hands ORDER_DET_RESULT_CODE_OK back to the host's caller and finishes the host.
    */
   public final static int ORDER_EVALUATE_REQUEST_CODE = 0x7;
   public final static int ORDER_DET_RESULT_CODE_OK = 0x3;

   @InjectView(R.id.topBar)
   private TopBarView topBar;
   /**
    * The detail request handler toggles rlLoading, rlLoading0 and this retry panel together:
    * overlay plus spinner while loading, overlay plus retry panel on failure, and overlay hidden
    * once any reply arrives.
    */
   @InjectView(R.id.rlLoading60)
   private RelativeLayout rlLoading60;
   @InjectView(R.id.tvAgain)
   private TextView tvAgain;
   @InjectView(R.id.rlLoading0)
   private RelativeLayout rlLoading0;
   @InjectView(R.id.rlLoading)
   private RelativeLayout rlLoading;
   @InjectView(R.id.ivLoading)
   private ImageView ivLoading;
   @InjectView(R.id.kangfu_title)
   private TextView kangfu_title;

   @InjectView(R.id.payButton)
   private Button payButton;

   private Activity activity;

   /**
    * Order to show, read from the host intent in onArguments; 0 means no ID was passed, and the
    * loads in onInitView and onActivityResult then show a toast instead of sending a request.
    */
   private int orderId = 0;

   @InjectView(R.id.techNameTv)
   private TextView techNameTv;
   @InjectView(R.id.coupAmtTv)
   private TextView coupAmtTv;
   @InjectView(R.id.order_time)
   private TextView order_time;
   @InjectView(R.id.tvHosName)
   private TextView tvHosName;
   @InjectView(R.id.tvPer)
   private TextView tvPer;
   @InjectView(R.id.jijin_fund_Tv)
   private TextView jijin_fund_Tv;
   @InjectView(R.id.fund_01)
   private LinearLayout fund_01;
   @InjectView(R.id.fund_001)
   private LinearLayout fund_001;
   @InjectView(R.id.travel_fund_Tv)
   private TextView travel_fund_Tv;
   @InjectView(R.id.fund_02)
   private LinearLayout fund_02;
   @InjectView(R.id.fund_03)
   private LinearLayout fund_03;
   @InjectView(R.id.yueAmtTv)
   private TextView yueAmtTv;
   @InjectView(R.id.llHos)
   private RelativeLayout llHos;
   @InjectView(R.id.llPer)
   private LinearLayout llPer;
   @InjectView(R.id.llTools)
   private LinearLayout llTools;
   @InjectView(R.id.llYue)
   private LinearLayout llYue;
   @InjectView(R.id.viewHos)
   private View viewHos;
   @InjectView(R.id.viewPer)
   private View viewPer;
   @InjectView(R.id.line_01)
   private View line_01;
   @InjectView(R.id.line_001)
   private View line_001;
   @InjectView(R.id.line_02)
   private View line_02;
   @InjectView(R.id.line_03)
   private View line_03;
   @InjectView(R.id.line_04)
   private View line_04;
   @InjectView(R.id.line_05)
   private View line_05;

   @InjectView(R.id.contactPhoneTv)
   private TextView contactPhoneTv;
   @InjectView(R.id.orderStatusTv)
   private TextView orderStatusTv;
   @InjectView(R.id.orderStatusWarmTv)
   private TextView orderStatusWarmTv;
   @InjectView(R.id.serviceNameTv)
   private TextView serviceNameTv;
   @InjectView(R.id.orderNoTv)
   private TextView orderNoTv;
   @InjectView(R.id.appointTimeStampTv)
   private TextView appointTimeStampTv;
   @InjectView(R.id.jifenAmtTv)
   private TextView jifenAmtTv;
   @InjectView(R.id.servicePriceTv)
   private TextView servicePriceTv;
   @InjectView(R.id.moneyAmtTv)
   private TextView moneyAmtTv;
   @InjectView(R.id.trueAmtTv)
   private TextView trueAmtTv;
   @InjectView(R.id.contactNameTv)
   private TextView contactNameTv;
   @InjectView(R.id.detAddressTv)
   private TextView detAddressTv;
   @InjectView(R.id.numTv)
   private TextView numTv;
   @InjectView(R.id.servicePothpoIv)
   private RoundAngleImageView servicePothpoIv;

   @InjectView(R.id.sertime_ll)
   private RelativeLayout sertime_ll;
   @InjectView(R.id.qita_ll)
   private LinearLayout qita_ll;
   @InjectView(R.id.money_ll)
   private LinearLayout money_ll;
   @InjectView(R.id.divier_01)
   private View divier_01;
   @InjectView(R.id.tv00)
   private TextView tv00;
   @InjectView(R.id.bottomLayout)
   private LinearLayout bottomLayout;

   /**
    * Loading dialog of the cancel request only; hidenLoadingDialog sets it back to null after
    * dismissing.
    */
   private Dialog mDialog = null;
   /**
    * Order parsed from the last successful detail reply; null until then, and reflashView and
    * doOrderAction do nothing while it is null.
    */
   private OrderInfo mOrderInfo;
   private int lastQueryValidateCode = -2;

   @Override
   protected int onViewRes(Bundle savedInstanceState) {
      return R.layout.order_detail_fragment;
   }

   @Override
   protected void onArguments(Bundle args) {
      super.onArguments(args);
      // Reads the host activity's intent, not the fragment argument bundle, so the host must carry
      // an int extra named orderId; a missing extra yields 0.
      orderId = getActivity().getIntent().getIntExtra("orderId", 0);
   }

   @Override
   protected void onInitView(View view, Bundle savedInstanceState) {
      super.onInitView(view, savedInstanceState);
      // Kept for the request handlers, dialogs and broadcasts below.
      activity = getActivity();

      topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            getActivity().finish();
         }
      });
      kangfu_title.setText("家政商家");

      payButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            doOrderAction();
         }
      });

      llPer.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
         }
      });

      // The retry listener is set before the first request so that a failed first load can be
      // retried from the retry panel.
      initLoadingUi();
      if (orderId != 0) {
         doOrderDetailByIdTask(activity, orderId);
      } else {
         ToastUtils.showToastShort(activity, "订单ID不能为空~");
      }
   }

   private void initLoadingUi() {
      // Glide plays the ball GIF in the spinner panel, caching the source data on disk.
      Glide.with(this).load(R.drawable.ball).asGif()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
      tvAgain.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Retry reuses the stored orderId without the zero check done in onInitView.
            doOrderDetailByIdTask(activity, orderId);
         }
      });
   }

   /**
    * 发送刷新广播
    * */
   public void sendReflashOrderListBrocast() {
      // One broadcast per action string, each with no extras, so a receiver registered for any one
      // of the three actions is notified.
      Intent intent2 = new Intent();
      intent2
            .setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldAllBroadcastReceiver");
      activity.sendBroadcast(intent2);

      Intent intent21 = new Intent();
      intent21
            .setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldSerBroadcastReceiver");
      activity.sendBroadcast(intent21);

      Intent intent3 = new Intent();
      intent3
            .setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldEvaBroadcastReceiver");
      activity.sendBroadcast(intent3);

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A successful login reloads the order; any other login result closes the host activity.
      if (requestCode == LOGIN_REQUEST_CODE) {
         if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
            if (orderId != 0) {
               doOrderDetailByIdTask(activity, orderId);
            } else {
               ToastUtils.showToastShort(activity, "订单ID不能为空~");
            }
         } else {
            activity.finish();
         }
      }

      // Evaluation returned result 9: the host reports ORDER_DET_RESULT_CODE_OK (3) with an empty
      // intent and closes.
      if (requestCode == ORDER_EVALUATE_REQUEST_CODE
            && resultCode == 9) {
         Intent intent2 = new Intent();
         activity.setResult(ORDER_DET_RESULT_CODE_OK, intent2);
         activity.finish();
      }

      // Request code 1 is shared by the payment screen and the service detail screen; either one
      // returning result 1 reloads the order so the new status shows.
      if (requestCode == 1
            && resultCode == 1) {
         if (orderId != 0) {
            doOrderDetailByIdTask(activity, orderId);
         } else {
            ToastUtils.showToastShort(activity, "订单ID不能为空~");
         }
      }
   }

   /**
    * 刷新页面
    * */
   private void reflashView() {
      if (mOrderInfo != null) {
         viewPer.setVisibility(View.VISIBLE);
         llPer.setVisibility(View.VISIBLE);
         tvPer.setText(mOrderInfo.getContactName() + " " + mOrderInfo.getContactPhone());
         // The contact row is forced visible and the tools row hidden on every refresh, whatever
         // the status.
         llTools.setVisibility(View.GONE);

         techNameTv.setText(mOrderInfo.getPackageName());
         // The cast binds before the division, so the value becomes a long and is then
         // integer-divided by 1000, e.g. 1700000000999 becomes 1700000000.
         String beginTime = DateTimeUtil.format2String((long) mOrderInfo
               .getExptTime() / 1000L, "yyyy-MM-dd HH:mm");
         String endTime = DateTimeUtil.format2String((long) mOrderInfo
               .getExptEndTime() / 1000L, "HH:mm");
         appointTimeStampTv.setText(beginTime);
         orderNoTv.setText(mOrderInfo.getOrderNo());
         // Each branch sets the status label, the hint and the button text; doOrderAction uses the
         // same codes to choose the button's action, and an unknown code leaves all three texts as
         // they were.
         int status = mOrderInfo.getStatus();
         if (status == 0) { // 待付款
            orderStatusTv.setText(R.string.order_status_pay);
            orderStatusWarmTv.setText(R.string.order_status_hint_pay_doc);
            payButton.setText(R.string.order_status_button_pay);
         } else if (status == 1) { // 待服务
            orderStatusTv.setText(R.string.order_status_service);
            orderStatusWarmTv.setText(R.string.order_status_hint_service_doc);
            payButton.setText(R.string.order_status_button_service);
         } else if (status == 2) {
            orderStatusTv.setText(R.string.order_status_playing);
            payButton.setText(R.string.order_status_playing);
            // For status 2 the evaluation flag picks the wording: 0 offers evaluation, any other
            // value shows the evaluated text, disables the button and swaps its background; this
            // class never calls setEnabled(true).
            if (mOrderInfo.getEvalFlag() == 0) {
               orderStatusWarmTv
                     .setText(R.string.order_status_hint_evaluate_doc2);
               payButton.setText(R.string.order_status_button_evaluate);
            } else {
               orderStatusWarmTv
                     .setText(R.string.order_status_hint_palyingevaluate2);

               payButton.setText("已评价");
               payButton.setEnabled(false);
               payButton.setBackgroundResource(R.drawable.bg_bt_e7e7e7l);
            }

         } else if (status == 3) { // 待评价
            orderStatusTv.setText(R.string.order_status_evaluate);
            orderStatusWarmTv.setText(R.string.order_status_hint_evaluate_doc);
            payButton.setText(R.string.order_status_button_evaluate);
         } else if (status == 4) { // 订单完成
            orderStatusTv.setText(R.string.order_status_complete);
            orderStatusWarmTv
                  .setText(R.string.order_status_hint_complete_doc2);
            payButton.setText(R.string.order_status_button_complete_doc);
         } else if (status == 5) { // 待退款
            orderStatusTv.setText(R.string.order_status_payback);
            orderStatusWarmTv.setText(R.string.order_status_hint_payback);
            payButton.setText("联系客服");
         } else if (status == 6) { // 已退款
            orderStatusTv.setText(R.string.order_status_hased_payback);
            orderStatusWarmTv
                  .setText(R.string.order_status_hint_haspayback_doc);
            payButton.setText(R.string.order_status_button_complete_doc);
         } else if (status == 7) { // 已取消
            orderStatusTv.setText(R.string.order_status_cancle);
            orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
            payButton.setText(R.string.order_status_button_cancle_doc);
         }

         serviceNameTv.setText(mOrderInfo.getServiceName());
         servicePriceTv.setText(PriceUtil.price(mOrderInfo.getServicePrice()));
         // The photo is loaded only when a path exists; otherwise the view keeps whatever image it
         // already had.
         if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {
            ImageLoader.getInstance().displayImage(
                  mOrderInfo.getServicePhotoPath(), servicePothpoIv);
         }

         // The score amount is read through doubleValue before formatting, unlike the plain
         // numeric amounts below.
         jifenAmtTv.setText("" + PriceUtil.price(mOrderInfo.getScoreAmt().doubleValue()));
         moneyAmtTv.setText("" + PriceUtil.price(mOrderInfo.getCashVal()));

         contactNameTv.setText(mOrderInfo.getContactName());
         contactPhoneTv.setText(mOrderInfo.getContactPhone());
         // The two address parts are joined with no separator.
         detAddressTv
               .setText(mOrderInfo.getCoorAddress()
                     + mOrderInfo.getDetAddress());
         numTv.setText(String.valueOf(mOrderInfo.getNum()));
         order_time.setText(DateTimeUtil.format2String(mOrderInfo
               .getOrderDateTime() / 1000, "yyyy-MM-dd HH:mm"));
         coupAmtTv.setText("" + PriceUtil.price(mOrderInfo.getCoupAmt()));

         double setTotal = mOrderInfo.getTrueAmt();
         // The help amount row shows only when its formatted price is neither "0" nor empty;
         // otherwise the row and its divider are hidden. The test compares formatted strings, so
         // it relies on PriceUtil.price rendering zero as exactly "0".
         if (!PriceUtil.price(mOrderInfo.getHelpAmt()).equals("0")
               && !PriceUtil.price(mOrderInfo.getHelpAmt()).equals("")) {
            jijin_fund_Tv.setText("" + PriceUtil.price(mOrderInfo.getHelpAmt()));
         } else {
            fund_001.setVisibility(View.GONE);
            line_001.setVisibility(View.GONE);
         }

         // These three rows and their dividers are hidden on every refresh, whatever the order
         // data.
         fund_01.setVisibility(View.GONE);
         line_01.setVisibility(View.GONE);
         fund_02.setVisibility(View.GONE);
         line_02.setVisibility(View.GONE);
         fund_03.setVisibility(View.GONE);
         line_03.setVisibility(View.GONE);

         // 自费
         if ( PriceUtil.price(mOrderInfo.getCashVal()).equals("0")
               || PriceUtil.price(mOrderInfo.getCashVal()).equals("") ) {
            // Same string rule as the help amount, but both branches set visibility, so the cash
            // row follows each new reply.
            money_ll.setVisibility(View.GONE);
            line_04.setVisibility(View.GONE);
         } else {
            money_ll.setVisibility(View.VISIBLE);
            line_04.setVisibility(View.VISIBLE);
         }
      
         // 余额
         if ( PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("0")
               || PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("") ) {
            // The balance row uses the same rule as the cash row; its text is set below even when
            // the row is hidden.
            llYue.setVisibility(View.GONE);
            line_05.setVisibility(View.GONE);
         } else {
            llYue.setVisibility(View.VISIBLE);
            line_05.setVisibility(View.VISIBLE);
         }
         yueAmtTv.setText(PriceUtil.price(mOrderInfo.getBalanceAmt()));

         // Total is unit price times quantity, not a stored paid amount; e.g. price 50 and num 3
         // display PriceUtil.price(150).
         trueAmtTv.setText(PriceUtil.price(mOrderInfo.getServicePrice()
               * mOrderInfo.getNum()));// 享受服务总价

      }
   }

   /**
    * 根据订单状态执行对应操作
    * */
   private void doOrderAction() {
      if (mOrderInfo != null) {
         // Codes match reflashView: 4, 6 and 7 reopen the service detail for a new booking, 2 and
         // 3 open evaluation, 1 asks to cancel, 0 opens payment and 5 offers to dial customer
         // service. An evaluated status-2 order never gets here, since its button is disabled.
         int status = mOrderInfo.getStatus();
         if (status == 7) {
            doReAppointmentOrderRoute(mOrderInfo);
         } else if (status == 4) {
            doReAppointmentOrderRoute(mOrderInfo);
         } else if (status == 2 || status == 3) { // 前往评价
            goOrderEvaluateAct(mOrderInfo);
         } else if (status == 1) {
            showBeforHouse2Dialog2(status, "");
         } else if (status == 0) { // 前往支付
            goOrderPaymenAct(mOrderInfo);
         } else if (status == 5) {
            // The number dialled comes from the customer_service_phone string resource.
            showMesDialog(getActivity().getResources().getString(
                  R.string.customer_service_phone));
         } else if (status == 6) {
            doReAppointmentOrderRoute(mOrderInfo);
         }
      }
   }

   /**
    * 拨号弹框
    * */
   private void showMesDialog(final String phoneNum) {
      View mesView = LayoutInflater.from(getActivity()).inflate(
            R.layout.dialog_message2, null);

      WindowManager wm = (WindowManager) getActivity().getSystemService(
            Context.WINDOW_SERVICE);
      // Dialog width is five sixths of the screen width, e.g. 1080 px gives 900 px; the height
      // wraps the content.
      int width = wm.getDefaultDisplay().getWidth();

      final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
      mesDialog.setCanceledOnTouchOutside(false);
      // The dialog is shown first and its content view added afterwards; the labels and listeners
      // are then set on the inflated views in the same call.
      mesDialog.show();
      mesDialog.addContentView(mesView, new ViewGroup.LayoutParams(width * 5 / 6,
            ViewGroup.LayoutParams.WRAP_CONTENT));
      TextView tv_mes_message = (TextView) mesView
            .findViewById(R.id.tv_dialog_mes_message);
      TextView tv_dialog_mes_title = (TextView) mesView
            .findViewById(R.id.tv_dialog_mes_title);
      Button bt_mes_ok = (Button) mesView
            .findViewById(R.id.bt_dialog_mes_ok);
      bt_mes_ok.setText("确认");
      bt_mes_ok.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            mesDialog.dismiss();
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                  .parse("tel:" + phoneNum));
            getActivity().startActivity(intent);
         }
      });

      Button bt_dialog_cancle = (Button) mesView
            .findViewById(R.id.bt_dialog_cancle);
      bt_dialog_cancle.setText("取消");
      bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            mesDialog.dismiss();
         }
      });
      // The message shows the number itself; the title is fixed text.
      tv_mes_message.setText(phoneNum);
      tv_dialog_mes_title.setText("联系客服");

   }

   /**
    * 取消订单确认弹框
    * */

   private void showBeforHouse2Dialog2(final int errorCode, String content) {
      // This local dialog shadows the mDialog field, so the loading dialog reference is left
      // alone.
      final NormalDialog mDialog = new NormalDialog(getActivity(),
            R.layout.dialog_order_cancle_layout);
      mDialog.setOkButtonText("是");
      mDialog.setCancelButtonText("否");
      mDialog.setListener(new NormalDialog.NormalDialogListener() {
         @Override
         public void onCancleButtonClick(NormalDialog dialog) {
            mDialog.dismiss();
         }

         @Override
         public void onOkButtonClick(NormalDialog dialog) {
            mDialog.dismiss();
            // Cancels by the ID inside the loaded order, while the reload after a successful
            // cancel uses the orderId field from the intent.
            doCancelOrderTask(activity, mOrderInfo.getOrderId());
         }
      });
      mDialog.show();

   }

   private void doReAppointmentOrderRoute(OrderInfo mOrder) {
      int orderCd = mOrder.getOrderCd();
      // Re-booking opens the service detail screen with type 1 under request code 1, whose result
      // 1 reloads this page.
      goServiceDetailAct(mOrder, 1);
   }

   private void goServiceDetailAct(OrderInfo mOrder, int type) {
      Intent intent = new Intent(getActivity(),
            HelpOldServiceDetailActivity.class);
      Bundle bundle = new Bundle();
      int saleId = mOrder.getServiceId();
      // The service detail screen receives the order's service ID under the key id.
      bundle.putInt("id", saleId);
      bundle.putInt("type", type);
      intent.putExtras(bundle);
      startActivityForResult(intent, 1);
   }

   /**
    * 前往订单评价
    * */
   private void goOrderEvaluateAct(OrderInfo mOrder) {
      Intent intent = new Intent(getActivity(), OrderEvaluateActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt("orderId", mOrder.getOrderId());
      // The evaluation screen gets the order ID, a fixed type 6 and the service ID; its result
      // comes back under ORDER_EVALUATE_REQUEST_CODE.
      bundle.putInt("type", 6);
      bundle.putInt("serviceId", mOrder.getServiceId());
      intent.putExtras(bundle);
      startActivityForResult(intent, ORDER_EVALUATE_REQUEST_CODE);
   }

   private void showLoadingDialog(Context context) {
      // Each call stores a new dialog from DialogUtil in the field and shows it;
      // hidenLoadingDialog dismisses whichever dialog is stored.
      mDialog = DialogUtil.loadingDialog(context);
      mDialog.show();
   }

   private void hidenLoadingDialog() {
      // The null and showing check means only the first call dismisses, so the cancel handler can
      // call this from both onData and onFinish.
      if (mDialog != null && mDialog.isShowing()) {
         mDialog.dismiss();
         mDialog = null;
      }
   }

   /**
    * 前往订单支付
    * */
   private void goOrderPaymenAct(OrderInfo mOrder) {
      Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt("orderId", mOrder.getOrderId());
      // Payment screen extras are the order ID plus type, showtype and serviceType, all 2; request
      // code 1 means a return with result 1 reloads the order.
      bundle.putInt("type", 2);
      bundle.putInt("showtype", 2);
      bundle.putInt("serviceType", 2);

      intent.putExtras(bundle);
      startActivityForResult(intent, 1);
   }

   /**
    * 关闭当前Activity
    * */
   private void closePage() {
      getActivity().finish();
   }

   /**
    * 获取订单详情
    */
   public void doOrderDetailByIdTask(final Context mContext,
         final int id) {
      // The App object's login user supplies the request headers through HeaderUtil.
      App app = (App) activity.getApplication();

      ApiService.getInstance();
      ApiService.service.GetHskpOrderDetail(HeaderUtil.getHeader(activity,
            app.getLoginUser()), id, new ApiResponHandler() {
         @Override
         public void onStart() {
            super.onStart();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.VISIBLE);
            rlLoading60.setVisibility(View.GONE);
         }

         @Override
         public void onFailure(int errorCode) {
            super.onFailure(errorCode);
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
         }

         @Override
         public void onData(JSONObject response) throws JSONException {
            // The reply is read as a Meta object with Status and Message, plus a Response object
            // on success; a missing key throws JSONException out of onData.
            JSONObject meta = response.getJSONObject("Meta");
            int status = meta.getInt("Status");
            String msg = meta.getString("Message");
            // The overlay is hidden for every status, so a server-side error leaves only a toast
            // and no retry panel.
            rlLoading.setVisibility(View.GONE);
            if (status == ApiStatusCode.OK) {
               JSONObject responseObj = response.getJSONObject("Response");

               // Gson maps the Response JSON onto OrderInfo, replacing the previous order before
               // the view is redrawn.
               mOrderInfo = new Gson().fromJson(responseObj.toString(),
                     OrderInfo.class);
               reflashView();
            } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
               ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
               // Expired token: the user is sent to login, and the LOGIN_REQUEST_CODE branch of
               // onActivityResult handles the return if the result arrives under that code.
               goLoginAct(getActivity());
            } else {
               ToastUtils.showToastShort(mContext, msg);
            }
         }
      });
   }

   /**
    * 取消订单
    */
   public void doCancelOrderTask(final Context mContext, final int id) {
      App app = (App) activity.getApplication();

      ApiService.getInstance();
      ApiService.service.CancelHskpOrder(HeaderUtil.getHeader(activity,
            app.getLoginUser()), id, new ApiResponHandler() {
         @Override
         public void onStart() {
            super.onStart();
            // The cancel request uses a modal loading dialog instead of the page overlay.
            showLoadingDialog(mContext);
         }

         @Override
         public void onFinish() {
            super.onFinish();
            hidenLoadingDialog();
         }

         @Override
         public void onFailure(int errorCode) {
            super.onFailure(errorCode);
            hidenLoadingDialog();
            // Error code 0 is shown as the no-network message; any other code shows the data error
            // message.
            if (errorCode == 0) {
               ToastUtils.showToastLong(mContext,
                     R.string.network_status_no_network_error);
            } else {
               ToastUtils.showToastLong(mContext,
                     R.string.network_status_data_error);
            }
         }

         @Override
         public void onData(JSONObject response) throws JSONException {
            hidenLoadingDialog();
            JSONObject meta = response.getJSONObject("Meta");
            int status = meta.getInt("Status");
            String msg = meta.getString("Message");
            if (status == ApiStatusCode.OK) {
               ToastUtils.showToastShort(mContext, "取消订单成功");
               // On success the order lists are told to refresh, and this page reloads so the new
               // status and button text show.
               sendReflashOrderListBrocast();
               doOrderDetailByIdTask(activity, orderId);
            } else {
               ToastUtils.showToastShort(mContext, msg);
            }
         }
      });
   }
}
