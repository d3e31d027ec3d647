/*
 * Shows the signed-in user's visit orders, requested with list type 3, in a pull-to-refresh list
 * that loads pages of ten, and lets the user open an order's detail, start an evaluation or cancel
 * an order. The paging state (pageIndex, totalSize, getSize) is shared by the refresh listeners
 * and the load callback: page 1 replaces the list and later pages append to it. Cancelling runs a
 * validation request, then a confirmation dialog, then a second validation, and only then the
 * cancel request; lastQueryValidateCode records which step has been reached. A successful cancel
 * broadcasts refresh actions, and this fragment's own receiver catches one of them to reload from
 * page 1; a result from the evaluation screen reloads the list the same way. The receiver is
 * registered when the fragment is created and unregistered in onDestroy.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailProjectActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.adapters.OrderListAdapter;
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

/**
 * 我的订单待评价
 */
public class OrderProjectDealyEvaluateFragment extends BaseFragment{
	
	private final static String Tag = OrderProjectDealyEvaluateFragment.class.getSimpleName();
	
	/**
	 * Loading overlay: the first page shows rlLoading with rlLoading0, and a failed load swaps
	 * rlLoading0 for rlLoading60; tvAgain retries the request and ivLoading plays the animated
	 * GIF.
	 */
	@InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain) private TextView tvAgain; // 重新加载
	@InjectView(R.id.ivLoading) private ImageView ivLoading;
	
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	
	/**
	 * Empty-state panel with two text lines, which updateView shows only when the list holds no
	 * orders.
	 */
	@InjectView(R.id.order_list_war_layout) private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one) private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two) private TextView order_list_war_two;
	
	/** 获取数据 **/
	private int pageIndex = 1;
	private int pageSize = 10; // 每页大小
	/**
	 * Last status code the user has already confirmed for cancellation, with -2 meaning none yet.
	 * It is reset to -2 whenever a cancel button is pressed, so a first validation result other
	 * than -2 shows the confirmation dialog, and a matching second result cancels directly.
	 */
	private int lastQueryValidateCode = -2;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so the adapter is never replaced.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	private OrderListAdapter adapter;

	/**
	 * totalSize is the server's TotalSize for the query and getSize counts the orders loaded so
	 * far. Pull-up stops when the two are equal, e.g. 23 in total after pages of 10, 10 and 3.
	 */
	private int totalSize = 0;
	private int getSize = 0;
	
	private Activity activity;
	
	/**
	 * Loading dialog for later pages and for cancel requests; hidenLoadingDialog dismisses it and
	 * clears the reference, so a second hide does nothing.
	 */
	private Dialog mDialog = null;
	
	public static final int ORDER_DET_REQUEST_CODE = 6; // 跳转到订单详情界面
	public static final int ORDER_DET_RESULT_CODE_OK = 3; // 订单详情界面返回值的广播更新界面消息
	
	public static final int ORDER_EVALUATE_REQUEST_CODE = 7; // 评价界面返回的更新广播 
	
	OrderListDealyEvaluateBroadcastReceiver receiver;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		
		// 监听订单取消 刷新列表
		receiver = new OrderListDealyEvaluateBroadcastReceiver();
		// The receiver is registered on the host activity rather than on the fragment, so it stays
		// active until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}
	
	private void initLoadingUi(){
		// Loops the ball GIF while loading. Retry reloads with the current pageIndex, so after a
		// failed page-2 load it asks for page 2 again.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderListByTypeTask(orderListView);
			}
		});
	}
	
	/** 初始化界面 **/
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		// The empty panel starts hidden and is shown only after a load completes with an empty
		// list.
		order_list_war_layout.setVisibility(View.GONE);
		order_list_war_one.setText("订单都已经完成啦~");
		order_list_war_two.setText("您可以再次下单");
		
		adapter = new OrderListAdapter(activity, mOrderInfoList);
		// The action button on a row opens the evaluation screen; rapid double taps are dropped.
		adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfo orderInfo, int position) {
				if(KeyboardUtil.isFastDoubleClick()){
					return;
				}
				if(null != orderInfo){
					goOrderEvaluateAct(orderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {
			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
				// Resetting the remembered code makes each new cancel attempt start with
				// validation plus a confirmation dialog instead of cancelling at once.
				lastQueryValidateCode = -2;
				doCancelOrderValidTask(activity, orderInfo);
			}
		});
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(KeyboardUtil.isFastDoubleClick()){
					return;
				}
				// 列表头部占用位置0
				goOrderDetailAct(mOrderInfoList.get(position-1));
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
				// When every order the server counted is already loaded, the refresh ends at once
				// and no request is made.
				if(totalSize == getSize){
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				}else{
					// pageIndex is advanced before the request, and the callback then appends the
					// result.
					pageIndex++;
					doOrderListByTypeTask(refreshView);
				}
			}
		});
		// Initial load: the list is cleared and page 1 is requested as soon as the view is built.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 有操作才更新，否则不更新
		if(requestCode == ORDER_DET_REQUEST_CODE && resultCode == ORDER_DET_RESULT_CODE_OK){
			// The detail screen reported a change, so a broadcast with a fixed action is sent for
			// listeners of that action; this fragment's receiver does not listen for it.
			Intent intent = new Intent();
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
			activity.sendBroadcast(intent);
		}
		// Result code 9 from the evaluation screen reloads the list from page 1.
		if(requestCode == ORDER_EVALUATE_REQUEST_CODE && resultCode == 9){
			updateResetList();
		}
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
		// that and any other failure is ignored so destruction continues.
		if(null != receiver && activity != null){
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {}
		}
		super.onDestroy();
	}

	private void goOrderDetailAct(OrderInfo orderInfo) {
		// 到订单详情界面
		Intent intent = new Intent(activity, OrderDetailProjectActivity.class);
		Bundle bundle = new Bundle();
		// The order id is passed as a Serializable under orderId, whereas goOrderEvaluateAct uses
		// putInt for the same key.
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
	}
	
	/** 评价 **/
	private void goOrderEvaluateAct(OrderInfo orderInfo){
		// Maps the order code to an evaluation type: codes 1 or 2 give type 1, codes 3 or 4 give
		// type 2, and any other code keeps the default 1; e.g. orderCd 4 sends type 2.
		int type = 1;
		int orderCd = orderInfo.getOrderCd();
		if (orderCd == 2) {
			type = 1;
		} else if (orderCd == 1) {
			type = 1;
		} else if (orderCd == 4) {
			type = 2;
		} else if (orderCd == 3) {
			type = 2;
		}
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", type);
		bundle.putInt("serviceId", orderInfo.getServiceId());
		bundle.putInt("techId", orderInfo.getTechId());
		intent.putExtras(bundle);
		// The request code lets onActivityResult recognise the evaluation result and reload the
		// list.
		startActivityForResult(intent, ORDER_EVALUATE_REQUEST_CODE);
	}
	
	/** 支付订单 **/
	private void goOrderPaymenAct(OrderInfo orderInfo){
		Intent intent = new Intent(activity, OrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	/** 更新界面 **/
	private void updateView() {
		// Called after every data response, so the empty panel follows the current list size.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}
	
	/** 测试数据  **/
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
	
	public void updateResetList() {
		// Clears the adapter's list before requesting page 1, so the old rows disappear while
		// loading; any exception is swallowed.
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {}
		}
	}

	/**
	 * app端获取订单列表
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		// A header built from the logged-in user goes with the request, and the page number and
		// size are read from pageIndex and pageSize at call time.
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.GetVisitOrderListByType(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 3, // 3已完成
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Page 1 uses the full-screen overlay, while later pages use a modal
						// loading dialog.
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
						// Any failure shows the overlay in its error state, even for later pages,
						// and ends the pull gesture so the list is not left refreshing.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						// Response may be absent or may not be an array; the exception is ignored,
						// and a null array skips the list update while the refresh still ends.
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						meta.getString("Message");//msg
						
						// optInt gives 0 when TotalSize is missing.
						totalSize = response.optInt("TotalSize");
						
						if(pageIndex == 1){
							rlLoading.setVisibility(View.GONE);
						}else{
							rlLoading.setVisibility(View.GONE);
							hidenLoadingDialog();
						}
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if(!StringUtil.isEmpty(responseObjStr)){
								Type lt = new TypeToken<List<OrderInfo>>() {
								}.getType();
								List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
								// The count is first added to and then, on page 1, reset to this
								// page's size; e.g. a reload returning 10 orders leaves getSize at
								// 10 whatever it held before.
								getSize += list.size();
								if(pageIndex == 1){mOrderInfoList.clear(); getSize = list.size();}
								for (OrderInfo technician : list) {
									mOrderInfoList.add(technician);
								}
								adapter.notifyDataSetChanged();
							}
						}else if (100 == status) {
							goLoginAct(getActivity());
						}
						updateView();
						// The refresh is ended on every data path, so the user can pull again.
						refreshView.onRefreshComplete();
					}
				});
	}
	
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/** 取消订单 验证  **/
	public void doCancelOrderValidTask(final Context mContext, final OrderInfo order){
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.CancelVisitOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), order.getOrderId(), 
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Each validation or cancel request shows the loading dialog, which is
						// hidden in onFinish, onFailure and onData; repeated hides are harmless.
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
						// Status 0 is reported as no network, and any other failing status as a
						// data error.
						if(statusCode == 0){
							ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
						}else{
							ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
						}
					}
					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// A successful validation leads to the confirmation step rather than to
						// the cancel itself; other codes go to the error switch.
						if(status == ApiStatusCode.OK){
							showBeforHouse2Dialog(status, msg, order);
						}else{
							doCancleOrderErrorSwitch(status, msg, order);
						}
					}
				});
	}
	
	/** 取消订单 多状态码显示 **/
	private void doCancleOrderErrorSwitch(final int errorCode, String msg, final OrderInfo mOrderInfo){
		// Maps validation error codes to responses: 113 only shows an information dialog, while
		// 121 runs the same two-step confirmation as showBeforHouse2Dialog.
		switch (errorCode) {
		case 100: // 令牌已过期
			ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
			goLoginAct(getActivity());
			break;
		case 113:
			// The dialog shows the order number, or empty text when no order is given.
			NormalDialog mDialog = new NormalDialog(getActivity(),  R.layout.dialog_canno_cancle_min5_layout);
			TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
			if(null != mOrderInfo){
				orderNoTv.setText(mOrderInfo.getOrderNo());
			}else{
				orderNoTv.setText("");
			}
			mDialog.setCancelButtonTextColor(Color.GRAY);
			mDialog.show();
			break;
		case 121: // 显示弹出框
			NormalDialog mDialog2 = new NormalDialog(getActivity(),  R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
			TextView orderNoTv2 = (TextView) mDialog2.findContenViewById(R.id.orderNoTv);
			if(null != mOrderInfo){
				orderNoTv2.setText(mOrderInfo.getOrderNo());
			}else{
				orderNoTv2.setText("");
			}
			mDialog2.setListener(new NormalDialog.NormalDialogListener() {
				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					// The first OK stores 121 and validates again; if that validation again
					// returns 121, the branch below cancels without showing the dialog.
					if(lastQueryValidateCode != errorCode){
						lastQueryValidateCode = errorCode;
						doCancelOrderValidTask(activity, mOrderInfo);
					}else{
						doCancelOrderTask(activity, mOrderInfo);
					}
				}
				@Override
				public void onCancleButtonClick(NormalDialog dialog) {}
			});
			if(lastQueryValidateCode == errorCode){
				doCancelOrderTask(activity, mOrderInfo);
			}else{
				mDialog2.show();
			}
			break;
		// Any other code shows the server's message.
		default:
			ToastUtils.showToastShort(getActivity(), msg);
			break;
		}
	}
	
	/** 取消订单 任务 **/
	public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo){
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(),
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
						if(statusCode == 0){
							ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
						}else{
							ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
						}
					}
					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if(status == ApiStatusCode.OK){
							// On success a toast is shown and the refresh broadcasts are sent; on
							// failure the server message is shown and the list stays unchanged.
							String showMsg = "取消订单成功";
							ToastUtils.showToastShort(mContext,showMsg);
							sendReflashOrderListBrocast();
						}else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}
	
	public void sendReflashOrderListBrocast(){
		// Three broadcasts ask order lists to reload; the second reaches this fragment's receiver,
		// which reloads this list from page 1.
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
		activity.sendBroadcast(intent);
		
		Intent intent2 = new Intent();
		intent2.setAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		activity.sendBroadcast(intent2);
		
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}
	
	/** 取消订单确认弹出框 **/
	private void showBeforHouse2Dialog(final int errorCode, String msg,
			final OrderInfo mOrderInfo) {
		// errorCode here is the OK status returned by validation.
		NormalDialog mDialog = new NormalDialog(getActivity(),
				R.layout.dialog_canno_cancle_before_house2_layout);
		TextView orderNoTv = (TextView) mDialog
				.findContenViewById(R.id.orderNoTv);
		if (null != mOrderInfo) {
			orderNoTv.setText(mOrderInfo.getOrderNo());
		} else {
			orderNoTv.setText("");
		}
		mDialog.setListener(new NormalDialog.NormalDialogListener() {
			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				// 首次确认先重新验证，再次确认直接取消
				if(lastQueryValidateCode != errorCode){
					lastQueryValidateCode = errorCode;
					doCancelOrderValidTask(activity, mOrderInfo);
				}else{
					doCancelOrderTask(activity, mOrderInfo);
				}
			}
			@Override
			public void onCancleButtonClick(NormalDialog dialog) {}
		});
		// Trace: a cancel press sets the code to -2, validation returns OK and the dialog shows;
		// pressing OK stores the OK status and validates again, and that second OK reaches this
		// branch and cancels without another dialog.
		if (lastQueryValidateCode == errorCode) {
			doCancelOrderTask(activity, mOrderInfo);
		} else {
			mDialog.show();
		}
	}
	
	/** 取消订单成功 广播接收 监听 **/
	public class OrderListDealyEvaluateBroadcastReceiver extends BroadcastReceiver {
		/**
		 * The action this receiver is registered for; sendReflashOrderListBrocast sends it after a
		 * successful cancel.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast reloads the list from page 1.
			updateResetList();
		}
	}



}
