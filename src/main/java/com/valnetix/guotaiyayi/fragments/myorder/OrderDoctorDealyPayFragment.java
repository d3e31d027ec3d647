/*
 * Shows a paged, pull-to-refresh list of VIP orders and lets the user act on each order according
 * to its status: buy the service again, call customer service, or open the payment screen.
 * doOrderListByTypeTask is the only loader, and it passes 1 as the list type. It updates
 * pageIndex, getSize and totalSize, which the pull handlers read to pick the next page or stop. A
 * broadcast receiver, registered when the fragment is created and unregistered in onDestroy,
 * reloads from page 1, gated by the first flag. A result with request code 2 from the detail
 * screen also reloads from page 1.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDoctorActivity;
import com.valnetix.guotaiyayi.adapters.OrderListVipAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.VIP.VIPpayActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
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

public class OrderDoctorDealyPayFragment extends BaseFragment {
	private static final String Tag = OrderDoctorDealyPayFragment.class
			.getSimpleName();

	/**
	 * Runs in Mode.BOTH, so pulling down reloads page 1 and pulling up asks for the next page.
	 */
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	@InjectView(R.id.ivLoading)//失败时效果
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading0)//刷新等待
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)//刷新失败
	private RelativeLayout rlLoading60;
	/**
	 * Parent layer for the full-screen states: rlLoading0 is shown while page 1 loads and
	 * rlLoading60 after page 1 fails.
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	/* 如果查询不到订单，需要提示用户 */
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	/**
	 * Retry button on the failure layer. That layer only appears after a page 1 failure, so the
	 * retry asks for page 1 again.
	 */
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	/** 页码,每页记录数索引，请求的记录数  */
	private int pageIndex = 1;
	/**
	 * Rows per request; pageIndex counts from 1.
	 */
	private int pageSize = 10;

	/** 返回结果代码 */
	private int lastQueryValidateCode = -2;
	/**
	 * Loading dialog shared by later-page loads and order cancelling; hidenLoadingDialog clears it
	 * back to null.
	 */
	private Dialog mDialog=null;
	private OrderListVipAdapter adapter;
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	private Activity activity;
	private static final int ORDERDET_REQUEST_CODE = 2;
	/**
	 * Gates OrderListAllBroadcastReceiver. onResume and a successful cancel set it to true, and
	 * the receiver sets it to false after one reload.
	 */
	private boolean first = true;//首先没进入页面数据为空刷新
	/**
	 * totalSize holds TotalSize from the latest list response, and getSize counts the rows loaded
	 * since page 1. Pull-up stops when the two are equal: with TotalSize 23, pages of 10, 10 and 3
	 * bring getSize to 23, and the next pull-up only shows the no-more-data toast.
	 */
	private int totalSize = 0;
	private int getSize = 0;


	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Cached for the network callbacks, which use it to show toasts, start screens and finish
		// the host.
		activity = getActivity();
		//注册刷新列表的广播
		receiver= new OrderListAllBroadcastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		// Must stay paired with the unregister in onDestroy, which uses the same activity
		// reference.
		activity.registerReceiver(receiver, filter);
	}
	OrderListAllBroadcastReceiver receiver;
	/**
	 * Loads the animated loading image into ivLoading and wires the retry text.
	 */
	private void initLoadingUi() {
		//加载失败动画
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		//失败后点击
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
		// The empty-list hint stays hidden until a response arrives; updateView then decides
		// whether to show it.
		order_list_war_layout.setVisibility(View.GONE);
		adapter = new OrderListVipAdapter(activity, mOrderInfoList);
		adapter.setVipFlag(true);
		adapter.setActionButtonOnClickListener(new OrderListVipAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfo orderInfo, int position) {
				// The fast double-click check keeps one tap from sending two create-order requests
				// or opening two screens.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListVipAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
			}
		});
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The clicked position is one higher than the index in mOrderInfoList, so
					// position 1 opens the first order.
					goOrderDetailAct(mOrderInfoList.get(position-1));
				}
			}
		});
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts at page 1; onData then clears the old rows before
				// adding the new page.
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// When every reported row is already loaded, the refresh is closed at once and no
				// request is sent.
				if (totalSize==getSize){
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				}else {
					// The page is advanced before the request; onFailure steps it back if the
					// request fails.
					pageIndex++;
					doOrderListByTypeTask(refreshView);
				}
			}
		});
		// 先请求一次订单数据
		mOrderInfoList.clear();
		// Clears the adapter before the first request so no stale rows show while page 1 loads.
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 is handled, and the result code is not checked; goOrderDetailAct
		// starts the detail screen with this code through the fragment.
		switch(requestCode){
		case ORDERDET_REQUEST_CODE:
			try {
				// 先请求一次订单数据
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
			break;
		}
	}
	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so any failure here is swallowed and super.onDestroy still runs.
		if(receiver!=null&&activity!=null){
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * Status 4 buys the service again unless its service id is 0, which only shows the expiry
	 * toast. Statuses 2 and 3 offer a call to customer service, status 5 buys again, and status 1
	 * opens payment for the existing order. A null order or any other status does nothing.
	 */
	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo != null) {
			int status = mOrderInfo.getStatus();
			if (status == 4) {
				if(mOrderInfo.getServiceId()==0){
					ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
				}else{
					requestCreatOrder(mOrderInfo.getServiceId());
				}


			} else if (status == 2
					|| status == 3) { // 撤销

				showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));

			}else if (status == 5) { // 付款
				requestCreatOrder(mOrderInfo.getServiceId());

			}else if (status == 1) { // 付款
				goOrderPaymenAct(mOrderInfo);

			} 
		}
	}

	Dialog loadingDialog;
	/**
	 * The loading dialog is created before the network check, so each branch, including the
	 * offline one, must dismiss it.
	 */
	private void requestCreatOrder(int id) {
		App app=(App)activity.getApplication();
		loadingDialog = DialogUtil.loadingDialog(activity);
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			ToastUtils.showToastLong(activity,
					R.string.network_status_no_network_error);
			if (loadingDialog!=null){
				loadingDialog.dismiss();//取消对话框
			}
		}else {
			ApiService.getInstance();
			ApiService.service.CreateVipOrder(HeaderUtil.getHeader(activity,
					app.getLoginUser()), id, new ApiResponHandler() {
				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					if (loadingDialog!=null){
						loadingDialog.dismiss();//取消对话框
					}
					// A status code of 0 is reported as no network; any other failure code gets
					// the data error message.
					if (statusCode == 0) {
						ToastUtils.showToastLong(activity,
								R.string.network_status_no_network_error);
					} else {
						ToastUtils.showToastLong(activity,
								R.string.network_status_data_error);
					}
				}

				@Override
				public void onData(JSONObject response) throws JSONException {
					if (loadingDialog!=null){
						loadingDialog.dismiss();//取消对话框
					}
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");

					// Meta carries Status and Message for every reply. A missing Meta, Status or
					// Message makes the JSON getters throw JSONException.
					if (status==ApiStatusCode.OK){
						JSONObject object = response.getJSONObject("Response");
						if (object!=null){
							int orderId = object.optInt("OrderId", 0);
							int trueAmt = object.getInt("TrueAmt");
							// A TrueAmt of 0 means nothing is left to pay. The order is treated as
							// done: the main page is told by broadcast, the host gets result code
							// 2 and finishes. A missing TrueAmt throws JSONException, while a
							// missing OrderId falls back to 0.
							if (trueAmt==0){
								ToastUtils.showToastShort(activity,"支付完成");
								Intent intent = new Intent();
								intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
								activity.sendBroadcast(intent);
								Intent intent1 = new Intent();
								activity.setResult(ORDERDET_REQUEST_CODE, intent1);
								activity.finish();
							}else{
								// Sends the same id, orderId and type 1 extras that
								// goOrderPaymenAct sends, so VIPpayActivity gets the same keys
								// from both paths.
								Intent intent= new Intent();
								intent.putExtra("id",id);
								intent.putExtra("orderId",orderId);
								intent.putExtra("type",1);
								intent.setClass(OrderDoctorDealyPayFragment.this.activity, VIPpayActivity.class);
								activity.startActivity(intent);
							}
						}
					}else if (status==116){
						// Status 116 gets its own dialog instead of a toast; any other non-OK
						// status, apart from the token timeout, shows the server message.
						messageDialog();
					}else if (status==ApiStatusCode.TOKEN_TIMEOUT_ERROR){
						goLoginAct(getActivity());
					} else{
						ToastUtils.showToastShort(activity,msg);
					}
				}
			});
		}
	}

	/**
	 * The OK button repeats the zero-amount path: it broadcasts to the main page, sets result code
	 * 2 and finishes the host. Cancel only closes the dialog.
	 */
	private void messageDialog() {
		NormalDialog mDialog = new NormalDialog(activity, R.layout.dialog_canno_order_nopay_layout);
		mDialog.setOkButtonText("去支付");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				Intent intent = new Intent();
				intent.setAction("com.valnetix.guotaiyayi.broadcast.MainPageBroadcastReceiver");
				activity.sendBroadcast(intent);
				Intent intent1 = new Intent();
				activity.setResult(ORDERDET_REQUEST_CODE, intent1);
				activity.finish();

			}

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
			}
		});
		mDialog.show();
	}



	/**
	 * The dialog is 5/6 of the screen width, so 1080 pixels give 900. The content view is added
	 * after show(), and touches outside do not close it.
	 */
	private void showMesDialog(final String phoneNum) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_message2, null);
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(getActivity(),
				R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		mesDialog.show();// 显示对话框
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(
				width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_mes_message = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_message);
		TextView tv_dialog_mes_title = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_title);
		Button bt_mes_ok = (Button) contentView
				.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNum));
				getActivity().startActivity(intent);
			}
		});
		Button bt_dialog_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);
		bt_dialog_cancle.setText("取消");
		bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
			}
		});
		tv_mes_message.setText(phoneNum);
		tv_dialog_mes_title.setText("联系客服");

	}
	private void goOrderDetailAct(OrderInfo orderInfo) {
		// The detail screen gets the order id under the key "id" and reports back through
		// onActivityResult with request code 2.
		Intent intent = new Intent(getActivity(), OrderDetailDoctorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", orderInfo.getOrderId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}


	private void goOrderPaymenAct(OrderInfo orderInfo) {
		// Here "id" carries the service id, not the order id, and the order id goes under
		// "orderId". The request is started on the activity, not the fragment.
		Intent intent = new Intent(activity, VIPpayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", orderInfo.getServiceId());
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	// 刷新视图
	private void updateView() {
		// Shows the empty-list hint only when no rows are loaded; it is called after every data
		// response, whatever its status.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	/** 订单列表刷新 */
	public void updateResetList() {
		// Does the same page 1 reload as the initial load, for the broadcast receiver; any
		// exception is swallowed.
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
	 * 请求订单列表
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetVipOrderListByType(HeaderUtil.getHeader(activity,
				app.getLoginUser()), pageIndex, pageSize, 1,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Page 1 uses the full-screen loading layer, and later pages use a loading
						// dialog, so the rows already shown stay visible.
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
						// A page 1 failure shows the retry layer, and a later-page failure closes
						// its dialog and steps pageIndex back, so the next pull-up asks for the
						// same page again.
						super.onFailure(statusCode);
						// A page 1 failure shows the retry layer, whose tvAgain reloads page 1. A
						// later-page failure closes its dialog and steps pageIndex back, so the
						// next pull-up asks for the same page again.
						if (pageIndex == 1) {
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
					public void onData(JSONObject response)
							throws JSONException {
						// A missing or non-array Response leaves responseObj null, and then no
						// rows are added.
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// TotalSize is read from the top level of the reply, beside Meta, and
						// becomes 0 when it is missing.
						totalSize=response.optInt("TotalSize");

						// The loading layer is hidden for any parsed reply, error statuses
						// included; the dialog only exists for later pages.
						rlLoading.setVisibility(View.GONE);
						if (pageIndex != 1) {
							hidenLoadingDialog();
						}
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();

							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<OrderInfo>>() {}.getType();
								List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
								// 第一页时重新计数已加载条数
								getSize=(pageIndex == 1 ? 0 : getSize)+list.size();
								// The old rows are cleared only after the new page 1 has arrived,
								// so the list stays filled while the refresh runs.
								if (pageIndex == 1) {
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
						updateView();
						// The pull animation is closed on every reply, so the list can be pulled
						// again.
						refreshView.onRefreshComplete();
					}
				});
	}

	private void showLoadingDialog(Context context) {
		// Each call builds a new dialog and replaces the reference; only the newest dialog can be
		// dismissed through mDialog.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	/** 隐藏对话框 */
	private void hidenLoadingDialog() {
		// After the first dismiss mDialog is null, so the second call from a cancel's onData and
		// onFinish does nothing.
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	/**
	 * 订单取消
	 */
	public void doCancelOrderTask(final Context mContext, OrderInfo orderInfo) {
		App app=(App)activity.getApplication();
		ApiService.getInstance();
		// Sends the order id. The loading dialog opens in onStart and is closed by onFailure,
		// onData and onFinish.
		ApiService.service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(), new ApiResponHandler() {
			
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
				
				if (status == ApiStatusCode.OK) {
					ToastUtils.showToastShort(mContext, "取消订单成功");
				
					// 发送刷新订单列表广播
					first = true;
					// first is set just before the broadcast, so this fragment's own receiver
					// reloads the list once.
					sendReflashOrderListBrocast();
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});
	}
	
	/** 发送刷新订单列表广播 */
	public void sendReflashOrderListBrocast() {
		// The first two intents share OrderListAllBroadcastReceiver.Name. The first one to arrive
		// clears first, so this fragment reloads once and ignores the copy. The third intent uses
		// a different action.
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayPayBroadcastReceiver");
		activity.sendBroadcast(intent);
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayPayBroadcastReceiver");
		activity.sendBroadcast(intent2);
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}


	

	/**
	 * Shows the order number, or blank when the order is null. OK starts the cancel. When
	 * errorCode equals lastQueryValidateCode, which starts at -2, the cancel runs at once without
	 * the dialog.
	 */
	private void showBeforHouse2Dialog(int errorCode, String errorMsg, final OrderInfo mOrderInfo) {
		NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_before_house2_layout);
		TextView mTextView=(TextView) mDialog.findContenViewById(R.id.orderNoTv);
		if (mOrderInfo!=null){
			mTextView.setText(mOrderInfo.getOrderNo());
		}else{
			mTextView.setText("");
		}
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				doCancelOrderTask(activity, mOrderInfo);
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

	/** 是否确定消息弹窗 */
	@SuppressWarnings("unused")
	private void showBeforHouse2Dialog2(final int errorCode, String errorMsg,
			final OrderInfo mOrderInfo) {
		final NormalDialog mDialog = new NormalDialog(getActivity(),
				R.layout.dialog_order_cancle_layout);
		// Same flow as showBeforHouse2Dialog, but with yes and no buttons, and no closes the
		// dialog itself.
		mDialog.setOkButtonText("是");
		mDialog.setCancelButtonText("否");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				doCancelOrderTask(activity, mOrderInfo);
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

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the page allows one broadcast-driven reload.
		first=true;//每次离开页面首次进入更新数据
	}
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		/**
		 * This is the same action sendReflashOrderListBrocast sends. A cancel made from this
		 * fragment therefore reaches this receiver and reloads the list.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDoctorDelayPayBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The first flag allows at most one reload per resume or successful cancel, which both
			// set it to true. The first matching broadcast clears it, so repeated broadcasts
			// before the next resume or cancel are ignored.
			if (first){
				Log.i("ApiResponHandler", "-----------------");

				// Reloads from page 1 through the same loader used at startup.
				updateResetList();
				first=false;
			}
		}
	}

}
