/*
 * Shows a paged, pull-to-refresh list of orders from the help-center order API (list type 1). From
 * each order the user can open its order detail, its service detail or the payment screen, or
 * cancel it. doOrderListByTypeTask loads page pageIndex. Its response handler parses the
 * "Response" array with Gson into mOrderInfoList, refreshes the adapter and toggles the
 * empty-state layout. totalSize and getSize decide whether pulling up loads another page. The
 * first flag is set in onResume and cleared by the first reload from an activity result or the
 * broadcast receiver. A successful cancel reloads the list and broadcasts refresh actions,
 * including this fragment's own action.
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

/**
 * 延时服务
 */
public class OrderMedicalHelpCenterDelayServiceFragment extends BaseFragment {
	/**
	 * Log tag
	 */
	private static final String Tag = OrderMedicalHelpCenterDelayServiceFragment.class.getSimpleName();
	/**
	 * Activity
	 */
	private Activity activity;
	/**
	 * 下拉刷新listview
	 */
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	/**
	 * 订单列表Adapter
	 */
	private OrderListMedicalHelpCenterAdapter adapter;
	/**
	 * 页码
	 */
	private int pageIndex = 1;
	/**
	 * 每页条数
	 */
	private int pageSize = 10;
	
	/**
	 * 对话框
	 */
	private Dialog mDialog = null;
	
	/**
	 * 订单Model集合
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
	
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private  TextView order_list_war_two;
	
	/**
	 * Registered against the host activity in onFragmentCreated and unregistered from that same
	 * activity in onDestroy.
	 */
	OrderListAllBroadcastReceiver receiver;
	App app;
	/**
	 * Set true on every onResume and cleared after one reload, so each resume allows at most one
	 * reload from onActivityResult or the receiver.
	 */
	private boolean first = false;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();

