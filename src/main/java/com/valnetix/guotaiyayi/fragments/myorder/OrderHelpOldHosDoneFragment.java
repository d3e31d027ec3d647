/*
 * Shows a paged, pull-to-refresh list of orders fetched from the order-list API with type 4, and
 * routes each row's buttons to payment, detail, evaluation or rebooking screens by order status.
 * Pages of 10 are appended to mOrderInfoList, which the adapter shares, and totalSize and getSize
 * decide when paging stops. Cancelling an order goes through a confirm dialog and then the cancel
 * API. A success sets the first flag and broadcasts reloads, one of which reaches this fragment's
 * own receiver. The same flag lets at most one reload run after each resume or cancel, whether it
 * comes from the broadcast or from onActivityResult.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHelpOldHosActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.adapters.OrderListHelpOldHosAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosServiceDetailActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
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
 * 陪护订单已完成Fragment2
 * 
 */
public class OrderHelpOldHosDoneFragment extends BaseFragment {
	private static final String Tag = OrderHelpOldHosDoneFragment.class.getSimpleName();
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	private OrderListHelpOldHosAdapter adapter;
	App app;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	/**
	 * 1-based page requested next. It is reset to 1 for a full reload, and onStart and onData use
	 * the value 1 to decide between the full-panel loader and a fresh list.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int lastQueryValidateCode = -2;
	private Dialog mDialog = null;
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	private static final int ORDERDET_REQUEST_CODE = 2;
	private boolean first = false;
	/**
	 * totalSize is the server's TotalSize from the latest response, and getSize counts the orders
	 * received since page 1. Paging up stops once they are equal.
	 */
	private int totalSize = 0;
	private int getSize = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	private Activity activity;
	OrderListAllBroadcastReceiver receiver;

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Kept in a field because the receiver registration, the API headers and the item
		// callbacks all use it.
		activity = getActivity();
		// 广播接收器
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// fragment, including while it is paused.
		activity.registerReceiver(receiver, filter);
		app = (App) activity.getApplication();
	}

	private void initLoadingUi() {
		// loaings
		Glide.with(this)
				.load(R.drawable.ball)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		// Retry tap reloads the current pageIndex, which is the page whose request failed.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderListByTypeTask(orderListView);
			}
		});
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		// Starts with the empty-state warning hidden. updateView shows it only after a response
		// leaves the list empty.
		order_list_war_layout.setVisibility(View.GONE);
		// The adapter is given mOrderInfoList itself, so every clear or add below must be followed
		// by notifyDataSetChanged.
		adapter = new OrderListHelpOldHosAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListHelpOldHosAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfo orderInfo, int position) {
				// Drops rapid repeat taps so one order cannot open two screens.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListHelpOldHosAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
				showBeforHouse2Dialog2(orderInfo);
			}
		});
		// BOTH enables pulling down to refresh and pulling up to load more.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The clicked position is one above its index in mOrderInfoList, so position 1
					// opens the first order. An order with packId 0 only shows the expired-info
					// toast.
					if (mOrderInfoList.get(position - 1).getPackId() == 0) {
						ToastUtils.showWarmBottomToast(activity,
								getActivity().getResources().getString(
										R.string.info_expire), 0);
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
							PullToRefreshBase<ListView> refreshView) {
						// For example, with TotalSize 23 the pages bring getSize to 10, 20 and
						// then 23. The next pull-up finds the two equal and ends the gesture
						// without a request.
						if (totalSize == getSize) {
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						} else {
							pageIndex = pageIndex + 1;
							doOrderListByTypeTask(refreshView);
						}
					}
				});
		// 初始化，重置数据
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		// Initial load of page 1 as soon as the views are ready.
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

	/**
	 * Confirm dialog for cancelling. Only "是" (the OK button) calls the cancel API, and both
	 * buttons dismiss the dialog first.
	 */
	private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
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
				doCancelOrderTask(activity, orderInfo);
			}
		});
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ORDERDET_REQUEST_CODE) {
			// first is set in onResume or by a successful cancel and cleared here, so at most one
			// reload runs per resume or cancel.
			// The broadcast receiver uses the same flag.
			if (first) {
				first = false;
				try {
					mOrderInfoList.clear();
					adapter.notifyDataSetChanged();
					pageIndex = 1;
					doOrderListByTypeTask(orderListView);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null && activity != null) {
			try {
				// Exceptions are swallowed so that an unregister failure cannot stop
				// super.onDestroy from running.
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * Dispatches the action button by order status. Statuses 7 and 4 rebook only when packId is
	 * non-zero, status 6 rebooks without that check, 3 opens evaluation, 1 and 5 open detail, 0
	 * opens payment, and 2 does nothing.
	 */
	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo != null) {
			int status = mOrderInfo.getStatus();
			// 待上课,续购
			if (status == 7) {
				if (mOrderInfo.getPackId() == 0) {
					ToastUtils.showWarmBottomToast(activity,
							getActivity().getResources().getString(
									R.string.info_expire), 0, 400);
				} else {
					doReAppointmentOrderRoute(mOrderInfo); // 续购
				}
				// 已完成，重新预约
			} else if (status == 4) {
				if (mOrderInfo.getPackId() == 0) {
					ToastUtils.showWarmBottomToast(activity,
							getActivity().getResources().getString(
									R.string.info_expire), 0, 400);
				} else {
					doReAppointmentOrderRoute(mOrderInfo); // 续购
				}
				// 已评价
			} else if (status == 3) {
				goOrderEvaluateAct(mOrderInfo);
				// 老人信息
			} else if (status == 1) {
				goOrderDetailAct(mOrderInfo);
				// 已支付,再次预约
			} else if (status == 6) {
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 2) {
				// 无操作
			} else if (status == 3) {
				goOrderEvaluateAct(mOrderInfo);
				// 待支付,前去支付
			} else if (status == 0) {
				goOrderPaymenAct(mOrderInfo);
			}
			// A separate if rather than part of the else-if chain, reached when none of the
			// statuses above matched.
			if (status == 5) {
				goOrderDetailAct(mOrderInfo);
			}
		}

	}

	// 再次预约/续购
	private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
		int type = orderInfo.getOrderCd();
		// Always opens the package detail with the order's packId, whatever the order's code is.
		goServiceDetailAct(orderInfo, 1);

	}

	// 去照护服务套餐详细
	private void goServiceDetailAct(OrderInfo orderInfo, int type) {
		Intent intent = new Intent(getActivity(),
				HelpOldHosServiceDetailActivity.class);
		Bundle bundle = new Bundle();
		// The package id travels under the key "projectId".
		bundle.putInt("projectId", orderInfo.getPackId());
		intent.putExtras(bundle);
		// Started for result with ORDERDET_REQUEST_CODE, so returning here can trigger the guarded
		// reload in onActivityResult.
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * 转到订单详情
	 */
	private void goOrderDetailAct(OrderInfo orderInfo) {
		// 打开订单详情
		Intent intent = new Intent(activity, OrderDetailHelpOldHosActivity.class);
		Bundle bundle = new Bundle();
		// The order id is stored with putSerializable, not putInt as in the evaluation and payment
		// intents.
		bundle.putSerializable("orderId", orderInfo.getId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);

	}

	/**
	 * 转到订单评价
	 */
	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getId());
		bundle.putInt("type", 7);
		bundle.putInt("serviceId", orderInfo.getPackId());
		intent.putExtras(bundle);
		// Started without a result, so returning from evaluation does not go through
		// onActivityResult.
		activity.startActivity(intent);
	}

	/**
	 * 转到支付
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getId());
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1); // 1 表示从详情进入；0；表示从确认订单
										// 进入paymentactivity
		bundle.putInt("serviceType", 4); // 4 陪护服务
		intent.putExtras(bundle);
		// Launched from the host activity rather than the fragment, so the result is delivered to
		// the activity's onActivityResult.
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * Shows the empty-state warning whenever the list holds no orders after a response.
	 */
	private void updateView() {
		if (!mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.GONE);
		} else {
			order_list_war_layout.setVisibility(View.VISIBLE);
		}
	}

	// 更改当前加载数据为最新数据
	public void updateResetList() {
		// Full reload from page 1. It runs when the receiver fires, and any exception is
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

	/**
	 * Requests page pageIndex of type-4 orders. Page 1 replaces the list, while later pages are
	 * appended. refreshView is the widget whose refresh animation is ended when the call finishes.
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		ApiService.getInstance();
		ApiService.service.GetOrderList(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
				pageSize, 4,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Page 1 shows the full loading panel in place of the list, and later
						// pages show a modal dialog over the list that is already loaded.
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						// On failure the loading panel stays visible, but rlLoading60 replaces
						// rlLoading0, and both the dialog and the pull animation are ended.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							// A response without a Response array leaves responseObj null, so the
							// list is left unchanged and only the empty-state check and the
							// refresh end run.
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// optInt gives 0 when TotalSize is absent.
						totalSize = response.optInt("TotalSize");
						// Both branches hide the panel, and later pages also dismiss the dialog
						// opened in onStart.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							rlLoading.setVisibility(View.GONE);
							hidenLoadingDialog();
						}
						if (status == ApiStatusCode.OK
								&& responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<OrderInfo>>() {
								}.getType();
								List<OrderInfo> list = new Gson().fromJson(
										responseObjStr, lt);
								// 第一页重新计数
								if (pageIndex == 1) {
									// Page 1 restarts the count, so a pull-down refresh does not
									// add onto the previous total.
									getSize = 0;
								}
								getSize = getSize + list.size();
								// 第一次获取数据，先清空原数组
								if (pageIndex == 1) {
									// The list is cleared only after the new data has arrived, so
									// a failed refresh keeps the old rows on screen.
									mOrderInfoList.clear();
								}
								for (OrderInfo technician : list) {
									mOrderInfoList.add(technician);
								}

								adapter.notifyDataSetChanged();
							}
						} else if (100 == status) {
							ToastUtils.showToastShort(activity, msg);
							goLoginAct(getActivity());
						}
						// Runs for every parsed response, so the empty-state warning matches the
						// list even when the status is not OK.
						updateView();
						refreshView.onRefreshComplete();
					}
				});
	}

	// 订单列表消息接收器
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Action this fragment listens for. sendReflashOrderListBrocast also sends it.
		 */
		public final static String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDonHelpOldBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The reload runs only if no reload has been done since the last onResume or
			// successful cancel. Clearing the flag stops a second reload from the activity result.
			if (first) {
				updateResetList();
				first = false;
			}
		}
	}

	private void showLoadingDialog(Context context) {
		// A new dialog is built on every call and replaces the previous reference, so only the
		// most recent one can be hidden later.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Nulling the field makes a second call a no-op, which matters because the cancel
			// request hides the dialog in both onData and onFinish.
			mDialog = null;
		}
	}

	/**
	 * 取消订单
	 */
	public void doCancelOrderTask(final Context mContext,
			final OrderInfo orderInfo) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		// Cancels the order by id. A success shows a toast and then triggers the list refreshes,
		// while a failure shows the server message or a network error.
		ApiService.service.CancelNursingOrder(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				orderInfo.getId(), new ApiResponHandler() {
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
						// A status code of 0 is treated as having no network, and any other code
						// as a data error.
						if (statusCode == 0) {
							ToastUtils.showToastLong(mContext,
									R.string.network_status_no_network_error);
						} else { // there are data error
							ToastUtils.showToastLong(mContext,
									R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "取消订单成功");
							// 发送刷新广播
							first = true;
							// first is set before broadcasting, so this fragment's own receiver
							// will reload once when the broadcast arrives.
							sendReflashOrderListBrocast();
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});

	}

	// 发送刷新广播
	public void sendReflashOrderListBrocast() {
		// Three broadcasts go out: this list's own action first, then actions for two other order
		// lists.
		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);
		// 先执行一次完成，再执行一次待评论
		// 刷新评论
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent2);
		// 刷新待服务
		Intent intent31 = new Intent();
		intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent31);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Arms one reload for the next activity result with request code 2, or for the next
		// refresh broadcast, whichever comes first.
		first = true;

	}

}
