/*
 * Shows a paged, pull-to-refresh list of the user's orders from the order-list API. It routes each
 * order's action button or row tap to the payment, detail, evaluation or re-booking screen
 * according to the order's status code. onFragmentCreated registers a broadcast receiver, and
 * onInitView wires the adapter and listeners and loads page 1. doOrderListByTypeTask then replaces
 * or appends to mOrderInfoList depending on pageIndex. The shared flag first gates reloads:
 * onResume and a successful cancel set it, and the receiver or a return from a screen started with
 * ORDERDET_REQUEST_CODE consumes it, so those paths trigger a single reload per setting.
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
 * 订单的全部列表
 *
 */
public class OrderHelpOldHosAllFragment extends BaseFragment {
	private static final String Tag = OrderHelpOldHosAllFragment.class
			.getSimpleName();
	/**
	 * Request code shared by the re-booking, detail and payment screens; onActivityResult reloads
	 * the list for it only while first is set.
	 */
	private static final int ORDERDET_REQUEST_CODE = 2;
	private Activity activity;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	// 存放订单列表
	private OrderListHelpOldHosAdapter adapter;

	/**
	 * One-based page number sent to the API; every full reload resets it to 1, which makes onData
	 * replace the list instead of appending to it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int lastQueryValidateCode = -2;
	// loading
	private Dialog mDialog = null;

	OrderListAllBroadcastReceiver receiver;
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	/**
	 * Set in onResume and after a successful cancel, cleared by whichever reload path consumes it,
	 * so repeated triggers before the next resume do nothing.
	 */
	private boolean first = false;

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	/**
	 * totalSize holds the server's TotalSize and getSize the number of orders loaded so far;
	 * pull-up stops requesting once they are equal.
	 */
	private int totalSize = 0;
	private int getSize = 0;
	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	// ==================================================================================
	// 生命周期方法
	// ==================================================================================

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		// Registered on the host activity rather than the fragment, so onDestroy must unregister
		// it from the same activity.
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		app = (App) (activity.getApplication());

	}

	private void initLoadingUi() {
		Glide.with(this).load(Integer.valueOf(R.drawable.ball)).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry reloads with the current pageIndex rather than resetting it, so a
				// failed later page is requested again.
				doOrderListByTypeTask(orderListView);
			}
		});
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		initLoadingUi();
		// Hidden until the first response arrives; updateView then shows it only when the list is
		// empty.
		order_list_war_layout.setVisibility(View.GONE);

		adapter = new OrderListHelpOldHosAdapter(activity, mOrderInfoList);

		adapter.setActionButtonOnClickListener(new OrderListHelpOldHosAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int type, OrderInfo serviceOrder, int position) {
				if (!KeyboardUtil.isFastDoubleClick()) {

					doOrderAction(serviceOrder);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListHelpOldHosAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo serviceOrder, int position) {
				showBeforHouse2Dialog2(serviceOrder);
			}

		});

		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The code subtracts 1, so list position 1 maps to mOrderInfoList index 0; an
					// order whose packId is 0 shows the expired toast instead of opening details.
					if (mOrderInfoList.get(position - 1).getPackId() == 0) {
						ToastUtils.showWarmBottomToast(activity,
								getActivity().getResources().getString(
										R.string.info_expire), 0);
						return;
					}
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}
			}
		});
		orderListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes onData clear the list and restart the getSize
						// count.
						pageIndex = 1;
						doOrderListByTypeTask(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: TotalSize 23 with pages of 10 gives getSize 10, 20, then 23,
						// and the fourth pull-up stops here. Both values start at 0, so this also
						// holds before any response arrives.
						if (totalSize == getSize) {
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						} else {
							pageIndex++;
							doOrderListByTypeTask(refreshView);
						}
					}
				});

		// Initial load: clears any rows kept from an earlier view and requests page 1.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);

	}

	private void showBeforHouse2Dialog2(final OrderInfo serviceOrder) {
		// This local dialog shadows the loading-dialog field, so showing it does not disturb the
		// loading dialog.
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
				doCancelOrderTask(activity, serviceOrder);
			}
		});
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ORDERDET_REQUEST_CODE == requestCode) {
			// Only reloads if the flag set in onResume or by a cancel is still unconsumed, and
			// clears it so a following broadcast does not reload again.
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
		// The evaluation screen is started with request code 3; result code 9 from it reloads the
		// list without checking first.
		if (requestCode == 3 && resultCode == 9) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}

		}

	}

	@Override
	public void onDestroy() {
		if (receiver != null && activity != null) {
			try {
				// Exceptions are swallowed, for example when the receiver is no longer registered.
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}

		}
		super.onDestroy();
	}

	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo == null) {
			return;
		}
		// Status mapping: 7 and 4 re-book unless packId is 0; 6 re-books without that check; 3
		// evaluates; 1 and 5 open details; 0 pays; 2 does nothing.
		int status = mOrderInfo.getStatus();
		if (status == 7) { // 帮老护理失效，服务过期，重新预约
			if (mOrderInfo.getPackId() == 0) {
				ToastUtils.showWarmBottomToast(activity, getActivity()
						.getResources().getString(R.string.info_expire), 0, 400);
				return;
			}
			doReAppointmentOrderRoute(mOrderInfo);
		} else if (status == 4) { // 重新预约
			if (mOrderInfo.getPackId() == 0) {
				ToastUtils.showWarmBottomToast(activity, getActivity()
						.getResources().getString(R.string.info_expire), 0, 400);
				return;
			} else {
				doReAppointmentOrderRoute(mOrderInfo);
			}

		} else if (status == 3) { // 去评价

			goOrderEvaluateAct(mOrderInfo);
		} else if (status == 1) { // 查看详情
			goOrderDetailAct(mOrderInfo);
		} else if (status == 6) { // 重新预约

			doReAppointmentOrderRoute(mOrderInfo);
		} else if (status == 2) { // 无操作

		} else if (status == 3) {
			goOrderEvaluateAct(mOrderInfo);

		} else if (status == 0) { // 支付
			goOrderPaymenAct(mOrderInfo);
		}
		// This is a separate if rather than part of the chain, but no earlier branch handles 5, so
		// it still runs at most one action.
		if (status == 5) { // 查看详情
			goOrderDetailAct(mOrderInfo);
		}
	}

	private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
		orderInfo.getOrderCd();
		goServiceDetailAct(orderInfo, 1);
	}

	private void goServiceDetailAct(OrderInfo orderInfo, int time) {
		Intent intent = new Intent(getActivity(),
				HelpOldHosServiceDetailActivity.class);
		Bundle mBundle = new Bundle();
		// The order's packId is passed as the service screen's projectId.
		mBundle.putInt("projectId", orderInfo.getPackId());
		intent.putExtras(mBundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailHelpOldHosActivity.class);
		Bundle mBundle = new Bundle();
		// The id goes in as a Serializable (a boxed int) rather than through putInt.
		mBundle.putSerializable("orderId", orderInfo.getId());
		intent.putExtras(mBundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("orderId", orderInfo.getId());
		mBundle.putInt("type", 7);
		mBundle.putInt("serviceId", orderInfo.getPackId());
		intent.putExtras(mBundle);
		// Started from the activity with code 3, which onActivityResult handles only together with
		// result code 9.
		activity.startActivityForResult(intent, 3);
	}

	/***
	 * 去 订单支付页
	 *
	 */
	private void goOrderPaymenAct(OrderInfo mOrderInfo) {
		// Opens the payment screen for an unpaid order (status 0), passing the order id and fixed
		// type flags in a Bundle; it is started from the activity with ORDERDET_REQUEST_CODE.
		Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("orderId", mOrderInfo.getId());
		mBundle.putInt("type", 1);
		mBundle.putInt("showtype", 1);
		mBundle.putInt("serviceType", 4);
		intent.putExtras(mBundle);
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/****
	 * 更新View
	 */

	private void updateView() {

		// Toggles the empty-list warning based solely on whether any orders are loaded.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	public void updateResetList() {
		// Synchronizes on the fragment and resets to page 1, then reloads; the receiver calls this
		// path.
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
	 * 预约记录   list
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		// Uses the current pageIndex at call time. The request headers come from the logged-in
		// user, and the callbacks update the loading overlays and mOrderInfoList.
		ApiService.getInstance().service.GetOrderList(HeaderUtil.getHeader(activity,app.getLoginUser()), pageIndex, pageSize, 0,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The first page shows the full-screen loading overlay, and later pages
						// show a dialog instead so the existing rows stay visible.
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
						// On failure the overlay switches from the spinner layout to rlLoading60,
						// and the pull-to-refresh indicator is stopped.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");

						JSONArray responseObj = null;
						// A missing or non-array Response leaves responseObj null, which skips the
						// list update below.
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// optInt yields 0 when TotalSize is absent.
						totalSize = response.optInt("TotalSize");
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							rlLoading.setVisibility(View.GONE);
							hidenLoadingDialog();
						}
						if (status == ApiStatusCode.OK && responseObj != null) {

							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {

								Type lt = new TypeToken<List<OrderInfo>>() {
								}.getType();
								List<OrderInfo> list = new Gson().fromJson(
										responseObjStr, lt);
								// Later pages add to the running count. On page 1 the count is
								// overwritten instead, e.g. 10 loaded after a prior 23 gives 10,
								// not 33.
								getSize = getSize + list.size();
								if (pageIndex == 1) {
									mOrderInfoList.clear();
									// first page: count starts over
									getSize = list.size();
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

						// Runs for every status, so the empty warning and the refresh indicator
						// are settled even when no data was applied.
						updateView();
						refreshView.onRefreshComplete();
					}
				});
	}

	/**
	 * 弹窗显示
	 *
	 * @param context
	 */
	private void showLoadingDialog(Context context) {
		// Builds a new dialog on each call and overwrites the field, so hidenLoadingDialog can
		// only dismiss the latest one.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 弹窗隐藏
	 */
	private void hidenLoadingDialog() {
		// Nulling the field makes repeated calls harmless, which matters because cancel hides the
		// dialog from onData, onFailure and onFinish.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 取消订单
	 *
	 * @param mContext
	 */
	public void doCancelOrderTask(final Context mContext, OrderInfo orderInfo) {
		// This local shadows the app field, which holds the same Application object.
		App app = (App) (activity.getApplication());
		ApiService.getInstance().service.CancelNursingOrder(HeaderUtil.getHeader(activity,
				app.getLoginUser()), orderInfo.getId(), new ApiResponHandler() {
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
				// A status code of 0 shows the no-network message, and any other code shows the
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
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == ApiStatusCode.OK) {
					ToastUtils.showToastShort(mContext, "取消订单成功");

					// Arms the flag so this fragment's own receiver reloads when the broadcast
					// below arrives.
					first = true;
					sendReflashOrderListBrocast();
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}

			}
		});
	}

	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		// Sends three refresh actions: this list's own receiver name plus the actions for the
		// service list and the in-progress list.
		intent.setAction(OrderListAllBroadcastReceiver.Name);// 刷新全部
		activity.sendBroadcast(intent);
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");// 刷新服务
		activity.sendBroadcast(intent3);
		Intent intent4 = new Intent();
		intent4.setAction("com.valnetix.guotaiyayi.broadcast.OrderListisGoingBroadcastReceiver");// 刷新预约中的
		activity.sendBroadcast(intent4);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume arms exactly one later reload, either through a broadcast or a return from a
		// screen started with ORDERDET_REQUEST_CODE.
		first = true;
	}

	// 广播接受者
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver";

		public OrderListAllBroadcastReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only while first is set and then clears it, so repeated broadcasts between
			// resumes cause one reload.
			if (first) {
				updateResetList();

				first = false;
			}

		}

	}

}
