/*
 * Shows one fixed category of the user's orders in a pull-to-refresh list that loads one page at a
 * time, and lets the user open an order's detail, go to its evaluation screen, or cancel it after
 * a server-side check. doOrderListByTypeTask requests the page in pageIndex, merges the result
 * into mOrderInfoList and advances pageIndex, then updateView switches between the list and the
 * empty-state layout. A receiver is registered in onFragmentCreated and unregistered in onDestroy,
 * and it restarts loading from page 1 through updateResetList. Cancelling runs a validity check
 * first, and lastQueryValidateCode decides whether a repeated check result leads straight to the
 * cancel request.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.adapters.OrderListAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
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

public class OrderDealyEvaluateFragment extends BaseFragment {

	private static final String Tag = OrderDealyEvaluateFragment.class
			.getSimpleName();

	/**
	 * Cached in onFragmentCreated and used as the Context for intents, dialogs, receiver
	 * registration and broadcasts, so every method that uses it assumes that callback has already
	 * run.
	 */
	private Activity activity = null;

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView = null;// 列表

	private OrderListAdapter adapter = null;// 适配器

	/**
	 * One-based index of the next page to request. It is reset to 1 for a full reload and
	 * incremented only after a successful page has been merged.
	 */
	private int pageIndex = 1;// 页码 当前页

	private int pageSize = 10;// 每页条数

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout = null;

	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one = null;

	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two = null;

	// 上一次取消订单检查返回的代码
	private int lastQueryValidateCode = -2;

	// 订单数据
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

	/**
	 * Holds the loading dialog that is currently open, if any. Each request path shows it and then
	 * clears it through hidenLoadingDialog.
	 */
	private Dialog mDialog = null;

	// -------------------------------------------------------fragment生命周期

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();

		// 注册广播接收者
		receiver = new OrderListDealyEvaluateBroadcastReceiver();
		// The filter matches only this receiver's own action, so this list reloads when that
		// action is broadcast, including by sendReflashOrderListBrocast after a successful cancel.
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		// The list starts out visible with the empty-state layout hidden. updateView corrects this
		// once the first response arrives.
		orderListView.setVisibility(View.VISIBLE);
		order_list_war_layout.setVisibility(View.GONE);

		order_list_war_one.setText("订单都已经完成啦~");
		order_list_war_two.setText("您可以再次下单");

		// adapter
		adapter = new OrderListAdapter(activity, mOrderInfoList);
		// The action button of each row opens the evaluation screen for that order. A click that
		// isFastDoubleClick reports as too quick is ignored, as is a null order.
		adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int x, OrderInfo mOrderInfo, int y) {
				if (KeyboardUtil.isFastDoubleClick()) {
				} else {

					if (mOrderInfo == null)
						return;
					goOrderEvaluateAct(mOrderInfo);
				}

			}
		});

		// Cancelling never sends the cancel request directly. It always starts with the validity
		// check.
		adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo order, int x) {
				// 检查能否取消订单
				lastQueryValidateCode = -2;
				// Setting the value back to -2 marks that no check has answered yet in this cancel
				// attempt. Because -2 matches none of the codes the dialogs compare against, the
				// first dialog is always shown rather than skipped.
				doCancelOrderValidTask(activity, order);
			}
		});

		// BOTH enables both gestures: pull-down reloads from page 1, and pull-up requests the page
		// currently held in pageIndex.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);

		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (KeyboardUtil.isFastDoubleClick()) {

				} else {
					// The clicked position is one more than the order's index in mOrderInfoList,
					// so one is subtracted before the lookup.
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}

			}
		});

		orderListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.i(Tag, "ListView onPullDownToRefresh()");
						// Resetting to 1 makes the response handler clear the list before it adds
						// the new data, so a pull-down replaces the list instead of appending to
						// it.
						pageIndex = 1;
						doOrderListByTypeTask(refreshView);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.i(Tag, "ListView onPullUpToRefresh()");
						doOrderListByTypeTask(refreshView);

					}
				});

		// Clearing the list and resetting to page 1 gives the same starting state as
		// updateResetList, so the first load fills an empty list.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;

		// 请求数据
		doOrderListByTypeTask(orderListView);
	}

	/**
	 * Request code for opening the detail screen. onActivityResult compares against it to
	 * recognise that screen returning.
	 */
	public static final int ORDER_DET_REQUEST_CODE = 6;// 订单详情请求码

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(Tag, "requestCode=" + requestCode + " resultCode=" + resultCode);
		// Only a return from the detail screen with result code 3 sends this refresh broadcast.
		// Its action differs from the one this fragment's receiver listens for, so it does not
		// call updateResetList here.
		if (requestCode == ORDER_DET_REQUEST_CODE
				&& resultCode == 3) {
			// 需要刷新列表

			Intent intent = new Intent();
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver");
			activity.sendBroadcast(intent);

		}

	}

	// 注册广播
	OrderListDealyEvaluateBroadcastReceiver receiver = null;

	@Override
	public void onDestroy() {
		// The receiver is unregistered only if registration ran. Any exception thrown by
		// unregistering is swallowed so that super.onDestroy still runs.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}

		}
		super.onDestroy();
	}

	// -------------------------------------------------------跳转

	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		// It is started for a result so that onActivityResult can react when the detail screen
		// closes with result code 3.
		startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
	}

	// ---------------------------------------------------------------------
	/** 跳转到评论界面 */
	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		// Unlike the detail screen, this is started without a request code, so returning from
		// evaluation does not pass through onActivityResult.
		activity.startActivity(intent);

	}

	/** 跳转到支付界面 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	// --------------------------------------------------------------------
	/**
	 * 更新界面
	 */
	private void updateView() {

		// The empty-state layout replaces the whole list when no orders are held. Pull-to-refresh
		// is therefore unavailable until updateResetList or another load fills the list.
		if (mOrderInfoList.isEmpty()) {// 显示空提示

			orderListView.setVisibility(View.GONE);
			order_list_war_layout.setVisibility(View.VISIBLE);

		} else {

			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);

		}
	}

	/**
	 * Builds five placeholder orders, three with status 0, 1 and 2 and two with default fields,
	 * and appends them to mOrderInfoList without notifying the adapter.
	 */
	private void genTestData() {

		OrderInfo mOrderInfo0 = new OrderInfo();
		mOrderInfo0.setStatus(0);

		OrderInfo mOrderInfo1 = new OrderInfo();
		mOrderInfo1.setStatus(1);

		OrderInfo mOrderInfo2 = new OrderInfo();
		mOrderInfo2.setStatus(2);

		OrderInfo mOrderInfo3 = new OrderInfo();

		OrderInfo mOrderInfo4 = new OrderInfo();

		mOrderInfoList.add(mOrderInfo0);
		mOrderInfoList.add(mOrderInfo1);
		mOrderInfoList.add(mOrderInfo2);
		mOrderInfoList.add(mOrderInfo3);
		mOrderInfoList.add(mOrderInfo4);

	}

	// ------------------------------------------------------耗时任务处理

	/**
	 * 广播重新刷新列表
	 * 
	 * @Title: updateResetList
	 */
	public void updateResetList() {
		// The body is synchronized on the fragment and swallows any exception, for example one
		// thrown if the adapter has not been created yet when a broadcast arrives.
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;

				// 请求数据
				doOrderListByTypeTask(orderListView);

			} catch (Exception e) {
			}
		}

	}

	/** 获取订单列表数据 */
	public void doOrderListByTypeTask(
			final PullToRefreshBase<ListView> refreshView) {

		App app = (App) activity.getApplication();

		ApiService.getInstance();
		// The return value of getInstance is discarded and only the static service field is used.
		// Order type 3 is fixed for this fragment, and paging uses pageIndex and pageSize.
		ApiService.service.getOrderListByType(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
				pageSize, 3, new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode) {
						// On a transport failure pageIndex is left unchanged, so the next pull-up
						// asks for the same page again.
						super.onFailure(statusCode);
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {

						// The loading dialog is shown only after the response has arrived, and it
						// is dismissed near the end of this same method.
						showLoadingDialog(getActivity());

						JSONObject meta = response.getJSONObject("Meta");

						JSONArray responseObj = null;

						// A missing or non-array "Response" leaves responseObj null, which is
						// treated the same way as a non-zero status: nothing is merged.
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}

						int status = meta.getInt("Status");
						meta.getString("Message");

						if (0 == status && responseObj != null) {
							String responseObjStr = responseObj.toString();
							// 获取数据
							if (!StringUtil.isEmpty(responseObjStr)) {

								Type lt = new TypeToken<List<OrderInfo>>() {
								}.getType();

								List<OrderInfo> list = new Gson().fromJson(
										responseObjStr, lt);

								// On page 1 the old rows are dropped before the new page is added.
								// On later pages rows are appended, so a pull-up on page 3 adds
								// those rows below pages 1 and 2.
								if (pageIndex == 1)
									mOrderInfoList.clear();

								for (OrderInfo technician : list) {
									mOrderInfoList.add(technician);
								}

								adapter.notifyDataSetChanged();

								// Advancing only after a successful merge means that a failed or
								// empty-status response leaves the same page to be requested next
								// time.
								pageIndex++;

							}

						} else if (100 == status) {
							// 登录过期
							goLoginAct();

						}

						hidenLoadingDialog();

						updateView();

						// Called on every parsed response, whatever the status, so the refresh
						// indicator stops even when nothing was added.
						refreshView.onRefreshComplete();

					}
				});
	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * The null check makes repeated calls harmless, and both onData and onFinish call it for the
	 * same request. Setting the field to null afterwards makes the second call a no-op.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/** 取消订单前检查 */
	public void doCancelOrderValidTask(final Context mContext,
			final OrderInfo order) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		// The sequence for a cancel is: onStart shows the loading dialog, onData or onFailure
		// reports the outcome, and onFinish hides the dialog.
		ApiService.service.CancelOrderValid(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				order.getOrderId(), new ApiResponHandler() {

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
						// statusCode 0 is shown as "no network". Any other failure code is shown
						// as a data error.
						super.onFailure(statusCode);
						hidenLoadingDialog();
						// 按状态码提示无网络或数据错误
						if (statusCode == 0) {
							ToastUtils.showToastLong(
									mContext,
									R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext,
									R.string.network_status_data_error);

						}
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();

						JSONObject meta = response.getJSONObject("Meta");

						// 响应代码
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");// 获得错误信息

						// Status 0 means cancelling is allowed, which leads to the confirmation
						// dialog. Any other status goes to the error switch together with the
						// server message.
						if (0 == status) {// 检查通过
							showBeforHouse2Dialog(status, msg, order);

						} else {
							doCancleOrderErrorSwitch(status, msg, order);
						}

					}
				});
	}

	/** 取消订单检查失败的处理 */
	private void doCancleOrderErrorSwitch(final int errorCode, String msg,
			final OrderInfo mOrderInfo) {
		// 100 sends the user to login, 113 shows an information dialog with no follow-up action,
		// 121 shows a dialog that can still lead to cancelling, and any other code shows the
		// server message.
		switch (errorCode) {
		case 100:
			// 用户未登录
			ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
			goLoginAct();
			break;
		case 113:// 无法退时
			NormalDialog mDialog = new NormalDialog(getActivity(),
					R.layout.dialog_canno_cancle_min5_layout);
			TextView orderNoTv = (TextView) mDialog
					.findContenViewById(R.id.orderNoTv);

			if (mOrderInfo != null) {
				orderNoTv.setText(mOrderInfo.getOrderNo());
			} else {
				orderNoTv.setText("");
			}
			mDialog.setCancelButtonTextColor(Color.GRAY);
			mDialog.show();
			break;
		case 121:
			NormalDialog mDialog2 = new NormalDialog(getActivity(),
					R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
			TextView orderNoTv2 = (TextView) mDialog2
					.findContenViewById(R.id.orderNoTv);

			if (mOrderInfo != null) {
				orderNoTv2.setText(mOrderInfo.getOrderNo());
			} else {
				orderNoTv2.setText("");
			}

			mDialog2.setListener(new NormalDialog.NormalDialogListener() {

				@Override
				public void onOkButtonClick(NormalDialog dialog) {

					if (lastQueryValidateCode != errorCode) {
						lastQueryValidateCode = errorCode;
						// 重新检查 可否退款
						doCancelOrderValidTask(activity,
								mOrderInfo);
					} else {
						// 去退款
						doCancelOrderTask(activity,
								mOrderInfo);
					}

				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {

				}
			});

			if (lastQueryValidateCode == errorCode) {
				doCancelOrderTask(activity, mOrderInfo);
			} else {
				mDialog2.show();
			}
			break;
		default:
			ToastUtils.showToastShort(getActivity(), msg);
			break;
		}
	}

	/** 取消订单 */
	public void doCancelOrderTask(final Context mContext,
			final OrderInfo orderInfo) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelVisitOrder(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				orderInfo.getOrderId(), new ApiResponHandler() {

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
						// 按状态码提示无网络或数据错误
						if (statusCode == 0) {
							ToastUtils.showToastLong(
									mContext,
									R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext,
									R.string.network_status_data_error);

						}
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();

						JSONObject meta = response.getJSONObject("Meta");

						// 响应代码
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");// 获得错误信息

						// A successful cancel refreshes every order list through broadcasts,
						// including this one through its own receiver, instead of removing the row
						// locally.
						if (0 == status) {
							// 取消成功
							ToastUtils.showToastShort(mContext, "取消订单成功");

							// 订单列表需要刷新

							sendReflashOrderListBrocast();

						} else {
							ToastUtils.showToastShort(mContext, msg);
						}

					}
				});
	}

	/**
	 * Sends three separate broadcast actions. The second is this fragment's own action, so
	 * updateResetList reloads this list from page 1.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(intent);

		Intent intent2 = new Intent();
		intent2.setAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		activity.sendBroadcast(intent2);

		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);

	}

	/** 取消订单确认对话框 */
	private void showBeforHouse2Dialog(final int errorCode, String msg,
			final OrderInfo mOrderInfo) {
		NormalDialog mDialog = new NormalDialog(getActivity(),
				R.layout.dialog_canno_cancle_before_house2_layout);
		TextView orderNoTv = (TextView) mDialog
				.findContenViewById(R.id.orderNoTv);

		if (mOrderInfo != null) {
			orderNoTv.setText(mOrderInfo.getOrderNo());
		} else {
			orderNoTv.setText("");
		}

		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onOkButtonClick(NormalDialog dialog) {

				if (lastQueryValidateCode != errorCode) {
					lastQueryValidateCode = errorCode;
					// 重新检查 可否退款
					doCancelOrderValidTask(activity, mOrderInfo);
				} else {
					// 去退款
					doCancelOrderTask(activity, mOrderInfo);
				}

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

	// 去登录
	private void goLoginAct() {
		// Started for a result with the shared login request code. A status of 100 from either the
		// list request or the check request leads here.
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivityForResult(intent, ActivityCode.LOGIN_REQUESTCODE);
	}

	// ---------------------------------------------------------------------
	// 内部类
	// 广播接收者 重新刷新列表
	public class OrderListDealyEvaluateBroadcastReceiver extends
			BroadcastReceiver {

		// 标记事件的动作
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			// Runs on every broadcast with this receiver's action, whichever component sent it,
			// and always reloads from page 1.
			updateResetList();

		}

	}

}
