/*
 * Shows a paged, pull-to-refresh list of drug orders fetched from the server with order type 5,
 * and sends each order's buttons to payment, rebuy, a support call, receipt confirmation or
 * cancellation. Every load goes through doOrderListByTypeTask, which reads pageIndex and pageSize
 * and either replaces or extends mOrderInfoList, the list the adapter draws from. Reloads come
 * from pull gestures, returning from the detail screen, a confirmed receipt, the retry text and a
 * broadcast on the receiver's own action. The first flag lets only one such broadcast reload per
 * resume or successful cancel. The receiver is registered in onFragmentCreated and unregistered in
 * onDestroy.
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
import com.valnetix.guotaiyayi.activities.myorder.DrugOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDrugActivity;
import com.valnetix.guotaiyayi.adapters.OrderListDrugAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.PurchaseDrugActivity;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfoDrug;
import com.valnetix.guotaiyayi.mybeans.OrderInfoDrugListBean;
import com.valnetix.guotaiyayi.mybeans.ShoppingCartListBean;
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
 * "待送达"Fragment
 *
 */
public class OrderDrugDelayArriveFragment extends BaseFragment {
	private static final String Tag = OrderDrugDelayArriveFragment.class.getSimpleName();
	private Activity activity;
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	private OrderListDrugAdapter adapter;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	OrderListAllBroadcastReceiver receiver;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	/**
	 * One-based number of the page requested next; full reloads reset it to 1 and pull-up
	 * increments it before the request.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int lastQueryValidateCode = -2;
	/**
	 * Loading dialog currently shown, if any; hidenLoadingDialog dismisses it and sets this back
	 * to null.
	 */
	private Dialog mDialog = null;
	/**
	 * The adapter holds this same list object, so it is only ever cleared or appended to, each
	 * change followed by notifyDataSetChanged, never replaced.
	 */
	private List<OrderInfoDrug> mOrderInfoList = new ArrayList<OrderInfoDrug>();
	/**
	 * Gate for the broadcast receiver: true lets the next broadcast reload the list, and the
	 * receiver sets it false after reloading.
	 */
	private boolean first = true;
	/**
	 * totalSize holds the server's TotalSize and getSize counts orders loaded so far; pull-up
	 * stops once they are equal. With TotalSize 23 and pages of 10, getSize goes 10, 20, 23, and
	 * the next pull-up shows the no-more-data toast. Both start at 0, and optInt gives 0 when
	 * TotalSize is absent.
	 */
	private int totalSize = 0;
	private int getSize = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// The activity is kept for the later API headers, intents and broadcasts, and the receiver
		// is registered on it, so broadcasts with OrderListAllBroadcastReceiver.Name reach this
		// fragment.
		activity = getActivity();
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);

	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		// The empty-list warning stays hidden until the first response lets updateView decide.
		order_list_war_layout.setVisibility(View.GONE);
		adapter = new OrderListDrugAdapter(activity, mOrderInfoList);
		// Action buttons are ignored on a fast double click, so one tap cannot start two payments
		// or confirmations.
		adapter.setActionButtonOnClickListener(new OrderListDrugAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(OrderInfoDrug orderInfo, int position) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListDrugAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfoDrug orderInfo, int position) {
				// The cancel button goes straight to the cancel request and its loading dialog.
				doCancelOrderTask(activity, orderInfo);
			}
		});

		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// Row positions here are one higher than list indexes, so position 1 opens the
					// first order.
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
				// Once every reported order is loaded, the refresh spinner is closed without a
				// request.
				if (totalSize == getSize) {
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				} else {
					pageIndex++;
					doOrderListByTypeTask(refreshView);
				}
			}
		});

		// Initial load: the list is emptied and page 1 requested with the list view as the refresh
		// target.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();

		pageIndex = 1;
		doOrderListByTypeTask(orderListView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the detail screen started by goOrderDetailAct uses this request code; its return
		// reloads page 1 so status changes made there show up.
		if (requestCode == ORDERDET_REQUEST_CODE) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();

				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {

				;
			}

		}
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver that is not registered throws, so the call is guarded and its
		// exception swallowed.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {


			}

		}
		super.onDestroy();
	}

	private void doOrderAction(OrderInfoDrug mOrderInfo) {
		if (mOrderInfo != null) {
			// Status 1 opens payment; 2, 3, 6 and 7 reorder the same drugs; 4 offers to dial
			// customer service; 5 confirms receipt. Other values do nothing.
			int status = mOrderInfo.getStatus();
			if (status == 1) {
				goOrderPaymenAct(mOrderInfo);
			} else if (status == 2) {
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 3) {
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 4) {
				showMesDialog(OrderDrugDelayArriveFragment.this.getActivity().getResources().getString(R.string.customer_service_phone));
			} else if (status == 5) {// 确认收货
				sureGet(mOrderInfo);
			} else if (status == 6) {
				doReAppointmentOrderRoute(mOrderInfo);
			} else if (status == 7) {
				doReAppointmentOrderRoute(mOrderInfo);
			}
		}
	}

	public void sureGet(OrderInfoDrug orderinfo) {
		// The dialog is hidden in onFinish whether or not the request succeeds. Page 1 is reloaded
		// only when Status is OK and Response parsed as an array.
		showLoadingDialog(getActivity());
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.ReceiveConfirmDrugOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderinfo.getOrderId(), new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				JSONArray responseObj = null;
				try {
					// A missing or non-array Response throws here; the catch leaves responseObj
					// null, which blocks the reload below.
					responseObj = response.getJSONArray("Response");
				} catch (Exception e) {
				}
				int status = meta.getInt("Status");
				meta.getString("Message");
				if (status == ApiStatusCode.OK && responseObj != null) {
					pageIndex = 1;
					doOrderListByTypeTask(orderListView);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();
			}
		});
	}

	private void showMesDialog(final String phoneNum) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The dialog takes five sixths of the screen width, for example 900 pixels on a 1080-pixel
		// display.
		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its content view is added, and tapping outside does not close
		// it.
		mesDialog.show();
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
		TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);
		Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));  // 跳转到拨号界面，同时传递电话号码
				OrderDrugDelayArriveFragment.this.getActivity().startActivity(intent);
			}
		});
		Button bt_dialog_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);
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

	private void doReAppointmentOrderRoute(OrderInfoDrug orderInfo) {
		// The cart is built from the order's pharmacy id and one entry per order detail carrying
		// its drug id with collection flag 1, then passed to the purchase screen as purtype 3.
		ShoppingCartListBean shoppingCartListBean = new ShoppingCartListBean();
		shoppingCartListBean.setMercId(orderInfo.getPharId());
		List<CartsListTwoBean> CartsList = new ArrayList<CartsListTwoBean>();

		for (int i = 0; i < orderInfo.getOrderDetail().size(); i++) {
			CartsListTwoBean drugMoreListBean = new CartsListTwoBean();
			drugMoreListBean.setServiceId(orderInfo.getOrderDetail().get(i).getDrugId());
			drugMoreListBean.setIsCollection(1);
			CartsList.add(drugMoreListBean);
		}
		shoppingCartListBean.setCartsList(CartsList);

		Bundle bundle = new Bundle();
		bundle.putInt("purtype", 3);
		bundle.putSerializable("shoppingCartListBean", shoppingCartListBean);

		Intent intent = new Intent(activity, PurchaseDrugActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	private final static int ORDERDET_REQUEST_CODE = 2;

	private void goOrderDetailAct(OrderInfoDrug orderInfo) {
		Intent intent = new Intent(activity, OrderDetailDrugActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getOrderId());
		intent.putExtras(bundle);
		// Started from the fragment with ORDERDET_REQUEST_CODE, so the result comes back to
		// onActivityResult above.
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void goOrderPaymenAct(OrderInfoDrug orderInfo) {
		Intent intent = new Intent(activity, DrugOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderInfo.getOrderId());
		// Payment of an existing order passes ServiceId 0 and type 1 along with the order id.
		bundle.putInt("ServiceId", 0);
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void updateView() {
		// The warning layout is the empty-state view, shown only when no orders are loaded.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}

	}

	public void updateResetList() {
		// The lock only covers starting the request; the response arrives later in the callback,
		// outside it.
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
	 * 获取订单列表
	 *
	 * @param refreshView
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {

		App app = (App) activity.getApplication();
		ApiService.getInstance();
		// Order type 5 is fixed for this list; page and size come from the fields at call time.
		ApiService.service.GetDrugOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, 5, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Page 1 shows the full-screen loading panel, while later pages keep the list
				// visible and show a dialog instead.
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
				// On failure the loading panel stays up but switches to the rlLoading60 panel,
				// whose tvAgain text retries the request.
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
					responseObj = response.getJSONArray("Response");
				} catch (Exception e) {
				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// TotalSize is read on every response, so the pull-up limit follows the latest
				// server count.
				totalSize = response.optInt("TotalSize");

				if (pageIndex == 1) {
					rlLoading.setVisibility(View.GONE);
				} else {
					rlLoading.setVisibility(View.GONE);
					hidenLoadingDialog();
				}
				if (status == ApiStatusCode.OK && responseObj != null) {
					String responseObjStr = responseObj.toString();
					if (!StringUtil.isEmpty(responseObjStr)) {
						Type lt = new TypeToken<List<OrderInfoDrug>>() {
						}.getType();
						List<OrderInfoDrug> list = new Gson().fromJson(responseObjStr, lt);
						// The running count is added to first and then overwritten for page 1, so
						// a fresh load restarts the count at that page's size.
						getSize += list.size();
						if (pageIndex == 1) {
							getSize = list.size();
							// Clearing happens only once page-1 data has arrived, so the old rows
							// stay visible until they are replaced.
							mOrderInfoList.clear();
						}

						for (OrderInfoDrug technician : list) {
							mOrderInfoList.add(technician);
						}
						adapter.notifyDataSetChanged();
					}
				} else if (100 == status) {// 重新登录
					ToastUtils.showToastShort(activity, msg);
					goLoginAct(getActivity());
				}
				// Runs for every response, including errors, so the empty state and spinner are
				// always updated.
				updateView();
				refreshView.onRefreshComplete();
			}
		});
	}

	private void showLoadingDialog(Context context) {
		// Each call asks DialogUtil for a new dialog and stores it in mDialog, replacing the
		// earlier reference.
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
	 * 取消订单
	 */
	public void doCancelOrderTask(final Context mContext, OrderInfoDrug orderInfo) {

		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.CancelDrugOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), orderInfo.getOrderId(), new ApiResponHandler() {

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
				// Status code 0 is reported as no network; any other failure code as a data error.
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
					ToastUtils.showToastShort(mContext, "取消订单成功");
					// Setting first lets the broadcast sent next reload this fragment's own list.
					first = true;
					sendReflashOrderListBrocast();
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});

	}

	public void sendReflashOrderListBrocast() {
		// Three broadcasts go out; the first matches this fragment's receiver action, and the
		// other two carry other order-list actions.
		Intent intent = new Intent();
		intent.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayArriveBroadcastReceiver");
		activity.sendBroadcast(intent);
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayPayBroadcastReceiver");
		activity.sendBroadcast(intent2);
		Intent intent31 = new Intent();
		intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListDrugDelaySendBroadcastReceiver");
		activity.sendBroadcast(intent31);
	}

	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Action string registered in onFragmentCreated and sent by sendReflashOrderListBrocast.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListDrugDelayArriveBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first broadcast after each resume or successful cancel reloads the list;
			// later ones are ignored until one of those sets the flag again.
			if (first) {
				updateResetList();
				first = false;
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-arms the gate so the next broadcast reloads the list.
		first = true;
	}

	/**
	 * 初始化加载ui
	 */
	private void initLoadingUi() {
		// The loading panel shows an animated GIF, and the retry text requests the current
		// pageIndex again without resetting it to 1.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderListByTypeTask(orderListView);
			}
		});
	}
}