		receiver = new OrderListAllBroadcastReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		// The receiver is bound to the activity, not the fragment view, so it keeps receiving
		// until onDestroy unregisters it.
		activity.registerReceiver(receiver, filter);
		app = (App)activity.getApplication();
	}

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
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		// Retry repeats the request for the current pageIndex, which is 1 after a failed first
		// load.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doOrderListByTypeTask(orderListView);
			}
		});
	}
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		// Hidden until the first response lets updateView decide whether the list is empty.
		order_list_war_layout.setVisibility(View.GONE);
		adapter = new OrderListMedicalHelpCenterAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListMedicalHelpCenterAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(OrderInfo orderInfo, int position) {
				// Ignores a second tap that follows too quickly, so the target screen is not
				// opened twice.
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
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The list position is one ahead of the data index, so position 1 maps to
					// mOrderInfoList.get(0).
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}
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
				// Equal counts mean every record reported by the server has been loaded; with
				// totalSize 0 and getSize 0 this stops paging at once.
				if (totalSize == getSize) {
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				} else {
					// Computes the next page from the loaded count by integer division, for
					// example getSize 20 and pageSize 10 give page 3.
					pageIndex = getSize / pageSize + 1;
					doOrderListByTypeTask(refreshView);
				}
			}
		});
		// Starts from an empty list at page 1 so the first response replaces everything.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

    /**
     *  弹出取消订单确认对话框
     */
	private void showBeforHouse2Dialog2(final OrderInfo orderInfo) {
		// This local mDialog shadows the loading-dialog field, so the listener dismisses the
		// confirm dialog and leaves the field untouched.
		NormalDialog mDialog = new NormalDialog(getActivity(), R.layout.dialog_order_cancle_layout);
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
				// The cancel request runs only after the user confirms with the OK button.
				doCancelOrderTask(activity,orderInfo);
			}
		});
		mDialog.show();
	}

	private static final int ORDERDET_REQUEST_CODE = 2;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only while first is set, then clears it so the receiver does not also reload in
		// the same round.
		if (requestCode == ORDERDET_REQUEST_CODE && first) {
				first = false;
				try {
					mOrderInfoList.clear();
					adapter.notifyDataSetChanged();
					pageIndex = 1;
					doOrderListByTypeTask(orderListView);
				}catch(Exception e){

				}

		}
	}

	@Override
	public void onDestroy() {
		if(receiver != null && activity != null){
			try{
				// Unregister failures are swallowed so super.onDestroy always runs.
				activity.unregisterReceiver(receiver);
			}catch(Exception e){}
		}
		super.onDestroy();
	}

	/**
	 * 根据订单状态执行按钮操作
	 * @param mOrderInfo
	 */
	private void doOrderAction(OrderInfo mOrderInfo) {
		if (mOrderInfo != null) {
			int type = mOrderInfo.getHo_status();
			// Statuses 2, 3 and 5 open the service detail, 1 opens the order detail and 0 opens
			// payment; any other status does nothing.
			if (type == 3) {
				goServiceDetailAct(mOrderInfo);
			} else if (type == 2) {
				goServiceDetailAct(mOrderInfo);
			} else if (type == 1) {
				goOrderDetailAct(mOrderInfo);
			} else if (type == 5) {
				goServiceDetailAct(mOrderInfo);
			} else if (type == 0) {
				goOrderPaymenAct(mOrderInfo);
			}
		}
	}

	private void goServiceDetailAct(OrderInfo orderInfo){
		Intent intent = new Intent(activity, MedicalServerDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("serviceId", orderInfo.getHo_item_id());
		intent.putExtras(bundle);
		// Request code 1 is not ORDERDET_REQUEST_CODE, so returning from the service detail never
		// triggers the reload in onActivityResult.
		startActivityForResult(intent, 1);
	}

	

	 /* 跳转订单详情页面 */

	private void goOrderDetailAct(OrderInfo orderInfo) {

		Intent intent = new Intent(activity,OrderDetailMedicalHelpCenterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getHo_id());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);

	}
	
	/**
	 * 跳转订单支付
	 * 
	 */
	private void goOrderPaymenAct(OrderInfo orderInfo){
		Intent intent = new Intent(activity, HelpOldServiceOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getHo_id());
		bundle.putInt("type",1 );
		bundle.putInt("showtype",1);
		bundle.putInt("serviceType",8);
		intent.putExtras(bundle);
		// Started through the activity, so the result goes to the activity's onActivityResult
		// rather than directly to this fragment's.
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}
	 /* 根据是否有订单切换显示界面 */

		private void updateView() {
			if (mOrderInfoList.isEmpty()) {
				order_list_war_layout.setVisibility(View.VISIBLE);
			} else {
				order_list_war_layout.setVisibility(View.GONE);
			}
		}

	/**
	 * 清空cache重新加载
	 */
	public void updateResetList() {
		// Clears the list and reloads from page 1; called after a successful cancel and from the
		// broadcast receiver.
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
     * 总记录数
     */
    private int totalSize = 0;
    /**
     * 请求总数量
     */
    private int getSize = 0;

	/**
	 * 订单列表查询
	 * 
	 * @param refreshView
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		// Requests page pageIndex with pageSize rows and a fixed list-type argument of 1; the
		// header is built from the logged-in user.
		ApiService.getInstance().service.GetHelOrderListByType(HeaderUtil.getHeader(activity,app.getLoginUser()), pageIndex,pageSize,1, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Page 1 shows the full-area loading view; later pages keep the list visible and
				// show a loading dialog.
				if (pageIndex == 1) {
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
				// On failure the loading area stays visible with rlLoading60 in place of
				// rlLoading0, and the refresh gesture is ended so the list does not stay in its
				// refreshing state.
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
					// A missing or non-array "Response" leaves responseObj null, which skips
					// parsing but still runs updateView and ends the refresh.
					responseObj = response.getJSONArray("Response");
				}catch(Exception e){

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// 总记录数
				totalSize = response.optInt("TotalSize");

				if (pageIndex == 1) {
					rlLoading.setVisibility(View.GONE);
				}else{
					rlLoading.setVisibility(View.GONE);
					hidenLoadingDialog();
				}
				if (status == ApiStatusCode.OK && responseObj!= null) {
					String responseObjStr = responseObj.toString();
					if (!StringUtil.isEmpty(responseObjStr)) {
						Type lt = new TypeToken<List<OrderInfo>>(){}.getType();
						List<OrderInfo> list = new Gson().fromJson(responseObjStr, lt);

						// getSize counts all orders loaded so far; page 1 resets it to the page's
						// size, so two full pages of 10 give 20.
						getSize += list.size();
						if (pageIndex == 1){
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
				// Runs for every parsed response, including non-OK statuses, so the empty state
				// and refresh gesture are always settled.
				updateView();
				refreshView.onRefreshComplete();
			}
		});
	}
	private void showLoadingDialog(Context context){
		// Creates a new dialog on each call and keeps it in mDialog so hidenLoadingDialog can
		// dismiss it.
		mDialog = DialogUtil.loadingDialog(context);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hidenLoadingDialog(){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Nulling the field makes later calls no-ops, so the success and finish callbacks can
			// both call this method.
			mDialog = null;
		}
	}
	/**
	 * 取消订单
	 * @param mContext
	 * @param  orderInfo
	 */
	public void doCancelOrderTask(final Context mContext,final OrderInfo orderInfo) {
		App app = (App)activity.getApplication();
		ApiService.getInstance().service.CancelHelpAgeOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),orderInfo.getHo_id(), new ApiResponHandler() {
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
				// Status code 0 shows the no-network message; any other failure code shows the
				// data-error message.
				if(statusCode==0){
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
					// Reloads this list, then broadcasts; the fragment's own receiver also gets
					// the first broadcast and reloads again if first is still set.
					updateResetList();
					sendReflashOrderListBrocast();
				}else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});
	}

	public void sendReflashOrderListBrocast() {

		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);

		Intent intent3 = new Intent();
		// A second refresh action outside this fragment, sent with no extras like the first.
		intent3.setAction("com.valnetix.guotaiyayi.broadcast.OrderListSerHelpOldHosBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Allows one reload after the next activity result or broadcast.
		first = true;
	}
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver{

		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListAllMHCBroadcastReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only if a resume has happened since the last reload, then consumes the flag.
			if(first){
				updateResetList();
				first = false;
			}

		}

	}
}
