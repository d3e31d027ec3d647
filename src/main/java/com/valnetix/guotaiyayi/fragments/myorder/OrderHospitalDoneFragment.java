/*
 * Shows a paged, pull-to-refresh list of hospital orders, fetched with the fixed type value 7, and
 * routes each order's action button or row tap to a detail, rebooking, payment or customer-service
 * call screen. doOrderListByTypeTask is the single loader. The initial view setup, both pull
 * handlers, the retry button, onActivityResult and the broadcast receiver all set or advance the
 * shared pageIndex before calling it. A first page replaces mOrderInfoList and later pages append
 * to it, while totalSize and getSize decide when pull-up stops. The receiver is registered on the
 * host activity in onFragmentCreated and removed in onDestroy, and onResume rearms the one-shot
 * first flag it checks.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHospitalActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.adapters.OrderListHospitalAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.HospitalPayActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHospitalDoneFragment extends BaseFragment {
	/**
	 * Request code for screens started from this fragment; any result carrying it makes
	 * onActivityResult reload the list from page one, whatever the resultCode.
	 */
	private static final int ORDERDET_REQUEST_CODE=2;
	private static final String Tag = OrderHospitalDoneFragment.class.getSimpleName();
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	private OrderListHospitalAdapter adapter;
	OrderListAllBroadcastReceiver receiver;

	/**
	 * 1-based page requested by the next load; full reloads set it back to 1 and only pull-up
	 * increments it.
	 */
	private int pageIndex=1;
	private int pageSize=10;
	private int lastQueryValidateCode = -2;
	private Activity activity;
	/**
	 * Loading dialog used for pages after the first; showLoadingDialog replaces it on each call
	 * and hidenLoadingDialog nulls it once dismissed.
	 */
	private Dialog mDialog = null;
	/**
	 * The adapter is built on this exact list, so it must be changed in place (clear/add) and
	 * never reassigned, or the adapter would keep showing the old list.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	/**
	 * One-shot gate for the receiver: only the first broadcast after each onResume triggers a
	 * reload, and later ones are ignored until the next resume.
	 */
	private boolean first = true;
	/**
	 * Read with optInt, so it is 0 when the response has no TotalSize field.
	 */
	private int totalSize = 0;//返回的总条数
	private int getSize = 0;//累计获得的条数

	/**
	 * Full-screen overlay; rlLoading0 holds the spinner state and rlLoading60 the failure state
	 * with the tvAgain retry button.
	 */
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
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity=getActivity();
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		// Registered on the activity, not the fragment, so onDestroy must unregister through the
		// same activity reference.
		activity.registerReceiver(receiver, filter);
	}
	private void initLoadingUi() {
		// Plays the ball drawable as an animated GIF in the spinner, caching the source data on
		// disk.
		Glide  . with ( this).load ( R.drawable.ball).asGif().diskCacheStrategy ( DiskCacheStrategy.SOURCE).into ( ivLoading) ;
		tvAgain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Retry reuses the current pageIndex, so after a failed pull-up to page 3 it
				// requests page 3 again.
				doOrderListByTypeTask(orderListView);
			}
		});
	}
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		order_list_war_layout.setVisibility(View.GONE);

		adapter = new OrderListHospitalAdapter(activity, mOrderInfoList);
		adapter.setHospitalFlag(true);
		adapter.setActionButtonOnClickListener(new OrderListHospitalAdapter.ActionButtonOnClickListener() {

			@Override
            public void onClick(int type, final OrderInfo orderInfo, int position) {
                // Fast double-click guard, so one tap cannot start the same action or screen
                // twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListHospitalAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
            }
        });
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Positions are offset by one from mOrderInfoList, so tapping position 1 reads
                    // element 0; a serviceId of 0 only shows the expired-info toast.
                    if (0 == mOrderInfoList.get(position-1).getServiceId()) {
                        ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0);
                    }else{
                        goOrderDetailAct(mOrderInfoList.get(position - 1));
                    }
                }
			}
		});
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After this reset, onData sees page 1, clears the list and restarts getSize, so
				// the reload replaces the list rather than appending to it.
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stops without a request once everything is loaded: with totalSize 23 and
				// pageSize 10, pages 1–3 give getSize 23 and the next pull-up ends here.
				if(totalSize == getSize) {
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
					return;
				}
				pageIndex += 1;
				doOrderListByTypeTask(refreshView);
			}
		});
		// The list is emptied and the adapter notified before the first request, so no stale rows
		// show while page 1 loads.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex=1;
		doOrderListByTypeTask(orderListView);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ORDERDET_REQUEST_CODE) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex=1;
				doOrderListByTypeTask(orderListView);
			}
			catch(Exception e){}
		}
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
		// any exception is dropped.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			}catch(Exception e){}
		}
		super.onDestroy();
	}

    /**
     * Dispatches on order status: 4 and 3 rebook only when serviceId is nonzero (else the expired
     * toast), 6 rebooks without that check, 2 and 7 offer a customer-service call, 1 opens payment
     * and 5 opens the detail screen; any other status does nothing.
     */
    private void doOrderAction(OrderInfo mOrderInfo) {
        if (mOrderInfo != null) {
            int status = mOrderInfo.getStatus();
            if (status == 4) {
                if (0 == mOrderInfo.getServiceId()) {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
                    return;
                }
                //重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 3) {
                if (0 == mOrderInfo.getServiceId()) {
                    ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
                } else {
                    //重新预约
                    doReAppointmentOrderRoute(mOrderInfo);
                }
            } else if (status == 2) {
                //联系客服
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 6) {
                //重新预约
                doReAppointmentOrderRoute(mOrderInfo);
            } else if (status == 7) {
                //联系客服
                showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
            } else if (status == 1) {
                //去付款
                goOrderPaymenAct(mOrderInfo);
            }

            // A status cannot match both this test and the chain above, so 5 behaves like one more
            // branch.
            if (status == 5) {
                goOrderDetailAct(mOrderInfo);
            }
        }
    }

    private void showMesDialog(final String phoneNum) {
        // 布局inflate成View对象
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // The dialog content is five-sixths of the screen width, e.g. 1080 px gives 900 px.
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        // Touches outside the dialog do not close it, so only its two buttons dismiss it.
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        // Content is added after show(); the views below are looked up in contentView, not in the
        // dialog.
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6,
                ViewGroup.LayoutParams.WRAP_CONTENT));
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
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
                getActivity().startActivity(intent);
            }
        });
        Button bt_dialog_cancle = (Button) contentView
                .findViewById(R.id.bt_dialog_cancle);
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

    private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
        orderInfo.getOrderCd();
        // Rebooking opens the project detail screen with type 3; its result returns with
        // ORDERDET_REQUEST_CODE and reloads this list.
        goServiceDetailAct(orderInfo,3);
    }

    /**
     * 到服务详情界面
     * @param orderInfo
     */
    private void goServiceDetailAct(OrderInfo orderInfo,int type) {

        Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
        Bundle bundle = new Bundle();
        // The order's serviceId is what the detail screen receives as projectId.
        bundle.putInt("projectId", orderInfo.getServiceId());
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        startActivityForResult(intent,ORDERDET_REQUEST_CODE);
    }

    private void goOrderDetailAct(OrderInfo orderInfo){
        Intent intent=new Intent(activity, OrderDetailHospitalActivity.class);
        Bundle bundle=new Bundle();
        // orderId is boxed into a Serializable here, while goOrderPaymenAct passes the same value
        // with putInt.
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent,ORDERDET_REQUEST_CODE);
    }

    private void goOrderEvaluateAct(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 去付款
     * @param orderInfo
     */
    private void goOrderPaymenAct(OrderInfo orderInfo){
        Intent intent = new Intent(activity, HospitalPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getOrderId());
        bundle.putInt("type",1);
        intent.putExtras(bundle);
        // Started through the activity, so the result is delivered to the host activity's
        // onActivityResult rather than straight to this fragment's.
        activity.startActivityForResult(intent,ORDERDET_REQUEST_CODE);
    }

	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Action this fragment listens for; sendReflashOrderListBrocast sends it.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListHospitalDoneBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears first before the next broadcast can arrive, so repeated broadcasts within one
			// resume cause a single reload.
			if(first) {
				updateResetList();
				first = false;
			}
		}
	}

	/**
	 * Shows the empty-state layout when no orders are held and hides it otherwise.
	 */
	private void updateView() {
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            order_list_war_layout.setVisibility(View.GONE);
        }
	}

	public void updateResetList(){
		// Locks on the fragment, but the request is asynchronous, so the lock covers only the
		// reset and the dispatch, not the response handling.
		synchronized (this) {
			try{
			mOrderInfoList.clear();
			adapter.notifyDataSetChanged();
			pageIndex = 1;
			doOrderListByTypeTask(orderListView);
			}
			catch(Exception e){}
		}
	}

	/**
	 * 获取订单列表
	 * @param refreshView
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		// Passes the header for the logged-in user, the current page, pageSize 10 and the fixed
		// type value 7.
		ApiService.service.GetHospOrderListByType(HeaderUtil.getHeader(activity,app.getLoginUser()), pageIndex, pageSize,7, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Page 1 shows the full-screen spinner overlay; later pages use a dialog so the
				// rows already loaded stay visible.
				if(pageIndex == 1){
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.VISIBLE);
					rlLoading60.setVisibility(View.GONE);
				}else{
					showLoadingDialog(getActivity());
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				JSONArray responseObj = null;
				// A missing or non-array Response leaves responseObj null, so no rows are added,
				// but the overlay is still hidden and the refresh completed.
				try{
					responseObj = response.getJSONArray("Response");
				}
				catch (Exception e){}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// Re-read on every page, so the pull-up stop test always uses the latest reported
				// total.
				totalSize = response.optInt("TotalSize");
				if(pageIndex == 1){
					rlLoading.setVisibility(View.GONE);
				}else{
					rlLoading.setVisibility(View.GONE);
					hidenLoadingDialog();
				}
				if (status == ApiStatusCode.OK && responseObj != null) {
					String responseObjStr = responseObj.toString();
					if (!StringUtil.isEmpty(responseObjStr)) {
						Type lt = new TypeToken<List<OrderInfo>>() {}.getType();
						List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
						// getSize restarts on page 1 and then accumulates: page 1 with 10 rows
						// then page 2 with 10 rows gives 20.
						if (pageIndex == 1) {
							getSize = 0;
						}
						getSize += list.size();
						// Page 1 replaces the list contents; later pages append after the existing
						// rows.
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
				// Always ends the pull indicator, even when the status was an error.
				refreshView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				// Failure switches the overlay to its retry state over the list; pageIndex is left
				// as it was, so tvAgain asks for the same page.
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
				hidenLoadingDialog();
				refreshView.onRefreshComplete();
			}
		});
	}
	private void showLoadingDialog(Context context) {
		// A new dialog is made on every call and overwrites the reference, so hidenLoadingDialog
		// can only dismiss the newest one.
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

	@SuppressWarnings("unused")
	// 取消订单
	public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelHospOrder(HeaderUtil.getHeader(activity,app.getLoginUser()), orderInfo.getOrderId(), new ApiResponHandler() {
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
					ToastUtils.showToastShort(mContext,"取消订单成功");
					sendReflashOrderListBrocast();
				} else {
					ToastUtils.showToastShort(mContext,msg);
				}
			}
		});
	}

	/**
	 * 发送刷新订单列表的广播
	 */
	public void sendReflashOrderListBrocast() {
		//发送刷新本订单列表的广播
		Intent intent = new Intent();
		// Three broadcasts: the first reaches this fragment's own receiver, and the other two
		// carry the actions named for the pending-payment and paid order lists.
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);
		//发送刷新待支付订单列表的广播
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalDelayPayBroadcastReceiver");
		activity.sendBroadcast(intent2);
		//发送刷新未执行订单列表的广播
		Intent intent31 = new Intent();
		intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHospitalPayedBroadcastReceiver");
		activity.sendBroadcast(intent31);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rearms the receiver gate, so the next broadcast after returning to this screen reloads
		// the list.
		first = true;
	}

}
