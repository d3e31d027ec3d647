/*
 * Shows a paged list of the user's orders (requested with type 2) and lets the user open an
 * order's details or cancel it. doOrderListByTypeTask loads pages into mOrderInfoList. Pull-down
 * restarts at page 1, pull-up fetches the next page, and a broadcast receiver clears the list and
 * reloads it. Cancelling always validates first: doCancelOrderValidTask asks the server, and then
 * either showBeforHouse2Dialog or doCancleOrderErrorSwitch decides what happens. Only a repeated
 * validation with the same status reaches doCancelOrderTask, whose success broadcasts refreshes to
 * this list and others. These callbacks share pageIndex, lastQueryValidateCode and the loading
 * dialog in mDialog.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.valnetix.guotaiyayi.api.ApiStatusCode;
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

public class OrderDealyServiceFragment extends BaseFragment {
	private static final String Tag = OrderDealyServiceFragment.class.getSimpleName();
	/**
	 * Request code for the detail screen; onActivityResult acts only on results that carry it.
	 */
	public static final int ORDER_DET_REQUEST_CODE = 0x06;

	private Activity activity;
	/**
	 * Kept as a field so that onDestroy can unregister the same instance that onFragmentCreated
	 * registered.
	 */
	OrderListServiceBroadcastReceiver receiver;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();

		receiver = new OrderListServiceBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListServiceBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}

	/**
	 * Non-static inner class, so every broadcast with the Name action runs updateResetList on the
	 * owning fragment.
	 */
	public class OrderListServiceBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			updateResetList();
		}

	}

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	private OrderListAdapter adapter;
	/**
	 * Number of the next page to request. It starts at 1, goes up after each page that parses, and
	 * returns to 1 on pull-down and in updateResetList.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and then followed
	 * by notifyDataSetChanged rather than replaced.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	/**
	 * Remembers the last status code for which the user already confirmed a cancel dialog. It
	 * starts at -2 so that the first validation result never matches it and a dialog is always
	 * shown first. It is reset to -2 each time the user taps cancel, so every cancellation shows
	 * the dialog first.
	 */
	private int lastQueryValidateCode = -2;
	/**
	 * Holds only the latest loading dialog: showLoadingDialog overwrites it, and
	 * hidenLoadingDialog dismisses it and clears the field.
	 */
	private Dialog mDialog = null;

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		orderListView.setVisibility(View.VISIBLE);
		order_list_war_layout.setVisibility(View.GONE);
		order_list_war_one.setText("订单都已经完成啦~");
		order_list_war_two.setText("您可以再次下单");

		adapter = new OrderListAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfo orderInfo, int position) {
				// Ignores a second tap that comes too soon after the first, so one tap cannot open
				// the detail screen twice.
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				if (orderInfo == null) {
					return;
				}

				goOrderDetailAct(orderInfo);
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {
			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				if (orderInfo == null) {
					return;
				}
				// Two rounds follow. The first validation opens a dialog because -2 differs from
				// the status. Its OK button stores the status and validates again. If the second
				// validation returns the same status, the cancel is sent without another dialog.
				lastQueryValidateCode = -2;
				doCancelOrderValidTask(activity, orderInfo);
			}
		});
		// BOTH enables the pull-down and pull-up callbacks registered below.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}

				// The list reports positions one higher than the mOrderInfoList index, so row 1
				// maps to element 0.
				goOrderDetailAct(mOrderInfoList.get(position - 1));
			}
		});

		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i(Tag, "ListView onPullDownToRefresh()");

				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i(Tag, "ListView onPullUpToRefresh()");

				doOrderListByTypeTask(refreshView);
			}

		});

		// First load: the list is emptied and page 1 is requested through the list view itself, so
		// onRefreshComplete is called on it.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 3 from the detail screen is passed on as a broadcast to the
		// OrderBroadcastReceiver action.
		if (requestCode == ORDER_DET_REQUEST_CODE && resultCode == 3) {
			Intent intent = new Intent();
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderBroadcastReceiver");
			activity.sendBroadcast(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Any exception from unregistering is dropped, so destruction always reaches
		// super.onDestroy.
		if (null != activity && null != receiver) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * Started for a result with ORDER_DET_REQUEST_CODE so that onActivityResult can react when the
	 * screen closes.
	 */
	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
	}

	/**
	 * Started through the activity with no request code, so no result comes back to this fragment.
	 */
	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderPayActivity.class);
		Bundle bundle = new Bundle();
		// The id goes in with putInt here, while the other screens receive it with putSerializable
		// under the same key.
		bundle.putInt("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Swaps the list for the empty-state message whenever mOrderInfoList has no rows. It runs only
	 * after a parsed response, so a failed request leaves the visibility unchanged.
	 */
	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			orderListView.setVisibility(View.GONE);
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	public void updateResetList() {
		// Resets and reloads while holding the fragment's monitor. Any exception is dropped, for
		// example one caused by adapter still being null before onInitView has run.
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
	 * 获取订单列表
	 * 
	 * @param refreshView
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		// The request header is built from the user currently logged in to the App.
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.getOrderListByType(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				pageIndex, // PageIndex
				pageSize, // PageSize
				2, // Type
				new ApiResponHandler() {

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						showLoadingDialog(getActivity());
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						// A missing or non-array Response leaves responseObj null, so no rows are
						// added, but the closing steps below still run.
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						meta.getString("Message");
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (StringUtil.isEmpty(responseObjStr)) {
								// 暂时无数据
							} else {
								Type lt = new TypeToken<List<OrderInfo>>() {
								}.getType();
								List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
								// Page 1 replaces the old rows, so a pull-down does not append
								// duplicates.
								if (pageIndex == 1) {
									mOrderInfoList.clear();
								}
								for (OrderInfo technician : list) {
									mOrderInfoList.add(technician);
								}
								adapter.notifyDataSetChanged();

								// Example: the first load requests page 1 and leaves pageIndex at
								// 2, so the next pull-up asks for rows 11 to 20 with pageSize 10.
								pageIndex += 1;
							}
						} else if (100 == status) {
							goLoginAct();
						}

						// Runs for every parsed response, whatever its status, so the refresh
						// spinner always stops.
						hidenLoadingDialog();
						updateView();
						refreshView.onRefreshComplete();
					}

				});

	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Safe to call more than once: it acts only while a dialog is showing.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 取消订单，先验证，再取消
	 * 
	 * @param mContext
	 * @param order
	 */
	public void doCancelOrderValidTask(final Context mContext, final OrderInfo order) {
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.CancelOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()),
				order.getOrderId(), // OrderId：订单编号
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
						// A status code of 0 means no network and gets its own message; any other
						// failure shows the data error.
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
						// A status of OK opens the confirmation dialog; any other status goes to
						// the error switch.
						if (status == ApiStatusCode.OK) {
							showBeforHouse2Dialog(status, msg, order);
						} else {
							doCancleOrderErrorSwitch(status, msg, order);
						}

					}

				});
	}

	/**
	 * 取消订单的错误开关
	 * 
	 * @param errorCode
	 * @param msg
	 * @param mOrderInfo
	 */
	private void doCancleOrderErrorSwitch(final int errorCode, final String msg, final OrderInfo mOrderInfo) {
		switch (errorCode) {
		// Status 121 shows the order number, an underlined link that opens the call dialog, and
		// the same OK-then-revalidate rule as showBeforHouse2Dialog.
		case 121:
			NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
			TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
			TextView call_phone = (TextView) mDialog.findContenViewById(R.id.call_phone);
			call_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			call_phone.getPaint().setAntiAlias(true);
			call_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.callDialog(getActivity());
				}
			});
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
						doCancelOrderValidTask(activity, mOrderInfo);
					} else {
						doCancelOrderTask(activity, mOrderInfo);
					}
				}

				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
				}

			});
			// When the user has already confirmed this status once, the cancel is sent directly
			// and this dialog is never shown.
			if (lastQueryValidateCode == errorCode) {
				doCancelOrderTask(activity, mOrderInfo);
			} else {
				mDialog.show();
			}
			break;
		// Status 113 only informs the user. It has no listener, so neither button starts a cancel.
		case 113:
			NormalDialog oneDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_min5_layout);
			TextView noCancelTv = (TextView) oneDialog.findContenViewById(R.id.orderNoTv);
			TextView call_phone_one = (TextView) oneDialog.findContenViewById(R.id.call_phone);
			call_phone_one.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			call_phone_one.getPaint().setAntiAlias(true);
			call_phone_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.callDialog(getActivity());
				}
			});
			if (mOrderInfo != null) {
				noCancelTv.setText(mOrderInfo.getOrderNo());
			} else {
				noCancelTv.setText("");
			}

			oneDialog.setCancelButtonTextColor(Color.GRAY);
			oneDialog.show();
			break;
		// Status 100 shows an expired-login toast and opens the login screen.
		case 100:
			ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
			goLoginAct();
			break;
		default:
			ToastUtils.showToastShort(getActivity(), msg);
			break;
		}
	}

	/**
	 * 取消订单
	 * 
	 * @param mContext
	 * @param orderInfo
	 */
	public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(), // OrderId：订单编号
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
						// On success, the refresh broadcasts make every open order list reload
						// from page 1.
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "取消订单成功");
							sendReflashOrderListBrocast();
						} else if (100 == status) {
							goLoginAct();
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}

				});
	}

	/**
	 * 发送刷新广播
	 */
	public void sendReflashOrderListBrocast() {
		// Sends three broadcasts. The last one uses this fragment's own receiver action, so this
		// list also reloads through updateResetList.
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(intent);

		intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent);

		intent = new Intent();
		intent.setAction(OrderListServiceBroadcastReceiver.Name);
		activity.sendBroadcast(intent);
	}

	/**
	 * 取消前的确认弹窗
	 * 
	 * @param errorCode
	 * @param msg
	 * @param mOrderInfo
	 */
	private void showBeforHouse2Dialog(final int errorCode, final String msg, final OrderInfo mOrderInfo) {
		// Shows the confirmation for an order that passed validation. On the first pass the OK
		// button stores errorCode in lastQueryValidateCode and validates again. A second pass with
		// the same code skips the dialog and cancels, as checked at the end.
		final OrderInfo orderInfo = mOrderInfo;
		NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_before_house2_layout);
		TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
		TextView call_service = (TextView) mDialog.findContenViewById(R.id.call_phone);
		call_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.callDialog(getActivity());
			}
		});
		if (orderInfo != null) {
			orderNoTv.setText(orderInfo.getOrderNo());
		} else {
			orderNoTv.setText("");
		}
		mDialog.setListener(new NormalDialog.NormalDialogListener() {
			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				if (lastQueryValidateCode != errorCode) {
					lastQueryValidateCode = errorCode;
					doCancelOrderValidTask(activity, mOrderInfo);
				} else {
					doCancelOrderTask(activity, mOrderInfo);
				}

			}

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
			}

		});
		// Checked after the listener is attached, so a repeated pass with the same status cancels
		// straight away and never shows the dialog.
		if (lastQueryValidateCode == errorCode) {
			doCancelOrderTask(activity, mOrderInfo);
		} else {
			mDialog.show();
		}
	}

	private void goLoginAct() {
		Intent intent = new Intent(activity, LoginActivity.class);
		// Started for a result with LOGIN_REQUESTCODE, which onActivityResult here does not
		// handle.
		startActivityForResult(intent, ActivityCode.LOGIN_REQUESTCODE);
	}

}
