/*
 * Shows one family-doctor package order and lets the user act on it. onInitView reads the order id
 * from the host activity's intent and calls doOrderDetailByIdTask. On success that call parses the
 * response into mOrderInfo, and reflashView uses it to fill the status text, the remaining use
 * counts of each package item and the payment rows. The bottom button is routed by order status in
 * doOrderAction. The video, phone and home rows open HealthDetailPopupDialog, or first a
 * cancel-or-view prompt when the item already has an open sub-order. The popup's pickers return
 * through onActivityResult, which writes into popup views kept in fields, so those results arrive
 * only after the popup has been built.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.valnetix.guotaiyayi.activities.appointment.SelecteServiceTime2Activity;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorChooseDocActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorOrderDetailActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFamilyDocFragment extends BaseFragment {
	/**
	 * Result code set on the host activity when the evaluation screen returns 9; the activity then
	 * finishes.
	 */
	public static final int ORDER_DET_RESULT_CODE_OK = 3;
	/**
	 * Request code for OrderEvaluateActivity, matched in onActivityResult.
	 */
	public static final int ORDER_EVALUATE_REQUEST_CODE = 7;
	private static final String Tag = OrderDetailFamilyDocFragment.class
			.getSimpleName();
	/**
	 * Loading dialog shared by showLoadingDialog and hidenLoadingDialog; it is set back to null
	 * once dismissed.
	 */
	private Dialog mDialog = null;
	private int lastQueryValidateCode = -2;

	// view id=topBar
	@InjectView(R.id.topBar)
	private TopBarView topBar;
	// view id=orderStatusTv
	@InjectView(R.id.orderStatusTv)
	private TextView orderStatusTv;
	// view id=orderNoTv
	@InjectView(R.id.orderNoTv)
	private TextView orderNoTv;
	// view id=orderStatusWarmTv
	@InjectView(R.id.orderStatusWarmTv)
	private TextView orderStatusWarmTv;
	// view id=payButton
	@InjectView(R.id.payButton)
	private Button payButton;
	// view id=jifenAmtTv
	@InjectView(R.id.jifenAmtTv)
	private TextView jifenAmtTv;
	// view id=moneyAmtTv
	@InjectView(R.id.moneyAmtTv)
	private TextView moneyAmtTv;
	// view id=serviceNameTv
	@InjectView(R.id.serviceNameTv)
	private TextView serviceNameTv;
	@InjectView(R.id.ivVideo)
	private ImageView ivVideo;
	@InjectView(R.id.ivPhone)
	private ImageView ivPhone;
	@InjectView(R.id.ivHome)
	private ImageView ivHome;
	// view id=servicePriceTv
	@InjectView(R.id.servicePriceTv)
	private TextView servicePriceTv;
	// view id=contactNameTv
	@InjectView(R.id.contactNameTv)
	private TextView contactNameTv;
	// view id=contactPhoneTv
	@InjectView(R.id.contactPhoneTv)
	private TextView contactPhoneTv;
	// view id=numTv
	@InjectView(R.id.numTv)
	private TextView numTv;
	// view id=order_time
	@InjectView(R.id.order_time)
	private TextView order_time;

	// view id=detAddressTv
	@InjectView(R.id.detAddressTv)
	private TextView detAddressTv;
	// view id=servicePothpoIv
	@InjectView(R.id.servicePothpoIv)
	private RoundAngleImageView servicePothpoIv;
	// view id=coupAmtTv
	@InjectView(R.id.coupAmtTv)
	private TextView coupAmtTv;

	/**
	 * Time label of the booking popup. It is assigned only when HealthDetailPopupDialog builds its
	 * view, and onActivityResult writes to it for request 6.
	 */
	private TextView tvTime;
	// view id=trueAmtTv
	@InjectView(R.id.trueAmtTv)
	private TextView trueAmtTv;

	// view id=bottomLayout
	@InjectView(R.id.bottomLayout)
	private LinearLayout bottomLayout;

	// view id=rlLoading
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	// view id=ivLoading
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	// view id=tvAgain
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	// view id=rlLoading0
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	// view id=rlLoading60
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	// view id=llYue
	@InjectView(R.id.llYue)
	private LinearLayout llYue;
	// view id=yueAmtTv
	@InjectView(R.id.yueAmtTv)
	private TextView yueAmtTv;

	/**
	 * Address label of the booking popup. It is assigned in HealthDetailPopupDialog and filled
	 * from the address picker result (request 3).
	 */
	private TextView tvAddress;

	@InjectView(R.id.llHome)
	private LinearLayout llHome;
	@InjectView(R.id.llHomeNo)
	private LinearLayout llHomeNo;
	@InjectView(R.id.viewHome)
	private View viewHome;
	@InjectView(R.id.llVideo)
	private LinearLayout llVideo;
	@InjectView(R.id.llVideoNo)
	private LinearLayout llVideoNo;
	@InjectView(R.id.viewVideo)
	private View viewVideo;
	@InjectView(R.id.llPhone)
	private LinearLayout llPhone;
	@InjectView(R.id.llPhoneNo)
	private LinearLayout llPhoneNo;
	@InjectView(R.id.viewPhone)
	private View viewPhone;
	@InjectView(R.id.llYes)
	private LinearLayout llYes;
	@InjectView(R.id.llNo)
	private LinearLayout llNo;
	@InjectView(R.id.tvVideoNum)
	private TextView tvVideoNum;
	@InjectView(R.id.tvVideoNum0)
	private TextView tvVideoNum0;
	@InjectView(R.id.tvPhoneNum)
	private TextView tvPhoneNum;
	@InjectView(R.id.tvPhoneNum0)
	private TextView tvPhoneNum0;
	@InjectView(R.id.tvHomeNum)
	private TextView tvHomeNum;
	@InjectView(R.id.tvHomeNum0)
	private TextView tvHomeNum0;
	@InjectView(R.id.jijin_fund_Tv)
	private TextView jijin_fund_Tv;// 基金
	@InjectView(R.id.fund_001)
	private LinearLayout fund_001;
	@InjectView(R.id.fund_02)
	private LinearLayout fund_02;
	@InjectView(R.id.fund_03)
	private LinearLayout fund_03;

	@InjectView(R.id.money_ll)
	private LinearLayout money_ll;// 需要现金支付
	@InjectView(R.id.qita_ll)
	private LinearLayout qita_ll;// 其他支付
	@InjectView(R.id.line_001)
	private View line_001;// 基金分割线
	@InjectView(R.id.line_02)
	private View line_02;// 优惠券分割线
	@InjectView(R.id.line_03)
	private View line_03;// 积分分割线
	@InjectView(R.id.line_04)
	private View line_04;// 需现金分割线
	@InjectView(R.id.line_05)
	private View line_05;// 余额分割线
	@InjectView(R.id.tv00)
	private TextView tv00;
	/**
	 * Character counter of the most recently built popup, rewritten by EditChangedListenerResetpw.
	 */
	private TextView textView54;
	// 确认弹窗
	private ClearEditText ceName, ceTel;
	/**
	 * Order id from the host activity's "orderId" extra. A missing extra leaves it at 0, and every
	 * load path then shows a toast instead of calling the server.
	 */
	private  int orderId = 0;
	/**
	 * Last order parsed from the server. It is null until the first successful load, and
	 * reflashView, the row click handlers, the popup and doOrderAction all read it.
	 */
	private OrderInfo mOrderInfo;
	/**
	 * Remaining uses per item code, computed in reflashView as total minus used (total 5, used 2
	 * gives 3). A value of 0 grays out the row and disables it. Values from an earlier load stay
	 * in place when a later load has no item with that code.
	 */
	int numVideo = 0;
	int numPhone = 0;
	int numHome = 0;
	private Activity activity;
	/**
	 * Start of the chosen service slot in epoch milliseconds, sent as "ExptTime". It stays 0 until
	 * a time is picked, and opening a new popup does not reset it.
	 */
	double tsStr00 = 0; // 开始时间
	/**
	 * End of the slot, always start plus 7,200,000 ms (two hours), sent as "ExptendTime".
	 */
	double tsStr02 = 0; // 结束时间
	/**
	 * When true, reloads skip the full-screen loading overlay. It is set after a successful item
	 * cancel or a return from request 1001, and this class never sets it back to false.
	 */
	private boolean refresh = false;
	/**
	 * Address chosen in the popup's picker. HealthDetailPopupDialog clears it on each open, so
	 * coordinates fall back to the order's own address until the user picks one.
	 */
	private Address mAddress = null;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		// Layout inflated by BaseFragment for this screen.
		return R.layout.order_detail_family_doc_fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Reads the id from the activity's intent, not from fragment arguments, so the fragment
		// depends on the launching intent carrying "orderId".
		orderId = getActivity().getIntent().getIntExtra("orderId", 0);
	}

	@Override
	protected void onInitView(View contentView, Bundle savedInstanceState) {
		super.onInitView(contentView, savedInstanceState);
		// Cached so that async callbacks and listeners reuse one context; onDestroy also needs it
		// to unregister the receiver.
		activity = getActivity();
		topBar.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderAction();
			}
		});
		initLoadingUi();
		// The first load shows the full overlay because refresh is still false at this point.
		if (orderId != 0) {
			doOrderDetailByIdTask(activity, orderId);
		} else {
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
		}
		// 注册广播
		receiver = new MyFamilyDocOrderDetailBroadcastReceiver();
		// Both actions are registered, but onReceive reloads only for Name1. onDestroy unregisters
		// the receiver through the same cached activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyFamilyDocOrderDetailBroadcastReceiver.Name0);
		filter.addAction(MyFamilyDocOrderDetailBroadcastReceiver.Name1);
		activity.registerReceiver(receiver, filter);
	}

	private void initLoadingUi() {
		// Animated GIF shown while loading; SOURCE caching keeps the original file on disk for
		// later loads.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		// The retry text on the failure overlay re-runs the same detail request for the current
		// order id.
		tvAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doOrderDetailByIdTask(activity, orderId);
			}
		});

	}

	// 发送广播----刷新订单
	public void sendReflashOrderListBrocast() {
		// Sends three separate broadcasts, one per action string, so any receiver registered for
		// one of these actions is told to reload.
		Intent intent1 = new Intent();
		intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderListFamilyDocAllProjectBroadcastReceiver");
		activity.sendBroadcast(intent1);
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListFamilyDocDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent2);
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListFamilyDocDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Several independent if blocks follow, so one result can match more than one of them; for
		// example, request 1001 reloads whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
		// The login (LOGIN_REQUEST_CODE) refreshes on result 104. Any other result closes the page.
		if (requestCode == LOGIN_REQUEST_CODE) {
			if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
				// 重新刷新页面
				if (orderId != 0) {
					doOrderDetailByIdTask(activity, orderId);
				} else {
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
			} else {
				activity.finish();
			}
		}

		// Returning 9 from evaluation passes ORDER_DET_RESULT_CODE_OK up to the caller and closes
		// this page instead of reloading.
		if (requestCode == ORDER_EVALUATE_REQUEST_CODE && resultCode == 9) {
			Intent intentResult = new Intent();
			activity.setResult(ORDER_DET_RESULT_CODE_OK, intentResult);
			activity.finish();
		}

		// Request 1 is shared by the payment screen and the package detail screen; result 1 from
		// either one reloads the order.
		if (requestCode == 1 && resultCode == 1) {
			// 重新刷新页面
			if (orderId != 0) {
				doOrderDetailByIdTask(activity, orderId);
			} else {
				ToastUtils.showToastShort(activity, "订单ID不能为空~");
			}
		}
		// 上门地址
		if (requestCode == 3 && resultCode == 1) {
			// Fills the open popup's contact and address fields from the picked address. This
			// relies on ceName, ceTel and tvAddress already being set by HealthDetailPopupDialog.
			mAddress = (Address) data.getExtras().getSerializable("address");
			ceName.setText(mAddress.getFullName());
			ceTel.setText(mAddress.getTelephone());
			tvAddress.setText(mAddress.getCoorAddress()
					+ mAddress.getDetAddress());
		}
		// Time picker result. "day" is shown as is, and the ServiceTime timestamp gives the start
		// of the slot.
		if (requestCode == 6 && resultCode == 1) {
			Bundle bundle = data.getExtras();
			String day = bundle.getString("day");
			ServiceTime mServiceTime = (ServiceTime) bundle
					.getSerializable("serviceTime");
			// 设置时间输出格式：
			String tsStr = DateTimeUtil.format2String(
					mServiceTime.getPointTimeStamp() / 1000, "HH:mm");
			// Timestamps are divided by 1000 because format2String is called with seconds. A slot
			// starting at 09:00 shows as "day 09:00-11:00".
			String tsStr2 = DateTimeUtil.format2String(
					(mServiceTime.getPointTimeStamp() + 60 * 60 * 2 * 1000) / 1000, "HH:mm");
			tsStr00 = mServiceTime.getPointTimeStamp(); // 开始时间
			tsStr02 = mServiceTime.getPointTimeStamp() + 60 * 60 * 2 * 1000; // 结束时间
			tvTime.setText(day + " " + tsStr + "-" + tsStr2);
		}
		// Any return from the sub-order detail or the doctor choice screen triggers a reload
		// without the overlay.
		if (requestCode == 1001) {
			refresh = true;
			doOrderDetailByIdTask(activity, orderId);
		}
	}

	/*
	 * 取消订单
	 */
	private void cancelOrder(int orderId, int type, int id) {
		// Cancels the item's existing sub-order through SetCancelOrder. On status 0 it reloads
		// this page quietly and reopens the booking popup for the same type and item, so the user
		// can book again at once. Other statuses show the server message, and a failure only hides
		// the loading dialog.
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.SetCancelOrder(
				HeaderUtil.getHeader(activity, app.getLoginUser()), orderId,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(getActivity());
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						hidenLoadingDialog();
						switch (status) {
						case 0:
							refresh = true;
							// Qualified with this because the parameter orderId holds the
							// sub-order id, while the page must reload its own package order.
							doOrderDetailByIdTask(activity, OrderDetailFamilyDocFragment.this.orderId);
							HealthDetailPopupDialog(activity, type, id);
							break;
						default:
							ToastUtils.showToastLong(getActivity(), msg);
							break;
						}
					}
				});
	}

	/**
	 * Asks whether to drop an item's open sub-order. The sure callback opens
	 * FamilyDoctorOrderDetailActivity for that sub-order with request 1001, and the cancle
	 * callback cancels it through cancelOrder, passing on type and item id so the booking popup
	 * can follow.
	 */
	private void showDialogMes(final int orderId, final int type,
			final int id) {
		String items[] = new String[] { "您有订单未处理，确定要取消吗？", " ", "确定",
				"查看详情" };
		DialogUtil.showNormalDialog(getActivity(), items,
				new DialogOnClickListenter() {
					@Override
					public void sure(Dialog dialog) {
						startActivityForResult(
								new Intent(getActivity(),
										FamilyDoctorOrderDetailActivity.class)
										.putExtra("type", type).putExtra(
												"orderId", orderId), 1001);
					}

					@Override
					public void cancle(Dialog dialog) {
						// 取消订单
						cancelOrder(orderId, type, id);
					}
				});
	}

	/**
	 * Does nothing until an order has been parsed. It hides all three service rows and separators
	 * first, so only items present in this load are shown again.
	 */
	private void reflashView() {
		if (mOrderInfo != null) {
			llHome.setVisibility(View.GONE);
			llVideo.setVisibility(View.GONE);
			llPhone.setVisibility(View.GONE);
			llHomeNo.setVisibility(View.GONE);
			llVideoNo.setVisibility(View.GONE);
			llPhoneNo.setVisibility(View.GONE);
			viewHome.setVisibility(View.GONE);
			viewPhone.setVisibility(View.GONE);
			viewVideo.setVisibility(View.GONE);

			// Item codes map to rows: 1 is video, 2 is phone, 3 is home visit. For total 10 and
			// used 4 the label reads "6/10次", and the plain label reads "10次".
			for (int i = 0; i < mOrderInfo.getPackItemList().size(); i++) {
				// 视频咨询
				if (mOrderInfo.getPackItemList().get(i).getItemCd() == 1) {
					llVideo.setVisibility(View.VISIBLE);
					llVideoNo.setVisibility(View.VISIBLE);
					viewVideo.setVisibility(View.VISIBLE);
					numVideo = mOrderInfo.getPackItemList().get(i)
							.getTotalNum()
							- mOrderInfo.getPackItemList().get(i).getUsedNum();

					tvVideoNum0.setText(mOrderInfo.getPackItemList().get(i)
							.getTotalNum()
							+ "次");

					tvVideoNum.setText(numVideo
							+ "/"
							+ mOrderInfo.getPackItemList().get(i)
									.getTotalNum() + "次");
				}
				// 电话咨询
				if (mOrderInfo.getPackItemList().get(i).getItemCd() == 2) {

					llPhone.setVisibility(View.VISIBLE);
					llPhoneNo.setVisibility(View.VISIBLE);
					viewPhone.setVisibility(View.VISIBLE);
					numPhone = mOrderInfo.getPackItemList().get(i)
							.getTotalNum()
							- mOrderInfo.getPackItemList().get(i).getUsedNum();

					tvPhoneNum0.setText(mOrderInfo.getPackItemList().get(i)
							.getTotalNum()
							+ "次");

					tvPhoneNum.setText(numPhone
							+ "/"
							+ mOrderInfo.getPackItemList().get(i)
									.getTotalNum() + "次");
				}
				// 上门服务
				if (mOrderInfo.getPackItemList().get(i).getItemCd() == 3) {

					llHome.setVisibility(View.VISIBLE);
					llHomeNo.setVisibility(View.VISIBLE);
					viewHome.setVisibility(View.VISIBLE);
					numHome = mOrderInfo.getPackItemList().get(i).getTotalNum()
							- mOrderInfo.getPackItemList().get(i).getUsedNum();

					tvHomeNum0.setText(mOrderInfo.getPackItemList().get(i)
							.getTotalNum()
							+ "次");
					tvHomeNum.setText(numHome
							+ "/"
							+ mOrderInfo.getPackItemList().get(i)
									.getTotalNum() + "次");
				}
			}

			// Each row swaps to its gray icon and is disabled when no uses remain; otherwise it
			// uses the normal icon and is enabled.
			if (numVideo == 0) {
				ivVideo.setImageResource(R.drawable.hsspzx_icon);
				llVideo.setEnabled(false);
			} else {
				ivVideo.setImageResource(R.drawable.spzx_btn_nl);
				llVideo.setEnabled(true);
			}
			if (numPhone == 0) {
				ivPhone.setImageResource(R.drawable.hsdhzx_icon);
				llPhone.setEnabled(false);
			} else {
				ivPhone.setImageResource(R.drawable.dhzx_btn_nl);
				llPhone.setEnabled(true);
			}
			if (numHome == 0) {
				ivHome.setImageResource(R.drawable.hssmfw_icon);
				llHome.setEnabled(false);
			} else {
				ivHome.setImageResource(R.drawable.smfw_btn_nl);
				llHome.setEnabled(true);
			}

			// The click handler scans the list again at click time. It acts only on a video item
			// with uses left: an item with isOrders 1 already has a sub-order and goes to
			// showDialogMes, any other goes straight to the booking popup. If several items share
			// code 1, each one opens its own dialog.
			llVideo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < mOrderInfo.getPackItemList().size(); i++) {
						if (mOrderInfo.getPackItemList().get(i).getItemCd() == 1) {
							if (mOrderInfo.getPackItemList().get(i)
									.getTotalNum() > mOrderInfo
									.getPackItemList().get(i).getUsedNum()) {
								if (mOrderInfo.getPackItemList().get(i)
										.getIsOrders() == 1) {
									// 是否取消订单
									showDialogMes(mOrderInfo.getPackItemList()
											.get(i).getOrderId(), 1, mOrderInfo
											.getPackItemList().get(i)
											.getItemId());
								} else {
									HealthDetailPopupDialog(activity, 1,
											mOrderInfo.getPackItemList().get(i)
													.getItemId());
								}
							}
						}
					}
				}
			});
			// Same rule as the video row, for item code 2.
			llPhone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < mOrderInfo.getPackItemList().size(); i++) {
						if (mOrderInfo.getPackItemList().get(i).getItemCd() == 2) {
							if (mOrderInfo.getPackItemList().get(i)
									.getTotalNum() > mOrderInfo
									.getPackItemList().get(i).getUsedNum()) {
								if (mOrderInfo.getPackItemList().get(i)
										.getIsOrders() == 1) {
									// 是否取消订单
									showDialogMes(mOrderInfo.getPackItemList()
											.get(i).getOrderId(), 2, mOrderInfo
											.getPackItemList().get(i)
											.getItemId());
								} else {
									HealthDetailPopupDialog(activity, 2,
											mOrderInfo.getPackItemList().get(i)
													.getItemId());
								}
							}
						}
					}
				}
			});
			// Same rule for item code 3, the only type whose popup asks for an address and time.
			llHome.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					for (int i = 0; i < mOrderInfo.getPackItemList().size(); i++) {
						if (mOrderInfo.getPackItemList().get(i).getItemCd() == 3) {
							if (mOrderInfo.getPackItemList().get(i)
									.getTotalNum() > mOrderInfo
									.getPackItemList().get(i).getUsedNum()) {
								if (mOrderInfo.getPackItemList().get(i)
										.getIsOrders() == 1) {
									showDialogMes(mOrderInfo.getPackItemList()
											.get(i).getOrderId(), 3, mOrderInfo
											.getPackItemList().get(i)
											.getItemId());
								} else {
									HealthDetailPopupDialog(activity, 3,
											mOrderInfo.getPackItemList().get(i)
													.getItemId());
								}
							}
						}
					}
				}
			});

			orderNoTv.setText(mOrderInfo.getOrderNo());
			// Statuses 1 and 2 show the llYes block, while 0 and 3 to 7 show llNo. A status
			// outside 0 to 7 leaves the texts and visibility from the previous load.
			int status = mOrderInfo.getStatus();
			if (status == 0) {
				llNo.setVisibility(View.VISIBLE);
				llYes.setVisibility(View.GONE);
				orderStatusTv.setText(R.string.order_status_pay);
				orderStatusWarmTv.setText(R.string.order_status_hint_pay_doc);
				payButton.setText(R.string.order_status_button_pay);

			} else if (status == 1) {
				llNo.setVisibility(View.GONE);
				llYes.setVisibility(View.VISIBLE);
				orderStatusTv.setText(R.string.order_status_service);
				orderStatusWarmTv.setText(R.string.order_status_hint_service_doc
						);
				payButton.setText("联系客服");

			} else if (status == 2) {
				llNo.setVisibility(View.GONE);
				llYes.setVisibility(View.VISIBLE);
				orderStatusTv.setText(R.string.order_status_playing);
				// Once evaluated, the button is disabled and grayed, so doOrderAction cannot reach
				// the evaluation screen again.
				if (mOrderInfo.getEvalFlag() == 0) {// 0：未评价 1：已评价
					orderStatusWarmTv.setText(R.string.order_status_hint_evaluate_doc2);
					payButton.setText(R.string.order_status_button_evaluate);
				} else {
					orderStatusWarmTv.setText(R.string.order_status_hint_palyingevaluate2);
					payButton.setText("已评价");
					payButton.setEnabled(false);
					payButton.setBackgroundResource(R.drawable.bg_bt_e7e7e7l);
				}

			} else if (status == 3) {
				llNo.setVisibility(View.VISIBLE);
				llYes.setVisibility(View.GONE);
				orderStatusTv.setText(R.string.order_status_evaluate);
				orderStatusWarmTv
						.setText(R.string.order_status_hint_evaluate_doc);
				payButton.setText(R.string.order_status_button_evaluate2);

			} else if (status == 4) {
				llNo.setVisibility(View.VISIBLE);
				llYes.setVisibility(View.GONE);
				orderStatusTv.setText(R.string.order_status_complete);
				orderStatusWarmTv
						.setText(R.string.order_status_hint_complete_doc2);
				payButton.setText(R.string.order_status_button_complete_doc);

			} else if (status == 5) {
				llNo.setVisibility(View.VISIBLE);
				llYes.setVisibility(View.GONE);
				orderStatusTv.setText(R.string.order_status_payback);
				orderStatusWarmTv.setText(R.string.order_status_hint_payback);
				payButton.setText("联系客服");

			} else if (status == 6) {
				llNo.setVisibility(View.VISIBLE);
				llYes.setVisibility(View.GONE);
				orderStatusTv.setText(R.string.order_status_hased_payback);
				orderStatusWarmTv
						.setText(R.string.order_status_hint_haspayback_doc);
				payButton.setText(R.string.order_status_button_complete_doc);

			} else if (status == 7) {
				llNo.setVisibility(View.VISIBLE);
				llYes.setVisibility(View.GONE);
				orderStatusTv.setText(R.string.order_status_cancle);
				orderStatusWarmTv.setText(R.string.order_status_hint_cancle_doc);
				payButton.setText(R.string.order_status_button_cancle_doc);

			}

			// A row is hidden only when the formatted amount is "0" or empty, and shown again
			// otherwise, so a later load of the same view shows a new amount.
			if (PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("0")
					|| PriceUtil.price(mOrderInfo.getBalanceAmt()).equals("")) {
				llYue.setVisibility(View.GONE);
				line_05.setVisibility(View.GONE);
			} else {
				llYue.setVisibility(View.VISIBLE);
				line_05.setVisibility(View.VISIBLE);
			}
			// The balance text is set even when its row is hidden.
			yueAmtTv.setText(PriceUtil.price(mOrderInfo.getBalanceAmt()));
			serviceNameTv.setText(mOrderInfo.getPackDetail().getName());
			servicePriceTv.setText(PriceUtil.price(mOrderInfo.getPrice()));
			// Loads the package photo only when a path is present, so an empty path keeps whatever
			// image the view already had.
			if (!StringUtil.isEmpty(mOrderInfo.getPackDetail().getPhotoPath())) {
				ImageLoader.getInstance().displayImage(
						mOrderInfo.getPackDetail().getPhotoPath(),
						servicePothpoIv);
			}
			jifenAmtTv.setText(""
					+ PriceUtil.price(mOrderInfo.getScoreAmt().doubleValue()));
			moneyAmtTv.setText("" + PriceUtil.price(mOrderInfo.getCashVal()));
			// Contact and address views are filled only when the order carries an address;
			// otherwise they keep their earlier text.
			if (mOrderInfo.getOrderAddress() != null) {
				contactNameTv.setText(mOrderInfo.getOrderAddress().getFullName());
				contactPhoneTv.setText(mOrderInfo.getOrderAddress().getTelephone());
				detAddressTv.setText(mOrderInfo.getOrderAddress().getCoorAddress()
						+ mOrderInfo.getOrderAddress().getDetAddress());
			}
			numTv.setText(String.valueOf(mOrderInfo.getNum()));

			// Order time comes in milliseconds and is divided by 1000 before formatting as
			// "yyyy-MM-dd HH:mm".
			order_time
					.setText(DateTimeUtil.format2String(
							mOrderInfo.getOrderDateTime() / 1000,
							"yyyy-MM-dd HH:mm"));
			coupAmtTv.setText(""
					+ PriceUtil.price(mOrderInfo.getCoupAmt()));

			double trueAmt = mOrderInfo.getTrueAmt();

			// The fund row is hidden when the help amount formats to "0" or "".
			if (PriceUtil.price(mOrderInfo.getHelpAmt()).equals("0")
					|| PriceUtil.price(mOrderInfo.getHelpAmt()).equals("")) {
				fund_001.setVisibility(View.GONE);
				line_001.setVisibility(View.GONE);
			} else {

				jijin_fund_Tv.setText(""
						+ PriceUtil.price(mOrderInfo.getHelpAmt()));
			}

			if (PriceUtil.price(mOrderInfo.getCoupAmt()).equals("0")
					|| PriceUtil.price(mOrderInfo.getCoupAmt()).equals("")) {
				fund_02.setVisibility(View.GONE);
				line_02.setVisibility(View.GONE);
			}
			if (PriceUtil.price(mOrderInfo.getScoreAmt()).equals("0")
					|| PriceUtil.price(mOrderInfo.getScoreAmt()).equals("")) {
				fund_03.setVisibility(View.GONE);
				line_03.setVisibility(View.GONE);
			}

			if (PriceUtil.price(mOrderInfo.getCashVal()).equals("0")
					|| PriceUtil.price(mOrderInfo.getCashVal()).equals("")) {
				money_ll.setVisibility(View.GONE);
				line_04.setVisibility(View.GONE);
			} else {

				trueAmt = trueAmt + mOrderInfo.getCashVal();
			}
			// Amount shown is price times quantity minus coupon, score and help amounts, clamped
			// at zero. For price 100, quantity 2, coupon 30, score 20 and help 0 it shows 150. A
			// coupon of 250 would go negative, so PriceUtil.price(0.0) is shown instead. The cash
			// value is not part of this sum.
			if ((mOrderInfo.getPrice() * mOrderInfo.getNum())
					- mOrderInfo.getCoupAmt() - mOrderInfo.getScoreAmt()
					- mOrderInfo.getHelpAmt() < 0) {
				trueAmtTv.setText(PriceUtil.price(0.0));

			} else {
				trueAmtTv.setText(PriceUtil.price((mOrderInfo.getPrice() * mOrderInfo
						.getNum()) - mOrderInfo.getCoupAmt()
						- mOrderInfo.getScoreAmt().doubleValue()
						- mOrderInfo.getHelpAmt()));
			}

		}
	}

	/*
	 * 弹出dialog
	 */
	public void HealthDetailPopupDialog(Context context, final int type,
			final int serviceId) {
		// Builds the bottom booking popup for item type 1, 2 or 3 and service item id serviceId.
		// It reassigns the shared fields tvTime, ceName, ceTel, tvAddress and textView54 to the
		// new views, so later picker results and counter updates go to this popup. Submitting
		// dismisses it and opens FamilyDoctorChooseDocActivity with request 1001.
		final Dialog dialog = new Dialog(context, R.style.NormalDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_my_family_doc, null);
		ImageView back = (ImageView) view.findViewById(R.id.back);
		LinearLayout lladd = (LinearLayout) view.findViewById(R.id.lladd);
		LinearLayout llTime = (LinearLayout) view.findViewById(R.id.llTime);
		tvTime = (TextView) view.findViewById(R.id.tvTime);
		ceName = (ClearEditText) view.findViewById(R.id.ceName);
		ceTel = (ClearEditText) view.findViewById(R.id.ceTel);
		tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		mAddress = null;
		// Only home visits (type 3) show the contact and address section, prefilled from the
		// order's address when one exists.
		if (type == 3) {
			lladd.setVisibility(View.VISIBLE);
			if (mOrderInfo.getOrderAddress() != null) {
				ceName.setText(mOrderInfo.getOrderAddress().getFullName());
				ceTel.setText(mOrderInfo.getOrderAddress().getTelephone());
				tvAddress.setText(mOrderInfo.getOrderAddress()
						.getCoorAddress()
						+ mOrderInfo.getOrderAddress().getDetAddress());
			}
		} else {
			lladd.setVisibility(View.GONE);
		}

		Button btn = (Button) view.findViewById(R.id.dialog_btn);
		LinearLayout llArea = (LinearLayout) view.findViewById(R.id.llArea);
		final EditText etMessage = (EditText) view
				.findViewById(R.id.etMessage);
		textView54 = (TextView) view.findViewById(R.id.textView54);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The note must be at least 5 characters for every type. For home visits, name, a
				// valid mobile number, address and time are then checked in that order, and the
				// first gap shows a toast and stops.
				if (etMessage.getText().toString().length() >= 5
						&& !etMessage.getText().toString().equals("")) {
					double lat = 0;
					double lon = 0;
					if (type == 3) {
						if (ceName.getText().toString().equals("")) {
							ToastUtils.showToastLong(getActivity(), "联系人不能为空");
							return;
						}
						if (ceTel.getText().toString().equals("")) {
							ToastUtils
									.showToastLong(getActivity(), "联系电话不能为空");
							return;
						}
						if (!StringUtil.isMobileNumber(ceTel.getText()
								.toString())) {// 判断手机号码
							ToastUtils.showToastLong(activity, "请输入正确的11位手机号");
							return;
						}
						if (tvAddress.getText().toString().equals("")) {
							ToastUtils.showToastLong(getActivity(), "上门地址不能为空");
							return;
						}
						if (tvTime.getText().toString().equals("")) {
							ToastUtils.showToastLong(getActivity(), "上门时间不能为空");
							return;
						}
						// A non-empty address label means either a picked address or an order
						// address was present, so the fallback to the order's address is only
						// reached when one exists. Non-home types keep latitude and longitude at
						// 0.
						if (mAddress != null) {
							lat = mAddress.getLatitude();
							lon = mAddress.getLongitude();
						} else {
							lat = mOrderInfo.getOrderAddress().getLatitude();
							lon = mOrderInfo.getOrderAddress().getLongitude();
						}
					}

					dialog.dismiss();

					// ExptTime and ExptendTime come from the fields set by the time picker.
					// Opening the popup does not reset them, so they hold the last pick from any
					// popup, or 0 if none was made.
					startActivityForResult(new Intent(getActivity(),
							FamilyDoctorChooseDocActivity.class).putExtra(
							"type", type).putExtra("title",
							mOrderInfo.getPackDetail().getName()).putExtra(
							"ItemId", serviceId).putExtra("PacgId",
							mOrderInfo.getPackId()).putExtra("OrderNo",
							mOrderInfo.getOrderNo()).putExtra("OrderId",
							mOrderInfo.getOrderId()).putExtra("name",
							ceName.getText().toString()).putExtra("tel",
							ceTel.getText().toString()).putExtra("zz",
							etMessage.getText().toString()).putExtra("add",
							tvAddress.getText().toString()).putExtra("lat", lat)
							.putExtra("lon", lon).putExtra("ExptTime", tsStr00)
							.putExtra("ExptendTime", tsStr02).putExtra("time",
									tvTime.getText().toString()),1001);

				} else {
					ToastUtils.showToastLong(getActivity(), "至少输入5个字");
				}

			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		llArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the address picker with fixed flags and the currently picked address id,
				// or 0 when nothing is picked; the result returns under request 3.
				Intent intent = new Intent(activity, AddressActivity.class);
				Bundle b = new Bundle();
				b.putInt("SpecialFlag", 2);
				b.putInt("type", 1);
				b.putInt("where", 4);
				b.putInt("addressId",
						mAddress != null ? mAddress.getAddressId() : 0);
				intent.putExtras(b);
				startActivityForResult(intent, 3);
			}
		});
		llTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the time picker with an empty bundle; the result returns under request 6.
				Intent intent = new Intent(activity,
						SelecteServiceTime2Activity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivityForResult(intent, 6);
			}
		});
		etMessage.addTextChangedListener(new EditChangedListenerResetpw());
		dialog.setContentView(view); // 自定义布局应该在这里添加，要在dialog.show()的前面！！！
		Window dialogWindow = dialog.getWindow(); // 获取dialog所在的窗体
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM); // 使dialog在下面
		// Full-screen layout with bottom gravity, so the popup covers the page.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Shows the note length against 30 after each edit. It only updates the label and does not
	 * limit the text.
	 */
	class EditChangedListenerResetpw implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			textView54.setText(s.length() + "/30");
		}
	}

	/**
	 * Routes the bottom button by status: 0 opens payment, 1 and 5 offer a call to customer
	 * service, 2 and 3 open evaluation, and 4, 6 and 7 open the package detail page. It does
	 * nothing before the order has loaded.
	 */
	private void doOrderAction() {
		if (mOrderInfo != null) {
			int status = mOrderInfo.getStatus();
			if (status == 0) {
				goOrderPaymenAct(mOrderInfo);
			} else if (status == 1 || status == 5) {
				// The phone number comes from string resources and is shown as the dialog message.
				showMesDialog(getActivity().getResources().getString(
						R.string.customer_service_phone));
			} else if (status == 2 || status == 3) {
				goOrderEvaluateAct(mOrderInfo);
			} else if (status == 4) {
				goServiceDetailAct(mOrderInfo, 1);
			} else if (status == 6) {
				goServiceDetailAct(mOrderInfo, 1);
			} else if (status == 7) {
				goServiceDetailAct(mOrderInfo, 1);
			}
		}
	}

	/**
	 * 联系客服电话
	 */
	private void showMesDialog(final String phoneNum) {
		// 设置对话框视图
		View MSGview = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_message2, null);
		// 获取屏幕的宽度
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// The dialog content is 5/6 of the display width; a 1080 px screen gives 900 px.
		int width = wm.getDefaultDisplay().getWidth();
		// 设置对话框
		final Dialog mesDialog = new Dialog(getActivity(),
				R.style.NormalDialog);
		// 是否点击外部消失
		mesDialog.setCanceledOnTouchOutside(false);
		// 显示对话框
		mesDialog.show();
		// Content is added after show(), and the labels are set afterwards on the same inflated
		// view.
		mesDialog.addContentView(MSGview, new ViewGroup.LayoutParams(width * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 对话框的提示信息
		TextView tv_mes_message = (TextView) MSGview
				.findViewById(R.id.tv_dialog_mes_message);
		// 对话框的标题
		TextView tv_dialog_mes_title = (TextView) MSGview
				.findViewById(R.id.tv_dialog_mes_title);
		// 对话框的确认按钮BU
		Button bt_mes_ok = (Button) MSGview
				.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNum));
				getActivity().startActivity(intent);
			}
		});
		// 对话框的取消按钮BU
		Button bt_dialog_cancle = (Button) MSGview
				.findViewById(R.id.bt_dialog_cancle);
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
	 * Yes/no dialog whose yes button cancels the whole package order through doCancelOrderTask. It
	 * reads mOrderInfo when clicked, so an order must have loaded by then.
	 */
	private void showBeforHouse2Dialog2(int errorCode, String msg) {
		NormalDialog mDialog = new NormalDialog(getActivity(),
				R.layout.dialog_order_cancle_layout);
		mDialog.setOkButtonText("是");
		mDialog.setCancelButtonText("否");

		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
				doCancelOrderTask(activity, mOrderInfo.getOrderId());
			}

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
				mDialog.dismiss();

			}

		});
		mDialog.show();

	}

	/**
	 * Opens the package detail page with buyFlag "no" under request 1, so a result of 1 reloads
	 * this page.
	 */
	private void goServiceDetailAct(OrderInfo orderInfo, int type) {
		Intent intent = new Intent(getActivity(),
				FamilyDoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", orderInfo.getPackId());
		bundle.putString("buyFlag", "no");
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * Opens evaluation with type 5 and the package id as serviceId; a result of 9 closes this
	 * page.
	 */
	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 5);
		bundle.putInt("serviceId", orderInfo.getPackId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDER_EVALUATE_REQUEST_CODE);
	}

	/**
	 * 请求过程中显示Dialog
	 */
	private void showLoadingDialog(Context mContext) {
		// Each call replaces mDialog, so hidenLoadingDialog can dismiss only the most recently
		// shown loading dialog.
		mDialog = DialogUtil.loadingDialog(mContext);
		mDialog.show();
	}

	/**
	 * 消除Dialog
	 */
	private void hidenLoadingDialog() {
		// The null and isShowing checks make repeated calls harmless, which matters because
		// doCancelOrderTask hides the dialog in several callbacks.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Opens payment with fixed type flags under request 1; a result of 1 reloads the order.
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity,
				HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 2);
		bundle.putInt("showtype", 2);
		bundle.putInt("serviceType", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	private void closePage() {
		getActivity().finish();
	}

	/*
	 * 根据订单id查看订单详情
	 * 
	 * @param id
	 */
	public void doOrderDetailByIdTask(Context mContext, int id) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetPackOrderDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (!refresh) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);
						}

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
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						rlLoading.setVisibility(View.GONE);
						switch (status) {
						case 0:
							JSONObject responseObj = response
									.getJSONObject("Response");
							// Replaces mOrderInfo with a fresh object on each successful load, so
							// click handlers created earlier read the new data.
							mOrderInfo = new Gson().fromJson(responseObj
									.toString(), OrderInfo.class);
							reflashView();
							break;
						case 100:
							ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
							goLoginAct(getActivity());
							break;
						default:
							ToastUtils.showToastShort(mContext, msg);
							break;
						}
					}
				});
	}

	/*
	 * 取消订单
	 * 
	 * @param id
	 */
	public void doCancelOrderTask(final Context mContext, int id) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelHomeDocOrder(
				HeaderUtil.getHeader(activity, app.getLoginUser()), id,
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
						// Hidden here as well as in onFinish; the second call does nothing because
						// hidenLoadingDialog has already cleared mDialog.
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						switch (status) {
						case 0:
							ToastUtils.showToastShort(mContext, "取消订单成功");
							sendReflashOrderListBrocast();// 刷新列表
							doOrderDetailByIdTask(activity, orderId);
							break;

						default:
							ToastUtils.showToastShort(mContext, msg);
							break;
						}
					}
				});
	}

	/**
	 * Created and registered in onInitView, unregistered in onDestroy.
	 */
	MyFamilyDocOrderDetailBroadcastReceiver receiver;// 刷新数据

	// 接受更新数据的广播
	public class MyFamilyDocOrderDetailBroadcastReceiver extends
			BroadcastReceiver {
		/**
		 * Registered in the filter but ignored by onReceive.
		 */
		public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.MyFamilyDocOrderDetailBroadcastReceiver";
		/**
		 * The only action that reloads the order detail.
		 */
		public static final String Name1 = "com.valnetix.guotaiyayi.broadcast.MyFamilyDocOrderDetailBroadcastReceiver1";

		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新订单
			if (intent.getAction().equals(Name1)) {
				doOrderDetailByIdTask(activity, orderId);
			}

		}
	}

	@Override
	public void onDestroy() {
		// 注销广播
		if (activity != null && receiver != null) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; the exception is swallowed so that destroy always reaches
			// super.onDestroy.
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}
