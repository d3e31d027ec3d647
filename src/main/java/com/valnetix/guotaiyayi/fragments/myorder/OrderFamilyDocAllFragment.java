/*
 * Shows the signed-in user's family-doctor orders as a paged pull-to-refresh list and routes each
 * order's action button to payment, evaluation, detail or re-booking screens.
 * doOrderListByTypeTask fetches one page of pageSize rows for pageIndex; page 1 replaces
 * mOrderInfoList and later pages append to it, while totalSize and getSize decide when pulling up
 * stops. Cancelling goes through a confirmation dialog and then doCancelOrderTask, which sets
 * first and sends a broadcast that the inner receiver turns into a full reload. The first flag is
 * set in onResume and after a successful cancel, and is cleared by whichever reload path runs
 * next, so one such event triggers one reload from onActivityResult or the receiver.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailFamilyDocActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.adapters.OrderListFamilyDocAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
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

public class OrderFamilyDocAllFragment extends BaseFragment {
	private static final String Tag = OrderFamilyDocAllFragment.class.getSimpleName();
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	private Activity activity;
	private int pageIndex = 1;
	private int pageSize = 10;
	private int lastQueryValidateCode = -2;
	private Dialog mDialog = null;
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	private OrderListFamilyDocAdapter adapter;
	/**
	 * Request code for the order-detail, service-detail and payment screens; onActivityResult
	 * reloads the list from page 1 when it sees this code and first is set.
	 */
	private static final int ORDERDET_REQUEST_CODE = 2;
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	/**
	 * Gate for the broadcast and activity-result reloads: onResume and a successful cancel set it,
	 * and each reload path clears it, so the first of those paths consumes it.
	 */
	private boolean first = false;
	/**
	 * Server-reported TotalSize for the query; with pages of 10 and TotalSize 23, getSize goes 10,
	 * 20, 23 over three pages, and a fourth pull-up finds them equal and stops. A missing
	 * TotalSize reads as 0.
	 */
	private int totalSize = 0;
	/**
	 * Running count of orders received since the last page-1 load; onData resets it on page 1 and
	 * adds each page's size.
	 */
	private int getSize = 0;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}
	
	/**
	 * 刷新订单列表的广播接收器
	 */
	OrderListAllBroadcastReceiver receiver;
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = this.getActivity();
		// The receiver is registered on the host activity as soon as the fragment is created and
		// stays registered until onDestroy, so broadcasts arrive even while the fragment is off
		// screen.
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		app = (App) activity.getApplication();
	}
	
	App app;

	private void initLoadingUi() {
		// Plays the animated ball GIF in the loading panel; the retry text then reloads whatever
		// page pageIndex currently holds, which is page 1 on a first-load failure or the failed
		// later page after a pull-up.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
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
		adapter = new OrderListFamilyDocAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListFamilyDocAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfo orderInfo, int position) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});
		
		// 取消订单
		adapter.setCancelActionButtonOnClickListener(new OrderListFamilyDocAdapter.CancelActionButtonOnClickListener() {
			@Override
			public void onClick1(final OrderInfo orderInfo, int position) {
				showBeforHouse2Dialog2(orderInfo);
				
			}
		});
		
		// BOTH enables pull-down, which resets pageIndex to 1, and pull-up, which loads the next
		// page.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The list view position is one ahead of the data index, so position 1 maps to
					// mOrderInfoList element 0.
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}
			}
		});
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**
			 * 加载最新数据,下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新操作
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
				
			}
			
			/**
			 * 抓取更多,上拉刷新
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When every reported order has been received, the spinner is closed at once and
				// no request is sent, so pageIndex stays where it is.
				if (totalSize == getSize) {
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				} else {
					pageIndex++;
					doOrderListByTypeTask(refreshView);
				}
			}
		});
		
		// Initial load: starts from an empty list and page 1 so onStart shows the full-screen
		// loading panel instead of the dialog.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}
	
	private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
		// This local dialog shadows the loading-dialog field, so confirming a cancel does not
		// disturb mDialog.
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
				// The confirmation dialog closes before the request starts, so the loading dialog
				// shown in doCancelOrderTask does not stack on top of it.
				doCancelOrderTask(activity, orderInfo);
				
			}
		});
		mDialog.show();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload only if first is still set; a cancel broadcast that already reloaded and cleared
		// the flag prevents a second reload here.
		if (requestCode == ORDERDET_REQUEST_CODE && first) {
			first = false;
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
		}
		
		// A result of 9 for request code 3 forces a reload regardless of first.
		if (requestCode == 3 && resultCode == 9) {
			updateResetList();
		}
	}
	
	@Override
	public void onDestroy() {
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
			// Status codes route as follows: 7 and 4 re-book unless the service id is 0, which
			// shows an expiry warning instead; 6 re-books without that check; 0 opens payment; 2
			// and 3 open evaluation; 1 and 5 open the order detail; any other status does nothing.
			final int status = mOrderInfo.getStatus();
			
			if (status == 7) {
				// 重新预约
				if (mOrderInfo.getServiceId() == 0) {
					ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
					return;
				}
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 4) {
				// 重新预约
				if (mOrderInfo.getServiceId() == 0) {
					ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
				} else {
					doReAppointmentOrderRoute(mOrderInfo);
				}
				
			} else if (status == 1) {
				goOrderDetailAct(mOrderInfo);
			} else if (status == 6) {
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 0) {// 待付款
				goOrderPaymenAct(mOrderInfo);
			} else if (status == 2 || status == 3) {
				goOrderEvaluateAct(mOrderInfo);
			}
			
			// This test stands apart from the else-if chain, but since the status is a single
			// value only 5 reaches it.
			if (status == 5) {
				goOrderDetailAct(mOrderInfo);
			}
		}
	}
	
	private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
		goServiceDetailAct(orderInfo, 1);
	}
	
	private void goServiceDetailAct(OrderInfo orderInfo, int type) {
		// Opens the family-doctor service page for the order's service, with buyFlag "no" so the
		// page is shown for re-booking rather than purchase.
		Intent intent = new Intent(getActivity(), FamilyDoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", orderInfo.getServiceId());
		bundle.putString("buyFlag", "no");// 隐藏立即购买按钮
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}
	
	private void goTechnicianDetailAct(OrderInfo orderInfo, int type) {
		Intent intent = new Intent(getActivity(), TechnicianDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("technicianId", orderInfo.getTechId());
		bundle.putInt("Type", type);
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}
	
	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailFamilyDocActivity.class);
		Bundle bundle = new Bundle();
		// The order id is stored as a Serializable here, unlike the putInt used by the payment and
		// evaluation screens, so the detail activity must read it with the matching getter.
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}
	
	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 5);
		bundle.putInt("serviceId", orderInfo.getServiceId());
		intent.putExtras(bundle);
		// Launched through the host activity with request code 7 and type 5.
		activity.startActivityForResult(intent, 7);
	}
	
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1);
		bundle.putInt("serviceType", 1);
		intent.putExtras(bundle);
		// Launched through the host activity rather than the fragment, using
		// ORDERDET_REQUEST_CODE.
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}
	
	private void updateView() {
		// Shows the empty-list warning layout whenever no orders are held, including after a
		// successful response with no rows.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}
	
	public void updateResetList() {
		// Every reset clears the visible list first, so the empty state lasts until onData fills
		// page 1; exceptions during the reset are swallowed.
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
	 * 启动执行请求订单列表
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		// The fourth argument 0 is sent as the query type; the callbacks below capture pageIndex
		// when they run, not when the request was issued.
		ApiService.getInstance().service.GetFamilyDocOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 0, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				
				// Page 1 covers the list with the loading panel; later pages keep the list visible
				// and show a modal loading dialog instead.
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
				// Failure shows the retry panel (rlLoading60) whatever the page, and tvAgain
				// reloads whatever page pageIndex currently holds. The loading dialog is hidden and
				// the pull-to-refresh spinner is completed here.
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
				JSONArray responseObj = null;
				try {
					// A missing or non-array Response leaves responseObj null, which skips parsing
					// but still hides loading and completes the refresh below.
					responseObj = response.getJSONArray("Response");
				} catch (Exception e) {
				}
				int status = meta.getInt("Status");
				final String msg = meta.getString("Message");
				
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
						List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
						
						// 第一页重新计数
						if (pageIndex == 1) {
							// Page 1 clears both the count and the list only when its data
							// arrives, so old rows stay visible during a pull-down refresh.
							getSize = 0;
						}
						getSize = getSize + list.size();
						
						if (pageIndex == 1) {
							mOrderInfoList.clear();
						}
						for (OrderInfo technician : list) {
							mOrderInfoList.add(technician);
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					// Status 100 shows the server message and sends the user to the login screen;
					// other non-OK statuses leave the list unchanged without a message.
					if (100 == status) {
						ToastUtils.showToastShort(activity, msg);
						goLoginAct(getActivity());
					}
				}
				// Runs for every response that reaches this point, so the empty warning and the
				// refresh spinner stay in step with the list.
				updateView();
				refreshView.onRefreshComplete();
			}
		});
		
	}
	
	private void showLoadingDialog(Context context) {
		// Each call creates a new dialog and overwrites the field, so only the most recent dialog
		// can later be dismissed through hidenLoadingDialog.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Nulling the field makes later hide calls harmless no-ops, which matters because
			// doCancelOrderTask hides from onData, onFailure and onFinish.
			mDialog = null;
		}
	}
	
	/**
	 * 取消家庭医生订单
	 */
	public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.CancelHomeDocOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(), new ApiResponHandler() {
			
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
				// Status code 0 is treated as no network; any other failure code gets the generic
				// data-error message.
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
					// Setting first before broadcasting lets the receiver perform exactly one
					// reload for this cancel.
					first = true;
					sendReflashOrderListBrocast();
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
				
			}
		});
	}
	
	/**
	 * 发送广播刷新订单列表通知
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		// The receiver registered in onFragmentCreated listens for this action, so the broadcast
		// reloads this fragment's list.
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the one-shot reload each time the fragment becomes visible again, such as after
		// returning from a detail screen.
		first = true;
	}
	
	/**
	 * 全部订单广播
	 */
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Shared action string that links sendReflashOrderListBrocast to this receiver; both must
		 * use the same value.
		 */
		public final static String Name = "com.valnetix.guotaiyayi.broadcast.OrderListFamilyDocAllProjectBroadcastReceiver";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// As an inner class it reads and clears the fragment's first flag, so repeated
			// broadcasts before the next onResume or cancel are ignored.
			if (first) {
				updateResetList();
				first = false;
			}
		}
		
	}
}
