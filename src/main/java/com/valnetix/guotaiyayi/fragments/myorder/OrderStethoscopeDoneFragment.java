/*
 * Shows a paged, pull-to-refresh list of appointment orders fetched from the API, and routes row
 * taps and action buttons to detail, re-booking, chat or a customer-service call. onInitView wires
 * the adapter and refresh listeners and loads page 1; doOrderListByTypeTask is the one loader, and
 * pageIndex, totalSize and getSize are shared between the refresh callbacks and its response
 * handler. A reset (pull down, return from the detail screen, or the refresh broadcast) resets
 * pageIndex to 1 and reloads. The receiver is registered in onFragmentCreated and unregistered in
 * onDestroy, and the first flag limits broadcast reloads to one per resume.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailStethoscopeActivity;
import com.valnetix.guotaiyayi.adapters.OrderListStethoscopeAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorAppointActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfoStethoscope;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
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

/**
 * 预约订单列表-已完成，取消
 */
public class OrderStethoscopeDoneFragment extends BaseFragment {

	private static final String Tag = OrderStethoscopeDoneFragment.class.getSimpleName();
	/**
	 * Request code for the order detail screen; onActivityResult reloads the list only when this
	 * code comes back.
	 */
	private static final int ORDERDET_REQUEST_CODE = 2;
	private Activity activity;
	private OrderListStethoscopeAdapter adapter;
	@InjectView(R.id.order_list_war_one) private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two) private TextView order_list_war_two;
	@InjectView(R.id.order_list_war_layout) private LinearLayout order_list_war_layout;

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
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
	/**
	 * One-based page number, read by the response handler when the reply arrives rather than when
	 * the request is sent.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Loading dialog shown only for pages after the first; hidenLoadingDialog dismisses it and
	 * sets it back to null.
	 */
	private Dialog mDialog = null;
	
	// 初始化订单列表
	private List<OrderInfoStethoscope> mOrderInfoList = new ArrayList<OrderInfoStethoscope>();
	App app;
	/**
	 * Registered against the activity, not the fragment, so it must be unregistered in onDestroy.
	 */
	OrderListAllBroadcastReceiver receiver;
	/**
	 * Re-armed to true in onResume; the receiver reloads only while it is true and then clears it,
	 * so several broadcasts between resumes cause one reload.
	 */
	private boolean first = true;
	
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App)activity.getApplication();
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderStethoscopeDoneFragment.OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}
	/**
	 * Plays the animated loading image and makes the retry text reload using whatever pageIndex
	 * was current when the request failed.
	 */
	private void initLoadingUi() {
		Glide.with(this)
				.load(R.drawable.ball)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);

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
		// The empty-state warning stays hidden until updateView sees a response.
		order_list_war_layout.setVisibility(View.GONE);
		adapter = new OrderListStethoscopeAdapter(activity,mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderListStethoscopeAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, final OrderInfoStethoscope orderInfo, final int position) {
				// isFastDoubleClick drops rapid repeat taps so one action is not started twice.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListStethoscopeAdapter.CancelActionButtonOnClickListener() {
			@Override
			public void onClick1(final OrderInfoStethoscope orderInfo, final int position) {
			}
		});
		// BOTH enables pull-down (reset to page 1) and pull-up (next page).
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The clicked position is one higher than the list index, e.g. position 3
					// opens mOrderInfoList.get(2).
					goOrderDetailAct(mOrderInfoList.get(position-1));
				}
			}
		});
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Old rows stay visible until the page-1 response clears and refills
				// mOrderInfoList.
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging stops once the loaded count equals the server total, e.g. TotalSize 25
				// with pageSize 10 gives getSize 10, 20, then 25, and the next pull-up only shows
				// the toast.
				if(totalSize == getSize){
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				}else{
					pageIndex++;
					doOrderListByTypeTask(refreshView);
				}
			}
		});
		// Clears and redraws before the first request so no stale rows show while page 1 loads.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the detail screen reloads; the profile screen started with request
		// code 100 is ignored here.
		if (requestCode == ORDERDET_REQUEST_CODE){
			try{
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;

				doOrderListByTypeTask(orderListView);
			}catch(Exception e){}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering is wrapped in try so an unregistered receiver cannot break destruction.
		if(receiver!=null&&activity!=null){
			try{
				activity.unregisterReceiver(receiver);
			}catch(Exception e){}
		}
		super.onDestroy();
	}

	/**
	 * totalSize comes from each response's TotalSize; getSize counts rows loaded since the last
	 * page-1 response.
	 */
	private int totalSize = 0;
	private int getSize = 0;
	// 点击执行订单动作
	private void doOrderAction(OrderInfoStethoscope mOrderInfo) {
		if(mOrderInfo != null) {
			int status =mOrderInfo.getStatus();
			if (status==0){//重新预约
				doReAppointmentOrderRoute(mOrderInfo);
			}else if (status==2){//重新预约
				doReAppointmentOrderRoute(mOrderInfo);
			}else if(status==1){//联系医生
				// Chat requires a logged-in user; otherwise the login screen opens instead.
				if(!app.isUserLogin()){
					goLoginAct(getActivity());
				}else{
					// A profile counts as incomplete when the nickname is empty or birthday or sex
					// is 0, and the user is asked to complete it before chatting.
					if(StringUtil.isEmpty(app.getLoginUser().getNickName())||app.getLoginUser().getBirthday() == 0||app.getLoginUser().getSex() == 0){
						showDialog1();
					}else {
						Intent intent = new Intent();
						intent.setClass(getActivity(), ChattingActivity.class);
						intent.putExtra("doctorId",mOrderInfo.getDoctId());
						intent.putExtra("TechCd",3);
						getActivity().startActivity(intent);
					}
				}
			}else if (status==3){//联系客服
				showMesDialog(getActivity().getResources().getString(
						R.string.customer_service_phone));
			}
		}
	}

	/**
	 * Prompts the user to complete their profile; confirming opens UserCenterActivity with
	 * userCentype 3 for result 100, cancelling just closes the dialog.
	 */
	private void showDialog1()
	{
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
		TextView okView = (TextView) view.findViewById(R.id.ok);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
			}

		});
		okView.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0) {
				dialog.dismiss();
				{
					Intent intent = new Intent(activity, UserCenterActivity.class);
					intent.putExtra("userCentype", 3);// 提示完善个人信息
					startActivityForResult(intent, 100);
				}
			}
		});

	}
	/**
	 * Inflates the layout into the given dialog, centres it at wrap-content size, shows it and
	 * returns the content view so the caller can bind its buttons.
	 */
	public View showDialog(Context context, int layout, Dialog dialog)
	{
		View contentView = LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		return contentView;
	}
	/**
	 * 显示可以拨打电话的dialog
	 */
	private void showMesDialog(final String phoneNum) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_message2, null);

		WindowManager wm = (WindowManager)getActivity().getSystemService( Context.WINDOW_SERVICE );
		// The dialog is sized to five sixths of the screen width, e.g. 1080 px gives 900 px.
		int width = wm.getDefaultDisplay().getWidth();

		final Dialog mesDialog = new Dialog(getActivity(),
				R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its content is added, and the content is sized with the
		// computed width.
		mesDialog.show();
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width*5/6,ViewGroup.LayoutParams.WRAP_CONTENT));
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
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call.
				Intent intent = new Intent(
						Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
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
	// 重新预约: 进去预约页面,初始化数据.
	private void doReAppointmentOrderRoute(OrderInfoStethoscope orderInfo) {
		goServiceDetailAct(orderInfo, orderInfo.getOrderCd());
	}
	/**
	 * orderCd 1 re-books a hospital and 2 a doctor, both on DoctorAppointActivity with appo_type 1
	 * and the old order id; appo_entry is 2 for hospital and 1 for doctor. Other codes do nothing.
	 */
	private void goServiceDetailAct(OrderInfoStethoscope orderInfo,int orderCd) {
		if(orderCd == 1){//预约医院
			RehabilitationHospitalListBen ben = new RehabilitationHospitalListBen();
			ben.setId(orderInfo.getHospId());
			ben.setHospName(orderInfo.getHospName());
			Intent intent = new Intent(getActivity(),DoctorAppointActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("HospitalBen", ben);
			bundle.putSerializable("appo_entry", 2);
			bundle.putSerializable("appo_type", 1);
			bundle.putSerializable("appo_orderid", orderInfo.getId()); // 订单Id
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(orderCd == 2){//预约医生
			DoctorBean doc = new DoctorBean();
			doc.setId(orderInfo.getDoctId());
			doc.setDoctName(orderInfo.getDoctName());
			doc.setDepName(orderInfo.getDepName());
			doc.setHospName(orderInfo.getHospName());
			Intent intent = new Intent(getActivity(),DoctorAppointActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Docbean", doc);
			bundle.putSerializable("appo_entry", 1);
			bundle.putSerializable("appo_type", 1);
			bundle.putSerializable("appo_orderid", orderInfo.getId()); // 订单Id
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 查看订单详情, 传递点击的orderInfo
	private void goOrderDetailAct(OrderInfoStethoscope orderInfo) {
		// Only the order id is passed; the result is requested so onActivityResult can reload the
		// list afterwards.
		Intent intent = new Intent(activity, OrderDetailStethoscopeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getId());
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	/**
	 * Shows the empty-state warning when no orders are loaded, hides it otherwise.
	 */
	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}
	
	// 更新列表
	public void updateResetList() {
		// Same reset as onInitView: clear, redraw, set page 1 and reload.
		synchronized (this) {
			try{
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			}catch(Exception e){}
		}
	}
	/**
	 * 网络请求订单列表
	 * @param refreshView
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		// Sends the login user's header, the current page and size, and 2 as the last numeric
		// argument.
		ApiService.service.GetMakeAnAppointmentListByType(HeaderUtil.getHeader(activity,app.getLoginUser()),pageIndex,pageSize,2, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Page 1 shows the full-screen loader; later pages keep the list visible and show
				// a dialog instead.
				if(pageIndex==1){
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
				// A failure switches to the retry layout; tvAgain reloads with the current
				// pageIndex. A failed later page also closes its loading dialog here.
				hidenLoadingDialog();
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
				refreshView.onRefreshComplete();
			}

			@Override
			public void onData(JSONObject data) throws JSONException {
				// Meta is required and getJSONObject throws if it is missing; a missing or
				// non-array Response is caught and left null.
				JSONObject meta = data.getJSONObject("Meta");
				JSONArray responseArray = null;
				try{
				 responseArray = data.getJSONArray("Response");
				}catch (Exception e){

				}

				int Status = meta.getInt("Status");
				String Message = meta.getString("Message");
				// optInt yields 0 when TotalSize is absent.
				totalSize = data.optInt("TotalSize");

				// Both branches hide the full-screen loader; only later pages also have a dialog
				// to close.
				if(pageIndex==1){
					rlLoading.setVisibility(View.GONE);
				}else{
					rlLoading.setVisibility(View.GONE);
					hidenLoadingDialog();
				}
				// Rows are added only on OK status with a Response array; status 100 shows the
				// server message and sends the user to login.
				if (Status == ApiStatusCode.OK && responseArray != null) {

					String responseArrayStr = responseArray.toString();
					if (!StringUtil.isEmpty(responseArrayStr)) {

						Type lt = new TypeToken<List<OrderInfoStethoscope>>() {}.getType();
						// Gson maps the array's JSON objects onto OrderInfoStethoscope using the
						// generic list type captured by TypeToken.
						List<OrderInfoStethoscope> list = new Gson().fromJson(responseArrayStr,lt);
						// a first page starts the loaded count over
						if(pageIndex==1){
							getSize = 0;
						}
						getSize += list.size();
						// Page 1 replaces the list; later pages append, e.g. page 2 adds rows 11
						// to 20.
						if(pageIndex==1){
							mOrderInfoList.clear();
						}
						
						for (OrderInfoStethoscope technician : list) {
							mOrderInfoList.add(technician);
						}
						adapter.notifyDataSetChanged();
		
					}
				}else if (100 == Status) {
					ToastUtils.showToastShort(activity, Message);
					goLoginAct(getActivity());
				}
				// Runs on every status, so the empty state and refresh spinner are settled even
				// when no rows were added.
				updateView();
				refreshView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Each call creates a new dialog and overwrites mDialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		if(!mDialog.isShowing())mDialog.show();
	}

	/**
	 * Clearing mDialog after dismissal makes repeated calls do nothing.
	 */
	private void hidenLoadingDialog() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	// 通知相关订单列表刷新
	public void sendReflashOrderListBrocast(){
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListStethoscopeDoneBroadcastReceiver");
		activity.sendBroadcast(intent);
		// 延迟未评价
		Intent evaluateIntent = new Intent();
		evaluateIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(evaluateIntent);

		// 延迟服务
		Intent delayServiceIntent = new Intent();
		delayServiceIntent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
		activity.sendBroadcast(delayServiceIntent);
	}
	
	/**
	 * 广播
	 */
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver{
		/**
		 * Action string used both for the receiver's filter and by sendReflashOrderListBrocast.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListStethoscopeDoneBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads at most once until onResume sets first back to true.
			if(first){
				updateResetList();
				first = false;
			}
		}
	}

    @Override
    public void onResume() {
        super.onResume();
		first = true;
    }

}
