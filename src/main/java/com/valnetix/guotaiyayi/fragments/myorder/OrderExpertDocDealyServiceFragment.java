/*
 * Shows the signed-in user's paged list of expert-doctor service orders, fetched as type 1 in
 * pages of 10, with pull-down reload, pull-up paging and per-order actions. The fetch keeps
 * pageIndex, totalSize and getSize in step and appends each page to mOrderInfoList, which the
 * adapter shows. Item taps and action buttons open detail, expert or payment screens depending on
 * order status. A cancel button asks for confirmation and then calls the cancel API. Returning
 * from order detail or receiving the broadcast reloads from page 1, but only once per onResume,
 * through the first flag.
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

/**
 * 预约服务
 */
public class OrderExpertDocDealyServiceFragment extends BaseFragment {

	private static final int ORDERDET_REQUEST_CODE = 2;
	private static final String Tag = OrderExpertDocDealyServiceFragment.class
			.getSimpleName();

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	private OrderListExpertDocAdapter adapter;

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
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * lastQueryValidateCode keeps its starting value of -2 here.
	 */
	private int lastQueryValidateCode = -2;

	App app;

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;

	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	private Activity activity;
	private Dialog mDialog = null;

	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	/**
	 * Set true in onResume and cleared by whichever reload trigger uses it first (activity result
	 * or broadcast), so at most one of them reloads per resume.
	 */
	private boolean first = false;
	/**
	 * totalSize comes from the server's TotalSize and getSize counts rows fetched so far; pull-up
	 * paging stops when they are equal.
	 */
	private int totalSize = 0;// 总条数
	private int getSize = 0;// 已经获取到的数据

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		// The receiver is registered on the host activity here and unregistered in onDestroy, so
		// it lives as long as the fragment.
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();

		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, intentFilter);
		app = (App) activity.getApplication();
	}

	private void initLoadingUi() {
		// The retry text reloads with the current pageIndex, so a failed page 3 is asked for again
		// as page 3.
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
		order_list_war_layout.setVisibility(View.GONE);
		adapter = new OrderListExpertDocAdapter(activity,
				mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListExpertDocAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(OrderInfo orderInfo , int position) {
				// The fast double click check drops a second tap made soon after the first, so one
				// tap does not open two screens.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListExpertDocAdapter.CancelActionButtonOnClickListener(){
			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
				showBeforHouse2Dialog2(orderInfo);
			}});
		
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The list view's positions are one ahead of mOrderInfoList, so subtracting 1
					// maps the row to its order, e.g. position 1 to index 0.
					goOrderDetailAct(mOrderInfoList.get(position-1));
				}
			}

		});

		// 上拉下拉刷新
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
						// Example with TotalSize 23: pages give getSize 10, 20, then 23, so the
						// fourth pull finds them equal and only shows the no-more-data toast.
						// Without a TotalSize field, totalSize is 0 and never equals a non-zero
						// getSize.
						if(OrderExpertDocDealyServiceFragment.this.totalSize==OrderExpertDocDealyServiceFragment.this.getSize){
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						}else {
							pageIndex++;
							doOrderListByTypeTask(refreshView);
						}
				}
		});

		// Initial load: the list is cleared and the adapter told before fetching, so old rows
		// never show while page 1 loads.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);

	}
	
	/**
	 * 弹出取消订单提示
	 * @param orderInfo
	 */
	private void showBeforHouse2Dialog2(final OrderInfo orderInfo){
		// This local dialog hides the mDialog field that holds the loading spinner, so dismissing
		// it leaves the spinner alone.
		final NormalDialog mDialog = new NormalDialog(getActivity(),R.layout.dialog_order_cancle_layout);
		mDialog.setOkButtonText("是");
		mDialog.setCancelButtonText("否");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {
			
			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
				doCancelOrderTask(OrderExpertDocDealyServiceFragment.this.activity, orderInfo);
			}
			
			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only returns from order detail (request code 2) reload the list; the expert screen's
		// request code 1 is not acted on here.
		if (requestCode == ORDERDET_REQUEST_CODE) {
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
		// A failed unregister is caught so that super.onDestroy still runs.
		if (null != receiver && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	OrderListAllBroadcastReceiver receiver;

	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		/**
		 * The action string must match the sender's action exactly for the filter registered in
		 * onFragmentCreated to deliver it.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (first) {
				updateResetList();
				first = false;
			}
		}
	}

	private void doOrderAction(OrderInfo mOrderInfo) {

		// Statuses 4, 3, 5 and 2 open the expert detail screen, 1 opens order detail, 0 opens
		// payment, and any other value or a null order does nothing.
		if (mOrderInfo != null) {
			// 服务状态 4-已缴费,1-待处理,2-待就诊,3-预约中,5-待评价,0-待付款
			int status = mOrderInfo.getEdo_status();
			if (status == 4) {// 已缴费
				goServiceDetailAct(mOrderInfo);
			} else if (status == 3) {// 预约中
				goServiceDetailAct(mOrderInfo);
			} else if (status == 1) {// 待处理
				goOrderDetailAct(mOrderInfo);
			} else if (status == 5) {// 待评论
				goServiceDetailAct(mOrderInfo);
			} else if (status == 2) {// 待就诊
				goServiceDetailAct(mOrderInfo);
			} else if (status == 0) {// 待付款
				goOrderPaymenAct(mOrderInfo);
			}
		}
	}

	
	
	/**
	 * 跳转到专家服务详情页面
	 */
	private void goServiceDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity,
				ExpertDoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("DocId", orderInfo.getEdo_cont_id());
		intent.putExtras(bundle);
		// The extra key is DocId while the value is the order's contact id, which is what the
		// expert screen receives.
		startActivityForResult(intent,1);
	}

	/**
	 * 跳转到就诊订单详情页
	 */
	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity,
				OrderDetailDepertDocActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getEdo_id());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * 订单缴费详情
	 * 
	 * @param orderInfo
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity,
				HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		// The payment screen gets the order id plus fixed flags type 1, showtype 1 and serviceType
		// 7.
		bundle.putInt("orderId", orderInfo.getEdo_id());
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1);
		bundle.putInt("serviceType", 7);
		intent.putExtras(bundle);
		// Started through the activity, so its result goes to the host activity's onActivityResult
		// rather than this fragment's, and no reload happens here.
		activity.startActivityForResult(intent, 2);
	}

	private void updateView() {
		// The empty-list warning is shown only when no orders are held after a response.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新Mylist
	 */
	public void updateResetList() {
		// Synchronizing on the fragment keeps two callers from clearing and resetting pageIndex at
		// the same time, and any exception from the reset is swallowed.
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
	 * 获取订单以状态分组信息
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		// getInstance is called for its side effect before the static service field is used.
		ApiService.getInstance();
		ApiService.service
				.GetExpertOrderListByType(
						HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 1,
						new ApiResponHandler() {

							@Override
							public void onStart() {
								super.onStart();
								// Page 1 shows the full-screen loading area with the spinner part
								// visible and the retry part hidden, and later pages use a dialog
								// so the list stays visible.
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
								// On failure the loading area stays up with its retry part shown,
								// and the pull indicator is closed so the user can pull again.
								rlLoading.setVisibility(View.VISIBLE);
								rlLoading0.setVisibility(View.GONE);
								rlLoading60.setVisibility(View.VISIBLE);
								refreshView.onRefreshComplete();
							}

							@Override
							public void onData(JSONObject response)
									throws JSONException {
								JSONObject meta = response
										.getJSONObject("Meta");
								JSONArray responseObj = null;
								try {
									// A missing or non-array Response leaves responseObj null, so
									// the list stays unchanged but the loading UI and empty state
									// still update.
									responseObj = response
										.getJSONArray("Response");
								} catch (Exception e) {
									responseObj = null;
								}
								
								final int status = meta.getInt("Status");
								String msg = meta.getString("Message");
								
								// optInt gives 0 when TotalSize is absent.
								totalSize = response.optInt("TotalSize");
								if (pageIndex == 1) {
									rlLoading.setVisibility(View.GONE);
								} else {
									rlLoading.setVisibility(View.GONE);
									hidenLoadingDialog();
								}
								if (status == ApiStatusCode.OK
										&& responseObj != null) {
									String responseObjStr = responseObj
											.toString();
									if (!StringUtil.isEmpty(responseObjStr)) {

										Type lt = new TypeToken<List<OrderInfo>>() {
										}.getType();
										List<OrderInfo> list = (List<OrderInfo>) new Gson()
												.fromJson(responseObjStr, lt);
										
										// 第一页时重新计数
										getSize = (pageIndex == 1 ? 0 : getSize) + list.size();

										if (pageIndex == 1) {
											// Page 1 replaces the list here as well as in the
											// callers, so a pull-down reload does not duplicate
											// rows.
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
								refreshView.onRefreshComplete();
							}
					
				});
	}

	/**
	 * 显示加载圈
	 */
	private void showLoadingDialog(Context context) {
		// A new dialog is made on each call and stored in mDialog, so hidenLoadingDialog only
		// dismisses the latest one.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 关闭加载圈
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Nulling the field makes later calls no-ops, so calling it from both onFinish and
			// onData is harmless.
			mDialog = null;
		}
	}
	
	/**
	 * 取消订单
	 */
	public void doCancelOrderTask(final Context mContext, OrderInfo orderInfo) {
		
		// This local app shadows the field with the same value taken fresh from the activity.
		App app = ((App) activity.getApplication());
		
		ApiService.getInstance();
		ApiService.service
				.CancelExpertOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getEdo_id(),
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
								// Status code 0 shows the no-network message, and any other code
								// shows the data error message.
								if (statusCode == 0) {
									ToastUtils
											.showToastLong(
													mContext,
													R.string.network_status_no_network_error);
								} else {
									ToastUtils.showToastLong(mContext,
											R.string.network_status_data_error);
								}
							}

							@Override
							public void onData(JSONObject response)
									throws JSONException {
								hidenLoadingDialog();
								JSONObject meta = response
										.getJSONObject("Meta");
								final int status = meta.getInt("Status");
								String msg = meta.getString("Message");
								if (status == ApiStatusCode.OK) {
									ToastUtils.showToastShort(mContext,
											"取消订单成功");
									// A successful cancel reloads from page 1 so the cancelled
									// order's new state is fetched.
									updateResetList();
									sendReflashOrderListBrocast();
								} else {
									ToastUtils.showToastShort(mContext, msg);
								}
							}
						});
	}
	
	public void sendReflashOrderListBrocast(){
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Arms the one-shot reload used by onActivityResult and the broadcast receiver.
		first = true;
	}
}
