/*
 * Shows a paged list of orders fetched with order type 3 and lets the user act on each order
 * according to its status. onFragmentCreated registers a receiver for this list's own broadcast
 * action. onInitView wires the adapter, the click handlers and the pull-to-refresh handlers, then
 * loads page 1. doOrderListByTypeTask is the single loader: it sends pageIndex and pageSize, and
 * its callback appends rows to mOrderInfoList and sets totalSize and getSize, which decide whether
 * pull-up may fetch more. Cancelling goes through a confirmation dialog and a cancel request whose
 * success broadcasts refreshes, including to this fragment, which then reloads from page 1.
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHelpOldActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.adapters.OrderListHelpOldAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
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

public class OrderHelpOldDoneFragment extends BaseFragment{

	private  final static String Tag = OrderHelpOldDoneFragment.class.getSimpleName();
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	
	private OrderListHelpOldAdapter adapter;
	/**
	 * Page number sent with each list request, starting at 1. It is reset to 1 on pull-down, on
	 * the first load and on a receiver reset, and raised by one on pull-up.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	private int lastQueryValidateCode = -2;
	/**
	 * Total order count the server reports in TotalSize, or 0 when that field is absent; compared
	 * with getSize to stop pull-up paging.
	 */
	private int totalSize = 0;
	/**
	 * Running count of orders received since the last page-1 load. For example, with TotalSize 23
	 * and pages of 10 it goes 10, 20, 23, and at 23 pull-up only shows the no-more-data toast.
	 */
	private int getSize = 0;
	private Activity activity;
	
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;

	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	
	/**
	 * Shown inside rlLoading after a failed list request, in place of rlLoading0, which is the
	 * panel shown while page 1 loads.
	 */
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		this.activity = getActivity();
		// onDestroy unregisters the receiver only when this field is non-null.
		this.receiver = new OrderListServiceBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldDoneBroadcastReceiver");
        // Registered on the activity rather than the fragment, so onDestroy must unregister it
        // through the same activity kept in this.activity.
        activity.registerReceiver(this.receiver, filter);
	}
	
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Retries with the current pageIndex, so a failed later page is requested again
				// rather than page 1.
				doOrderListByTypeTask(orderListView);
			}
		});
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		// The empty-list message stays hidden until updateView finds an empty list after a
		// response.
		order_list_war_layout.setVisibility(View.GONE);
		order_list_war_one.setText("订单都已经完成啦~");
		order_list_war_two.setText("您可以再次下单");
		
		adapter = new OrderListHelpOldAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListHelpOldAdapter.ActionButtonOnClickListener(){

			public void onClick(int type, OrderInfo mOrderInfo, int position) {
				// Taps that KeyboardUtil.isFastDoubleClick flags are ignored, as are rows without
				// an order.
				if(!KeyboardUtil.isFastDoubleClick() && mOrderInfo != null){
					doOrderAction(mOrderInfo);
				}
			}
			
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListHelpOldAdapter.CancelActionButtonOnClickListener(){

			public void onClick1(OrderInfo mOrderInfo, int position) {
				if(!KeyboardUtil.isFastDoubleClick() && mOrderInfo != null){
					showBeforHouse2Dialog2(mOrderInfo);
				}
			}
			
		});
		
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which requests the next
		// page.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    if(!KeyboardUtil.isFastDoubleClick()){
					// List positions run one ahead of mOrderInfoList indices, so position 1 opens
					// the first order.
					OrderInfo mOrderInfo = mOrderInfoList.get(position - 1);
					goOrderDetailAct(mOrderInfo);
			    }
			}

		});
		   
		
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				 // Equality means every reported order is loaded. When TotalSize is missing and
				 // nothing has arrived, both values are 0, which also stops paging.
				 if(totalSize == getSize){
					 refreshView.onRefreshComplete();
					 ToastUtil.show("无更多数据！");
				 }else{
					 // pageIndex is raised before the request, and the response callback reads it,
					 // so page 2 is appended instead of replacing the list.
					 pageIndex ++;
					 doOrderListByTypeTask(refreshView); 
				 }
			}

		});
		
		
		// Clears any rows left in the field from an earlier view before page 1 is requested.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);

	}

	
	/**
	 * Asks for confirmation before cancelling. Both buttons dismiss the dialog, and only the OK
	 * button sends the cancel request.
	 */
	private void showBeforHouse2Dialog2(final OrderInfo mOrderInfo) {
		final NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
		mDialog.setOkButtonText("是");
		mDialog.setCancelButtonText("否");
		mDialog.setListener(new NormalDialog.NormalDialogListener() {
			public void onCancleButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
			}

			public void onOkButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
				doCancelOrderTask(activity, mOrderInfo);
			}
		});
		mDialog.show();

	}
	
	/**
	 * Picks the next screen from the order status: 0 opens payment, 1 and 5 open the detail
	 * screen, and 2 and 3 open evaluation. Status 6 books again, while 4 and 7 book again only
	 * when the order still has a service id and otherwise show an expiry toast. Any other status
	 * does nothing.
	 */
	private void doOrderAction(OrderInfo mOrderInfo) {
		if(mOrderInfo != null){
			int status = mOrderInfo.getStatus();
			if (status == 7) {
				if(mOrderInfo.getServiceId() == 0){
					 ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire),0,400);
					 return;
	    		}
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 4) {	
	    		if(mOrderInfo.getServiceId() == 0){
	    			 ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire),0,400);
	    		}else{
	    			 doReAppointmentOrderRoute(mOrderInfo);
	    		}
			} else if (status == 2 || status == 3) {
				// 去订单评价页面
				goOrderEvaluateAct(mOrderInfo);
			} else if (status == 1) {
				goOrderDetailAct(mOrderInfo);
			}else if (status == 6) {
				 // 再次预约
				doReAppointmentOrderRoute(mOrderInfo);
			}else if (status == 0) {
				goOrderPaymenAct(mOrderInfo);
			}
			// Checked outside the else-if chain, but no earlier branch handles 5, so it acts as
			// one more else-if.
			if(status == 5){
				goOrderDetailAct(mOrderInfo);
			}
		}
		
	}
	
	/**
	 * 再次预约
	 * @param mOrderInfo
	 */
	private void doReAppointmentOrderRoute(OrderInfo mOrderInfo) {
    	mOrderInfo.getOrderCd();
    	// Opens the service detail screen for this order's service with type 1.
    	goServiceDetailAct(mOrderInfo, 1);
	}
	
	private void goServiceDetailAct(OrderInfo item, int type){
		Intent intent = new Intent(getActivity(), HelpOldServiceDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", item.getServiceId());
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 from the order detail screen (request code 6) sends the
		// OrderProject123 broadcast; any other result is ignored.
		if(requestCode == ORDER_DET_REQUEST_CODE && resultCode == 3){
			Intent intent = new Intent();
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");
			activity.sendBroadcast(intent);
		}
	}
	
	OrderListServiceBroadcastReceiver receiver;
	@Override
	public void onDestroy() {
		if(activity != null && receiver != null){
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. Any exception is swallowed so super.onDestroy still runs.
			try{
				activity.unregisterReceiver(this.receiver);
			}catch(Exception e){
				
			}
		}
		super.onDestroy();
	}
	
	public static final int ORDER_DET_REQUEST_CODE = 6;
	private void goOrderDetailAct(OrderInfo mOrderInfo){
		Intent intent = new Intent(activity, OrderDetailHelpOldActivity.class);
		Bundle bundle = new Bundle();
		// Stored with putSerializable, while the evaluation and payment screens receive orderId
		// through putInt.
		bundle.putSerializable("orderId", mOrderInfo.getOrderId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
	}
	
	
	private static final int ORDERDET_REQUEST_CODE = 2;
	/**
	 * 评价
	 * @param mOrderInfo
	 */
	private void goOrderEvaluateAct(OrderInfo mOrderInfo){
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", mOrderInfo.getOrderId());
		bundle.putInt("type", 6);
		bundle.putInt("serviceId", mOrderInfo.getServiceId());
		intent.putExtras(bundle);
		// Started from the activity without a request code, so returning from evaluation never
		// reaches this fragment's onActivityResult.
		activity.startActivity(intent);
	}
	
	private void goOrderPaymenAct(OrderInfo mOrderInfo){
		Intent intent2 = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("orderId", mOrderInfo.getOrderId());
		bundle2.putInt("type", 1);
		bundle2.putInt("showtype", 1);
		bundle2.putInt("serviceType", 2);
		intent2.putExtras(bundle2);
		// Request code 1 matches no branch in onActivityResult.
		startActivityForResult(intent2, 1);
	}
	
	/**
	 * Runs after each response that reaches the end of onData, so the empty message reflects the
	 * list after every page.
	 */
	private void updateView(){
		if(mOrderInfoList.isEmpty()){
			order_list_war_layout.setVisibility(View.VISIBLE);
		}else{
			order_list_war_layout.setVisibility(View.GONE);
		}
	}
	
	
	public class OrderListServiceBroadcastReceiver extends BroadcastReceiver {
	    public final static String Name = "com.valnetix.guotaiyayi.broadcast.OrderListHelpOldDoneBroadcastReceiver"; 
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action reloads from page 1, including the one this fragment
			// sends after a successful cancel.
			updateResetList();
		}
	}
	
	public void updateResetList(){
		// The lock serializes callers that synchronize on this fragment. Exceptions are dropped,
		// so a failed reload cannot escape the receiver.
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
	
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView ) {
		App mApp = (App) activity.getApplication();
        // The fixed 3 selects the order type requested. The callbacks below read pageIndex again
        // when they run, not the value sent here.
        ApiService.getInstance().service.GetHskpOrderTypeList(HeaderUtil.getHeader(activity, mApp.getLoginUser()), pageIndex,pageSize, 3,new ApiResponHandler() {
        	@Override
        	public void onStart() {
        		super.onStart();
        		// Page 1 shows the inline loading panel; later pages show a modal loading dialog
        		// instead.
        		if(pageIndex == 1){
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
                // Every failure shows the rlLoading60 panel, even on later pages, and ends the
                // pull indicator so the user can pull again.
                rlLoading.setVisibility(View.VISIBLE);
    			rlLoading0.setVisibility(View.GONE);
    			rlLoading60.setVisibility(View.VISIBLE);
    			hidenLoadingDialog();
    			refreshView.onRefreshComplete();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
            	// A missing Meta throws JSONException out of onData. A missing or non-array
            	// Response is caught and leaves responseObj null.
            	JSONObject meta = response.getJSONObject("Meta");
            	JSONArray responseObj = null;
            	try{
            		responseObj = response.getJSONArray("Response");
            	}catch(Exception e){
            	}
                final int status = meta.getInt("Status");
                final String msg = meta.getString("Message");  
                
                // optInt yields 0 when TotalSize is absent or not a number.
                totalSize = response.optInt("TotalSize");
                // Page 1 uses the inline loading layout shown in onStart and later pages use the
                // dialog; the layout (or a retry view left by a failure) is hidden on every page.
                if(pageIndex == 1){
                	rlLoading.setVisibility(View.GONE);
                }else{
                	rlLoading.setVisibility(View.GONE);
                	hidenLoadingDialog();
                }
                if (status == ApiStatusCode.OK) {
                	if (responseObj != null) {
    					String responseObjStr = responseObj.toString();
    					if (!StringUtil.isEmpty(responseObjStr)) {
    						Type lt = new TypeToken<List<OrderInfo>>(){}.getType();
    						List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);
    						// a first page starts the loaded count over
    						if(pageIndex == 1){
    							getSize = 0;
    						}
    						getSize = getSize + list.size();
    						if(pageIndex == 1){
    							// Page 1 replaces the rows only when an array arrives; if Response
    							// is absent, the rows already shown stay.
    							mOrderInfoList.clear();
    						}
    						for (OrderInfo technician : list) {
    							mOrderInfoList.add(technician);
    						}
    						adapter.notifyDataSetChanged();
    					}
    				}
                }else if (100 == status) {
					goLoginAct(getActivity());
				}
                updateView();
                // The refresh indicator is ended here, or in onFailure when the request fails or
                // a JSONException is thrown above.
                refreshView.onRefreshComplete();
            }
            
    	});
    }
	
	/**
	 * Holds only the latest loading dialog. Showing a new one replaces the reference, and hiding
	 * sets it to null, so a second hide does nothing.
	 */
	private Dialog mDialog = null;

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * The loading dialog is shown in onStart and hidden in onFinish, onFailure and onData. Hiding
	 * it more than once does nothing, because hidenLoadingDialog checks for null.
	 */
	public void doCancelOrderTask(final Context mContext, OrderInfo mOrderInfo) {
        App mApp = (App) activity.getApplication();
        ApiService.getInstance().service.CancelHskpOrder(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
        		mOrderInfo.getOrderId(),new ApiResponHandler() {
        	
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
				// Status code 0 is reported as no network; any other failure code is reported as a
				// data error.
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
                final int status = meta.getInt("Status");
                final String msg = meta.getString("Message");
            	if (status == ApiStatusCode.OK) {
                	ToastUtils.showToastShort(mContext, "取消订单成功");
    				// A successful cancel refreshes the order lists through broadcasts. Any other
    				// status shows the server message, except 100, which opens login.
    				sendReflashOrderListBrocast();
                } else if (100 == status) {
                	goLoginAct(getActivity());
                }else{
                	ToastUtils.showToastShort(mContext, msg);
                }
            }
            
    	});
    }
	
	public void sendReflashOrderListBrocast(){
		Intent intent = new Intent();           
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");   
		activity.sendBroadcast(intent); 
		
		Intent intent2 = new Intent();           
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");   
		activity.sendBroadcast(intent2); 
		
		Intent intent3 = new Intent();           
		// This is this fragment's own action, so its receiver reloads the list from page 1 after a
		// cancel.
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListHelpOldDoneBroadcastReceiver");   
		activity.sendBroadcast(intent3); 
	}
	
	
}
