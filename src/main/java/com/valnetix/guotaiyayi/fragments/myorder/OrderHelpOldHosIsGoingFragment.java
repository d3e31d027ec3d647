/*
 * Shows a paged, pull-to-refresh list of orders fetched through ApiService.GetOrderList, and sends
 * a tap on an order to the detail, evaluation, payment or service-detail screen depending on the
 * order status. onInitView wires the adapter and listeners and loads page 1. doOrderListByTypeTask
 * fetches the page at pageIndex and either replaces or extends mOrderInfoList, the list the
 * adapter displays. Cancelling goes through a yes/no dialog, then CancelNursingOrder, then a full
 * reload and three broadcasts. The first flag, set in onResume, lets a broadcast or a return from
 * the detail screen trigger at most one reload per resume.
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

public class OrderHelpOldHosIsGoingFragment extends BaseFragment {
	/**
	 * Registered on the host activity in onFragmentCreated and unregistered in onDestroy, so it
	 * only reacts while this fragment exists.
	 */
	OrderListAllBroadcastReceiver receiver;
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	private static final String Tag = OrderHelpOldHosIsGoingFragment.class
			.getSimpleName();
	/**
	 * One-based page number sent to the server; pull-down resets it to 1, pull-up increments it,
	 * and a failed later page steps it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int lastQueryValidateCode = -2;
	/**
	 * Shared by the list task and the cancel task; showLoadingDialog replaces it with a new dialog
	 * each time, and hidenLoadingDialog nulls it after dismissing.
	 */
	private Dialog mDialog = null;
	private OrderListHelpOldHosAdapter adapter;
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	private Activity activity;
	/**
	 * Armed in onResume and cleared by the first reload it permits, so repeated broadcasts or
	 * returns reload the list only once per resume.
	 */
	private boolean first=false;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	
	private static final int ORDERDET_REQUEST_CODE =2;  //进入订单详情
	/**
	 * totalSize holds the server's TotalSize (0 when absent), and getSize holds how many orders
	 * have been loaded so far; pull-up stops once they are equal.
	 */
	private int totalSize=0;
	private int getSize=0;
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
		// Registering here and unregistering in onDestroy keeps the receiver's lifetime matched to
		// the fragment's.
		activity.registerReceiver(receiver, filter);
		app = (App) activity.getApplication();
	}
	App app;
	
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current pageIndex, which is 1 when the retry panel is visible
				// because only a first-page failure shows it.
				doOrderListByTypeTask(orderListView);
			}
		});
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		order_list_war_layout.setVisibility(View.GONE);
		adapter = new OrderListHelpOldHosAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListHelpOldHosAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int type, OrderInfo item, int position) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(item);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListHelpOldHosAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo item, int position) {

				showBeforHouse2Dialog2(item);
			}
		});
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);

		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The list view reports positions one higher than the backing index, so
					// position 1 maps to mOrderInfoList.get(0); a packId of 0 marks the order as
					// expired instead of opening it.
					if (mOrderInfoList.get(position - 1).getPackId() == 0) {
						ToastUtils.showWarmBottomToast(activity, 
								 	getActivity().getResources().getString(R.string.info_expire), 0);
					}else {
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
						// With 23 orders on the server and pageSize 10, getSize becomes 10, 20 and
						// then 23, and the next pull-up ends here with the no-more-data toast
						// instead of requesting page 4.
						if(totalSize==getSize){
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						}else{
							pageIndex++;
							doOrderListByTypeTask(refreshView);
						}
					}
				});
		// The list is cleared and the adapter notified before the first request, so any stale rows
		// disappear while page 1 loads.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

	private void showBeforHouse2Dialog2(final OrderInfo item) {

		// A local dialog that shadows the mDialog field, so cancelling does not disturb the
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
				// The order is cancelled only after the user confirms; declining just closes the
				// dialog.
				doCancelOrderTask(activity, item);
			}
		});
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ORDERDET_REQUEST_CODE) {
			// A return from a screen started with ORDERDET_REQUEST_CODE reloads only if no reload
			// has happened since the last onResume.
			if (first) {
				first=false;
				
				try {
					mOrderInfoList.clear();
					adapter.notifyDataSetChanged();
					pageIndex = 1;
					doOrderListByTypeTask(orderListView);
					
				} catch (Exception e) {

				}
			}
		}
		// Request code 3 paired with result code 9 also forces a reload from page 1, regardless of
		// the first flag.
		if(requestCode==3){
			if(resultCode==9){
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
		// Unregistering is wrapped in a try block so that failing to unregister does not stop
		// super.onDestroy from running.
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
			// Status 7 and 4 re-book unless packId is 0, which shows the expired toast. Status 6
			// re-books without that check. Status 3 opens evaluation, 1 and 5 open the detail, 0
			// opens payment, and any other status does nothing.
			int status = mOrderInfo.getStatus();
			if(status==7){
				if(mOrderInfo.getPackId()==0){
					ToastUtils.showWarmBottomToast(activity, 
						 	getActivity().getResources().getString(R.string.info_expire), 0,400);
				}else {
					doReAppointmentOrderRoute(mOrderInfo);
				}
			} else if(status==4){
				if(mOrderInfo.getPackId()==0){
					ToastUtils.showWarmBottomToast(activity, 
						 	getActivity().getResources().getString(R.string.info_expire), 0,400);
				}else {
					doReAppointmentOrderRoute(mOrderInfo);
				}
			} else if (status == 3) {
				goOrderEvaluateAct(mOrderInfo);
			} else if (status == 1) {
				goOrderDetailAct(mOrderInfo);
			} else if(status==6){
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 2) {
				// no action for this status
			} else if (status == 3) {
				goOrderEvaluateAct(mOrderInfo);
			} else if (status == 0) {
				goOrderPaymenAct(mOrderInfo);
			}
			// This check is separate from the chain above, so status 5 reaches the detail screen
			// here.
			if(status == 5){
				goOrderDetailAct(mOrderInfo);
			}
		}
	}

	/**
	 * 重新预约
	 * 
	 * @param orderInfo
	 */
	private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
		orderInfo.getOrderCd();
		// Re-booking means reopening the service detail page for the order's package.
		goServiceDetailAct(orderInfo, 1);
	}

	/**
	 * 项目详情页面
	 * 
	 * @param orderInfo
	 * @param productType
	 */
	private void goServiceDetailAct(OrderInfo orderInfo, int productType) {
		Intent intent = new Intent(getActivity(),
				HelpOldHosServiceDetailActivity.class);
		Bundle bundle = new Bundle();
		// The order's packId is passed under the key projectId.
		bundle.putInt("projectId", orderInfo.getPackId());
		intent.putExtras(bundle);
		// Starting with ORDERDET_REQUEST_CODE makes the return pass through the first-flag check
		// in onActivityResult.
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * 进入订单详细页面
	 * 
	 * @param orderInfo
	 */
	private void goOrderDetailAct(OrderInfo orderInfo) {

		Intent intent = new Intent(activity, OrderDetailHelpOldHosActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * 进入订单评价页面
	 * 
	 * @param orderInfo
	 */
	private void goOrderEvaluateAct(OrderInfo orderInfo) {

		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getId());
		// The evaluation screen receives the order id, a fixed type of 7 and the packId as
		// serviceId.
		bundle.putInt("type", 7);
		bundle.putInt("serviceId", orderInfo.getPackId());
		intent.putExtras(bundle);
		// Started from the host activity with request code 3, the same code that onActivityResult
		// checks for result code 9.
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 进入订单支付页面
	 * 
	 * @param orderInfo
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {

		Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getId());
		// The payment screen receives the order id together with fixed type, showtype and
		// serviceType values.
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1);
		bundle.putInt("serviceType", 4);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void updateView() {
		// The empty-list warning is shown whenever the list is empty after a response, including
		// when a response carries no Response array.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	public void updateResetList() {
		// Clears the rows, resets to page 1 and refetches; the cancel flow and the broadcast
		// receiver use this same reset path.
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
	 * (返回数据) 订单列表Fragment用于获取订单数据，按订单不同状态返回不同数据
	 * 
	 * @param refreshView
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		ApiService.getInstance();
		// Sends the login header from App with pageIndex and pageSize as paging; the callbacks
		// read pageIndex when they run to decide between first-page and later-page handling.
		ApiService.service.GetOrderList(HeaderUtil.getHeader(activity, app.getLoginUser()),pageIndex, pageSize, 5, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The first page uses the in-layout loading panel, while later pages use a modal
				// loading dialog over the rows already shown.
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
				// On a first-page failure the retry panel (rlLoading60) is shown. A later page
				// failure closes the dialog and steps pageIndex back so the next pull-up asks again.
				refreshView.onRefreshComplete();
				if (pageIndex == 1) {
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				} else {
					hidenLoadingDialog();
					pageIndex--;
					ToastUtils.showToastLong(activity, R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				JSONArray responseObj = null;
				try {
					// A response without a Response array leaves responseObj null, so the list is
					// left as it is and only the views are updated.
					responseObj = response.getJSONArray("Response");
				} catch (Exception e) {

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// optInt gives 0 when TotalSize is missing.
				totalSize=response.optInt("TotalSize");
				if (pageIndex == 1) {
					rlLoading.setVisibility(View.GONE);
				} else {
					rlLoading.setVisibility(View.GONE);
					hidenLoadingDialog();
				}
				if (status == ApiStatusCode.OK) {
					if (responseObj != null) {
						String responseObjStr = responseObj.toString();
						if (!StringUtil.isEmpty(responseObjStr)) {

							Type lt = new TypeToken<List<OrderInfo>>() {
							}.getType();
							List<OrderInfo> list = new Gson().fromJson(
									responseObjStr, lt);
							// the first page starts the loaded count over
							getSize=(pageIndex == 1 ? 0 : getSize)+list.size();
							// Page 1 replaces the rows, while later pages are appended after the
							// rows already loaded.
							if (pageIndex == 1) {
								mOrderInfoList.clear();
							}
							for (OrderInfo teach : list) {
								mOrderInfoList.add(teach);
							}
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// Status 100 shows the server message and sends the user to the login screen;
					// other error statuses only update the views.
					if (100 == status) {
						ToastUtils.showToastShort(activity, msg);
						goLoginAct(getActivity());
					}
				}
				updateView();
				// The refresh header is completed after every response, so the list can be pulled
				// again.
				refreshView.onRefreshComplete();
			}
		});
	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		// The new dialog is shown only if it is not already showing.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hidenLoadingDialog() {
		// This method is called from several callbacks of the cancel task; after the first call
		// mDialog is null, so later calls do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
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
		ApiService.getInstance();
		ApiService.service.CancelNursingOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getId(), new ApiResponHandler() {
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
			public void onData(JSONObject response) throws JSONException {
				// The dialog is dismissed here and again in onFinish; the null check in
				// hidenLoadingDialog makes the second call harmless.
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == ApiStatusCode.OK) {
					ToastUtils.showToastShort(mContext, "取消订单成功");
					// After a successful cancel this list reloads from page 1 and then notifies
					// the other order lists.
					updateResetList();
					sendReflashOrderListBrocast();
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});
	}

	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		// The first broadcast carries this fragment's own receiver action; the other two use the
		// action strings of the other order-list receivers.
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);
		
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver");
		activity.sendBroadcast(intent2);
		
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");
		activity.sendBroadcast(intent3);
		
	}

	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListisGoingBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only if onResume has run since the last reload, then clears the flag so
			// further broadcasts are ignored until the next resume.
			if(first){
				updateResetList();
				first=false;
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Arms the one-time reload triggered by a broadcast or by a return from the order detail
		// screen.
		first=true;
	};
}
