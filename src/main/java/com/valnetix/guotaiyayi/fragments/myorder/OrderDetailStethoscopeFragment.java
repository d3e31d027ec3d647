/*
 * Shows one appointment order loaded from the server by id and turns its status into a single
 * action button. onArguments picks the order id, onInitView wires the views and starts the
 * request, and the response handler parses the body into mOrderInfo before reflashView fills the
 * screen. The button either re-books through DoctorAppointActivity or opens a chat with the
 * doctor, and it may first route the user through login or profile completion. onActivityResult
 * reloads the order after the profile, login or payment screens return, and passes an evaluation
 * result up to the host activity. mOrderInfo is the shared state; it stays null until the first
 * successful load, and until then reflashView and doOrderAction do nothing.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorAppointActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.OrderDetailInfoStethoscope;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailStethoscopeFragment extends BaseFragment {
	/**
	 * Result code set on the host activity when the evaluation screen returns with result 9.
	 */
	public static final int ORDER_DET_RESULT_CODE_OK = 3;
	private static final String Tag = OrderDetailStethoscopeFragment.class.getSimpleName();
	// 评价界面成功后回调
	public static final int ORDER_EVALUATE_REQUEST_CODE = 7;

	@InjectView(R.id.topBar)
	private TopBarView topBar;

	@InjectView(R.id.orderStatusTv)
	private TextView orderStatusTv;

	@InjectView(R.id.orderStatusWarmTv)
	private TextView orderStatusWarmTv;

	@InjectView(R.id.tvDate_title)
	private TextView tvDate_title;

	@InjectView(R.id.payButton)
	private Button payButton;

	@InjectView(R.id.servicePothpoIv)
	private RoundAngleImageView servicePothpoIv;

	@InjectView(R.id.serviceNameTv)
	private TextView serviceNameTv;

	@InjectView(R.id.tvDepName)
	private TextView tvDepName;

	@InjectView(R.id.order_time)
	private TextView order_time;

	@InjectView(R.id.tvHosAddress)
	private TextView tvHosAddress;

	@InjectView(R.id.tvDoctorName)
	private TextView tvDoctorName;

	@InjectView(R.id.orderNoTv)
	private TextView orderNoTv;

	@InjectView(R.id.contactNameTv)
	private TextView contactNameTv;

	@InjectView(R.id.contactPhoneTv)
	private TextView contactPhoneTv;

	@InjectView(R.id.tvDate)
	private TextView tvDate;

	@InjectView(R.id.tvBeiz)
	private TextView tvBeiz;

	@InjectView(R.id.etCarNo)
	private TextView etCarNo;

	@InjectView(R.id.etCarName)
	private TextView etCarName;

	@InjectView(R.id.tvMoney)
	private TextView tvMoney;

	@InjectView(R.id.divier_01)
	private View divier_01;
	@InjectView(R.id.llCard)
	private LinearLayout llCard;

	@InjectView(R.id.llCardName)
	private LinearLayout llCardName;

	@InjectView(R.id.llCardNo)
	private LinearLayout llCardNo;

	@InjectView(R.id.llFee)
	private LinearLayout llFee;

	@InjectView(R.id.vBz)
	private View vBz;

	@InjectView(R.id.rlBz)
	private RelativeLayout rlBz;

	@InjectView(R.id.viewCardNo)
	private View viewCardNo;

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

	/**
	 * Replaced on each successful load; stays null until the first one.
	 */
	private OrderDetailInfoStethoscope mOrderInfo; // 服务问诊详情

	private Activity activity;
	/**
	 * Set in onInitView; doOrderAction reads the login state and user profile from it.
	 */
	App app;
	/**
	 * hidenLoadingDialog sets this back to null after dismissing, so a second call does nothing.
	 */
	private Dialog mDialog = null;
	private int lastQueryValidateCode = -2;

	/**
	 * Zero means no order id; onInitView and onActivityResult show a toast instead of loading
	 * while it is 0.
	 */
	private int orderId = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_detail_stethoscope_fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// The host activity's intent extra wins, and the fragment arguments are read only when
		// that extra is missing or 0.
		orderId = getActivity().getIntent().getIntExtra("orderId", 0);
		if (orderId == 0) {
			orderId = getArguments().getInt("orderId", 0);
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		// The back button finishes the whole host activity, not just this fragment.
		topBar.setLeftButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tvDate_title.setText("预约就诊时间");
		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doOrderAction();
			}
		});
		// Runs before the request so the spinner and the retry listener are ready before onFailure
		// can show the retry panel.
		initLoadingUi();

		if (orderId != 0) {
			doOrderDetailByIdTask(activity, orderId);
		} else {
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
		}
	}

	private void initLoadingUi() {
		// Animated spinner for the loading overlay; SOURCE caching keeps the GIF's own bytes on
		// disk.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry reuses the current orderId and skips the zero check done in onInitView.
		tvAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doOrderDetailByIdTask(activity, orderId);
			}
		});
	}

	/**
	 * 
	 * @Description 发广播协议
	 */
	public void sendReflashOrderListBrocast() {
		// 全部订单
		Intent intent = new Intent();
		// Three implicit broadcasts matched only by action string, one each for the all, completed
		// and in-service order lists; no extras are attached.
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
		activity.sendBroadcast(intent);

		// 已完成订单
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent2);
		// 服务中订单
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}

	/**
	 * 
	 * @Description 监听订单执行结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 comes from the profile screen opened by showDialog1, LOGIN_REQUEST_CODE from the
		// login. Result 104 reloads the order, and any other result, including a back press, closes
		// the whole activity.
		if (requestCode == 100 || requestCode == LOGIN_REQUEST_CODE) {
			if (resultCode == 104) {
				if (orderId != 0) {
					doOrderDetailByIdTask(activity, orderId);
				} else {
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
			} else {
				activity.finish();
			}
		}

		// 评价完成后返回结果并关闭页面
		if (requestCode == ORDER_EVALUATE_REQUEST_CODE && resultCode == 9) {
			// The intent carries no extras, so the caller learns only the result code 3.
			Intent resultIntent = new Intent();
			activity.setResult(ORDER_DET_RESULT_CODE_OK, resultIntent);
			activity.finish();
		}

		// 支付回调
		if (requestCode == 1 && resultCode == 1) {
			if (orderId != 0) {
				doOrderDetailByIdTask(activity, orderId);
			} else {
				ToastUtils.showToastShort(activity, "订单ID不能为空~");
			}
		}
	}

	/**
	 * 
	 * @Description 初始化数据
	 */
	private void reflashView() {
		if (mOrderInfo != null) {
			orderNoTv.setText(mOrderInfo.getOrderNo());
			// 订单状态：0-已取消、1-已预约、2-已就诊
			int status = mOrderInfo.getStatus();
			// Any status other than 0, 1 or 2 leaves the status texts and button label as the
			// layout set them.
			if (status == 0) {
				orderStatusTv.setText(R.string.order_status_cancle);
				orderStatusWarmTv.setText("您的订单已取消，可再次购买~");
				payButton.setText(R.string.order_status_button_cancle);
			} else if (status == 1) {
				orderStatusTv.setText("已预约");
				orderStatusWarmTv.setText("如有疑问请咨询医生~");
				payButton.setText("联系医生");
			} else if (status == 2) {
				orderStatusTv.setText("已就诊");
				orderStatusWarmTv.setText("服务已完成，您可以再次预约~");
				payButton.setText(R.string.order_status_button_complete);
			}
			// 就诊人信息
			App app = (App) activity.getApplication();

			// The phone number comes from the logged-in user, not from the order.
			contactPhoneTv.setText(app.getLoginUser().getTelephone());
			// 就诊时间
			String treattime = DateTimeUtil.format2String2((long) mOrderInfo.getTreatTime(), "yyyy-MM-dd HH:mm");
			// Treat time is passed unchanged to format2String2, while add time below is cast to
			// long, divided by 1000 and passed to format2String; integer division drops the
			// remainder, so 1500 becomes 1.
			tvDate.setText(treattime);
			// 医院名称
			serviceNameTv.setText(mOrderInfo.getHospName());
			// 下单时间
			order_time.setText(DateTimeUtil.format2String((long) mOrderInfo.getAddTime() / 1000L, "yyyy-MM-dd HH:mm"));
			// 科室名称
			tvDepName.setText(mOrderInfo.getDepName());
			// 医院地址
			tvHosAddress.setText(mOrderInfo.getHospAddress());
			// 医生信息
			int postCd = mOrderInfo.getPostCd();
			// Doctor name and post name are joined by one space, for example a name and "主任医师"
			// gives "name 主任医师".
			tvDoctorName.setText(mOrderInfo.getDoctName() + " " + mOrderInfo.getPostName());
			// 加载图片
			if (!StringUtil.isEmpty(mOrderInfo.getPhotoPath())) {
				// The image is requested only for a non-empty path, otherwise the view keeps its
				// layout default.
				ImageLoader.getInstance().displayImage(mOrderInfo.getPhotoPath(), servicePothpoIv);
			}
			// 订单备注信息
			if (mOrderInfo.getRemark().equals("")) {
				// An empty remark hides both the remark row and the divider above it.
				rlBz.setVisibility(View.GONE);
				vBz.setVisibility(View.GONE);
			} else {
				tvBeiz.setText(mOrderInfo.getRemark());
			}
			etCarName.setText(mOrderInfo.getMedCardName());
			// 挂号方式
			if (mOrderInfo.getPayCd() == 1) {
				divier_01.setVisibility(View.VISIBLE);
				viewCardNo.setVisibility(View.VISIBLE);
				llCardName.setVisibility(View.VISIBLE);
				llCard.setVisibility(View.VISIBLE);
				if (StringUtil.isEmpty(mOrderInfo.getMedCardNo())) {
					llCardNo.setVisibility(View.GONE);
				} else {
					llCardNo.setVisibility(View.VISIBLE);
					etCarNo.setText(mOrderInfo.getMedCardNo());
				}
			} else {
				divier_01.setVisibility(View.GONE);
				llCardNo.setVisibility(View.GONE);
				llCard.setVisibility(View.GONE);
			}
			//挂号费
			if (mOrderInfo.getRegAmt() != 0) {
				llFee.setVisibility(View.VISIBLE);
				tvMoney.setText("¥" + mOrderInfo.getRegAmt() + "元");
				
				
			} else {
				llFee.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 
	 * @Description 事件响应结果
	 */
	private void doOrderAction() {
		if (mOrderInfo != null) {
			// 订单状态：0-已取消、1-已预约、2-已就诊
			int status = mOrderInfo.getStatus();
			// Cancelled and completed orders both lead to a fresh booking; only a booked order
			// contacts the doctor.
			if (status == 0 || status == 2) { // 再次预约
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 1) {

				// Chat opens only for a logged-in user with a non-empty nickname and non-zero
				// birthday and sex; a missing field leads to the profile prompt instead.
				if (!app.isUserLogin()) {
					goLoginAct(getActivity());
				} else if (!StringUtil.isEmpty(app.getLoginUser().getNickName()) && app.getLoginUser().getBirthday() != 0 && app.getLoginUser().getSex() != 0) {
					//联系医生
					Intent intent = new Intent();
					intent.setClass(getActivity(), ChattingActivity.class);
					intent.putExtra("doctorId", mOrderInfo.getDoctId());
					intent.putExtra("TechCd", 3);
					getActivity().startActivity(intent);

				} else {
					showDialog1();
				}

			}

		}
	}

	/**
	 * Prompts the user to complete the profile; confirming opens UserCenterActivity under request
	 * code 100, and onActivityResult reloads on result 104 and closes the screen on anything else.
	 */
	private void showDialog1() {
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View inflate = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
		TextView dialog_item_03 = (TextView) inflate.findViewById(R.id.ok);
		View cancel = inflate.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_item_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, UserCenterActivity.class);
				intent.putExtra("userCentype", 3);
				// Started from the fragment so the result comes back to this fragment's
				// onActivityResult.
				startActivityForResult(intent, 100);
			}
		});

	}

	/**
	 * Inflates the layout into the given dialog, centres it at wrap-content size, shows it and
	 * returns the inflated root so the caller can look up its buttons.
	 */
	public View showDialog(final Context context, int layoutId, Dialog dialog) {

		View inflate = LayoutInflater.from(context).inflate(layoutId, null);

		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		// Outside touches are turned off, so the dialog closes only through its own buttons or
		// back.
		dialog.setCanceledOnTouchOutside(false);
		return inflate;
	}

	/**
	 * Customer-service call dialog sized to five sixths of the screen width, for example 900
	 * pixels on a 1080-wide display.
	 */
	private void showMesDialog(final String phoneNum) {

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);

		mesDialog.setCanceledOnTouchOutside(false);
		mesDialog.show();
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
		TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);
		Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				// ACTION_DIAL only fills the dialer with the number; the user still has to place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
				getActivity().startActivity(intent);
			}
		});
		Button bt_dialog_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);
		bt_dialog_cancle.setText("取消");
		bt_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
			}
		});
		tv_mes_message.setText(phoneNum);
		tv_dialog_mes_title.setText("联系客服");
	}

	/**
	 * Re-booking always goes through goServiceDetailAct.
	 */
	private void doReAppointmentOrderRoute(OrderDetailInfoStethoscope orderInfo) {
		goServiceDetailAct(orderInfo);
	}

	/**
	 * 
	 * @param orderInfo
	 */
	private void goServiceDetailAct(OrderDetailInfoStethoscope orderInfo) {
		// orderCd 1 re-books at the hospital and 2 with the doctor, and any other value starts
		// nothing; both pass appo_type 1 and the old order id as appo_orderid.
		int orderCd = orderInfo.getOrderCd();

		if (orderCd == 1) { // 医院
			RehabilitationHospitalListBen hospitalBen = new RehabilitationHospitalListBen();
			hospitalBen.setId(orderInfo.getHospId());
			hospitalBen.setHospName(orderInfo.getHospName());
			hospitalBen.setAddress(orderInfo.getHospAddress());
			Intent hospitalIntent = new Intent(getActivity(), DoctorAppointActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("HospitalBen", hospitalBen);
			// appo_entry is 2 on the hospital path and 1 on the doctor path.
			bundle.putSerializable("appo_entry", 2);
			bundle.putSerializable("appo_type", 1);
			bundle.putSerializable("appo_orderid", orderInfo.getId());
			hospitalIntent.putExtras(bundle);
			startActivity(hospitalIntent);
		} else if (orderCd == 2) { // 医生
			DoctorBean doctor = new DoctorBean();
			// The doctor bean is rebuilt from the order fields alone; only the fields set here are
			// filled.
			doctor.setId(orderInfo.getDoctId());
			doctor.setDoctName(orderInfo.getDoctName());
			doctor.setDepName(orderInfo.getDepName());
			doctor.setHospName(orderInfo.getHospName());
			doctor.setDepId(orderInfo.getDepId());
			doctor.setHospAddress(orderInfo.getHospAddress());
			doctor.setPostName(orderInfo.getPostName());
			Intent doctorIntent = new Intent(getActivity(), DoctorAppointActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Docbean", doctor);
			bundle.putSerializable("appo_entry", 1);
			bundle.putSerializable("appo_type", 1);
			bundle.putSerializable("appo_orderid", orderInfo.getId());
			doctorIntent.putExtras(bundle);
			startActivity(doctorIntent);
		}
	}

	/**
	 * 
	 * @Description 显示等待状态
	 */
	private void showLoadingDialog(Context context) {
		// Each call creates a new dialog and overwrites mDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 
	 * @Description 取消等待状态
	 */
	private void hidenLoadingDialog() {
		// Only a dialog that is still showing is dismissed and cleared.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 
	 * @Description 跳转到支付界面
	 */
	private void goOrderPaymenAct(OrderDetailInfoStethoscope orderInfo) {
		// Request code 1 pairs with the payment branch in onActivityResult, which reloads on
		// result 1.
		Intent intent = new Intent(getActivity(), OrderPayActivity.class);
		Bundle bundle = new Bundle();
		// type 2 is sent together with the order id to the payment screen.
		bundle.putInt("orderId", orderInfo.getId());
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * 
	 * @Description 关闭页面
	 */
	private void closePage() {
		// Finishes the host activity and sets no result.
		getActivity().finish();
	}

	/**
	 * 
	 * @Description 服务项目订单详情数据任务
	 */
	public void doOrderDetailByIdTask(Context mContext, int id) {

		// Headers are built from the logged-in user; the mContext parameter is used only for the
		// error toast.
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.GetMakeAnAppointmentDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Overlay states: onStart shows the spinner panel, onFailure swaps to the retry
				// panel with tvAgain, and onData hides the whole overlay.
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int errCode) {
				super.onFailure(errCode);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject jsonMeta = response.getJSONObject("Meta");
				int metaStatus = jsonMeta.getInt("Status");
				String metaMessage = jsonMeta.getString("Message");
				// The overlay is hidden before the status check, so error toasts appear over the
				// detail views without data.
				rlLoading.setVisibility(View.GONE);
				if (metaStatus == ApiStatusCode.OK) {
					JSONObject jsonResponse = response.getJSONObject("Response");
					Gson gson = new Gson();
					// Gson maps the Response object onto the bean, and reflashView runs only after
					// this succeeds.
					mOrderInfo = gson.fromJson(jsonResponse.toString(), OrderDetailInfoStethoscope.class);
					reflashView();
				} else if (metaStatus == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					// After login, onActivityResult handles LOGIN_REQUEST_CODE and reloads on
					// result 104.
					goLoginAct(getActivity());
				} else {
					// Other statuses show the server's message and keep any order loaded earlier.
					ToastUtils.showToastShort(mContext, metaMessage);
				}

			}

		});

	}

}
