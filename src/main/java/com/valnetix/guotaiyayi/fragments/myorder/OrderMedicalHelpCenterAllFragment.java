/*
 * Shows a paged, pull-to-refresh list of help-center orders loaded from the remote API, with
 * loading, error and empty-state panels. doOrderListByTypeTask requests page pageIndex of
 * pageSize, parses the "Response" array with Gson into OrderInfo objects, then either replaces or
 * extends mOrderInfoList before notifying the adapter. Row taps open order detail, the row action
 * button routes by order status, and the cancel button asks for confirmation, calls the cancel
 * API, reloads and broadcasts. The first flag is set in onResume and allows one reload, triggered
 * by either the detail-screen result or the broadcast receiver, which is registered in
 * onFragmentCreated and unregistered in onDestroy.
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

public class OrderMedicalHelpCenterAllFragment extends BaseFragment {
	/**
	 * Request code for the order detail and payment screens; onActivityResult reloads the list
	 * only for this code.
	 */
	private static final int ORDERDET_REQUEST_CODE = 2;
	private static final String Tag = OrderMedicalHelpCenterAllFragment.class
			.getSimpleName();
	App app;
	private Activity activity;
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;

	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	/**
	 * One-based page counter: reset to 1 before every full reload and incremented on each pull-up.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private Dialog mDialog=null;
	private OrderListMedicalHelpCenterAdapter adapter;
	OrderListAllBroadcastReceiver receiver;
	/**
	 * This list instance is handed to the adapter, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<>();

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0; // 正在加载
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;// 数据出错
	@InjectView(R.id.tvAgain)
	private TextView tvAgain; // 重新加载

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		// The receiver is registered on the host activity, so it must be unregistered in onDestroy
		// or the activity keeps a reference to it.
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		app = (App) activity.getApplication();
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball) // 加载资源
				.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE) // 缓存策略
				.into(ivLoading);
		// Retry re-requests the current pageIndex without resetting it, so a failed page 3 is
		// fetched as page 3 again.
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
		adapter = new OrderListMedicalHelpCenterAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListMedicalHelpCenterAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(OrderInfo orderInfo, int position) {
				// isFastDoubleClick drops repeated taps so one quick double tap does not open two
				// screens.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}

		});

		adapter.setCancelActionButtonOnClickListener(new OrderListMedicalHelpCenterAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
				showBeforHouse2Dialog2(orderInfo);
			}
		});
		// BOTH enables pull-down to refresh and pull-up to load the next page.
		orderListView.setMode(com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The click position is one higher than the index in mOrderInfoList, so one is
					// subtracted before the lookup.
					goOrderDetailAct(mOrderInfoList.get(position-1));
				}
			}
		});
		
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Pull-up stops once the loaded count matches the server's TotalSize; with
				// TotalSize 23 and pages of 10, pages 1 to 3 give getSize 23, so a fourth pull
				// only shows the toast.
				if(totalSize == getSize){
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				}else{
					pageIndex++;
					doOrderListByTypeTask(refreshView);
				}
			}
		});

		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

	private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
		// This local dialog shadows the loading-dialog field, so confirming or dismissing it
		// leaves the loading dialog untouched.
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
				doCancelOrderTask(activity, orderInfo);
			}
		});
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ORDERDET_REQUEST_CODE) {
			// first stays true from the last onResume until a reload consumes it, so a result and
			// a broadcast arriving together cause only one reload.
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
	}

	@Override
	public void onDestroy() {
		if (receiver != null && activity != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so failures are swallowed here.
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo != null) {
			// Status 0 opens payment, 1 opens order detail, and 2, 3 and 5 open service detail;
			// any other status, such as 4, does nothing.
			int status = mOrderInfo.getHo_status();
			if (status == 3) {
				goServiceDetailAct(mOrderInfo);
			} else if (status == 2) {
				goServiceDetailAct(mOrderInfo);
			} else if (status == 1) {
				goOrderDetailAct(mOrderInfo);
			} else if (status == 5) {
				goServiceDetailAct(mOrderInfo);
			}else if (status == 0) {
				goOrderPaymenAct(mOrderInfo);
			}
		}
	}
	
	private void goServiceDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, MedicalServerDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("serviceId",orderInfo.getHo_item_id());
		intent.putExtras(bundle);
		// Request code 1 is not handled in onActivityResult, so returning from service detail does
		// not reload the list.
		this.startActivityForResult(intent, 1);
	}
	
	
	
	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailMedicalHelpCenterActivity.class);
		Bundle bundle = new Bundle();
		// The id is boxed and stored as a Serializable, whereas the payment screen receives the
		// same key through putInt.
		bundle.putSerializable("orderId", orderInfo.getHo_id());
		intent.putExtras(bundle);
		this.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}
	
	private void goOrderPaymenAct(OrderInfo orderInfo){
		Intent intent = new Intent(activity,HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId",orderInfo.getHo_id());
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1);
		bundle.putInt("serviceType", 8);
		intent.putExtras(bundle);
		// Started through the host activity rather than this fragment, so the result goes to the
		// activity's onActivityResult.
		activity.startActivityForResult(intent,ORDERDET_REQUEST_CODE);
	}

	private void updateView() {
		// Called after each successful response, so an empty first page reveals the empty-list
		// hint.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	public void updateResetList() {
		// The request is asynchronous, so this lock only covers clearing the list and starting the
		// call, not the response handling.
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
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		ApiService.getInstance();
		// The request header is built from the logged-in user held by app, so app must be set in
		// onFragmentCreated first.
		ApiService.service.GetHelOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()),pageIndex, pageSize, -1, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (pageIndex == 1) {// 第一次加载示正在加载
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.VISIBLE);
					rlLoading60.setVisibility(View.GONE);
				} else {
					// Later pages keep the list visible and show a modal loading dialog instead of
					// the full-screen panel.
					showLoadingDialog(getActivity());
				}
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				// Any failure shows the error panel, whose tvAgain button retries the same page.
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
				hidenLoadingDialog();
				refreshView.onRefreshComplete();
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				JSONArray responseObj = null;
				try {
					// A missing or non-array "Response" leaves responseObj null, so the list is
					// left unchanged but the panels and spinner are still updated.
					responseObj = response.getJSONArray("Response");
				} catch (Exception e) {
				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// optInt gives 0 when "TotalSize" is absent.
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
						// getSize accumulates across pages and is reset to the page size on page
						// 1; for example, 10 rows on page 1 give 10, and 10 more on page 2 give
						// 20.
						getSize+=list.size();
						if (pageIndex == 1) {
							mOrderInfoList.clear();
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
				updateView();
				// The pull-to-refresh spinner is stopped here after the list and empty-state view
				// are updated, and in onFailure.
				refreshView.onRefreshComplete();
			}
		});
	}
	
	private int totalSize = 0;
	private int getSize = 0;
	
	private void showLoadingDialog(Context context) {
		// A new dialog is created on every call and replaces the field, so hidenLoadingDialog can
		// dismiss only the latest one.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Clearing the field makes later calls do nothing, so onData, onFailure and onFinish
			// can all call this safely.
			mDialog = null;
		}
	}
	
	public void doCancelOrderTask(final Context mContext,
			final OrderInfo orderInfo) {
		// This local app shadows the field and is read from the activity on each call.
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelHelpAgeOrder(HeaderUtil.getHeader(
				activity, app.getLoginUser()), orderInfo.getHo_id(),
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
						// Status code 0 is reported as no network; any other failure code is
						// reported as a data error.
						if (statusCode == 0) {
							ToastUtils.showToastLong(mContext,R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(mContext,R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext,"取消订单成功");
							// After a successful cancel, this list reloads from page 1 and the
							// other order lists are told to refresh through broadcasts.
							updateResetList();
							sendReflashOrderListBrocast();
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}
	
	public void sendReflashOrderListBrocast() {
        // The first broadcast targets this fragment's own receiver, which reloads only if first is
        // still true.
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);
        
        // The second broadcast uses a separate action string, so every receiver registered for it
        // refreshes too.
        Intent intent3 = new Intent();
        intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume allows one reload, which a detail-screen result or a refresh broadcast then
		// uses up.
		first = true;
	}


	 private boolean first=false;
	
	 public class OrderListAllBroadcastReceiver extends
		BroadcastReceiver {
		/**
		 * The same action string is used by the IntentFilter in onFragmentCreated and by
		 * sendReflashOrderListBrocast.
		 */
		public final static String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllMHCBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive after the allowed reload has been used are ignored until the
			// next onResume.
			if (first) {
				updateResetList();
	            first=false;
			}
		}

	}


}
