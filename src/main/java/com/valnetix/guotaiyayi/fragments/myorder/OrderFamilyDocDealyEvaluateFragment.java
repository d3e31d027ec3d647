/*
 * Shows a paged, pull-to-refresh list of family-doctor orders fetched with type 2. From the list
 * the user can open an order's detail, open the evaluation screen, or cancel an order after a
 * yes/no dialog. onInitView wires the adapter and list listeners and fires the first request.
 * doOrderListByTypeTask is the single loader: it replaces the list on page 1, appends on later
 * pages, and tracks loaded versus total counts. A receiver registered at creation and removed in
 * onDestroy calls updateResetList, and a successful cancel sends that same broadcast, so the list
 * reloads itself that way.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailFamilyDocActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.adapters.OrderListFamilyDocAdapter;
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

public class OrderFamilyDocDealyEvaluateFragment extends BaseFragment{
	private static final String Tag = OrderFamilyDocDealyEvaluateFragment.class.getSimpleName();

	/**
	 * Request code for the detail screen; onActivityResult pairs it with result code 3 before
	 * forwarding a broadcast.
	 */
	public static final int ORDER_DET_REQUEST_CODE = 0x06;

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

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;

	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;

	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	private Activity activity;

	/**
	 * One-based page for the next request; reset to 1 on every full reload and raised by one on
	 * each pull-up.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	private OrderListFamilyDocAdapter adapter;
	private int lastQueryValidateCode = -2;
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

	/**
	 * totalSize is the TotalSize of the latest response and getSize counts orders received since
	 * the last page-1 load. Pull-up stops when they match: with TotalSize 23 and pageSize 10,
	 * getSize goes 10, 20, 23, and the next pull-up only shows a toast.
	 */
	private int totalSize = 0;
	private int getSize = 0;

	/**
	 * Loading dialog shared by the list paging and the cancel request; hidenLoadingDialog nulls it
	 * after dismissing.
	 */
	private Dialog mDialog = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		// Registered against the host activity here and unregistered in onDestroy, so reload
		// broadcasts reach this fragment only between those two points.
		receiver = new OrderListDealyEvaluateBroadcastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	};
	private void initLoadingUi(){
		Glide.with(this)
				.load(R.drawable.ball)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reuses the current pageIndex, so a failed later page is requested again
				// rather than page 1.
				doOrderListByTypeTask(orderListView);
			}
		});
	}
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		// Empty-state layout stays hidden until a response arrives; updateView then decides its
		// visibility from the list contents.
		order_list_war_layout.setVisibility(View.GONE);
		order_list_war_one.setText("\u8ba2\u5355\u90fd\u5df2\u7ecf\u5b8c\u6210\u5566~");
		order_list_war_two.setText("\u60a8\u53ef\u4ee5\u518d\u6b21\u4e0b\u5355");
		adapter = new OrderListFamilyDocAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListFamilyDocAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfo orderInfo, int position) {
				// The fast double-click guard keeps one tap from opening the evaluation screen
				// twice.
				if(!KeyboardUtil.isFastDoubleClick()){
					if(orderInfo==null){
						return;
					}
					goOrderEvaluateAct(orderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListFamilyDocAdapter.CancelActionButtonOnClickListener() {
			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
				showBeforHouse2Dialog2(orderInfo);
			}
		});
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!KeyboardUtil.isFastDoubleClick()){
					// List positions run one ahead of mOrderInfoList indexes, so position 1 maps
					// to index 0.
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}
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
					// Equal counts mean every order reported by the server is loaded, so the
					// refresh indicator is closed without a request.
					if(totalSize==getSize){
						refreshView.onRefreshComplete();
						ToastUtil.show("\u65e0\u66f4\u591a\u6570\u636e\uff01");
					}else{
						pageIndex = pageIndex + 1;
						doOrderListByTypeTask(refreshView);
					}
	        	}
	      	});
	 	/**清空 重新请求**/
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		// The first load starts only after all listeners and the adapter are set, so its response
		// can update the list and the empty state.
		doOrderListByTypeTask(orderListView);
	}
	private void showBeforHouse2Dialog2(final OrderInfo orderInfo){
		// This local dialog shadows the mDialog field, so the confirm dialog never touches the
		// shared loading dialog.
		final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
		mDialog.setOkButtonText("\u662f");
		mDialog.setCancelButtonText("\u5426");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {
			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
			}

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
				// The confirm dialog is dismissed before the cancel request starts, so the
				// request's loading dialog shows on its own.
				doCancelOrderTask(activity,orderInfo);
			}
		});
		mDialog.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 3 from the detail screen is forwarded as a broadcast to whichever receivers
		// listen for that action.
		if(requestCode==ORDER_DET_REQUEST_CODE && resultCode==3){

			Intent intent=new Intent();
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
			activity.sendBroadcast(intent);
		}
		// Request code 3 is the one goOrderEvaluateAct passes; result code 9 triggers a full
		// reload from page 1.
		if(requestCode==3&&resultCode==9){
			updateResetList();
		}
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered, and that exception is
		// swallowed so destruction always continues.
		if(receiver!=null&&activity!=null){
			try {
				activity.unregisterReceiver(receiver);
			}catch (Exception e){

			}
		}
		super.onDestroy();
	}
	private void goOrderDetailAct(OrderInfo orderInfo){
		Intent intent = new Intent(activity,OrderDetailFamilyDocActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// under ORDER_DET_REQUEST_CODE.
		startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
	}
	private void goOrderEvaluateAct(OrderInfo orderInfo){
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 5);
		bundle.putInt("serviceId", orderInfo.getServiceId());
		intent.putExtras(bundle);
		// Started from the host activity with request code 3 and type 5 passed alongside the order
		// and service ids.
		activity.startActivityForResult(intent,3);
	}

	private void goOrderPaymenAct(OrderInfo orderInfo){
		Intent intent = new Intent(activity, OrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private void updateView(){
		// Shows the empty-state layout only when no orders are held after a response.
		if(!mOrderInfoList.isEmpty()){
			order_list_war_layout.setVisibility(View.GONE);
		}
		else{
			order_list_war_layout.setVisibility(View.VISIBLE);
		}
	}
	private void genTestData(){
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
	 * 更新列表
	 */
	public void updateResetList() {
		// Locks on the fragment so the clear, the page reset and the new request run as one step.
		synchronized (this) {
			try {
				/**清空 重新请求**/
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
		}
	}
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView){
		final App app = (App) activity.getApplication();
		ApiService.getInstance();
		// pageIndex and pageSize are read when the call is built, so changing pageIndex afterwards
		// does not alter a request already in flight.
		ApiService.service.GetFamilyDocOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 2, new ApiResponHandler() {
					@Override public void onStart() {
						super.onStart();
						// Page 1 covers the list with the full loading panel, while later pages
						// show only the loading dialog over the loaded orders.
						if(pageIndex==1){
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);
						}else{
							showLoadingDialog(getActivity());
						}
					}
					@Override public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
						// Any failure, even on a later page, shows the retry panel whose tvAgain
						// reissues the same page.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
						refreshView.onRefreshComplete();
					}
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							// A missing or non-array Response leaves responseObj null; nothing is
							// added, but updateView and onRefreshComplete still run below.
							responseObj = response.getJSONArray("Response");
						} catch(Exception e) {

						}
						int status = meta.getInt("Status");
						meta.getString("Message");
						// optInt yields 0 when TotalSize is absent.
						totalSize = response.optInt("TotalSize");
						if(pageIndex==1){
							rlLoading.setVisibility(View.GONE);
						}else{
							rlLoading.setVisibility(View.GONE);
							hidenLoadingDialog();
						}
						if(0 == status && responseObj != null) {
							String responseObjStr =responseObj.toString();
							if(!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<OrderInfo>>() {}.getType();
								List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
								// getSize restarts on page 1, so a pull-down refresh recounts from
								// that page's size.
								if(pageIndex==1){
									getSize = 0;
								}
								getSize+=list.size();
								if(pageIndex==1){
									// Old orders are cleared only once page-1 data has arrived, so
									// the previous list stays visible while loading.
									mOrderInfoList.clear();
								}
								for (OrderInfo technician : list) {
									mOrderInfoList.add(technician);
								}
								adapter.notifyDataSetChanged();
							}
						} else if(100 == status) {
							// Status 100 sends the user to login through the inherited goLoginAct.
							goLoginAct(getActivity());
						}
						updateView();
						// The refresh indicator is closed on every parsed response, whatever the
						// status.
						refreshView.onRefreshComplete();
					}
				});
	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	private void hidenLoadingDialog(){
		// A null or already dismissed dialog is skipped, so hiding from both onData and onFinish
		// does nothing the second time.
		if(mDialog!=null&& mDialog.isShowing()){
			mDialog.dismiss();
			mDialog=null;
		}
	}
	public void doCancelOrderTask(final Context mContext,OrderInfo orderInfo) {
		final App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelHomeDocOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),orderInfo.getOrderId(),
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
						// Status code 0 selects the no-network message; any other failure code
						// selects the data-error message.
						if(statusCode == 0) {
							ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
						}else {
							ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// Hidden here as well as in onFinish; the null check in hidenLoadingDialog
						// makes the second call a no-op.
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if(status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "\u53d6\u6d88\u8ba2\u5355\u6210\u529f");
							// On success, the three order-list actions are broadcast so each
							// listening list reloads.
							sendReflashOrderListBrocast();
						}else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}
	/***
	 * 发送更新订单列表的广播
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
		activity.sendBroadcast(intent);

		Intent intent2 = new Intent();
		// This action is the one this fragment's own receiver listens for, so the cancel also
		// reloads this list from page 1.
		intent2.setAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		activity.sendBroadcast(intent2);

		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}

	OrderListDealyEvaluateBroadcastReceiver receiver;
	//刷新订单列表
	public class OrderListDealyEvaluateBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Shared by the registration filter in onFragmentCreated and the sender in
		 * sendReflashOrderListBrocast.
		 */
		public static final String Name="com.valnetix.guotaiyayi.broadcast.OrderListFamilyDocDealyEvaluateBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each received broadcast clears the list and reloads from page 1.
			updateResetList();
		}
	}
}
