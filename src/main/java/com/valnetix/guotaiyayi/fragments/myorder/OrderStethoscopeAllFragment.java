/*
 * Shows a paged, pull-to-refresh list of the user's orders fetched from the API, and routes each
 * order's action button by its status to rebooking, chat or a customer-service call. onInitView
 * wires the adapter and listeners and loads page 1. doOrderListByTypeTask is the single fetch
 * path. It shares pageIndex, totalSize and getSize with the pull handlers, so pulling down
 * restarts at page 1 and pulling up appends pages until the loaded count equals the server total.
 * A broadcast receiver, registered in onFragmentCreated and unregistered in onDestroy, resets and
 * reloads the list, and so does returning from the detail screen.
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
import android.view.View.OnClickListener;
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
import com.valnetix.guotaiyayi.adapters.OrderListStethoscopeAdapter.ActionButtonOnClickListener;
import com.valnetix.guotaiyayi.adapters.OrderListStethoscopeAdapter.CancelActionButtonOnClickListener;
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
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 全部订单
 * 
 */
public class OrderStethoscopeAllFragment extends BaseFragment {

	private static final String Tag = OrderStethoscopeAllFragment.class
			.getSimpleName();

	/**
	 * Cached in onFragmentCreated and used for receiver registration, intents and the API header,
	 * so it is valid only after that callback.
	 */
	private Activity activity;

	/**
	 * Empty-state warning, hidden at first and shown by updateView whenever the list holds no
	 * orders after a response.
	 */
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;

	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;

	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;// 订单列表
	/**
	 * rlLoading covers the list while loading; inside it rlLoading0 holds the spinner and
	 * rlLoading60 holds the retry text, and exactly one of the two is visible at a time.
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

	/**
	 * One-based page number sent with every request; set back to 1 for a full reload and
	 * incremented before fetching the next page.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	private OrderListStethoscopeAdapter adapter;
	private static final int ORDERDET_REQUEST_CODE = 2;

	/**
	 * Loading dialog used only for pages after the first; hidenLoadingDialog sets it back to null.
	 */
	private Dialog mDialog = null;

