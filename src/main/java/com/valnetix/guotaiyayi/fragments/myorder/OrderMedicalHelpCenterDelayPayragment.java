/*
 * Shows a paged, pull-to-refresh list of the logged-in user's orders, fetched with list type 0,
 * and lets the user open, pay for or cancel each one. onInitView wires the adapter and list
 * listeners and loads page 1. doOrderListByTypeTask is the single loader: it reads the shared
 * pageIndex, pageSize, totalSize and getSize fields and fills mOrderInfoList. The broadcast
 * receiver and onActivityResult both reload from page 1, but only once after each onResume, gated
 * by the first flag. Cancelling goes through a confirmation dialog, a server call, a reload and
 * two refresh broadcasts.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailMedicalHelpCenterActivity;
import com.valnetix.guotaiyayi.adapters.OrderListMedicalHelpCenterAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MedicalServerDetailActivity;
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
 * 敬老院预约订单
 */
public class OrderMedicalHelpCenterDelayPayragment extends BaseFragment {

	/** 订单详情返回刷新 **/
	private static final int ORDERDET_REQUEST_CODE = 2;
	/**
	 * Host activity, set in onFragmentCreated; used to build intents, register the receiver and
	 * send broadcasts.
	 */
	private Activity activity;
	/**
	 * One-based page to request next; every full reload resets it to 1 and each pull-up increments
	 * it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Most recent loading dialog from showLoadingDialog; hidenLoadingDialog dismisses it and sets
	 * it back to null.
	 */
	private Dialog mDialog = null;
	private static final String Tag = OrderMedicalHelpCenterDelayPayragment.class.getSimpleName();
	/**
	 * Orders backing the adapter; every change to it is followed by adapter.notifyDataSetChanged
	 * so the rows match.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;

	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;

	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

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
	 * Registered on the host activity in onFragmentCreated and unregistered in onDestroy.
	 */
	OrderListAllBroadcastReceiver receiver;
	/** 是否刷新 **/
	private boolean first = false;
	/**
	 * Application object set in onFragmentCreated; its login user is used to build request
	 * headers.
	 */
	App app;
	/**
	 * Reloads the list when a broadcast with action Name arrives, including the one this fragment
	 * sends after a cancel. Either this path or onActivityResult clears first, so only one of them
	 * reloads per resume.
	 */
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllMHCBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (first) {
				updateResetList();
				first = false;
			}
		}
	}

	private OrderListMedicalHelpCenterAdapter adapter;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		// This registration is paired with the unregister in onDestroy, so the two must stay on
		// the same activity.
		activity.registerReceiver(receiver, filter);
		app = (App) activity.getApplication();
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry reuses the current pageIndex, so after a failed later page it requests
				// that same page again.
				doOrderListByTypeTask(orderListView);
			}
		});
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		this.order_list_war_layout.setVisibility(View.GONE);
		adapter = new OrderListMedicalHelpCenterAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListMedicalHelpCenterAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(OrderInfo orderInfo, int position) {
				// The fast-double-click guard stops a single tap from opening two screens.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});

		adapter.setCancelActionButtonOnClickListener(new OrderListMedicalHelpCenterAdapter.CancelActionButtonOnClickListener() {
			@Override
			public void onClick1(OrderInfo orderInfo, int position) {// 取消订单
				showBeforHouse2Dialog2(orderInfo);
			}
		});

		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The list view's positions run one ahead of mOrderInfoList indices here, so
					// one is subtracted.
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}
			}
		});

		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新回调
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 将当前索处理页数重置
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}
			// 上拉刷新回调
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up stops once every order the server reported has been received; see
				// getSize for a worked example.
				if(totalSize == getSize){
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
					return;
				}
				pageIndex++;
				doOrderListByTypeTask(refreshView);
			}
		});
		// 清空已经存在的数据
		mOrderInfoList.clear();
		// Clearing and notifying before the request removes stale rows while page 1 loads.
		this.adapter.notifyDataSetChanged();
		// 进入首先加载数据
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

	/**
	 * Yes/no confirmation; only Yes starts the cancel request. The local mDialog hides the
	 * loading-dialog field, so dismissing it here leaves that field untouched.
	 */
	private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
		final NormalDialog mDialog = new NormalDialog(getActivity(),R.layout.dialog_order_cancle_layout);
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
				doCancelOrderTask(activity,orderInfo);
			}
		});
		mDialog.show();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 订单详情返回刷新 **/
		if(requestCode == ORDERDET_REQUEST_CODE && first){
			first = false;
			try {
				// 清空已经存在的数据
				mOrderInfoList.clear();
				this.adapter.notifyDataSetChanged();
				// 进入首先加载数据
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null && activity != null) {
			try{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch swallows that.
			activity.unregisterReceiver(receiver);
			}catch (Exception e){
			}
		}
		super.onDestroy();
	}

	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo != null) {
			// Statuses 2, 3 and 5 open the service page by item id, 1 opens order detail and 0
			// opens payment; any other status does nothing.
			int status = mOrderInfo.getHo_status();
			if (status == 3) {
				goServiceDetailAct(mOrderInfo);
			} else if (status == 2) {
				goServiceDetailAct(mOrderInfo);
			} else if (status == 1) {
				goOrderDetailAct(mOrderInfo);
			} else if (status == 5) {
				goServiceDetailAct(mOrderInfo);
			} else if (status == 0) {
				goOrderPaymenAct(mOrderInfo);
			}
		}
	}

	private void goServiceDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, MedicalServerDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("serviceId", orderInfo.getHo_item_id());
		intent.putExtras(bundle);
		// Request code 1 is not handled in onActivityResult, so returning from here triggers no
		// reload by that path.
		startActivityForResult(intent, 1);
	}

	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailMedicalHelpCenterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getHo_id());
		intent.putExtras(bundle);
		startActivityForResult(intent,ORDERDET_REQUEST_CODE);
	}

	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getHo_id());
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1);
		bundle.putInt("serviceType", 8);
		intent.putExtras(bundle);
		// Started from the host activity, so the result goes to the activity's onActivityResult
		// rather than to this fragment's.
		activity.startActivityForResult(intent, 2);
	}


	private void updateView() {
		// Shows the empty-state warning layout whenever no orders are held; it is called after
		// each successful response.
		if (mOrderInfoList.isEmpty()) {
			this.order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			this.order_list_war_layout.setVisibility(View.GONE);
		}
	}

	public void updateResetList() {
		// The lock covers only the synchronous reset; the request itself completes later in its
		// handler.
		synchronized (this) {
			try {
				// 清空已经存在的数据
				mOrderInfoList.clear();
				this.adapter.notifyDataSetChanged();
				// 进入首先加载数据
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获得我的订单列表
	 */
	private int totalSize = 0;
	/**
	 * totalSize is the server's TotalSize from the latest response, and getSize is the count of
	 * orders received so far. With TotalSize 23 and pageSize 10, pages 1, 2 and 3 bring getSize to
	 * 10, 20 and 23, so a fourth pull-up shows the no-more-data toast. Both start at 0, so pull-up
	 * also stops before any response arrives.
	 */
	private int getSize = 0;
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		ApiService.getInstance();
		// Requests page pageIndex of pageSize orders; the handler's callbacks switch the loading
		// layers and fill the list.
		ApiService.service.GetHelOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,pageSize,0, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Page 1 shows the full-screen rlLoading layer with its loading child visible and
				// its retry child hidden. Later pages keep the list visible under a dialog.
				if(pageIndex==1){
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.VISIBLE);
					rlLoading60.setVisibility(View.GONE);
				}else{
					showLoadingDialog(getActivity());
				}
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				// After any failure, including one on a later page, the retry layer covers the
				// list. The later-page loading dialog is hidden and the refresh is completed.
				if (pageIndex != 1) {
					hidenLoadingDialog();
				}
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
				refreshView.onRefreshComplete();

			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				String responseObjStr;
				JSONArray responseObj = null;
				// A missing or non-array Response leaves responseObj null. The list is then left
				// unchanged, but the empty-state check and refresh completion still run.
				try {
					responseObj = response.getJSONArray("Response");
				} catch (Exception ignored) {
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
				if (status == ApiStatusCode.OK) {
					if (responseObj != null) {
						responseObjStr = responseObj.toString();
						if (!StringUtil.isEmpty(responseObjStr)) {
							Type lt = new TypeToken<List<OrderInfo>>() {
							}.getType();
							List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
							getSize += list.size();
							// Page 1 replaces the running count, so reloads do not double-count:
							// one page of 10 followed by a reload returning 10 gives 10, not 20.
							if(pageIndex==1){
								mOrderInfoList.clear();
								// 第一页重新计数
								getSize = list.size();
							}
							for (OrderInfo technician : list) {
								mOrderInfoList.add(technician);
							}
							adapter.notifyDataSetChanged();
						}
					}
				} else if (100 == status) {
					ToastUtils.showToastShort(activity, msg);
					goLoginAct(getActivity());
				}
				updateView();
				// Completing the refresh here and in onFailure ends the pull indicator on both
				// outcomes.
				refreshView.onRefreshComplete();
			}
		});
	}

	/**
	 * 显示处理数据加载框
	 *
	 * @param context
	 */
	private void showLoadingDialog(Context context) {
		// A new dialog is created on each call and only the latest one is kept in mDialog.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 隐藏加载框
	 */
	private void hidenLoadingDialog() {
		// The null and showing checks make repeated calls harmless, since onFinish, onFailure and
		// onData all call this.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 取消订单
	 */
	public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
		final App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelHelpAgeOrder(HeaderUtil.getHeader(activity,app.getLoginUser()), orderInfo.getHo_id(), new ApiResponHandler() {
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
				// Status code 0 is reported as no network; any other failure code is reported as a
				// data error.
				if (statusCode == 0)
					ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
				else
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);

			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == ApiStatusCode.OK) {
					ToastUtils.showToastShort(mContext, "取消订单成功");
					// Reloads this list from page 1, then notifies other lists through broadcasts.
					updateResetList();
					sendReflashOrderListBrocast();
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});
	}

	/**
	 * 发送刷新 订单列表 广播
	 */
	public void sendReflashOrderListBrocast() {
		// Sends two broadcasts. The first carries this fragment's own action, so its receiver also
		// reloads if first is still set. The second carries another list's action.
		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Arms a single reload for this resume through either the receiver or onActivityResult.
		first = true;

	}
}
