/*
 * Lists the signed-in user's help-for-the-elderly orders in a pull-to-refresh list, loaded page by
 * page from the server, and routes each order's action button to payment, detail, evaluation or
 * re-booking screens by order status. Cancelling is a two-step flow: a validation call picks a
 * confirm dialog, and confirming validates again, so a repeated identical status then triggers the
 * real cancel call. The lastQueryValidateCode field carries that state between calls. After a
 * successful cancel, a broadcast that this fragment also receives reloads page one. The first flag
 * lets only one reload run per resume or cancel.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHelpOldActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.adapters.OrderListHelpOldAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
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

public class OrderHelpOldAllFragment extends BaseFragment {

	/**
	 * Request code used for both the order detail and service detail screens; a result with this
	 * code reloads the list at most once per resume (see first).
	 */
	private static final int ORDERDET_REQUEST_CODE = 2;

	private static final String Tag = OrderHelpOldAllFragment.class
			.getSimpleName();
	private Activity activity;

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	App app;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	private OrderListHelpOldAdapter adapter;

	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Status code from the previous cancel validation; -2 means none yet. When a validation
	 * returns the same code again, the dialog is skipped and the cancel request is sent directly.
	 */
	private int lastQueryValidateCode = -2;
	private Dialog mDialog = null;

	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

	/**
	 * Set true on each resume and after a successful cancel; the broadcast receiver and
	 * detail-screen results reload only while it is true and then clear it, so several triggers
	 * cause one reload.
	 */
	private boolean first = false;

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;

	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	/**
	 * TotalSize from the latest list response, compared with getSize to decide whether a pull-up
	 * can fetch another page.
	 */
	private int totalSize = 0;
	/**
	 * Number of orders loaded so far: reset to the first page's count and increased by each later
	 * page.
	 */
	private int getSize = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy; it listens for this
		// fragment's own refresh broadcast.
		activity = getActivity();
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		app = (App) activity.getApplication();
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry after a load failure reuses the current pageIndex, so a failed later page is
		// requested again rather than page one.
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

		order_list_war_layout.setVisibility(View.GONE);

		adapter = new OrderListHelpOldAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListHelpOldAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfo orderInfo, int position) {
				// isFastDoubleClick filters rapid repeat taps so one tap starts at most one
				// screen.
				if (!KeyboardUtil.isFastDoubleClick())
					doOrderAction(orderInfo);
			}
		});

		adapter.setCancelActionButtonOnClickListener(new OrderListHelpOldAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
				// Each cancel tap starts from a cleared code, so the first validation result
				// always shows its dialog instead of cancelling at once.
				lastQueryValidateCode = -2;
				doCancelOrderValidTask(activity, orderInfo);

			}
		});

		orderListView.setMode(PullToRefreshBase.Mode.BOTH);// 双向刷新
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one higher than indexes in mOrderInfoList, hence position -
				// 1. An order with serviceId 0 only shows the expired-info toast.
				if (!KeyboardUtil.isFastDoubleClick())
					if (mOrderInfoList.get(position - 1).getServiceId() == 0) {
						ToastUtils.showWarmBottomToast(activity, getActivity()
								.getResources().getString(
										R.string.info_expire),
								Toast.LENGTH_SHORT);
					} else {
						goOrderDetailAct(mOrderInfoList.get(position - 1));
					}
			}
		});

		orderListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts from page one; onData then clears the old rows
						// before adding the new ones.
						pageIndex = 1;
						doOrderListByTypeTask(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: TotalSize 23 with pageSize 10 loads 10, 20, then 23 orders; the
						// next pull-up finds 23 == 23 and only shows the no-more-data toast.
						if (totalSize == getSize) {
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
							return;
						} else {
							pageIndex++;
							doOrderListByTypeTask(refreshView);
						}
					}
				});

		// Initial load: empty the list and fetch page one into the same adapter.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(this.orderListView);

	}

	/**
	 * Confirm dialog that shows the order number. On OK, a first confirmation revalidates with
	 * this code stored; if validation returns the same code, this method cancels directly without
	 * showing the dialog.
	 */
	private void showBeforHouse2Dialog(final int errorCode, final String msg,
			final OrderInfo mOrderInfo) {
		NormalDialog mDialog = new NormalDialog(getActivity(),
				R.layout.dialog_canno_cancle_before_house2_layout);
		TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
		TextView view1 = (TextView) mDialog.findContenViewById(R.id.tv1);
		TextView view2 = (TextView) mDialog.findContenViewById(R.id.tv2);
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
		// Second pass with the same code: the user already confirmed, so cancel without asking
		// again.
		if (lastQueryValidateCode == errorCode) {
			doCancelOrderTask(activity, mOrderInfo);
		} else {
			mDialog.show();
		}

	}

	/**
	 * Yes/no variant of the confirm dialog, used for status-1 orders and for validation status
	 * 129; "否" only dismisses. It uses the same revalidate-then-cancel logic driven by
	 * lastQueryValidateCode.
	 */
	private void showBeforHouse2Dialog2(final int errorCode, final String msg,
			final OrderInfo mOrderInfo) {
		final NormalDialog mDialog = new NormalDialog(getActivity(),
				R.layout.dialog_order_cancle_layout);
		mDialog.setOkButtonText("是");
		mDialog.setCancelButtonText("否");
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
				mDialog.dismiss();
			}
		});
		if (lastQueryValidateCode == errorCode) {
			doCancelOrderTask(activity, mOrderInfo);
		} else {
			mDialog.show();
		}
	}

	/**
	 * Asks the server whether the order can be cancelled and picks the next step from Meta.Status.
	 * A loading dialog covers the request.
	 */
	public void doCancelOrderValidTask(final Context mContext,
			final OrderInfo order) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelVisitOrderValid(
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
						super.onFailure(statusCode);
						hidenLoadingDialog();
						if (statusCode == 0) {
							ToastUtils
									.showToastLong(
											mContext,
											R.string.network_status_no_network_error);
						} else {
							ToastUtils
									.showToastLong(
											mContext,
											R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");

						// With an OK status, order status 1 gets the yes/no dialog and status 2
						// the order-number dialog; other order statuses get no dialog and nothing
						// further happens.
						if (status == ApiStatusCode.OK) {
							if (order.getStatus() == 1) {
								showBeforHouse2Dialog2(status, msg, order);
							} else if (order.getStatus() == 2) {
								showBeforHouse2Dialog(status, msg, order);
							}
						} else if (status == 129) {
							showBeforHouse2Dialog2(status, msg, order);
						} else {
							doCancleOrderErrorSwitch(status, msg, order);

						}

					}
				});
	}

	/**
	 * Handles non-OK validation codes: 100 sends the user to log in; 113 and 121 show a layout
	 * chosen by whether the order has a cash package (id > 0); any other code shows the server
	 * message.
	 */
	private void doCancleOrderErrorSwitch(final int errorCode,
			final String msg, final OrderInfo mOrderInfo) {
		switch (errorCode) {
		case 100:// 未登录
			ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
			goLoginAct(getActivity());
			break;
		case 113:
			if (mOrderInfo.getCashPackageId() > 0) {
				DialogUtil.showMesDialog(getActivity(), mOrderInfo,
						R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
			} else {
				DialogUtil.showMesDialog(getActivity(), mOrderInfo,
						R.layout.dialog_canno_cancle_min5_layout);
			}
			break;
		// Without a cash package, code 121 gets a confirm dialog that uses the same two-pass
		// revalidate-then-cancel logic as showBeforHouse2Dialog.
		case 121:
			if (mOrderInfo.getCashPackageId() > 0) {
				DialogUtil
						.showMesDialog(
								getActivity(),
								mOrderInfo,
								R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
			} else {
				final NormalDialog noticeDialog = new NormalDialog(
						getActivity(),
						R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
				TextView orderNoTv = (TextView) noticeDialog
						.findContenViewById(R.id.orderNoTv);
				if (mOrderInfo != null) {
					orderNoTv.setText(mOrderInfo.getOrderNo());
				} else {
					orderNoTv.setText("");
				}

				noticeDialog.setListener(new NormalDialog.NormalDialogListener() {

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
				if (lastQueryValidateCode == errorCode) {
					doCancelOrderTask(activity, mOrderInfo);
				} else {
					noticeDialog.show();
				}

			}
			break;
		default:
			ToastUtils.showToastShort(getActivity(), msg);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from a detail or service screen reloads only if no reload has happened since
		// the last resume or cancel.
		if (requestCode == ORDERDET_REQUEST_CODE) {
			if (first) {
				first = false;
				updateResetList();
			}
		}
		// Request code 3 is the one used when opening the evaluation screen; result code 9 from it
		// always forces a reload.
		if (requestCode == 3 && resultCode == 9) {
			updateResetList();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering is wrapped because it throws if the receiver is no longer registered; the
		// error is ignored so teardown continues.
		if (null != receiver && null != activity)
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		super.onDestroy();
	}

	/**
	 * Action-button routing by order status: 4 and 7 re-book unless serviceId is 0, in which case
	 * a toast is shown; 6 re-books; 2 and 3 evaluate; 1 and 5 open details; 0 opens payment; any
	 * other status does nothing.
	 */
	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo != null) {
			int status = mOrderInfo.getStatus();
			switch (status) {
			case 7:
				if (mOrderInfo.getServiceId() == 0) {
					ToastUtils.showWarmBottomToast(
							activity,
							getActivity().getResources().getString(
									R.string.info_expire), Toast.LENGTH_SHORT,
							400);
				} else {
					doReAppointmentOrderRoute(mOrderInfo);
				}
				break;
			case 4:
				if (mOrderInfo.getServiceId() == 0) {
					ToastUtils.showWarmBottomToast(
							activity,
							getActivity().getResources().getString(
									R.string.info_expire), Toast.LENGTH_SHORT,
							400);
				} else {
					doReAppointmentOrderRoute(mOrderInfo);
				}
				break;

			case 6:
				doReAppointmentOrderRoute(mOrderInfo);
				break;
			case 3:
			case 2:
				goOrderEvaluateAct(mOrderInfo);
				break;
			case 1:
				goOrderDetailAct(mOrderInfo);
				break;

			case 0: // 跳转到支付页面
				goOrderPaymenAct(mOrderInfo);
				break;
			}
			// Status 5 is matched after the switch, and no case in the switch handles 5, so it
			// only opens details.
			if (status == 5) {
				goOrderDetailAct(mOrderInfo);
			}
		}
	}

	private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
		int orderCode = orderInfo.getOrderCd();
		goServiceDetailAct(orderInfo, 1);// 再次预约
	}

	/**
	 * Opens the service detail screen with the order's serviceId and a type flag; 1 is passed for
	 * re-booking.
	 */
	private void goServiceDetailAct(OrderInfo mOrderInfo, int type) {
		Intent intent = new Intent(getActivity(),
				HelpOldServiceDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", mOrderInfo.getServiceId());
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * Order id goes in as a Serializable under "orderId"; the result comes back with
	 * ORDERDET_REQUEST_CODE.
	 */
	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailHelpOldActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		this.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * 订单评价
	 */
	private void goOrderEvaluateAct(OrderInfo mOrderInfo) {
		// Started with request code 3 and extras orderId, serviceId and type 6.
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", mOrderInfo.getOrderId());
		bundle.putInt("type", 6);
		bundle.putInt("serviceId", mOrderInfo.getServiceId());
		intent.putExtras(bundle);

		activity.startActivityForResult(intent, 3);
	}

	/**
	 * Opens payment for an unpaid order; showtype 1 is labelled by its own comment as entry from
	 * the order page.
	 */
	@SuppressWarnings("deprecation")
	private void goOrderPaymenAct(OrderInfo mOrderInfo) {
		Intent intent = new Intent(activity,
				HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", mOrderInfo.getOrderId());
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1);// 订单页面进入
		bundle.putInt("serviceType", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	OrderListAllBroadcastReceiver receiver;

	/**
	 * Fires for the action sent by sendReflashOrderListBrocast; the reload happens only while
	 * first is true.
	 */
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListHelpOldAllBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			// updateResetList runs before first is cleared; the reload is asynchronous, so the
			// flag only stops a second broadcast from starting another reload.
			if (first) {
				updateResetList();
				first = false;
			}

		}

	}

	/**
	 * Shows the empty-list notice only when no orders are loaded; onData calls it after every
	 * response, including failed parses.
	 */
	private void updateView() {
		if (mOrderInfoList.isEmpty())
			order_list_war_layout.setVisibility(View.VISIBLE);
		else
			order_list_war_layout.setVisibility(View.GONE);
	}

	/**
	 * Resets to page one and refetches. Clearing before the request empties the screen while the
	 * new page loads.
	 */
	public void updateResetList() {
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(this.orderListView);
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Fetches page pageIndex of size pageSize. On page one it uses the full-screen loading layout;
	 * on later pages it uses the dialog. It appends results and ends the refresh animation on both
	 * data and failure.
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		ApiService.getInstance();
		ApiService.service.GetHskpOrderTypeList(HeaderUtil.getHeader(activity,
				app.getLoginUser()), pageIndex, pageSize, 0,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Page one shows rlLoading with rlLoading0 and hides rlLoading60; failure
						// switches these so rlLoading60 and its retry text show instead.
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
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						// A missing or non-array "Response" leaves responseObj null, so the page
						// is treated as empty without throwing.
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {

						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// optInt yields 0 when TotalSize is absent, which then equals getSize only
						// when nothing has been loaded.
						totalSize = response.optInt("TotalSize");
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							rlLoading.setVisibility(View.GONE);
							hidenLoadingDialog();
						}

						// Rows are added only for an OK status with a Response array; status 100
						// instead shows the message and opens login.
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<OrderInfo>>() {
								}.getType();
								List<OrderInfo> list = new Gson().fromJson(
										responseObjStr, lt);
								// the first page restarts the loaded count
								getSize = pageIndex == 1 ? list.size() : getSize + list.size();
								// Page one replaces the list; later pages append to it.
								if (pageIndex == 1) {
									mOrderInfoList.clear();
								}
								for (OrderInfo technician : list) {
									mOrderInfoList.add(technician);
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							if (100 == status) {
								ToastUtils.showToastShort(activity, msg);
								goLoginAct(getActivity());
							}
						}
						updateView();
						refreshView.onRefreshComplete();
					}
				});
	}

	/**
	 * Each call creates a new loading dialog and replaces the stored reference. Only the latest
	 * one can be dismissed by hidenLoadingDialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Clearing mDialog after dismissing makes repeated calls, as from both onData and onFinish, do
	 * nothing.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Sends the actual cancel request. On success it sets first and broadcasts so this list and
	 * the other listening order list reload.
	 */
	public void doCancelOrderTask(final Context mContext,
			final OrderInfo orderInfo) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelHskpOrder(HeaderUtil.getHeader(activity,
				app.getLoginUser()), orderInfo.getOrderId(),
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
							ToastUtils
									.showToastLong(
											mContext,
											R.string.network_status_no_network_error);
						} else {
							ToastUtils
									.showToastLong(
											mContext,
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

						// first is set before broadcasting so this fragment's own receiver runs
						// one reload.
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "取消订单成功");
							first = true;
							sendReflashOrderListBrocast();
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}

					}
				});
	}

	/**
	 * Sends this fragment's refresh action twice and a second action for another order list; with
	 * first set, only the first delivery here reloads.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);

		Intent intent2 = new Intent();
		intent2.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent2);

		Intent intent1 = new Intent();
		intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldSerBroadcastReceiver");
		activity.sendBroadcast(intent1);

	}

	/**
	 * Re-arms the reload flag each time the fragment returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		first = true;

	}

}
