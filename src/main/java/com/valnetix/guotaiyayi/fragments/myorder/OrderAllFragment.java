/*
 * Shows all of the signed-in user's orders in a pull-to-refresh list and runs each row's actions.
 * Pages come from getOrderListByType and go into mOrderInfoList, which the adapter displays;
 * pageIndex tracks the next page to request. Each row's action button is routed by order status to
 * the evaluate, pay, detail or re-booking screens. Cancelling takes several steps: a validity
 * check, then a confirmation dialog, then a second check, then the cancel call, with
 * lastQueryValidateCode recording which status has been confirmed. A successful cancel broadcasts
 * refresh actions, and the first of them reaches this fragment's own receiver and reloads the
 * list.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.adapters.OrderListAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.FamilyServiceActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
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
 * 全部订单
 */
public class OrderAllFragment extends BaseFragment {
	private static final String Tag = OrderAllFragment.class.getSimpleName();
	
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	
	private OrderListAdapter adapter;
	/**
	 * Next page to request, starting at 1. A pull-down or reload resets it to 1, and each parsed
	 * page advances it by one, so after the first load it is 2 and a pull-up asks for page 2.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	
	OrderListAllBroadcastReceiver receiver;
	
	private Activity activity;
	
	private Dialog dialog=null;
	
	/**
	 * Status of the validity check the user last confirmed in a dialog. It is reset to -2 at the
	 * start of each cancel flow, so a later check that returns the same status cancels without
	 * asking again.
	 */
	private int lastQueryValidateCode=-2;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}
	
	/**
	 * Backing list shared with the adapter; every change here is followed by notifyDataSetChanged
	 * so the rows stay in step.
	 */
	private List<OrderInfo> mOrderInfoList=new ArrayList<OrderInfo>();
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// The activity is stored here and used by onInitView, the navigation helpers and every
		// network call, so this callback must run before them.
		activity=getActivity();
		//注册广播接收者
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		// Registered on the activity and removed in onDestroy; a matching broadcast calls
		// updateResetList.
		activity.registerReceiver(receiver,filter);
	}
	
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		
		orderListView.setVisibility(View.VISIBLE);
		// The empty-list warning starts hidden, and updateView decides its visibility after each
		// load.
		order_list_war_layout.setVisibility(View.GONE);
		
		adapter = new OrderListAdapter(activity,mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type,OrderInfo orderInfo,int position) {
				// isFastDoubleClick drops a second tap that arrives too soon, so one tap cannot
				// open two screens.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {
			@Override
			public void onClick1(OrderInfo orderInfo,int position) {
				//第一步：是否能取消订单
				lastQueryValidateCode=-2;
				// lastQueryValidateCode was just reset, so the first check's status (unless it is
				// -2) differs from it and leads to a confirmation dialog rather than a direct
				// cancel.
				doCancelOrderValidTask(activity,orderInfo);
			}
		});
		
		//订单列表
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉加载、下拉刷新
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
				// The click position counts one row ahead of the list index, so position 1 reads
				// mOrderInfoList index 0. A service id of 0 shows the info_expire toast instead of
				// opening details.
				if (mOrderInfoList.get(position-1).getServiceId()==0) {
					ToastUtils.showWarmBottomToast(activity, getActivity().getResources().getString(R.string.info_expire), 0);
				}else{
					goOrderDetailAct(mOrderInfoList.get(position-1));
				}
				}
			}
		});
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {	
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i(Tag, "ListView onPullDownToRefresh()");
				// Pull-down starts again from page 1, which makes the response handler clear the
				// old rows before adding the new ones.
				pageIndex=1;
				doOrderListByTypeTask(refreshView);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i(Tag, "ListView onPullUpToRefresh()");
				// Pull-up keeps pageIndex, so the next page is appended to the rows already shown.
				doOrderListByTypeTask(refreshView);					
			}
		});
		
		// The first load clears stale rows and requests page 1 into the list view itself.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex=1;
		doOrderListByTypeTask(orderListView);
	}
	
	private static final int ORDERDET_REQUEST_CODE=2;//订单详情
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(Tag, "=onActivityResult=requestCode="+requestCode+" resultCode="+resultCode);
		switch (requestCode) {
			// Any return from a screen started with this code reloads page 1, whatever the result
			// code.
			case ORDERDET_REQUEST_CODE:
				try {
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
		// The receiver is only unregistered if it was registered; errors from unregistering are
		// swallowed so destruction carries on.
		if(receiver!=null&&activity!=null){
			try {
				activity.unregisterReceiver(receiver);//解注册广播  
			} catch (Exception e) {}		
		}
		super.onDestroy();
	}
	

	/**
	 * Picks the action by status. 0 re-books; 1 and 6 open evaluation when evalFlag is 0 and
	 * otherwise re-book; 2 and 5 open details; 4 opens payment; 7 re-books. For statuses 0 and 1,
	 * a service id of 0 shows the expiry toast instead. Any other status does nothing.
	 */
	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo!=null) {
			int status=mOrderInfo.getStatus();
			// 已取消
			if (status==0) {
				//0:已失效；1：再次预约
				if (mOrderInfo.getServiceId()==0){
					ToastUtils.showWarmBottomToast(activity,getActivity().getResources().getString(R.string.info_expire), 0, 400);
				}else{
					doReAppointmentOrderRoute(mOrderInfo);
				}
				
			}
			else if(status==1){
				if (mOrderInfo.getServiceId()==0){
					ToastUtils.showWarmBottomToast(activity,getActivity().getResources().getString(R.string.info_expire), 0, 400);
				}else{
					if (mOrderInfo.getEvalFlag()==0) {//未评价
						goOrderEvaluateAct(mOrderInfo);
					}else{
						//再次预约
						doReAppointmentOrderRoute(mOrderInfo);
					}
				}
			}
			// 待服务
			else if (status==2) {
		   //查看详情
				goOrderDetailAct(mOrderInfo);//查看服务项目 详情页面
			}
		 // 再次预约		
			else if (status==7) {
				doReAppointmentOrderRoute(mOrderInfo);
			}else if (status==6) {
				if (mOrderInfo.getEvalFlag()==0) {//未评价
					goOrderEvaluateAct(mOrderInfo);
				}else{
					//再次预约
					doReAppointmentOrderRoute(mOrderInfo);
				}
			}
			else if (status==4) { //待付款
				goOrderPaymenAct(mOrderInfo);
			}
			// This is a separate if, not an else-if, but a single status value cannot match both 4
			// and 5, so only one branch runs.
			if (status==5) {
				goOrderDetailAct(mOrderInfo);//查看服务项目 详情页面
			}
		}
	}
	/**
	 * 再次预约：按订单分类前往相应页面
	 * @param orderInfo 订单，按 orderCd 分类（1.门店 2.技师 3.服务）
	 */
	private void doReAppointmentOrderRoute(OrderInfo orderInfo) {
		// An orderCd outside 1 to 3 does nothing, and 1 leads to goStoreDetailAct, which has an
		// empty body.
		int orderCd=orderInfo.getOrderCd();
		if (orderCd==1) {
			goStoreDetailAct(orderInfo);//门店详情
		}else if(orderCd==2){
			goTechnicianDetailAct(orderInfo);//技师详情 
		}else if (orderCd==3) {
			goServiceDetailAct(orderInfo);//服务项目详情
		}
	}
	/** 服务项目  详情   */
	private void goServiceDetailAct(OrderInfo orderInfo) {
		Intent intent=new Intent(getActivity(),FamilyServiceActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("projectId", orderInfo.getServiceId());
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		// Started without a request code, so coming back from this screen does not reload the
		// list.
		startActivity(intent);
	}
	/** 技师详情        */
	private void goTechnicianDetailAct(OrderInfo orderInfo) {
		Intent intent=new Intent(getActivity(),TechnicianDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("technicianId", orderInfo.getTechId());
		intent.putExtras(bundle);
		// Uses ORDERDET_REQUEST_CODE, so returning from the technician screen reloads the order
		// list.
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}
	/**  门店 详情（无操作） */
	private void goStoreDetailAct(OrderInfo orderInfo) {
	}
	/** 进入订单详情页面  */
	private void goOrderDetailAct(OrderInfo orderInfo) {
		Log.i(Tag, "goOrderDetailAct");
		Intent mIntent =new Intent(activity,OrderDetailActivity.class);
		Bundle bundle=new Bundle();
		// The int id is stored as a boxed Serializable, not with putInt as the payment screen
		// uses.
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		mIntent.putExtras(bundle);
		startActivityForResult(mIntent, ORDERDET_REQUEST_CODE);
	}
	/**   进入订单评价页面 */
	private void goOrderEvaluateAct(OrderInfo orderInfo) {
		Intent intent=new Intent(activity,OrderEvaluateActivity.class);
	    Bundle bundle=new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		// Started through the activity without a request code, so this fragment's onActivityResult
		// is not involved.
		activity.startActivity(intent);
	}
	
	/** 给待付款的订单  支付 */
	private void goOrderPaymenAct(OrderInfo orderInfo) {
		Intent mIntent=new Intent(activity,OrderPayActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		bundle.putInt("ServiceId", orderInfo.getServiceId());
		bundle.putInt("type", 1);
		mIntent.putExtras(bundle);
		activity.startActivity(mIntent);
		
	}
	
	
	/** 根据列表是否为空显示提示 */
	private void updateView() {
		// The list view stays visible in both cases; only the warning layout toggles.
		if (mOrderInfoList.isEmpty()) {
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.VISIBLE);
		}else{
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}
	}
	
	/**更新页面*/
	public void updateResetList(){
		// Runs when the refresh broadcast arrives. It clears the rows and reloads page 1, and any
		// exception is swallowed.
		synchronized (this) {
			try {	
					mOrderInfoList.clear();
					adapter.notifyDataSetChanged();
					pageIndex=1;
					doOrderListByTypeTask(orderListView);
			} catch (Exception e) {}
		}
	}
	/**
	 * 获取用户订单列表
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		// Opens a loading dialog, then requests page pageIndex of size pageSize. On OK it parses
		// Response with Gson, replaces the rows on page 1 or appends them otherwise, and then
		// advances pageIndex. Status 100 sends the user to login.
		showLoadingDialog(getActivity());
			App app = (App) activity.getApplication();
			ApiService mApiService = ApiService.getInstance();
			// The request passes 0 as the order type after the page arguments.
			mApiService.service.getOrderListByType(HeaderUtil.getHeader(activity,app.getLoginUser()),pageIndex,pageSize,0,new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj=null;
							// A missing or non-array Response leaves responseObj null, so the list
							// is left unchanged even when the status is OK.
							try {
								 responseObj = response
										.getJSONArray("Response");
							} catch (Exception e) {}
							
							int status = meta.getInt("Status");
							meta.getString("Message");
							if (status==ApiStatusCode.OK&&responseObj!=null) {
								String responseObjStr=responseObj.toString();
								if(!StringUtil.isEmpty(responseObjStr)){
									Type lt = new TypeToken<List<OrderInfo>>() {}.getType();
									List<OrderInfo> list = (List<OrderInfo>) new Gson().fromJson(responseObjStr, lt);
									// Only page 1 clears the rows, so pull-up pages accumulate. A
									// parsed empty page still advances pageIndex below.
									if (pageIndex==1) {
										mOrderInfoList.clear();
									}
									for (OrderInfo technician : list) {
										mOrderInfoList.add(technician);
									}
									adapter.notifyDataSetChanged();
									pageIndex++;
								}
							}
							else if(100==status)//登录状态失效
							{
								// Status 100 means the login has expired; the toast says so and
								// the login screen opens for a result.
								ToastUtils.showToastShort(activity,"登录凭证已过期，请重新登录！");
							    goLoginAct();
							}
							// These steps run after every parsed response, whatever its status:
							// the dialog closes, the empty warning updates and the pull indicator
							// stops.
							hidenLoadingDialog();
							updateView();
							refreshView.onRefreshComplete();
					}
			});
	}
	
	/** 显示 加载  */
	private void showLoadingDialog(Context context) {
		// Each call replaces the field, so only the most recently shown dialog can be dismissed by
		// hidenLoadingDialog.
		dialog=DialogUtil.loadingDialog(context);
		dialog.show();
	}
	
	private void hidenLoadingDialog(){
		// Clearing the field makes repeat calls harmless; onData, onFailure and onFinish may each
		// call this for one request.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
			dialog=null;
		}
	}
	
	/**
	 * 是否能取消订单
	 */
	public void doCancelOrderValidTask(final Context mContext,final OrderInfo order) {
		// Asks the server whether the order may be cancelled. A failure toast separates status 0
		// (no network) from any other failure status. OK opens a confirmation dialog chosen by
		// order status, and any other status goes to doCancleOrderErrorSwitch.
		App app = (App) activity.getApplication();
		ApiService mApiService = ApiService.getInstance();
		mApiService.service.CancelOrderValid(HeaderUtil.getHeader(activity,app.getLoginUser()),order.getOrderId(),new ApiResponHandler() {
			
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
				// On OK, status 4 gets the yes/no dialog and status 2 gets the other dialog; any
				// other order status does nothing.
				if (status==ApiStatusCode.OK) {
					//当前订单状态 2待服务，4待付款
					if (order.getStatus()==4) {
						showBeforHouse2Dialog2(status, msg, order);
					}else if (order.getStatus()==2) {
						showBeforHouse2Dialog(status,msg, order);
					}
				}else{
					doCancleOrderErrorSwitch(status, msg, order);
				}
			}
		});
	}
	
	private void doCancleOrderErrorSwitch(int errorCode,String msg2, OrderInfo mOrderInfo) {
		// 100 redirects to login, 113 shows an information-only dialog, 121 runs the two-pass
		// confirmation, and any other code shows the server message.
		switch (errorCode) {
		case 100://登录状态失效
			ToastUtils.showToastShort(activity,"登录凭证已过期，请重新登录！");
			goLoginAct();
			break;
		// The only action here is OK, which dismisses the dialog; this path never cancels the
		// order.
		case 113:
			final NormalDialog mDialog=new NormalDialog(getActivity(),R.layout.dialog_canno_cancle_min5_layout);
			TextView orderNoTv=(TextView)mDialog.findContenViewById(R.id.orderNoTv);
			if (mOrderInfo!=null) {
				orderNoTv.setText(mOrderInfo.getOrderNo());
			}else{
				orderNoTv.setText("");
			}
			mDialog.setCancelButtonTextColor(Color.GRAY);
			mDialog.setListener(new NormalDialog.NormalDialogListener() {
  
				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
				} 
				
				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					mDialog.dismiss();
				}
			});
			mDialog.show();
			break;
		// Works like showBeforHouse2Dialog. First pass: the status differs from
		// lastQueryValidateCode, so the dialog shows, and OK stores 121 and checks again. If the
		// second check also returns 121, the order is cancelled without a dialog.
		case 121:
			final NormalDialog mDialog2=new NormalDialog(getActivity(),R.layout.dialog_canno_cancle_mindle_min5_house2_layout);
			TextView orderNoTv2=(TextView)mDialog2.findContenViewById(R.id.orderNoTv);
			if (mOrderInfo!=null) {
				orderNoTv2.setText(mOrderInfo.getOrderNo());
			}else{
				orderNoTv2.setText("");
			}
			
			mDialog2.setListener(new NormalDialog.NormalDialogListener() {
  
				@Override
				public void onCancleButtonClick(NormalDialog dialog) {
				} 
				
				@Override
				public void onOkButtonClick(NormalDialog dialog) {
					if(lastQueryValidateCode!=errorCode){
						lastQueryValidateCode=errorCode;
						doCancelOrderValidTask(activity, mOrderInfo);
					}else{
						doCancelOrderTask(activity,mOrderInfo);
					}		
				}
			});
			if(lastQueryValidateCode==errorCode){
				doCancelOrderTask(activity,mOrderInfo);
			}else{
				mDialog2.show();
			}
			break;
			default:
				ToastUtils.showToastShort(getActivity(), msg2);
				break;
		}
	}
	
	/**
	 * 取消订单
	 */
	public void doCancelOrderTask(final Context mContext, final OrderInfo orderInfo) {
		// Calls CancelVisitOrder with the same dialog and failure handling as the validity check.
		// On OK it toasts and broadcasts the list refresh; otherwise it toasts the server message.
		App app = (App) activity.getApplication();
		ApiService mApiService = ApiService.getInstance();
		mApiService.service.CancelVisitOrder(HeaderUtil.getHeader(activity,app.getLoginUser()), orderInfo.getOrderId(),new ApiResponHandler() {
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
								if (status == ApiStatusCode.OK) {
									ToastUtils.showToastShort(mContext, "取消订单成功");
									// The broadcast reaches this fragment's own receiver, which
									// reloads page 1 so the cancelled order's new status shows.
									sendReflashOrderListBrocast();
								} else {
									ToastUtils.showToastShort(mContext, msg);
								}
							}
				});
	}
	/**
	 * 发送刷新订单列表的广播
	 */
	public void sendReflashOrderListBrocast() {
		// This action matches the filter registered in onFragmentCreated; the next two carry other
		// receivers' action names.
		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);
		
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent2);
		
		Intent intent3 = new Intent();
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}
	
	/**
	 * Confirmation dialog for an order with status 2. OK on the first pass stores errorCode and
	 * checks validity again rather than cancelling at once.
	 */
	private void showBeforHouse2Dialog(final int errorCode,String msg2,OrderInfo mOrderInfo) {
		final OrderInfo orderInfo=mOrderInfo;
		final NormalDialog mDialog=new NormalDialog(getActivity(),R.layout.dialog_canno_cancle_before_house2_layout);
		TextView orderNoTv=(TextView)mDialog.findContenViewById(R.id.orderNoTv);
		if (orderInfo!=null) {
			orderNoTv.setText(orderInfo.getOrderNo());
		}else{
			orderNoTv.setText("");
		}
		mDialog.setListener(new NormalDialog.NormalDialogListener() {
			
			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
			}
			
			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				// When errorCode equals the stored code, a check has already been confirmed, so OK
				// cancels directly.
				if(lastQueryValidateCode!=errorCode){
					lastQueryValidateCode=errorCode;
					doCancelOrderValidTask(activity, mOrderInfo);
				}else{
					doCancelOrderTask(activity,mOrderInfo);
				}
			}
		});
		// The recheck after a confirmed pass cancels straight away.
		if(lastQueryValidateCode==errorCode){
			doCancelOrderTask(activity,mOrderInfo);
		}else{
			mDialog.show();
		}
	}
	
	/**
	 * Yes/no confirmation for an order with status 4, using the same two-pass rule as the other
	 * confirmation dialogs; "否" only dismisses.
	 */
	private void showBeforHouse2Dialog2(final int errorCode,String msg2,final OrderInfo mOrderInfo) {
		final NormalDialog mDialog=new NormalDialog(getActivity(),R.layout.dialog_order_cancle_layout);
		mDialog.setOkButtonText("是");
		mDialog.setCancelButtonText("否");
		
		mDialog.setListener(new NormalDialog.NormalDialogListener() {

			@Override
			public void onCancleButtonClick(NormalDialog dialog) {
				mDialog.dismiss();
			}

			@Override
			public void onOkButtonClick(NormalDialog dialog) {
				if (lastQueryValidateCode != errorCode) {
					lastQueryValidateCode = errorCode;
					doCancelOrderValidTask(activity, mOrderInfo);
				} else {
					doCancelOrderTask(activity,mOrderInfo);
				}
			}
		});
		// This branch is reached when the second validity check returns the status stored by the
		// first confirmation, which makes the cancel happen with no further prompt.
		if (lastQueryValidateCode == errorCode) {
			doCancelOrderTask(activity,mOrderInfo);
		} else {
			mDialog.show();
		}
	}
	
	/** 进入登录页面  */
	private void goLoginAct() {
		Intent intent=new Intent(activity,LoginActivity.class);
		// Started for a result with LOGIN_REQUESTCODE, which onActivityResult here does not
		// handle, so logging in does not reload the list by itself.
		startActivityForResult(intent,ActivityCode.LOGIN_REQUESTCODE);
	}
	
	/**
	 * An inner (non-static) class, so it can call updateResetList on the fragment that registered
	 * it.
	 */
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("BroadcastReceiver", "OrderListAllBroadcastReceiver onReceive ");
			// Every matching broadcast clears the list and reloads page 1.
			updateResetList();
		}
	}
}
