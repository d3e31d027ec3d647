/*
 * Shows a paged, pull-to-refresh list of the logged-in user's expert doctor orders and lets the
 * user act on or cancel each one. onInitView wires the adapter and list listeners and fetches page
 * 1. doOrderListByTypeTask is the single loader: its callbacks switch between the full-screen
 * loading layout and a dialog, fill mOrderInfoList and update the paging counters. Row buttons
 * route by order status to the payment, order detail or expert detail screens, and cancelling asks
 * for confirmation before calling the API and reloading. A broadcast, or a return from the order
 * detail screen, also reloads the list, but only while the flag set in onResume is still up.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDepertDocActivity;
import com.valnetix.guotaiyayi.adapters.OrderListExpertDocAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorDetailActivity;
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

public class OrderExpertDocIsGoingFragment extends BaseFragment {
	private static final String Tag = OrderExpertDocIsGoingFragment.class
			.getSimpleName();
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

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;

	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;

	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	private Activity activity;
	private OrderListExpertDocAdapter adapter;
	/**
	 * One-based page number for the next request. Pull-down resets it to 1, pull-up increments it,
	 * and a failed later page decrements it again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int lastQueryValidateCode = -2;
	private Dialog mDialog = null;
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	/**
	 * Set in every onResume and cleared by whichever reload path uses it first, the broadcast
	 * receiver or onActivityResult. So each resume allows at most one such reload.
	 */
	private boolean first = false;
	/**
	 * Server-reported total from "TotalSize". optInt yields 0 when the key is absent.
	 */
	private int totalSize = 0;
	/**
	 * Running count of orders received. For example, with TotalSize 23 and pageSize 10, the pages
	 * bring it to 10, 20 and then 23, after which pull-up stops requesting.
	 */
	private int getSize = 0;

	private static final int ORDERDET_REQUEST_CODE = 2;
	OrderListAllBroadcastReceiver receiver;
	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		// The receiver is registered on the host activity here and unregistered in onDestroy, so
		// it lives as long as the fragment.
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		app = (App) activity.getApplication();
	}

	private void initLoadingUi() {
		// Loads the animated loading image. tvAgain is the retry control shown after a first-page
		// failure and reloads with the current pageIndex.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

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
		// Kept hidden until a response arrives and updateView decides whether the list is empty.
		order_list_war_layout.setVisibility(View.GONE);
		adapter = new OrderListExpertDocAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListExpertDocAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(OrderInfo numberInfo, int position) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(numberInfo);
				}
			}
		});

		adapter.setCancelActionButtonOnClickListener(new OrderListExpertDocAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
				showBeforHouse2Dialog2(orderInfo);
			}
		});

		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			if(!KeyboardUtil.isFastDoubleClick()){
				// List positions are offset by one here, so position 1 maps to the first order in
				// mOrderInfoList.
				goOrderDetailAct(mOrderInfoList.get(position - 1));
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
						// When the received count has reached the server total, the refresh is
						// ended with a toast instead of a request.
						if (totalSize == getSize) {
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						} else {
							pageIndex++;
							doOrderListByTypeTask(refreshView);
						}
					}
				});
		// The initial load starts from an empty list at page 1.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

	/**
	 * 取消订单
	 * 
	 * @param orderInfo
	 */
	private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
		// The local dialog shadows the mDialog field, so this confirmation never interferes with
		// the loading dialog.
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
				doCancelOrderTask(activity, orderInfo);
			}
		});
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ORDERDET_REQUEST_CODE) {
			// Only results sent to this fragment with ORDERDET_REQUEST_CODE can trigger the
			// reload, and only if the broadcast has not already used the flag since the last
			// resume.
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
			try {
				// Exceptions from unregistering are swallowed, so destroying the fragment does not
				// fail if the receiver is already gone.
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * 按订单状态跳转到对应页面
	 * 
	 * @param oi
	 */
	private void doOrderAction(OrderInfo oi) {
		if (oi != null) {
			// Status 0 opens payment and status 1 opens order detail. Statuses 2 through 5 open
			// the expert doctor detail, and any other value does nothing.
			int status = oi.getEdo_status();
			if (status == 4) {

				goServiceDetailAct(oi);
			} else if (status == 3) {

				goServiceDetailAct(oi);
			} else if (status == 1) {

				goOrderDetailAct(oi);
			} else if (status == 5) {

				goServiceDetailAct(oi);
			} else if (status == 2) {
				goServiceDetailAct(oi);
			} else if (status == 0) {
				goOrderPaymenAct(oi);
			}

		}
	}

	/**
	 * 去专家医生详情页
	 * 
	 * @param oi
	 */
	private void goServiceDetailAct(OrderInfo oi) {
		Intent toOrderDetail = new Intent(activity,
				ExpertDoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("DocId", oi.getEdo_cont_id());
		toOrderDetail.putExtras(bundle);
		// Request code 1 is not handled in onActivityResult, so returning from the expert page
		// does not reload the list.
		startActivityForResult(toOrderDetail, 1);
		 
	}

	/**
	 * 去订单详情页
	 * 
	 * @param oi
	 */
	private void goOrderDetailAct(OrderInfo oi) {
		Intent toOrderDetail = new Intent(activity,
				OrderDetailDepertDocActivity.class);
		Bundle bundle = new Bundle();
		// The order id is passed as a Serializable under "orderId", while the payment screen
		// receives the same key as an int.
		bundle.putSerializable("orderId", oi.getEdo_id());
		toOrderDetail.putExtras(bundle);
		startActivityForResult(toOrderDetail, ORDERDET_REQUEST_CODE);
	}

	/**
	 * 去支付页
	 * 
	 * @param oi
	 */
	private void goOrderPaymenAct(OrderInfo oi) {
		Intent topay = new Intent(activity,
				HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", oi.getEdo_id());
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1);
		bundle.putInt("serviceType", 7);
		topay.putExtras(bundle);
		// This is started through the host activity rather than the fragment, so its result is
		// delivered to the activity's onActivityResult.
		activity.startActivityForResult(topay, ORDERDET_REQUEST_CODE);
		 
	}

	private void updateView() {
		// Runs after every response, so the empty-state warning shows when nothing was loaded,
		// including after an error status.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 清空并重新加载订单列表
	 */
	public void updateResetList() {
		// The lock covers only the clearing and the dispatch of the request. The response arrives
		// later in the callbacks, outside this block.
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
	 * 获取专家医生订单列表
	 * 
	 * @param refreshView
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		ApiService.getInstance().service.GetExpertOrderListByType(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				pageIndex,pageSize,2, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Page 1 uses the full-screen loading layout, with the spinner panel shown
						// and the retry panel hidden. Later pages keep the list visible and show a
						// dialog instead.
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
						// On page 1 a failure shows the retry panel whose tvAgain button reloads
						// using the current pageIndex. On later pages the dialog is dismissed and
						// the same page is requested again on the next pull-up.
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
					public void onData(JSONObject response) throws JSONException {
						// A missing "Meta" throws JSONException out of onData. A missing or
						// non-array "Response" leaves responseObj null, which skips the list
						// update.
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						totalSize = response.optInt("TotalSize");   
						// The loading layout (and a retry panel left by an earlier failure) is
						// hidden on every page; later pages also close the dialog from onStart.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							rlLoading.setVisibility(View.GONE);
							hidenLoadingDialog();
						}
						if (0 == status && null != responseObj) {

							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<OrderInfo>>() {
								}.getType();
								List<OrderInfo> list = new Gson().fromJson(
										responseObjStr, lt);
								// On page 1 this sum is immediately replaced by the page's own
								// size, so a pull-down restarts the count.
								getSize = getSize + list.size(); 
								if (pageIndex == 1) {
									// The list is cleared only when page 1 data arrives, so old
									// rows stay visible while a pull-down is in progress.
									mOrderInfoList.clear();
									getSize = list.size();
								}
								for (OrderInfo technician : list) {
									mOrderInfoList.add(technician);
								}
								adapter.notifyDataSetChanged();
							}
						} else if (100 == status) {
							// 需要登录
							ToastUtils.showToastShort(activity, msg);
							goLoginAct(getActivity());
						}
						updateView();
						refreshView.onRefreshComplete();
					}
				});
	}

	private void showLoadingDialog(Context context) {
		// Each call builds a fresh dialog and stores it in mDialog, which hidenLoadingDialog later
		// dismisses and clears.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hidenLoadingDialog() {
		// The null check lets callers invoke this more than once, as the cancel task does from
		// onData, onFailure and onFinish.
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
		// This local variable shadows the app field, but it is read from the same activity.
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.CancelExpertOrder(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				orderInfo.getEdo_id(), new ApiResponHandler() {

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
						// A status code of 0 is reported as no network, and any other code as a
						// data error.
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

						// On success the list is reloaded from page 1 so the cancelled order's new
						// state appears. Otherwise the server's message is shown.
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "取消订单成功");
							updateResetList();
							sendReflashOrderListBrocast();
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});

	}

	public void sendReflashOrderListBrocast() {
	}

	/**
	 * The receiver is an inner class so it can read the first flag. A broadcast reloads only once
	 * per resume, and it clears the flag after starting the reload.
	 */
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (first) {
				updateResetList();
				first = false;
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the one-time reload that either the broadcast or the order detail result can
		// trigger.
		first = true;
	}
}
