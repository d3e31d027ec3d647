/*
 * Shows a paged, pull-to-refresh list of hospital orders that the server returns for list type 2,
 * and routes each row's action button by order status. onFragmentCreated registers a broadcast
 * receiver, then onInitView wires the adapter, row clicks and refresh listeners and loads page 1.
 * doOrderListByTypeTask is the one loading path: it reads pageIndex and pageSize, switches the
 * loading overlays, parses the Response array with Gson into mOrderInfoList and keeps totalSize
 * and getSize, which pull-up compares to stop paging. Screens started from the fragment with
 * ORDERDET_REQUEST_CODE reload page 1 when they return. The first flag, set in onResume and
 * sendReflashOrderListBrocast, lets a received broadcast trigger one reload until it is set again.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHospitalActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.adapters.OrderListHospitalAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.HospitalPayActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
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
 * @des 已支付的医院订单
 */
public class OrderHospitalPayedFragment extends BaseFragment {
	private final static String Tag = OrderHospitalPayedFragment.class
			.getSimpleName();

	/**
	 * Shown by updateView only when mOrderInfoList is empty after a response, and hidden
	 * otherwise.
	 */
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;

	/**
	 * The row click handler turns a click position into a list index by subtracting 1.
	 */
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;

	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	private Activity activity;
	/**
	 * Shared by the detail, re-order and payment screens; onActivityResult reloads from page 1
	 * whenever this code comes back.
	 */
	private static final int ORDERDET_REQUEST_CODE = 2;

	private OrderListHospitalAdapter adapter;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	/**
	 * rlLoading is the overlay container; in onStart for page 1, rlLoading0 is shown and
	 * rlLoading60 hidden, while onFailure swaps them so the tvAgain retry view becomes visible.
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	/**
	 * One-based page number sent with each request; set back to 1 before every full reload and
	 * increased by one on pull-up.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int lastQueryValidateCode = -2;

	/**
	 * Holds the dialog that showLoadingDialog last created; hidenLoadingDialog dismisses it and
	 * sets it to null.
	 */
	private Dialog mDialog = null;

	/**
	 * The adapter is built on this same list, so it is changed in place and every change is
	 * followed by notifyDataSetChanged.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Kept so that the receiver is registered and later unregistered in onDestroy on the same
		// activity.
		activity = this.getActivity();
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry sends the request again with whatever pageIndex the failed request
				// used, so a failed page 3 is asked for again as page 3.
				doOrderListByTypeTask(orderListView);
			}
		});
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		order_list_war_layout.setVisibility(View.GONE);
		adapter = new OrderListHospitalAdapter(activity, mOrderInfoList);
		adapter.setHospitalFlag(true);
		adapter.setActionButtonOnClickListener(new OrderListHospitalAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int position, final OrderInfo orderInfo,
					final int actionFlag) {
				// Taps that isFastDoubleClick treats as repeats are dropped, so a double tap
				// cannot start two screens.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListHospitalAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo orderInfo, int position) {

			}
		});

		// BOTH turns on pull-down refresh and pull-up paging, handled by the listener set below.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The list index is position - 1, so the first row, at position 1, reads
					// mOrderInfoList.get(0); a serviceId of 0 shows the expiry toast instead of
					// opening the detail screen.
					if (mOrderInfoList.get(position - 1).getServiceId() == 0) {
						ToastUtils
								.showWarmBottomToast(
										activity,
										getActivity()
												.getResources()
												.getString(R.string.info_expire),
										0);
					} else {
						goOrderDetailAct(mOrderInfoList.get(position - 1));
					}

				}
			}
		});

		orderListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 1;
						doOrderListByTypeTask(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// totalSize comes from the server's TotalSize and getSize counts rows
						// received so far; with TotalSize 23 and pageSize 10, pages 1 to 3 bring
						// getSize to 10, 20 and 23, so the next pull-up only ends the refresh.
						if (totalSize == getSize) {
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						} else {
							pageIndex++;
							doOrderListByTypeTask(refreshView);
						}
					}
				});
		// Loads the first page as soon as the views are wired.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are not checked, so any return with this request code reloads the
		// list.
		switch (requestCode) {
		case ORDERDET_REQUEST_CODE:
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
			break;
		}
	}

	OrderListAllBroadcastReceiver receiver;

	/**
	 * @des 广播接受者
	 */
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListHospitalPayedBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first broadcast after first is set causes a reload; later ones are ignored
			// until onResume or sendReflashOrderListBrocast sets it again.
			if (first) {
				updateResetList();
				first=false;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Any exception from unregistering is swallowed so that super.onDestroy still runs.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * 订单操作
	 * 
	 * @param mOrderInfo
	 */
	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo == null) {
			return;
		}
		// Statuses 3 and 4 re-order only when serviceId is nonzero, 6 re-orders without that
		// check, 2 and 7 open the dial dialog, 1 opens payment and 5 opens the detail; any other
		// status does nothing.
		int status = mOrderInfo.getStatus();