	/**
	 * Backing list shared with the adapter, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<OrderInfoStethoscope> mOrderInfoList = new ArrayList<OrderInfoStethoscope>();

	/**
	 * Gate for broadcast reloads: onResume sets it and the receiver clears it, so at most one
	 * broadcast reload runs per resume.
	 */
	private boolean first = true;
	/**
	 * totalSize is the server's TotalSize from the latest response; getSize is how many orders
	 * have been appended since the last page-1 load.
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
		activity = getActivity();
		app = (App) activity.getApplication();
		// The receiver is created and registered here rather than in onResume, so it stays active
		// until onDestroy even while the fragment is paused.
		receiver = new OrderListAllBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}

	App app;
	OrderListAllBroadcastReceiver receiver;

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// The retry reuses the current pageIndex, so after a failed page it asks for that same
		// page again.
		tvAgain.setOnClickListener(new OnClickListener() {
			// 网络异常，点击重穿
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
		adapter = new OrderListStethoscopeAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new ActionButtonOnClickListener() {

			@Override
			public void onClick(int type, final OrderInfoStethoscope orderInfo,
					int position) {
				// The fast-double-click check stops a quick second tap from starting the same
				// action or screen twice.
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}

		});

		adapter.setCancelActionButtonOnClickListener(new CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfoStethoscope orderInfo, int position) {

			}
		});

		// BOTH mode enables pull-down (reload from page 1) and pull-up (next page).
		orderListView.setMode(Mode.BOTH);
		orderListView.setAdapter(adapter);

		orderListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						if (!KeyboardUtil.isFastDoubleClick()) {
							// The click position is offset by one from the backing list, so
							// position 1 maps to the first order at index 0.
							goOrderDetailAct(mOrderInfoList.get(position - 1));
						}
					}
				});

		orderListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						pageIndex = 1;

						doOrderListByTypeTask(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Stops paging once the loaded count reaches the server total, for example
						// TotalSize 15 after pages of 10 and 5; the refresh is still completed so
						// the indicator does not stay spinning.
						if (totalSize == getSize) {
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						} else {
							pageIndex++;
							doOrderListByTypeTask(refreshView);
						}
					}

				});
		// Initial load: start from an empty list and page 1 before the first request.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doOrderListByTypeTask(orderListView);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the order detail screen reloads from page 1 whatever the result code,
		// because the order may have changed there.
		if (requestCode == ORDERDET_REQUEST_CODE) {

			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// The receiver was registered on the activity, so it must be unregistered on that same
		// activity; any exception from the call is ignored.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void doOrderAction(OrderInfoStethoscope mOrderInfo) {
		if (mOrderInfo == null) {
			return;
		}
		// Status 0 and 2 lead to rebooking, 1 opens chat with the order's doctor, 3 offers a
		// customer-service call; any other status does nothing.
		int status = mOrderInfo.getStatus();
		if (status == 0) {
			doReAppointmentOrderRoute(mOrderInfo);
		} else if (status == 2) {
			doReAppointmentOrderRoute(mOrderInfo);
		} else if (status == 1) {
			// Chat needs a logged-in user whose profile has a nickname and non-zero birthday and
			// sex; otherwise the user is sent to log in or prompted to complete the profile first.
			if (!app.isUserLogin()) {// 用户未登录，则跳转到用户登录页面
				goLoginAct(getActivity());
			} else if (StringUtil.isEmpty(app.getLoginUser().getNickName())
					|| app.getLoginUser().getBirthday() == 0
					|| app.getLoginUser().getSex() == 0) {
				showDialog1();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChattingActivity.class);
				intent.putExtra("doctorId", mOrderInfo.getDoctId());
				// The chat screen receives the doctor id plus a fixed TechCd extra of 3.
				intent.putExtra("TechCd", 3);
				getActivity().startActivity(intent);
			}
		} else if (status == 3) {
			showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
		}
	}

	/**
	 * Asks the user to complete their profile; OK opens the user center with userCentype 3 for a
	 * result (request code 100), Cancel only closes the dialog.
	 */
	private void showDialog1() {
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
		TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_item_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, UserCenterActivity.class);
				intent.putExtra("userCentype", 3);
				startActivityForResult(intent,100);
			}
		});
	}
	
	/**
	 * Inflates the layout into the given dialog, centres it at wrap-content size and shows it;
	 * tapping outside does not dismiss it. Returns the inflated view so callers can bind buttons.
	 */
	public View showDialog(Context context, int layout, final Dialog dialog) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		return view;
	}
	
	private void showMesDialog(final String phoneNum) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_message2, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// 屏幕宽度
		int width = wm.getDefaultDisplay().getWidth();

		final Dialog mesDialog = new Dialog(getActivity(),
				R.style.NormalDialog);
		mesDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its content is added, and the content gets an explicit width
		// instead of wrapping.
		mesDialog.show();
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv_mes_message = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_message);
		TextView tv_dialog_mes_title = (TextView) contentView
				.findViewById(R.id.tv_dialog_mes_title);
		Button bt_mes_ok = (Button) contentView
				.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setText("确认");
		bt_mes_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mesDialog.dismiss();
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneNum));
				getActivity().startActivity(intent);
			}
		});
		Button bt_dialog_cancle = (Button) contentView
				.findViewById(R.id.bt_dialog_cancle);
		bt_dialog_cancle.setText("取消");
		bt_dialog_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
			}
		});

		tv_mes_message.setText(phoneNum);
		tv_dialog_mes_title.setText("联系客服");
	}

	/**
	 * 二次预约：其他订单续约
	 */
	private void doReAppointmentOrderRoute(final OrderInfoStethoscope mApointmentOrderInfo) {
		// The order code is passed as the route type: 1 rebooks through the hospital and 2 through
		// the doctor.
		goServiceDetailAct(mApointmentOrderInfo,mApointmentOrderInfo.getOrderCd());
	}

	/**
	 * 按订单类型进入医院或医生预约页面
	 * 
	 * @param mOrderInfo
	 */
	private void goServiceDetailAct(OrderInfoStethoscope mOrderInfo,int type) {
		// Both branches open the same appointment screen with appo_type 1 and the order id;
		// appo_entry (2 for hospital, 1 for doctor) and the bean key tell it which flow to use.
		// Other type values start nothing.
		if (type == 1) {
			RehabilitationHospitalListBen hospitalBen = new RehabilitationHospitalListBen();
			hospitalBen.setId(mOrderInfo.getHospId());
			hospitalBen.setHospName(mOrderInfo.getHospName());
			Intent ca1 = new Intent(getActivity(), DoctorAppointActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("HospitalBen", hospitalBen);
			bundle.putSerializable("appo_entry", 2);
			bundle.putSerializable("appo_type", 1);
			bundle.putSerializable("appo_orderid", mOrderInfo.getId());
			ca1.putExtras(bundle);
			startActivity(ca1);
		} else if (type == 2) {
			DoctorBean doctor = new DoctorBean();
			doctor.setId(mOrderInfo.getDoctId());
			doctor.setDoctName(mOrderInfo.getDoctName());
			doctor.setDepName(mOrderInfo.getDepName());
			doctor.setHospName(mOrderInfo.getHospName());
			doctor.setDepId(mOrderInfo.getDoctId());
			Intent ca = new Intent(getActivity(), DoctorAppointActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Docbean", doctor);
			bundle.putSerializable("appo_entry", 1);
			bundle.putSerializable("appo_type", 1);
			bundle.putSerializable("appo_orderid", mOrderInfo.getId());
			ca.putExtras(bundle);
			startActivity(ca);
		}
	}


	/**
	 * 进入订单详详情
	 * 
	 * @param mOrderInfo
	 */
	private void goOrderDetailAct(OrderInfoStethoscope mOrderInfo) {
		Intent intent = new Intent(activity, OrderDetailStethoscopeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", mOrderInfo.getId());

		intent.putExtras(bundle);
		// Opened for a result with ORDERDET_REQUEST_CODE so onActivityResult can reload the list
		// when the user comes back.
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新订单列表自动刷新订单列表
	 */
	public void updateResetList() {
		// Locks on the fragment and swallows any exception, so a reload triggered while views or
		// the adapter are unusable fails silently.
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
	 * 订单列表通过订单类型请求数据
	 * 
	 */
	public void doOrderListByTypeTask(
			final PullToRefreshBase<ListView> refreshView) {
		// Builds the auth header from the current login user each call, so a login change applies
		// to the next request.
		App app = (App) activity.getApplication();

		ApiService.getInstance();
		ApiService.service
				.GetMakeAnAppointmentListByType(
						HeaderUtil.getHeader(activity, app.getLoginUser()),
						pageIndex, pageSize, 0, new ApiResponHandler() {

							@Override
							public void onStart() {
								super.onStart();

								// The first page uses the full loading layout over the list; later
								// pages keep the list visible and show a dialog.
								if (pageIndex == 1) {
									rlLoading.setVisibility(View.VISIBLE);
									rlLoading0.setVisibility(View.VISIBLE);
									rlLoading60.setVisibility(View.GONE);
								} else {
									showLoadingDialog(getActivity());
								}
							}

							// On failure the loading layout stays up with the retry view
							// (rlLoading60) in place of the spinner, and the pull-to-refresh is
							// completed here.
							@Override
							public void onFailure(int statusCode) {
								super.onFailure(statusCode);
								hidenLoadingDialog();
								refreshView.onRefreshComplete();
								rlLoading.setVisibility(View.VISIBLE);
								rlLoading0.setVisibility(View.GONE);
								rlLoading60.setVisibility(View.VISIBLE);
							}

							@Override
							public void onData(JSONObject response)
									throws JSONException {
								JSONObject meta = response.getJSONObject("Meta");
								// Response may be missing; it is then left null, no orders are
								// added, and only the empty state and refresh completion run.
								JSONArray responseObj = null;
								try {
									responseObj = response
											.getJSONArray("Response");
								} catch (Exception e) {
								}
								int status = meta.getInt("Status");
								String msg = meta.getString("Message");
								// optInt gives 0 when TotalSize is absent.
								totalSize = response.optInt("TotalSize");
								if (pageIndex == 1) {
									rlLoading.setVisibility(View.GONE);
								} else {
									rlLoading.setVisibility(View.GONE);
									hidenLoadingDialog();
								}

								// Orders are appended only when Meta.Status is OK and a Response
								// array exists; status 100 shows the server message and sends the
								// user to log in.
								if (status == ApiStatusCode.OK && responseObj != null) {
									String responseObjStr = responseObj
											.toString();

									if (!StringUtil.isEmpty(responseObjStr)) {
										Type lt = new TypeToken<List<OrderInfoStethoscope>>() {
										}.getType();
										List<OrderInfoStethoscope> list = new Gson()
												.fromJson(responseObjStr, lt);

										// The running count restarts on page 1: 10 orders on page
										// 1 give 10, then 5 on page 2 give 15, which pull-up
										// compares with totalSize.
										getSize = (pageIndex == 1 ? 0 : getSize) + list.size();
										if (pageIndex == 1) {
											// The list is cleared here only when a page-1 response
											// actually carries data; callers that reload also
											// clear it before fetching.
											mOrderInfoList.clear();
										}

										for (OrderInfoStethoscope technician : list) {
											mOrderInfoList.add(technician);
										}
										adapter.notifyDataSetChanged();

									}
								} else if (100 == status) {
									ToastUtils.showToastShort(activity, msg);
									goLoginAct(getActivity());
								}

								updateView();
								// The pull-to-refresh indicator is completed after every response,
								// with or without data.
								refreshView.onRefreshComplete();
							}
						});

	}

	/**
	 * Each call builds a new dialog from DialogUtil and keeps only the latest one in mDialog,
	 * which hidenLoadingDialog later dismisses.
	 */
	private void showLoadingDialog(Context context) {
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

	/** 发广播通知各订单列表刷新 */
	public void sendReflashOrderListBrocast() {
		// Sends this fragment's own refresh action plus two others, so this list and two others
		// can reload.
		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);

		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent2);

		Intent intent31 = new Intent();
		intent31.setAction("com.valnetix.guotaiyayi.broadcast.OrderListProjectDelayServiceBroadcastReceiver");
		activity.sendBroadcast(intent31);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the receiver so the next broadcast after resuming triggers a reload.
		first = true;
	}

	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.valnetix.guotaiyayi.broadcast.OrderListStethoscopeAllBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only on the first broadcast since the last resume; later broadcasts are
			// ignored until onResume runs again.
			if (first) {
				updateResetList();
				first = false;
			}
		}
	}

}
