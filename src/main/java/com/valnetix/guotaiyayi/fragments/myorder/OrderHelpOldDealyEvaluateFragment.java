/*
 * A paged, pull-to-refresh list of orders fetched with GetHskpOrderTypeList (type argument 2).
 * Page 1 replaces the list and later pages append to it. The fields pageIndex, totalSize, getSize
 * and mOrderInfoList are shared between the refresh listeners, the retry view and the response
 * handler. Tapping a row opens the order detail screen, and the adapter's action button opens the
 * evaluate screen. The cancel button asks for confirmation, calls CancelHskpOrder and broadcasts
 * three refresh actions. One of those actions is the one this fragment's receiver listens for, so
 * a successful cancel reloads this list from page 1.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHelpOldActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.adapters.OrderListHelpOldAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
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

public class OrderHelpOldDealyEvaluateFragment extends BaseFragment {
	
	private static final String Tag = OrderHelpOldDealyEvaluateFragment.class.getSimpleName(); 
	
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	
	private Activity activity;
	
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	private OrderListHelpOldAdapter adapter;
	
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
	
	/**
	 * One-based page number sent to the server. Pull-down, updateResetList and the first load set
	 * it to 1. Pull-up increments it, and a failed later page decrements it again.
	 */
	private int pageIndex=1;
	private int pageSize=10;
	
	private int lastQueryValidateCode = -2;
	/**
	 * The same list instance is handed to the adapter, and every change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	
	/**
	 * Request code for the detail screen; onActivityResult pairs it with result code 3.
	 */
	public static final int ORDER_DET_REQUEST_CODE= 6;
	private int serviceId = 0;
	
	OrderListDealyEvaluateBroadcastReceiver receiver;
	/**
	 * Total from the response's TotalSize field; optInt makes it 0 when the field is absent.
	 */
	private int totalSize=0;
	/**
	 * Running count of orders received so far; pull-up stops asking for more once it equals
	 * totalSize.
	 */
	private int getSize=0;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		// The receiver is registered on the host activity for the action in
		// OrderListDealyEvaluateBroadcastReceiver.Name, and onDestroy must unregister it.
		receiver = new OrderListDealyEvaluateBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		
	}
	
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry reissues the request for the current pageIndex, with orderListView as the view
		// whose refresh is completed.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderListByTypeTask(orderListView);
			}
		});
	}

	/**
	 * Loading dialog used for pages after the first and for cancelling; hidenLoadingDialog
	 * dismisses it and clears the reference.
	 */
	private Dialog mDialog = null;

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		order_list_war_layout.setVisibility(View.GONE);
		order_list_war_one.setText("订单都已经完成啦~");
		order_list_war_two.setText("您可以再次下单");
		
		adapter = new OrderListHelpOldAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListHelpOldAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfo orderInfo,int position) {
				// Ignores a tap that follows the previous one too quickly, so the evaluate screen
				// is not opened twice.
				if (KeyboardUtil.isFastDoubleClick())
					return;

				if (orderInfo == null)
					return;

				goOrderEvaluateAct(orderInfo);
			}
		});	
		
		adapter.setCancelActionButtonOnClickListener(new OrderListHelpOldAdapter.CancelActionButtonOnClickListener() {
			@Override
			public void onClick1(OrderInfo orderInfo,int position) {
				showBeforHouse2Dialog2(orderInfo);
			}
		});	
		
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		orderListView.setAdapter(adapter);
		
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (KeyboardUtil.isFastDoubleClick())
					return;
				// The click position is shifted by one before indexing mOrderInfoList, so position
				// 1 maps to the first order.
				goOrderDetailAct(mOrderInfoList.get(position - 1));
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
				// Example: with TotalSize 23 and pageSize 10, getSize goes 10, 20, 23. At 23 it
				// equals totalSize, so the next pull-up only ends the refresh and shows the
				// no-more-data toast.
				if(totalSize == getSize) {
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
					return;
				} else {
					pageIndex++;
					doOrderListByTypeTask(refreshView);
				}
			}
		});
		
		// Starts the first load from an empty list at page 1.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}
	
	/**
	 * Only the OK button starts the cancel request; both buttons dismiss the dialog first.
	 */
	private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
		final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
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
		
		// A detail-screen result of 3 is passed on as a broadcast rather than handled here.
		if (requestCode == ORDER_DET_REQUEST_CODE && resultCode == 3) {
			Intent intent = new Intent();
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
			activity.sendBroadcast(intent);
		} 
		
		// Request code 3 is the one goOrderEvaluateAct uses; result 9 reloads the list from page
		// 1.
		if (requestCode == 3 && resultCode == 9) {
			updateResetList();
		}
	}
	
	@Override
	public void onDestroy() {
		if(receiver != null && activity != null) {
			// Exceptions from unregistering are ignored, so onDestroy still reaches
			// super.onDestroy.
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {}
		}
		super.onDestroy();
	}
	
	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailHelpOldActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
	}

	/**
	 * Passes the order id, the service id and a fixed type of 6 to the evaluate screen, started on
	 * the host activity with request code 3.
	 */
	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 6);
		bundle.putInt("serviceId", orderInfo.getServiceId());
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * Opens the payment screen with request code 1 and fixed type, showtype and serviceType
	 * extras.
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1);
		bundle.putInt("serviceType", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * Shows the empty-list message only when no orders are loaded; called after every successful
	 * response.
	 */
	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Appends five OrderInfo objects, the first three with status 0, 1 and 2, to the backing list.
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
	
	/**
	 * Entry point for the broadcast receiver and the evaluate result. It clears the list, resets
	 * to page 1 and refetches; any exception along the way is swallowed.
	 */
	public void updateResetList(){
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
	 * Fetches page pageIndex of pageSize orders. The response handler updates the loading UI,
	 * merges the page into mOrderInfoList and always completes refreshView on both success and
	 * failure, so the pull indicator stops.
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		final App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetHskpOrderTypeList(HeaderUtil.getHeader(activity, app.getLoginUser()),
				pageIndex, pageSize,2,new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Page 1 shows the full-screen loading layout with the spinner; later
						// pages keep the list visible and show a dialog instead.
						if(pageIndex==1){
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
						// On a page 1 failure the loading layout stays visible with the retry view
						// (rlLoading60) in place of the spinner; tapping tvAgain reissues the
						// request for the current pageIndex. Later pages close the dialog and step
						// back so the next pull-up asks for the same page again.
						if(pageIndex==1){
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						} else {
							hidenLoadingDialog();
							pageIndex--;
						}
						refreshView.onRefreshComplete();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// Meta is required, and getJSONObject throws JSONException if it is
						// missing. Response is optional, and a missing or non-array value leaves
						// responseObj null.
						JSONObject meta = response.getJSONObject("Meta");
						
						JSONArray responseObj = null;
						
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						
						totalSize = response.optInt("TotalSize");
						
						// The loading layout is hidden in both branches; only later pages also
						// have a dialog to close.
						if(pageIndex==1){
							rlLoading.setVisibility(View.GONE);
						} else {
							rlLoading.setVisibility(View.GONE);
							hidenLoadingDialog();
						}
						
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if(!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<OrderInfo>>(){}.getType();
								List<OrderInfo> list = new Gson().fromJson(responseObjStr,lt);
								// Example: page 2 returns 10 after page 1 returned 10, so getSize
								// becomes 20. For page 1 the sum is discarded and getSize restarts
								// at the page's size, matching the cleared list.
								getSize = getSize+list.size();
								if(pageIndex==1){
									mOrderInfoList.clear();
									getSize = list.size();
								}
								
								for (OrderInfo technician : list) {
									mOrderInfoList.add(technician);
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							// Status 100 sends the user to the login screen; any other non-OK
							// status leaves the list unchanged.
							if (100 == status) { // 未登录
								goLoginAct(getActivity());
							}
						}
						// Runs even when the request fails at the server, so the empty message
						// reflects the list as it now stands.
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
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * Cancels one order by id. The loading dialog opens in onStart and is closed in onFinish,
	 * onFailure and onData; repeated closing does nothing because hidenLoadingDialog checks for
	 * null and isShowing.
	 */
	public void doCancelOrderTask(final Context mContext,final OrderInfo orderInfo) {
		final App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelHskpOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
				orderInfo.getOrderId(),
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
						// Status code 0 gets the no-network message; every other failure code gets
						// the data-error message.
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

						// Only an OK status triggers the refresh broadcasts; otherwise the
						// server's Message is shown as the toast.
						if (status== ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "取消订单成功");
							//刷新订单列表
							sendReflashOrderListBrocast();
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}
	
	/**
	 * Any broadcast carrying the action in Name reloads this fragment's list from page 1 through
	 * updateResetList.
	 */
	public class OrderListDealyEvaluateBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListHelpOldEvaBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			updateResetList();
		}
	}
	
	/**
	 * Broadcasts three refresh actions. The second matches
	 * OrderListDealyEvaluateBroadcastReceiver.Name, so this fragment also reloads itself.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
		activity.sendBroadcast(intent);
		
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldEvaBroadcastReceiver");
		activity.sendBroadcast(intent2);
		
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}
	
}
