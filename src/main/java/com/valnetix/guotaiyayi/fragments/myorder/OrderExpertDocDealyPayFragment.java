/*
 * Shows the signed-in user's expert doctor orders as a paged pull-to-refresh list. Pages of ten
 * come from GetExpertOrderListByType and are appended to mOrderInfoList, which backs the adapter.
 * Pulling down resets to page 1, and pulling up fetches the next page until the loaded count
 * reaches the server's TotalSize. Row taps and action buttons route by order status to the order
 * detail, expert doctor detail or payment screens, and the cancel button confirms through a dialog
 * before calling CancelExpertOrder. A receiver registered on the host activity, together with the
 * first flag set in onResume, limits reloads from broadcasts and returned detail results to one
 * per resume.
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
 * 订单Tab
 * 
 */
public class OrderExpertDocDealyPayFragment extends BaseFragment {

	private static final String Tag = OrderExpertDocDealyPayFragment.class
			.getSimpleName();
	/**
	 * rlLoading covers the list; onStart shows it with rlLoading0 visible for page 1, while
	 * onFailure swaps rlLoading0 for rlLoading60.
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
    /**
     * 1-based page number sent to the server; every full reload resets it to 1 and each pull-up
     * increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int lastQueryValidateCode = -2;
    private Activity activity;
    /**
     * Current loading dialog; replaced on each showLoadingDialog and set to null once dismissed,
     * so repeated hide calls do nothing.
     */
    private Dialog mDialog = null;
	App app;
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	private OrderListExpertDocAdapter adapter;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	/**
	 * Backing list shared with the adapter: it is changed in place and followed by
	 * notifyDataSetChanged, never reassigned, so the adapter keeps the same instance.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	OrderListAllBroadcastReceiver receiver;
	/**
	 * Set true by every onResume and cleared by the first broadcast-driven or result-driven
	 * reload, so those paths reload at most once per resume.
	 */
	private boolean first = false;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// The cached activity is used by all later callbacks; the receiver registered on it here
		// is unregistered in onDestroy.
		activity = getActivity();
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
		app = (App) activity.getApplication();
	}
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry reloads with the current pageIndex, so after a failed pull-up it requests that
		// same page again.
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
		// The empty-state banner starts hidden; updateView shows it once a response leaves the
		// list empty.
		order_list_war_layout.setVisibility(View.GONE);

		adapter = new OrderListExpertDocAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListExpertDocAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(OrderInfo orderInfo, int position) {
				// isFastDoubleClick keeps a double tap from launching two screens.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});
		
		adapter.setCancelActionButtonOnClickListener(new OrderListExpertDocAdapter.CancelActionButtonOnClickListener() {
			
			@Override
			public void onClick1(OrderInfo orderInfo, int position) {
				// The cancel button only opens a confirmation dialog; the order is cancelled from
				// its OK button.
				showBeforHouse2Dialog2(orderInfo);
			}
		});

		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// ListView positions are shifted by one relative to mOrderInfoList, so row
					// position 1 opens the first order.
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}
			}
		});

		// 下拉刷新
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 重置页数
                pageIndex = 1;
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getSize counts orders received since page 1 and totalSize is the server's
                // TotalSize. With TotalSize 23 and pages of 10, getSize is 23 after the third
                // page, so a further pull-up only ends the refresh and shows the no-more-data
                // toast, leaving pageIndex unchanged.
                if (totalSize==getSize){
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                    return;
                }
                // 页数自增
                pageIndex++;
                doOrderListByTypeTask(refreshView);
            }
        });

		// 请求运单列表
		mOrderInfoList.clear();
		// Initial load: the list is emptied and page 1 is requested, which also shows the
		// full-screen loading state.
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

    /**
     * totalSize holds TotalSize from the latest list response, or 0 when it is absent because
     * optInt is used; getSize is the running count of loaded orders and is reset on each page 1
     * response.
     */
    private int totalSize = 0;
    private int getSize = 0;
	private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
		// This local dialog shadows the mDialog field, so dismissing it never touches the loading
		// dialog; choosing OK cancels the order through doCancelOrderTask.
		NormalDialog  mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
		mDialog.setOkButtonText("是");
		mDialog.setCancelButtonText("否");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {
			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
				doCancelOrderTask(activity,orderInfo);
			}
			
			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private final static int ORDERDET_REQUEST_CODE =2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2, used by goOrderDetailAct, leads to a reload, and only while first
		// is set; clearing first stops a later broadcast in the same resume from reloading again.
		if (requestCode == ORDERDET_REQUEST_CODE){
			if (first){

				try {
					first = false;
					mOrderInfoList.clear();
					adapter.notifyDataSetChanged();
					pageIndex = 1;
					doOrderListByTypeTask(orderListView);
				}catch (Exception e){

				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering mirrors the registration in onFragmentCreated; any exception it throws is
		// swallowed.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * 运单状态处理
	 * 
	 * @param mOrderInfo
	 */
	private void doOrderAction(OrderInfo mOrderInfo) {
		// Status routing: 0 opens payment, 1 opens order detail, and 2 through 5 open the expert
		// doctor's detail page; a null order or any other status does nothing.
		if (mOrderInfo != null) {
			int status = mOrderInfo.getEdo_status();
			if (status == 4) {
				goServiceDetailAct(mOrderInfo);
			} else if (status == 3) {
				goServiceDetailAct(mOrderInfo);
			} else if (status == 1) {
				goOrderDetailAct(mOrderInfo);
			} else if (status == 5) {
				goServiceDetailAct(mOrderInfo);
			} else if (status == 2) {
				goServiceDetailAct(mOrderInfo);
			} else if (status == 0) {
				goOrderPaymenAct(mOrderInfo);
			}
		}
	}

	/**
	 * 专家医生详情跳转
	 * 
	 * @param orderInfo
	 */
	private void goServiceDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, ExpertDoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		// The doctor id is passed under DocId. Request code 1 is not handled by onActivityResult,
		// so returning from this screen does not reload the list.
		bundle.putSerializable("DocId", orderInfo.getEdo_cont_id());
		intent.putExtras(bundle);
		startActivityForResult(intent,1);
	}

	/**
	 * 订单详情跳转
	 * 
	 * @param orderInfo
	 */
	private void goOrderDetailAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, OrderDetailDepertDocActivity.class);
		Bundle bundle = new Bundle();
		// Request code 2 makes onActivityResult reload the list when this screen returns.
		bundle.putSerializable("orderId", orderInfo.getEdo_id());
		intent.putExtras(bundle);
		startActivityForResult(intent,ORDERDET_REQUEST_CODE);
	}

	/**
	 * 待付款跳转
	 * 
	 * @param orderInfo
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		// The order id goes in as an int under orderId, alongside fixed type, showtype and
		// serviceType values.
		bundle.putInt("orderId", orderInfo.getEdo_id());
		bundle.putInt("type", 1);
		bundle.putInt("showtype", 1);
		bundle.putInt("serviceType", 7);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void updateView() {
		// Runs after every list response, so an empty list, including one left empty by a non-OK
		// status, shows the empty-state banner.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	public void updateResetList() {
		// Full reload: the list is cleared and the adapter notified before page 1 is requested, so
		// stale rows disappear at once. The block holds the fragment's monitor and swallows any
		// exception.
		synchronized (OrderExpertDocDealyPayFragment.this) {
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
	 * 运单列表
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {

		ApiService.getInstance();
		// pageIndex and pageSize are forwarded as they stand, with 0 as the list type; all
		// callbacks below run against the same refreshView passed in.
		ApiService.service.GetExpertOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), this.pageIndex, this.pageSize, 0,
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Page 1 shows the full-screen loading overlay; later pages keep the list
						// visible and show a modal loading dialog instead.
						if(pageIndex == 1) {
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
						// Failure shows the overlay in its error state and ends both loading
						// indicators; pageIndex is left as it was, so the retry text re-requests
						// the same page.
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
							// A missing or non-array Response leaves responseObj null, which skips
							// the list update below but still runs updateView and ends the
							// refresh.
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
                        int status = meta.getInt("Status");
						String msg = meta.getString("Message");
                        totalSize = response.optInt("TotalSize");
                        // Both branches hide the overlay; only later pages also have a loading
                        // dialog to dismiss.
                        if(pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        }else{
                            rlLoading.setVisibility(View.GONE);
                            hidenLoadingDialog();
                        }
						if (status == ApiStatusCode.OK && responseObj != null
								&& !StringUtil.isEmpty(responseObj.toString())) {
							String responseObjStr = responseObj.toString();
							Type lt = new TypeToken<List<OrderInfo>>() {
							}.getType();
							List<OrderInfo> list = new Gson().fromJson(
									responseObjStr, lt);
                            // 首页重新计数已加载条数
                            if (pageIndex==1){
                                // A page 1 response restarts the count and replaces the list, so a
                                // pull-down shows fresh rows only, while later pages append. For
                                // example, page 1 with 10 orders sets getSize to 10, then page 2
                                // with 4 orders makes it 14.
                                getSize = 0;
                            }
                            getSize+=list.size();
                            if (pageIndex==1){
                                mOrderInfoList.clear();
                            }
							for (OrderInfo orderInfo : list) {
								mOrderInfoList.add(orderInfo);
							}
							adapter.notifyDataSetChanged();

						} else if (100 == status) {
							// Status 100 shows the server message and sends the user to the login
							// screen.
							ToastUtils.showToastShort(activity, msg);
							goLoginAct(getActivity());
						}
						updateView();
						refreshView.onRefreshComplete();
					}
				});
	}
	

	private void showLoadingDialog(Context context) {
		// A new dialog is created on every call and replaces the field, so each show is matched by
		// the next hidenLoadingDialog.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Cancels one order by its edo_id; on success the list reloads from page 1 and order lists are
	 * told to refresh. The loading dialog is hidden in onData, onFailure and onFinish, and after
	 * the first hide mDialog is null, so the later calls do nothing.
	 */
	public void doCancelOrderTask(final Context mContext,OrderInfo orderInfo) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelExpertOrder(
				HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getEdo_id(),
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
						// Status code 0 is treated as having no network; any other failure code
						// shows the data error message.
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
		// The first broadcast uses this fragment's own receiver action, so every registered
		// instance, this one included, reloads if its first flag is still set; the second
		// broadcast targets a separate action.
		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);

		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllEXBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Action string shared by the sender in sendReflashOrderListBrocast and by the filter
		 * registered in onFragmentCreated.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllHelpOldHosBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only once per resume; further broadcasts are ignored until onResume sets
			// first again.
			if (first){
				updateResetList();
				first = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms first so that the next broadcast or returned detail result triggers one reload.
		first = true;
	}
}