		if (status == 4) {// 4重新下单
			if (mOrderInfo.getServiceId() != 0) {
				doReAppointmentOrderRoute(mOrderInfo);
			} else {
				ToastUtils.showWarmBottomToast(activity, getActivity()
						.getResources().getString(R.string.info_expire), 0, 400);
			}

		} else if (status == 3) {// 3重新下单
			if (mOrderInfo.getServiceId() != 0) {
				doReAppointmentOrderRoute(mOrderInfo);
			} else {
				ToastUtils.showWarmBottomToast(activity, getActivity()
						.getResources().getString(R.string.info_expire), 0, 400);
			}
		} else if (status == 2) {// 2联系客服
			showMesDialog(getActivity().getResources().getString(
					R.string.customer_service_phone));
		} else if (status == 6) {// 6重新下单
			doReAppointmentOrderRoute(mOrderInfo);
		} else if (status == 7) {// 联系客服
			showMesDialog(getActivity().getResources().getString(
					R.string.customer_service_phone));
		} else if (status == 1) {// 支付
			goOrderPaymenAct(mOrderInfo);
		}if (status == 5) {
			goOrderDetailAct(mOrderInfo);
		}
	}

	/**
	 * 显示联系客服dialog框
	 */
	private void showMesDialog(final String phoneNum) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_message2, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// The dialog content is 5/6 of the display width, so a display 1080 pixels wide gives 900.
		int width = wm.getDefaultDisplay().getWidth();

		final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its content view is added.
		mesDialog.show();
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width
				* 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_mes_message = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_message);

		TextView tv_dialog_mes_title = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_title);

		Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNum));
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
	 * 重新下单
	 * 
	 * @param orderInfo
	 */
	private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
		orderInfo.getOrderCd();
		// Type 3 is passed on to ProjectDetailActivity together with the order's serviceId as
		// projectId.
		goServiceDetailAct(orderInfo, 3);
	}

	/**
	 * 跳转到服务详情重新下单
	 * 
	 * @param orderInfo
	 */
	private void goServiceDetailAct(OrderInfo orderInfo, int type) {
		Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", orderInfo.getServiceId());
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * 跳转到订单详情
	 * 
	 * @param orderInfo
	 */
	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailHospitalActivity.class);
		Bundle bundle = new Bundle();
		// The int orderId is boxed and stored as a Serializable under the key orderId.
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * 订单评价
	 * 
	 * @param orderInfo
	 */
	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		// Started with no request code, so closing the evaluation screen does not reload this
		// list.
		activity.startActivity(intent);
	}

	/**
	 * 订单支付
	 * 
	 * @param orderInfo
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, HospitalPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		// This uses the host activity's startActivityForResult, so the result goes to that
		// activity's onActivityResult and not to this fragment's.
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	public void updateResetList() {
		// Locks on the fragment, clears the list, and reloads from page 1; any exception is
		// swallowed.
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
		}
	}

	public void doOrderListByTypeTask(
			final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		// Sends the login user's header, the current page, the page size and the list type 2; the
		// handler's callbacks update the views.
		ApiService.getInstance().service.GetHospOrderListByType(HeaderUtil
				.getHeader(activity, app.getLoginUser()), pageIndex, pageSize,
				2, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// A first-page load covers the list with the full overlay, while later
						// pages show a modal loading dialog instead.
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
						// Any failure shows the retry overlay and ends the pull gesture so the
						// list can be pulled again.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onData(JSONObject object) throws JSONException {
						// A missing Meta object throws JSONException out of onData, while a
						// missing Response array only leaves response null.
						JSONObject obj = object.getJSONObject("Meta");
						JSONArray response = null;
						try {
							response = object.getJSONArray("Response");
						} catch (Exception e) {
						}

						int status = obj.getInt("Status");
						String msg = obj.getString("Message");

						// optInt gives 0 when TotalSize is absent.
						totalSize = object.optInt("TotalSize");
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						// Rows are parsed only for an OK status with a Response array; other cases
						// leave the list as it was.
						if (status == ApiStatusCode.OK && response != null) {
							String responseObj = response.toString();
							if (!StringUtil.isEmpty(responseObj)) {
								Type lt = new TypeToken<List<OrderInfo>>() {
								}.getType();
								List<OrderInfo> list = new Gson().fromJson(
										responseObj, lt);
								// 第一页时重新计数
								if (pageIndex == 1) {
									// A new first page restarts the count, so getSize always
									// matches the rows held since page 1.
									getSize = 0;
								}
								getSize = getSize + list.size();

								// Page 1 replaces the list, while later pages append to it.
								if (pageIndex == 1) {
									mOrderInfoList.clear();
								}
								for (OrderInfo technician : list) {
									mOrderInfoList.add(technician);
								}
								adapter.notifyDataSetChanged();
							}
						} else {// 错误
							// Status 100 shows the server message and sends the user to the login
							// screen.
							if (100 == status) {
								ToastUtils.showToastShort(activity, msg);
								goLoginAct(getActivity());
							}
						}
						// Both steps run for every response that gets through Meta parsing, so the
						// empty view and the pull state follow the list.
						updateView();
						refreshView.onRefreshComplete();

					}
				});
	}

	/**
	 * Written only by onData and read by the pull-up listener.
	 */
	private int totalSize = 0;
	private int getSize = 0;

	private void showLoadingDialog(Context context) {
		// Each call builds a new dialog and replaces the reference in mDialog.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 取消订单
	 * 
	 * @param orderInfo
	 */
	public void doCancelOrderTask(final Context mContext,
			final OrderInfo orderInfo) {
		App app = (App) activity.getApplication();
		// Sends the order's id with the login header; the handler shows a loading dialog until the
		// request finishes.
		ApiService.getInstance().service.CancelHospOrder(HeaderUtil.getHeader(
				activity, app.getLoginUser()), orderInfo.getOrderId(),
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
						// Status code 0 gets the no-network message, and any other code gets the
						// data-error message.
						if (statusCode == 0) {
							ToastUtils.showToastLong(mContext,
									R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext,
									R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject object) throws JSONException {
						hidenLoadingDialog();
						JSONObject obj = object.getJSONObject("Meta");
						int status = obj.getInt("Status");
						String msg = obj.getString("Message");
						if (status == ApiStatusCode.OK) {
							ToastUtils
									.showToastShort(mContext, "取消订单成功");
							// On success, the broadcasts tell this list and the delay-pay list to
							// reload.
							sendReflashOrderListBrocast();
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * 广播通知订单改变了,同时重新请求数据刷新
	 */
	public void sendReflashOrderListBrocast() {
		// Set first so that this fragment's own receiver reloads once when the broadcast below
		// arrives.
		first=true;
		// 已支付
		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);
		
		// 待支付
		Intent intent2 = new Intent();
		// Action string for the delay-pay hospital order list.
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalDelayPayBroadcastReceiver");
		activity.sendBroadcast(intent2);

		Intent intent3 = new Intent();
		intent3.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent3);
	}
	
	/**
	 * Gate that the receiver reads and clears; true lets the next broadcast reload the list.
	 */
	private boolean first=true;
	@Override
	public void onResume() {
		super.onResume();
		// Each return to this fragment allows one more broadcast-driven reload.
		first = true;
	}
}
