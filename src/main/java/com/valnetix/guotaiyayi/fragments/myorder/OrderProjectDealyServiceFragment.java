/*
 * Shows a paged, pull-to-refresh list of the signed-in user's visit orders of type 2 and lets the
 * user open or cancel them. onInitView wires the adapter and list callbacks and loads page 1.
 * doOrderListByTypeTask fetches one page using the shared pageIndex and pageSize, fills
 * mOrderInfoList, and tracks totalSize and getSize to stop paging. Cancelling runs a validation
 * request, a confirmation dialog, a second validation and then the cancel request, with
 * lastQueryValidateCode recording which status was already confirmed. A successful cancel sends
 * refresh broadcasts; one reaches this fragment's own receiver, which reloads from page 1.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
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

public class OrderProjectDealyServiceFragment extends BaseFragment {

	private static final String Tag = OrderProjectDealyServiceFragment.class
			.getSimpleName();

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
	
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	private Activity activity;
	
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	
	private OrderListAdapter adapter;

	/**
	 * 1-based page number sent with each list request; reset to 1 on the first load, on pull-down
	 * and on a broadcast refresh, and incremented on pull-up.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so
	 * notifyDataSetChanged must follow each change.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

    /**
     * Request code for the detail screen; onActivityResult reacts only to this code paired with
     * result code 3.
     */
    public static final int ORDER_DET_REQUEST_CODE = 6;

	/**
	 * Status of the last validation result the user already confirmed in a dialog. -2 is the start
	 * value, set again before each cancel tap, so a first validation result is compared against -2
	 * and the dialog is shown.
	 */
	private int lastQueryValidateCode = -2;
	
	/**
	 * Reloads the list from page 1 on any broadcast whose action is Name;
	 * sendReflashOrderListBrocast sends that action after a successful cancel.
	 */
	public class OrderListServiceBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			updateResetList();
		}
	}
	
	OrderListServiceBroadcastReceiver receiver;
	
	@Override
	protected int onViewRes(Bundle state) {
		return R.layout.order_status_fagment;
	}
	
	@Override
	protected void onFragmentCreated(Bundle state) {
		super.onFragmentCreated(state);
		activity = getActivity();
		
		// Registered on the activity, so onDestroy must unregister it or the activity keeps a
		// receiver pointing at a dead fragment.
		receiver = new OrderListServiceBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListServiceBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}

	private void initLoadingUi() {
		// Animates the loading GIF and caches its source file on disk.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		// Retry reuses the current pageIndex, so after a failed load of page 3 the same page is
		// requested again.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderListByTypeTask(orderListView);
			}
		});
	}

	@Override
	protected void onInitView(View root, Bundle savedInstanceState) {
		super.onInitView(root, savedInstanceState);

		initLoadingUi();

		// The empty-state text starts hidden; updateView shows it only when a response leaves
		// mOrderInfoList empty.
		order_list_war_layout.setVisibility(View.GONE);
        order_list_war_one.setText("订单都已经完成啦~");
        order_list_war_two.setText("您可以再次下单");

		adapter = new OrderListAdapter(activity, mOrderInfoList);
		// Every action button, whatever its actionCode, opens the order detail screen.
		adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {

            @Override
            public void onClick(int actionCode, OrderInfo orderInfo, int position) {

				// Ignores the second of two quick taps so the detail screen is not opened twice.
				if(KeyboardUtil.isFastDoubleClick()) return;

				if(orderInfo == null) return;
				goOrderDetailAct(orderInfo);
            }
        });

		adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {

            @Override
            public void onClick1(OrderInfo orderInfo, int position) {
				if (KeyboardUtil.isFastDoubleClick()) return;

				if (orderInfo == null) return;
				// Resetting the confirmed status makes this new cancel attempt show its
				// confirmation dialog instead of cancelling straight away.
				lastQueryValidateCode = -2;
				doCancelOrderValidTask(activity, orderInfo);
            }
        });


		// BOTH enables pull-down refresh and pull-up loading of the next page.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);

		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if(KeyboardUtil.isFastDoubleClick()) return;

				// The code treats list positions as one higher than the index in mOrderInfoList,
				// so position 1 is the first order.
				OrderInfo order = mOrderInfoList.get(position - 1);
				goOrderDetailAct(order);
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
				// getSize counts the orders loaded so far and totalSize is the server's total. For
				// example, with 23 orders and pageSize 10, pages 1 to 3 bring getSize to 10, 20
				// and 23, and the next pull-up stops here.
				if (totalSize == getSize){
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
					return;
				}

				// pageIndex is advanced before the request, and onData reads it to append rather
				// than replace.
				pageIndex++;
				doOrderListByTypeTask(refreshView);
			}

		});

		// The first load starts from an empty list and page 1, the same reset updateResetList
		// performs.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 from the detail screen is forwarded as a broadcast with its own action;
        // the receiver in this fragment does not listen for that action.
        if(requestCode == ORDER_DET_REQUEST_CODE && resultCode == 3){
            Intent intent = new Intent();
            intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
            activity.sendBroadcast(intent);
        }
    }

	@Override
	public void onDestroy() {
		if(activity!=null && receiver!=null){
			// unregisterReceiver throws if the receiver is not registered; the exception is
			// ignored so destruction continues.
			try{
				activity.unregisterReceiver(receiver);
			}catch(Exception e){
			}
		}
		super.onDestroy();
	}

	private void goOrderDetailAct(OrderInfo order){
        Intent intent = new Intent(activity, OrderDetailProjectActivity.class);
		Bundle bundle = new Bundle();
		// The order id is stored with putSerializable here, while the evaluate and pay screens
		// receive it with putInt.
		bundle.putSerializable("orderId", order.getOrderId());
		intent.putExtras(bundle);
        // Started from the fragment for a result, so this fragment's onActivityResult receives
        // ORDER_DET_REQUEST_CODE back.
        startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
	}

	private void goOrderEvaluateAct(OrderInfo order){
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);

		Bundle bundle = new Bundle();
		// type is fixed at 1, sent together with the serviceId and techId copied from the order.
		bundle.putInt("orderId", order.getOrderId());
		bundle.putInt("type", 1);
		bundle.putInt("serviceId", order.getServiceId());
		bundle.putInt("techId", order.getTechId());

		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private void goOrderPaymenAct(OrderInfo order){
		Intent intent = new Intent(activity, OrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", order.getOrderId());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}
	
	public void updateResetList() {
		// Synchronized on the fragment, and any exception during the reset is discarded inside the
		// receiver.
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

	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		App app = (App)activity.getApplication();
		ApiService.getInstance();
		// The 2 selects the order type for this list. pageIndex and pageSize are read when the
		// request is built, so callers set pageIndex first.
		ApiService.service.GetVisitOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 2, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Page 1 uses the full loading area; later pages show a dialog so the list stays
				// visible.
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
				// On failure the loading area stays visible but switches from rlLoading0 to
				// rlLoading60, and the pull indicator is stopped.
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
					// A missing or non-array Response becomes null, which skips the list update
					// below but still runs updateView and ends the refresh.
					responseObj = response.getJSONArray("Response");
				} catch (Exception e) {
					responseObj = null;
				}

				int status = meta.getInt("Status");
				meta.getString("Message");
                // optInt yields 0 when TotalSize is absent.
                totalSize = response.optInt("TotalSize");

				if (pageIndex == 1) {
					rlLoading.setVisibility(View.GONE);
				} else {
					// Only later pages opened a dialog in onStart, so only they close it here.
					rlLoading.setVisibility(View.GONE);
					hidenLoadingDialog();
				}
				
				if (status == ApiStatusCode.OK && responseObj != null ) {
					String responseObjStr = responseObj.toString();
					if (!StringUtil.isEmpty(responseObjStr)) {
						Type listType = new TypeToken<List<OrderInfo>>() {
						}.getType();
						Gson gson = new Gson();
						List<OrderInfo> list = gson.fromJson(responseObjStr, listType);

						// the first page starts the loaded count over
						getSize = (pageIndex == 1 ? 0 : getSize) + list.size();

						// Clearing after the new page has parsed keeps the old rows visible during
						// a pull-down refresh until data arrives.
						if (pageIndex == 1){
							mOrderInfoList.clear();
						}
						for (OrderInfo technician : list) {
							mOrderInfoList.add(technician);
						}
						adapter.notifyDataSetChanged();
					}

				}else if (100 == status) {
					// Status 100 is handled as an expired login, matching the message shown for
					// 100 in doCancleOrderErrorSwitch.
					goLoginAct(getActivity());
				}

				updateView();
				// Reached on every parsed response, whatever its status, so the pull indicator is
				// stopped after each one.
				refreshView.onRefreshComplete();
			}
		});
	}

	private int totalSize = 0;
	private int getSize = 0;
	
	private Dialog mDialog = null;
	/**
	 * Replaces mDialog without closing a previous one; hidenLoadingDialog closes only the most
	 * recent dialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * Setting mDialog to null after dismiss makes a second call do nothing, which matters because
	 * onData and onFinish both call this for the same request.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * First step of cancelling: asks the server whether the order may be cancelled. An OK status
	 * leads to showBeforHouse2Dialog and any other status to doCancleOrderErrorSwitch; both
	 * receive the status so the confirm button can tell a first validation from a repeat.
	 */
	public void doCancelOrderValidTask(final Context mContext, final OrderInfo order) {
		App app = (App)activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelVisitOrderValid(HeaderUtil.getHeader(activity, app.getLoginUser()), order.getOrderId(), new ApiResponHandler() {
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
				// Status code 0 is reported as no network; any other failure is reported as a data
				// error.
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
					showBeforHouse2Dialog(status,msg,order);
				} else {
					doCancleOrderErrorSwitch(status,msg,order);
				}

			}
		});
	}

	/**
	 * Maps a refused validation to a reply. For 121, orders with a packageId above 0 get a message
	 * dialog and other orders get the confirm-then-revalidate flow of showBeforHouse2Dialog. For
	 * 113 a message dialog is shown, 100 forces a new login, and other codes show the server
	 * message.
	 */
	private void doCancleOrderErrorSwitch(int errorCode, final String msg,final OrderInfo mOrderInfo) {
	    switch (errorCode) {
		case 121:
			if (mOrderInfo.getPackageId() > 0) {
				DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_mindle_min5_house2_layout2);
			} else {
				final NormalDialog cancelDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
				TextView orderNoTv = (TextView)cancelDialog.findContenViewById(R.id.orderNoTv);

				TextView callPhone = (TextView)cancelDialog.findContenViewById(R.id.call_phone);
				callPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				callPhone.getPaint().setAntiAlias(true);// 抗锯齿
				callPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.callDialog(getActivity());
					}
				});

				if(mOrderInfo != null){
					orderNoTv.setText(mOrderInfo.getOrderNo());
				}else{
					orderNoTv.setText("");
				}

				cancelDialog.setListener(new NormalDialog.NormalDialogListener() {
					@Override
					public void onOkButtonClick(NormalDialog dialog) {
						// The first confirm stores 121 and validates again; if the server answers
						// 121 again, the check at the end of this branch cancels without reopening
						// the dialog.
						if(lastQueryValidateCode != errorCode){
							lastQueryValidateCode = errorCode;
							doCancelOrderValidTask(activity, mOrderInfo);
						}else{
							doCancelOrderTask(activity,mOrderInfo);
						}
					}

					@Override
					public void onCancleButtonClick(NormalDialog dialog) {

					}
				});
				// This check turns the repeat validation into the actual cancel. For example, with
				// last = -2 the dialog is shown; confirming sets 121; a second 121 reply then
				// cancels at once.
				if(lastQueryValidateCode == errorCode){
					doCancelOrderTask(activity,mOrderInfo);
				}else{
					cancelDialog.show();
				}
			}
			break;
			case 113:
				DialogUtil.showMesDialog(getActivity(), mOrderInfo, R.layout.dialog_canno_cancle_min5_layout);
			break;

		case 100:
			ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
			goLoginAct(getActivity());
			break;
	    default:
	    	ToastUtils.showToastShort(getActivity(), msg);
	        break;
      }
	}
	
	/**
	 * Sends the actual cancel. OK shows a success toast and broadcasts refreshes, 100 goes to
	 * login, and other statuses show the server message.
	 */
	public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
		App app = (App)activity.getApplication();
		ApiService.getInstance();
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
					ToastUtils.showToastLong(mContext,  R.string.network_status_no_network_error);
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
					sendReflashOrderListBrocast();
				} else if (100 == status) {
					goLoginAct(getActivity());
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});
	}
	
	/**
	 * Sends three refresh actions; the last is Name, so this fragment's own receiver reloads its
	 * list from page 1.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent1 = new Intent();
		intent1.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");
		activity.sendBroadcast(intent1);
		
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent);
		
		Intent intent2 = new Intent();
		intent2.setAction(OrderListServiceBroadcastReceiver.Name);
		activity.sendBroadcast(intent2);
	}

	/**
	 * Confirmation for an order whose validation returned OK; errorCode is that OK status. When
	 * lastQueryValidateCode already equals it, the user confirmed on an earlier validation, so the
	 * cancel is sent without the dialog. Trace: tap cancel (last = -2), OK reply, dialog; confirm
	 * sets last to OK and validates again; a second OK reply sends the cancel.
	 */
	private void showBeforHouse2Dialog(int errorCode, final String msg,final OrderInfo mOrderInfo) {
	    // This local mDialog shadows the loading-dialog field, so hidenLoadingDialog never touches
	    // it.
	    NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_canno_cancle_before_house2_layout);
	    TextView orderNoTv = (TextView) mDialog.findContenViewById(R.id.orderNoTv);
		TextView call_service = (TextView) mDialog.findContenViewById(R.id.call_phone);
		call_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.callDialog(getActivity());
			}
		});

	    if(mOrderInfo != null){
			orderNoTv.setText(mOrderInfo.getOrderNo());
		}else{
			orderNoTv.setText("");
		}

	    mDialog.setListener(new NormalDialog.NormalDialogListener() {
	      @Override
	      public void onOkButtonClick(NormalDialog dialog) {
			  if(lastQueryValidateCode != errorCode){
				  lastQueryValidateCode = errorCode;
				  doCancelOrderValidTask(activity, mOrderInfo);
			  }else{
				  doCancelOrderTask(activity,mOrderInfo);
			  }
	      }

	      // Dismissing does nothing further and leaves lastQueryValidateCode unchanged.
	      @Override
	      public void onCancleButtonClick(NormalDialog dialog) {

	      }
		});
	    if(lastQueryValidateCode == errorCode){
	    	doCancelOrderTask(activity,mOrderInfo);
	    }else{
	    	mDialog.show();
	    }
	  }
}
