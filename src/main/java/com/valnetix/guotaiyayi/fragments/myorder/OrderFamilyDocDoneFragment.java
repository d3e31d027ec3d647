/*
 * A fragment that lists the user's family-doctor orders in pages, using list type 3 in the
 * request, with pull-down to reload and pull-up to load the next page. pageIndex, totalSize,
 * getSize and mOrderInfoList are shared between the refresh listener, the request callbacks and
 * the adapter, so all paging decisions depend on them. The row buttons send each order to the pay,
 * detail, evaluate or service screen according to its status, or ask to cancel it. A broadcast
 * receiver registered in onFragmentCreated and unregistered in onDestroy clears the list and
 * reloads it from page one, and a successful cancel sends that same broadcast.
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

public class OrderFamilyDocDoneFragment extends BaseFragment{

	 private static final String Tag = OrderFamilyDocDoneFragment.class.getSimpleName();
	  private Activity activity;
	  //订单取消处理 detail -> list 返回
	  private static final int ORDERDET_REQUEST_CODE = 2;
	  /**
	   * Request code used when opening order detail; onActivityResult reacts only to this code
	   * paired with result code 3.
	   */
	  public static final int ORDER_DET_REQUEST_CODE = 6;
	  
	  
	    /**
	     * rlLoading covers the list while loading; rlLoading0 holds the animated spinner and
	     * rlLoading60 holds the retry text, and only one of those two is shown at a time.
	     */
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
	 
	  
	  private OrderListFamilyDocAdapter adapter;
	  
	  /**
	   * Pages are 1-based, and page 1 means replace the list rather than append to it.
	   */
	  private int pageIndex = 1;
	  private int pageSize = 10;
	  private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	  private int lastQueryValidateCode = -2;
	  
	  //判断数据是否加载完毕
	  
	  private int totalSize = 0;
	  /**
	   * Running count of orders received since the last page-1 load. Pull-up stops once it equals
	   * totalSize: with TotalSize 23 and pageSize 10 the counts are 10, 20, then 23, after which
	   * no further request is sent. Before any response both are 0, so a pull-up then only shows
	   * the no-more-data toast.
	   */
	  private int getSize = 0;
	 	  
	    @Override
	    protected int onViewRes(Bundle savedInstanceState) {
	        return R.layout.order_status_fagment;
	    }

	    @Override
	    protected void onFragmentCreated(Bundle savedInstanceState) {
	        super.onFragmentCreated(savedInstanceState);
	        activity = getActivity();
	        
	        receiver = new OrderListServiceBroadcastReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(OrderListServiceBroadcastReceiver.Name);
	        // Listens for the action Name, which sendReflashOrderListBrocast also sends, so a
	        // cancel made here reloads this list.
	        activity.registerReceiver(receiver, filter);
	    }
	    
		private void initLoadingUi() {
			Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
			tvAgain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retry keeps the current pageIndex, so after a failed page 3 it asks for page
					// 3 again rather than restarting.
					doOrderListByTypeTask(orderListView);
				}
			});
		}
	    @Override
	    protected void onInitView(View view, Bundle savedInstanceState) {
	        super.onInitView(view, savedInstanceState);
	        initLoadingUi();
	        // The empty-state block stays hidden until updateView runs after the first response.
	        order_list_war_layout.setVisibility(View.GONE);
	        order_list_war_one.setText("订单都已经完成啦~");
	        order_list_war_two.setText("您可以再次下单");
	        
	        adapter = new OrderListFamilyDocAdapter(activity, mOrderInfoList);
	        adapter.setActionButtonOnClickListener(new OrderListFamilyDocAdapter.ActionButtonOnClickListener() {
				@Override
				public void onClick(int type, OrderInfo orderInfo, int position) {
				// Quick repeat taps and rows with no order are ignored so one tap cannot open two
				// screens.
				if (KeyboardUtil.isFastDoubleClick() || orderInfo == null) {
						return;
					}else{
						doOrderAction(orderInfo);
					}
				}
			});
	        
	        
	        adapter.setCancelActionButtonOnClickListener(new OrderListFamilyDocAdapter.CancelActionButtonOnClickListener() {
				@Override
				public void onClick1(OrderInfo orderInfo, int position) {
					if (KeyboardUtil.isFastDoubleClick() || orderInfo == null) {
						return;
					}else{
						showBeforHouse2Dialog2(orderInfo);
					}
					
					
				}
			});
	        
	        // BOTH enables pull-down reload and pull-up paging through the listener below.
	        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
	        orderListView.setAdapter(adapter);
	        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					if (KeyboardUtil.isFastDoubleClick()) {
						return;
					}else{
						// The list position is one ahead of the data index, so position 1 maps to
						// mOrderInfoList element 0.
						OrderInfo orderInfo = mOrderInfoList.get(position-1);
						goOrderDetailAct(orderInfo);
					}
				}
			});
	        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Resetting to 1 makes onData clear the list and the getSize count before
					// adding the fresh page.
					pageIndex = 1;
					doOrderListByTypeTask(refreshView);
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(totalSize == getSize){  //已经加载完毕
						refreshView.onRefreshComplete();
						ToastUtil.show("无更多数据！");
					}
					else{
						pageIndex = pageIndex +1;
						doOrderListByTypeTask(refreshView);
					}
				}
			});
	        
	        // The initial load starts from an empty adapter at page 1.
	        mOrderInfoList.clear();
	        adapter.notifyDataSetChanged();
	        pageIndex = 1;
	        doOrderListByTypeTask(orderListView);
	    }
	    
	    
		//提醒框
		private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
			// Yes/no confirmation; only the yes button sends the cancel request, after closing the
			// dialog.
			final NormalDialog mDialog = new NormalDialog(getActivity(),R.layout.dialog_order_cancle_layout);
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

	    /**
	     * Routes by status. 7 and 4 open the service screen only when serviceId is nonzero and
	     * otherwise show the expiry toast. 6 opens the service screen without that check. 0 opens
	     * payment, 2 and 3 open evaluation, and 1 and 5 open detail. Any other code does nothing.
	     */
	    private void doOrderAction(OrderInfo mOrderInfo) {
	    	if (mOrderInfo != null) {
				int status = mOrderInfo.getStatus();
			/*	0	待付款 
				1	待响应 
				2	已完成 
				3	已评价 
				4	已取消 
				5	已拒绝 
				6	待服务 
				7	系统关闭 */
				if (status == 7) { //重新下单跳转
					if (mOrderInfo.getServiceId() == 0) {
						ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
						return;
					}
					 //有serverId
					  doReAppointmentOrderRoute(mOrderInfo);
				}else if (status == 4) { //重新下单跳转
							if (mOrderInfo.getServiceId() == 0) {
								ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0, 400);
							    return;
							}else{
								 //有serverId
								 doReAppointmentOrderRoute(mOrderInfo);
							}
					
				}else if (status == 1) { //订单详情页面
					goOrderDetailAct(mOrderInfo);
				}else if (status == 6) { //重新下单跳转
					 //有serverId
					  doReAppointmentOrderRoute(mOrderInfo);
				}else if (status == 0) {
					//待支付处理
					goOrderPaymenAct(mOrderInfo);
				}else if (status == 2 || status == 3) { //跳转到评价页面
					goOrderEvaluateAct(mOrderInfo);
				}
				if (status == 5) {
					goOrderDetailAct(mOrderInfo);
				}

			}
	    } 
	    
	    private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
			orderInfo.getOrderCd();
			//服务跳转
			goServiceDetailAct(orderInfo,1);
		}
	    
		/**
		 * Opens the doctor service screen with buyFlag "no"; request code 2 gets no handling in
		 * onActivityResult.
		 */
		private void goServiceDetailAct(OrderInfo orderInfo,int type) {
			Intent intent = new Intent(getActivity(), FamilyDoctorDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", orderInfo.getServiceId());
			bundle.putString("buyFlag", "no");
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// When detail reports result 3, a broadcast with a different action from this
			// fragment's receiver is sent, so this list reloads only if the other listeners cause
			// it.
			if (requestCode == ORDER_DET_REQUEST_CODE && resultCode == 3) { //订单详情-》列表 成功取消订单
				//刷新订单列表
				Intent intent = new Intent();
				intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderProject123");									
				activity.sendBroadcast(intent);
			}
		}
	    
	    @Override
		public void onDestroy() {
			// Unregistering a receiver that is not registered throws in Android, so the exception
			// is swallowed and super.onDestroy still runs.
			if (activity != null && receiver != null) {
				try {
					activity.unregisterReceiver(receiver);
				} catch (Exception e) {
				}
			}
			super.onDestroy();
		}	
	    OrderListServiceBroadcastReceiver receiver; //已完成列表刷新监听
	    /**
	     * An inner, non-static class so that onReceive can call updateResetList on this fragment
	     * instance.
	     */
	    public class OrderListServiceBroadcastReceiver extends BroadcastReceiver{
	    	public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListFamilyDocDoneBroadcastReceiver";
	  		@Override
	  		public void onReceive(Context context, Intent intent) {
	  			updateResetList();
	  		}
	    }
	    
	    /**
	     * Detail is opened for a result so that the code 3 reply can be handled in
	     * onActivityResult.
	     */
	    private void goOrderDetailAct(OrderInfo orderInfo) {
			Intent intent = new Intent(activity, OrderDetailFamilyDocActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId", orderInfo.getOrderId());
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
		}  	
	    
		/**
		 * Opened without a result, so nothing in this fragment reacts when evaluation ends.
		 */
		private void goOrderEvaluateAct(OrderInfo orderInfo) {
			Intent service = new Intent(activity, OrderEvaluateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("orderId", orderInfo.getOrderId());
			bundle.putInt("type", 5);
			bundle.putInt("serviceId", orderInfo.getServiceId());
			service.putExtras(bundle);
			activity.startActivity(service);
		}
	    
		private void goOrderPaymenAct(OrderInfo orderInfo) {
			Intent service = new Intent(activity, OrderPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("orderId", orderInfo.getOrderId());
			service.putExtras(bundle);
			activity.startActivity(service);
		}
	    
	    /**
	     * Shows the empty-state message only when no orders are held, including after a failed or
	     * non-OK page-1 response that left the list empty.
	     */
	    private void updateView() {
	    	if (mOrderInfoList.isEmpty()) {
	    		order_list_war_layout.setVisibility(View.VISIBLE);
			}else{
				order_list_war_layout.setVisibility(View.GONE);
			}
		}
			    
	    /**
	     * Empties the list on screen at once, then reloads page 1. Any exception is swallowed so a
	     * broadcast cannot crash the fragment.
	     */
	    public void updateResetList() {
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
		 * 获取订单列表 3 -->对照接口接受参数中的type
		 * */
		public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
			// The page is taken from pageIndex when the request is made, while the callbacks read
			// pageIndex again when they run.
			App app = (App) activity.getApplication();
			ApiService.getInstance().service.GetFamilyDocOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 3,
					new ApiResponHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// Page 1 uses the full-screen loading layout and later pages use a
							// dialog. onData hides the layout and, for later pages, the dialog, so
							// pageIndex must not change while a request is in flight.
							if (pageIndex == 1) {
								rlLoading.setVisibility(View.VISIBLE);
								rlLoading0.setVisibility(View.VISIBLE);
								rlLoading60.setVisibility(View.GONE);
							}else {
								showLoadingDialog(getActivity());
							}
							
						}

						@Override
						public void onFailure(int statusCode) {
							super.onFailure(statusCode);
							// Any failure shows the "again" layout (rlLoading60), even for later
							// pages, and the paging dialog from onStart is dismissed here.
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
							hidenLoadingDialog();
							refreshView.onRefreshComplete();
						};

						@Override
						public void onData(JSONObject response) throws JSONException {
							// A missing Meta object throws JSONException out of onData. A missing
							// or non-array Response becomes null, which leaves the current list
							// untouched.
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response.getJSONArray("Response");
							} catch (Exception e) {
								responseObj = null;
							}
							int status = meta.getInt("Status");
							meta.getString("Message");
								 //代表列表有总的条数
								  totalSize = response.optInt("TotalSize");
								
								// Both branches hide the loading cover, but only later pages
								// dismiss the dialog that onStart opened for them.
								if (pageIndex == 1) {
									rlLoading.setVisibility(View.GONE);
								}else{
									rlLoading.setVisibility(View.GONE);
									hidenLoadingDialog();
								}
							// Rows are added only on an OK status with an array present; any other
							// status leaves mOrderInfoList as it was.
							if (status == ApiStatusCode.OK && responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type listType = new TypeToken<List<OrderInfo>>() {}.getType();
									// Gson maps each JSON element to an OrderInfo through the
									// TypeToken, which keeps the element type of the list.
									List<OrderInfo> list = new Gson().fromJson(responseObjStr, listType);
									//返回数据的条数
									if (pageIndex == 1) {
										// getSize restarts on page 1 so the count matches what the
										// list will hold after the clear below.
										getSize = 0;
									}
									getSize = getSize +list.size();

									if (pageIndex == 1) {
										// The list is cleared only when new data has arrived, so a
										// pull-down that fails keeps showing the old rows.
										mOrderInfoList.clear();
									}
									for (OrderInfo technician : list) {
										mOrderInfoList.add(technician);
									}
									adapter.notifyDataSetChanged();
								}
							}else if (100 == status) {
								goLoginAct(getActivity());
							}
							
							updateView();
							// The refresh indicator is closed here and in onFailure, which also
							// shows the retry layout.
							refreshView.onRefreshComplete();
						}
					});
		}
		private void showLoadingDialog(Context context) {
			// A new dialog is built on each call and kept in mDialog so that hidenLoadingDialog
			// can dismiss it.
			mDialog = DialogUtil.loadingDialog(context);
			mDialog.show();
		}

		private void hidenLoadingDialog() {
			// Clearing the field after dismissing makes repeat calls do nothing. The cancel flow
			// relies on this because onFinish, onFailure and onData may each call it.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
		private Dialog mDialog = null;
	    /**
	     * 取消订单
	     */
	    public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
			App app = (App) activity.getApplication();
			// Cancels by order id; the result arrives in the callbacks below.
			ApiService.getInstance().service.CancelVisitOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(),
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
							// A status code of 0 shows the no-network message, and any other
							// failure code shows the data-error message.
							if (statusCode==0) {
								ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
							}else{
								ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
							}
						}

						@Override
						public void onData(JSONObject response) throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							// On success, the refresh broadcasts make this list and the other
							// order lists reload.
							if (status == ApiStatusCode.OK) { //取消订单成功
								 ToastUtils.showToastShort(mContext, "取消订单成功");
								 sendReflashOrderListBrocast();
							}else if (100 == status) {
								goLoginAct(getActivity());
							}else {
								// Any other status shows the server's Message text as the toast.
								ToastUtils.showToastShort(mContext, msg);
							}
						}
					});
	    }
	    
	    
	    /**
	     * Sends three refresh actions, one at a time; the third is exactly
	     * OrderListServiceBroadcastReceiver.Name, so this fragment's own list is cleared and
	     * reloaded.
	     */
	    public void sendReflashOrderListBrocast() {
			//订单 全部项目 刷新
			Intent intent = new Intent();
			intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListAllProjectBroadcastReceiver");									
			activity.sendBroadcast(intent);
			//发送给 最近评价
			Intent intentDealyEvaluate = new Intent();
			intentDealyEvaluate.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");									
			activity.sendBroadcast(intentDealyEvaluate);
			//已完成列表刷新
			Intent intentFamilyDocDone = new Intent();
			intentFamilyDocDone.setAction("com.valnetix.guotaiyayi.broadcast.OrderListFamilyDocDoneBroadcastReceiver");									
			activity.sendBroadcast(intentFamilyDocDone);
		}
	  
}
