/*
 * Shows a paged, pull-to-refresh list of VIP orders from the server, and lets each row's action
 * button pay for, re-create or call customer service about an order. doOrderListByTypeTask is the
 * one loader: pageIndex 1 replaces the list behind a full-screen loading layer, and higher pages
 * append behind a loading dialog. The results go into mOrderInfoList, which the adapter shares.
 * Reloads come from view creation, pull-down, return from the detail screen and a broadcast
 * receiver that is registered in onFragmentCreated and unregistered in onDestroy. Creating an
 * order either finishes the host activity after a broadcast or opens the payment screen.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDoctorActivity;
import com.valnetix.guotaiyayi.adapters.OrderListVipAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.VIP.VIPpayActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
public class OrderDoctorDealyServiceFragment extends BaseFragment {
	private static final String Tag = OrderDoctorDealyServiceFragment.class.getSimpleName();

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;

	/**
	 * One-based page number sent to the server: pull-down sets it to 1, pull-up increments it, and
	 * a failed later page decrements it again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Compared with errorCode in both cancel dialogs, where a match cancels straight away without
	 * showing the dialog; nothing shown here assigns it, so it stays -2.
	 */
	private int lastQueryValidateCode = -2;
	/**
	 * Loading dialog for later pages and for cancelling; hidenLoadingDialog sets it back to null
	 * once dismissed.
	 */
	private Dialog mDialog = null;
	private Activity activity;
	private OrderListVipAdapter adapter;
	/**
	 * The adapter holds this same list, so it is cleared and filled in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	Dialog loadingDialog;
	/**
	 * Checked in onActivityResult, where returning from the detail screen with this code reloads
	 * the list from page 1.
	 */
	private static final int ORDERDET_REQUEST_CODE = 2;

	OrderListAllBroadcastReceiver receiver;
	/**
	 * Re-armed in onResume and cleared by the receiver, so several broadcasts between two resumes
	 * cause one reload.
	 */
	private boolean first = true;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// The cached activity registers the receiver here and unregisters it in onDestroy, so both
		// calls use the same Context.
		activity = this.getActivity();
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}

	/**********************
	 * 首次加载的loading和错误重试|
	 */
	private void initLoadingUi() {
		// Plays the animated ball drawable in the first-load layer.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry after a first-page failure; onFailure leaves pageIndex at 1 in that case,
				// so this reloads page 1.
				doOrderListByTypeTask(orderListView);
			}
		});

	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		order_list_war_layout.setVisibility(View.GONE);
		// The adapter draws rows from mOrderInfoList and reports action-button taps back through
		// the listeners set below.
		adapter = new OrderListVipAdapter(activity, mOrderInfoList); // 获取一个适配器对象
		adapter.setVipFlag(true);
		adapter.setActionButtonOnClickListener(new OrderListVipAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int id, final OrderInfo mOrderInfo, int position) {
				// isFastDoubleClick filters repeated taps, so one tap sends at most one
				// create-order request.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(mOrderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListVipAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo mOrderInfo, int position) {

			}
		});

		// 给这个对象添加一个添加监听器对象
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// Item positions here are one ahead of mOrderInfoList indexes: position 1
					// opens the order at index 0.
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}
			}
		});
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stops paging once the loaded count reaches the server's total; for example, with
				// TotalSize 23 and pageSize 10, three pages bring getSize to 23 and the next
				// pull-up only shows the toast.
				if (totalSize == getSize) {
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				} else {
					++pageIndex;
					doOrderListByTypeTask(refreshView);
				}
			}
		});
		// The first load starts from an empty list at page 1, so the full-screen loading layer is
		// used.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ORDERDET_REQUEST_CODE:
			try {
				// Reloads whatever resultCode the detail screen returns, and any exception from
				// the reload is ignored.
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters only if registration could have happened; any exception is swallowed, for
		// example when the receiver is no longer registered.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo != null) {
			int status = mOrderInfo.getStatus();
			// Chooses the action by status. Status 4 with serviceId 0 only shows the expired
			// toast, and 4 with a serviceId re-creates the order. Status 2 or 3 offers to call
			// customer service, 5 re-creates the order, and 1 opens payment for the existing
			// order. Any other status does nothing.
			if (status == 4) {
				if (mOrderInfo.getServiceId() == 0) {
					ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
				} else {
					requestCreatOrder(mOrderInfo.getServiceId());
				}
			} else if (status == 2 || status == 3) {
				showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
			} else if (status == 5) {
				requestCreatOrder(mOrderInfo.getServiceId());
			} else if (status == 1) {
				goOrderPaymenAct(mOrderInfo);
			}

		}
	}

	private void requestCreatOrder(final int id) {

		final App app = (App) activity.getApplication();
		// The dialog is obtained before the network check, so the no-network path must dismiss it
		// before returning.
		loadingDialog = DialogUtil.loadingDialog(activity);
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}
		ApiService.getInstance().service.CreateVipOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {

			@Override
			public void onData(org.json.JSONObject response) throws JSONException {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Meta carries Status and Message; a missing key throws JSONException out of
				// onData.
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == ApiStatusCode.OK) {
					JSONObject object = response.getJSONObject("Response");
					if (object != null) {
						int orderId = object.optInt("OrderId", 0);
						// 获取总金额
						int totalAmt = object.getInt("TrueAmt");
						if (totalAmt == 0) {
							ToastUtils.showToastShort(activity, "支付完成");
							Intent intent = new Intent();
							intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
							activity.sendBroadcast(intent);

							Intent intent1 = new Intent();
							activity.setResult(2, intent1);
							activity.finish();
						} else {
							Intent intent = new Intent();
							intent.putExtra("id", id);
							intent.putExtra("orderId", orderId);
							intent.putExtra("type", 1);
							intent.setClass(activity, VIPpayActivity.class);
							activity.startActivity(intent);
						}
					}
				} else if (status == 116) {
					messageDialog();
				}else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
					goLoginAct(getActivity());
				} else {
					ToastUtils.showToastShort(activity, msg);
				}
			};
		});
	}

	private void messageDialog() {
		// Its OK button sends the main-page broadcast and finishes the host activity with result
		// 2, the same exit as a zero-amount order; cancel leaves the dialog's own handling alone.
		NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
		mDialog.setOkButtonText("去支付");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				Intent intent = new Intent();
				intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
				activity.sendBroadcast(intent);
				Intent intent1 = new Intent();
				activity.setResult(2, intent1);
				activity.finish();
			}

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
			}
		});
		mDialog.show();
	}

	/**
	 * 联系客服对话框
	 */
	private void showMesDialog(final String phoneNum) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.dialog_message2, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The dialog content is five sixths of the screen width; for example, 1080 pixels gives
		// 900.
		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before addContentView, and the views are looked up from contentView
		// afterwards.
		mesDialog.show();
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
		TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);
		Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user.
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

	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(getActivity(), OrderDetailDoctorActivity.class);
		Bundle bundle = new Bundle();
		// The detail screen receives the order id under the key "id".
		bundle.putInt("id", orderInfo.getOrderId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, VIPpayActivity.class);
		Bundle bundle = new Bundle();
		// Payment gets the service id as "id" plus orderId and type 1, the same keys
		// requestCreatOrder passes. Here they go through a Bundle, and the result goes to the host
		// activity's startActivityForResult.
		bundle.putInt("id", orderInfo.getServiceId());
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private int totalSize = 0;
	private int getSize = 0;

	/**
	 * Shows the empty-state warning layout only while mOrderInfoList has no orders; it runs after
	 * every successful response.
	 */
	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reset-and-reload entry used by the broadcast receiver; it does what the pull-down path does,
	 * and any exception is ignored.
	 */
	public synchronized void updateResetList() {
		try {
			mOrderInfoList.clear();
			adapter.notifyDataSetChanged();
			pageIndex = 1;
			doOrderListByTypeTask(orderListView);
		} catch (Exception e) {
		}
	}

	/**
	 * 根据订单类型获取订单列表
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		// Sends the current pageIndex and pageSize with a fixed type argument of 3; the callbacks
		// below read pageIndex again when they run.
		ApiService.getInstance().service.GetVipOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 3, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Page 1 shows the loading layer with its animation part (rlLoading0) and hides
				// the retry part (rlLoading60); later pages use the dialog and keep the list
				// visible.
				if (pageIndex == 1) {
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.VISIBLE);
					rlLoading60.setVisibility(View.GONE);
				} else {
					showLoadingDialog(getActivity());
				}
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				// A page 1 failure shows the retry layer, and tapping tvAgain reloads page 1; a
				// later-page failure closes its dialog and steps pageIndex back so the next
				// pull-up asks for the same page again.
				if (pageIndex == 1) {
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				} else {
					hidenLoadingDialog();
					--pageIndex;
				}
				refreshView.onRefreshComplete();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");

				JSONArray responseObj = null;
				try {
					// A missing or non-array Response leaves responseObj null, and the response is
					// then handled like one with no data.
					responseObj = response.getJSONArray("Response");
				} catch (Exception e) {
				}

				int status = meta.getInt("Status");
				String msg = meta.getString("Message");

				// TotalSize sits at the top level of the response, not in Meta; when it is absent,
				// optInt gives 0.
				totalSize = response.optInt("TotalSize");
				if (pageIndex == 1) {
					rlLoading.setVisibility(View.GONE);
				} else {
					hidenLoadingDialog();
				}
				if (status == ApiStatusCode.OK && responseObj != null) {
					String responseObjStr = responseObj.toString();
					if (!StringUtil.isEmpty(responseObjStr)) {
						Type lt = new TypeToken<List<OrderInfo>>() {
						}.getType();
						List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
						// Counts orders loaded so far; on page 1 the count restarts at the page's
						// size. For example, pages of 10, 10 and 3 bring it to 23 for the pull-up
						// check.
						getSize += list.size();
						if (pageIndex == 1) {
							mOrderInfoList.clear();
							// 第一页时重新计数
							getSize = list.size();
						}
						for (OrderInfo technician : list) {
							mOrderInfoList.add(technician);
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					// Status 100 shows the server message and sends the user to login; any other
					// failure status leaves the list unchanged.
					if (100 == status) {
						ToastUtils.showToastShort(activity, msg);
						goLoginAct(getActivity());
					}
				}
				// The refresh header or footer is always completed, whichever branch ran, so the
				// pull gesture can be used again.
				updateView();
				refreshView.onRefreshComplete();
			}
		});
	}

	private void showLoadingDialog(Context context) {
		// Each call builds a new dialog through DialogUtil and stores it in mDialog, the one
		// hidenLoadingDialog dismisses.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hidenLoadingDialog() {
		// Safe to call more than once: after the first dismissal mDialog is null and later calls
		// do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Cancels the given order on the server. On success it sends the refresh broadcasts, one of
	 * which this fragment's receiver listens for.
	 */
	public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(), new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog(mContext);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish hides the dialog too, so it closes on every outcome even if onData or
				// onFailure stops early.
				hidenLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				hidenLoadingDialog();
				// A statusCode of 0 shows the no-network message, and any other code shows the
				// data-error message.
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
					ToastUtils.showToastShort(mContext, "取消订单成功");
					// The broadcast action matches the receiver's Name, so a successful cancel
					// reloads this list if first is still true.
					sendReflashOrderListBrocast();
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});
	}

	/**
	 * Sends the service-list refresh action and the delay-pay refresh action; the service action
	 * is the one OrderListAllBroadcastReceiver handles.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent);

		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayPayBroadcastReceiver");
		activity.sendBroadcast(intent2);

		Intent intent31 = new Intent();
		intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent31);
	}

	/**
	 * Shows the order number (empty when the order is null) in a confirmation dialog whose OK
	 * cancels the order. A matching errorCode skips the dialog and cancels at once.
	 */
	private void showBeforHouse2Dialog(final int errorCode, final String msg, final OrderInfo mOrderInfo) {
		final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_before_house2_layout);
		TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
		if (mOrderInfo != null) {
			orderNoTv.setText(mOrderInfo.getOrderNo());
		}else {
			orderNoTv.setText("");
		}
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				doCancelOrderTask(activity, mOrderInfo);
			}

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
			}
		});
		if (lastQueryValidateCode == errorCode) {
			doCancelOrderTask(activity, mOrderInfo);
		} else {
			mDialog.show();
		}
	}

	/**
	 * Same flow as showBeforHouse2Dialog with a plain cancel-order layout: the "是" button cancels
	 * the order and the "否" button dismisses.
	 */
	private void showBeforHouse2Dialog2(final int errorCode, final String msg, final OrderInfo mOrderInfo) {
		final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
		mDialog.setOkButtonText("是");
		mDialog.setCancelButtonText("否");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				doCancelOrderTask(activity, mOrderInfo);
			}

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
			}
		});
		if (lastQueryValidateCode == errorCode) {
			doCancelOrderTask(activity, mOrderInfo);
		} else {
			mDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the receiver, so the next broadcast after returning to this screen triggers a
		// reload.
		first = true;
	}

	/**
	 * 广播
	 */
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

		/**
		 * The same action string that sendReflashOrderListBrocast sends and that onFragmentCreated
		 * adds to the IntentFilter.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayServiceBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first broadcast after a resume resets and reloads the list; later ones are
			// ignored until onResume sets first again.
			if (first) {
				Log.i("ApiResponHandler", "-----------------");
				updateResetList();
				first = false;
			}
		}

	}

}
