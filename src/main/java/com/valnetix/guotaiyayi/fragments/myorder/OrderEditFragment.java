/*
 * Lets the user browse, multi-select and delete their own orders of one of ten order types (codes
 * 0 to 9), shown page by page in a pull-to-refresh list. A horizontal tab strip picks the type.
 * getDateForType resets paging and calls requestDate, which binds one of four row adapters and
 * hands off to that type's loader. All four adapters share mOrderInfoList. Each loader's callbacks
 * parse the Response array into OrderInfo rows, either replacing or appending them, track
 * totalSize and getSize for paging, and toggle the loading overlay or dialog. Row taps and the
 * select-all area set each row's isCheck flag; the delete button joins the checked ids into
 * deledorder, asks for confirmation, and requestDelet sends them to the matching delete call,
 * whose success reloads page 1 through updateResetList. A broadcast receiver registered when the
 * fragment is created also triggers that reload, and onDestroy unregisters it and sends a
 * broadcast whose action depends on the type last shown.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.valnetix.guotaiyayi.adapters.OrderEditFamilyDocListAdapter;
import com.valnetix.guotaiyayi.adapters.OrderEditListAdapter;
import com.valnetix.guotaiyayi.adapters.OrderEditListDrugAdapter;
import com.valnetix.guotaiyayi.adapters.OrderEditListExpertDocAdapter;
import com.valnetix.guotaiyayi.adapters.OrderTypeHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.mybeans.OrderTypeListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.OrderTypeHorizonetalScrollView;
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
 * 编辑订单
 * 
 */
public class OrderEditFragment extends BaseFragment implements View.OnClickListener {
	private static final String Tag = OrderEditFragment.class.getSimpleName();

	/** 订单类型横向列表 ***/
	@InjectView(R.id.dayHsv)
	private OrderTypeHorizonetalScrollView dayHsv;

	/**
	 * Pull-to-refresh list whose adapter requestDate swaps per type; pulling down reloads page 1
	 * and pulling up asks for the next page.
	 */
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;// listview

	@InjectView(R.id.all_order_ll)
	private RelativeLayout all_order_ll;// 全选按钮外部区域

	/**
	 * Its background doubles as the select-all indicator: address_select_hl when isall is on,
	 * address_select_nl otherwise. Every loader sets it back to nl when page 1 arrives.
	 */
	@InjectView(R.id.all_order)
	private TextView all_order;// 全选按钮

	@InjectView(R.id.delete_order)
	private TextView delete_order;// 删除订单按钮

	/**
	 * Full-screen loading layer, shown only while a first page loads or after a request fails, and
	 * hidden again whenever a response arrives.
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	
	/**
	 * Visible inside rlLoading while a first page is in flight; the failure callbacks hide it and
	 * show rlLoading60 instead.
	 */
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	
	/**
	 * The failure state of rlLoading, made visible by every loader's onFailure.
	 */
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	/**
	 * Tapping it reruns requestDate for the current type; the listener is wired in initLoadingUi.
	 */
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	
	/**
	 * Empty-list notice that updateView shows when mOrderInfoList is empty after a response;
	 * onInitView sets its two texts.
	 */
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;// 无订单提示
	
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;// 无订单提示

	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;// 无订单提示

	/**
	 * Tab definitions for dayHsv, filled in onInitView. Tab position and order type code differ
	 * (position 1 holds type 2, position 5 holds type 3), so the code maps between them through
	 * getIndex or through the handler's message codes.
	 */
	private List<OrderTypeListBean> list = new ArrayList<OrderTypeListBean>();

	/**
	 * Feeds the tab beans in list to dayHsv.
	 */
	private OrderTypeHorizontalScrollViewAdapter adapter2;// 横向加载控件

	/**
	 * The four row adapters below are all built on the same mOrderInfoList, so clearing or
	 * appending to that list affects whichever adapter is bound; requestDate decides which one
	 * orderListView shows.
	 */
	private OrderEditListAdapter adapter;// 初始列表

	private OrderEditFamilyDocListAdapter adapterFamilyDoc;// 家庭医生列表
	
	private OrderEditListDrugAdapter drugAdapter;// 药品列表

	private OrderEditListExpertDocAdapter ExpertDocAdapter;// 远程问诊列表
	
	public static final int ORDER_DET_REQUEST_CODE = 6;// 订单详情请求码

	/**
	 * Host activity, captured in onFragmentCreated; used for the receiver, the adapters, the API
	 * headers and the dialogs, and as the unregister target in onDestroy.
	 */
	private Activity activity;

	/**
	 * 1-based page number sent with every list request. Page 1 is a fresh load that replaces
	 * mOrderInfoList; any higher page appends to it.
	 */
	private int pageIndex = 1;
	/**
	 * Rows asked for per request, passed unchanged to each list call.
	 */
	private int pageSize = 10;

	/**
	 * Single backing list for every row adapter. Each entry's isCheck flag (1 checked, 0 not) is
	 * the selection state that the delete button reads.
	 */
	private List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();// 订单列表

	/**
	 * Comma-separated ids of the checked orders, such as "12,15", built by the delete click and
	 * sent to the per-type delete call. Each delete callback clears it in onFinish and again on
	 * success.
	 */
	private String deledorder = "";// 删除的订单

	/**
	 * Number of rows checked through row taps. It is compared with the bound adapter's getCount to
	 * decide whether the select-all indicator lights up, and is reset to 0 when page 1 arrives.
	 */
	private int checkCount = 0; // 被选中的item的数量

	// 当前订单类型
	int type = 0;

	/**
	 * Modal loading dialog used for later pages and for deletes; hidenLoadingDialog dismisses it
	 * and sets it back to null.
	 */
	private Dialog mDialog;
	/**
	 * 0 means the next requestDate may rebind orderListView's adapter (a fresh load or a type
	 * change); 1 marks a pull-up page load, where the bound adapter is kept so the appended rows
	 * stay in place.
	 */
	private int pullFlag = 0;

	/**
	 * Selects the tab whose position is msg.what; onInitView posts to it with a 100 ms delay.
	 * Built with the no-argument constructor, it delivers on the looper of the thread that
	 * constructs the fragment.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dayHsv.setSelectItemIndex(msg.what);
		};
	};

	/**
	 * 刷新时用的
	 */
	private int totalSize = 0;
	/**
	 * totalSize holds the server's TotalSize from the latest response, and getSize the number of
	 * rows received since page 1; pull-up stops when the two are equal. Example: a TotalSize of 23
	 * arrives as 10, 10 and 3 rows, so getSize reaches 23 after page 3 and the next pull-up only
	 * shows a toast.
	 */
	private int getSize = 0;

	/**
	 * Whether the select-all indicator is on. The select-all click flips it and writes it into
	 * every row's isCheck; row taps set it from checkCount.
	 */
	private boolean isall = false;// 是不是全选了订单

	/**
	 * Supplies the layout that the base fragment inflates.
	 */
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_edit_fagment;
	}

	/**
	 * Registers the receiver on the host activity before the view is built, so any broadcast
	 * carrying OrderEditBroadcastReceiver.Name reloads the list until onDestroy unregisters it.
	 */
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = this.getActivity();
		receiver = new OrderEditBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderEditBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}

	/**
	 * Plays an animated GIF in the loading layer, with Glide caching the source data on disk, and
	 * wires tvAgain to retry the request for whatever type is current at tap time.
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The anonymous listener reads the field type when tapped, not when wired, so a
				// retry after switching tabs fetches the new type.
				requestDate(type);
			}
		});
		
	}
	/**
	 * Reads the requested type from the host intent, then sets up the loading UI, the adapters,
	 * the refresh and selection listeners and the tab strip, and finally loads page 1 of that type
	 * and highlights its tab. type is read first because the retry button and the first load both
	 * use it.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		
		// A missing "type" extra falls back to type 0.
		type = getActivity().getIntent().getIntExtra("type", 0);
		initLoadingUi();
		// The list stays visible, and the empty notice is hidden until a response shows the list
		// is empty.
		orderListView.setVisibility(View.VISIBLE);
		
		order_list_war_layout.setVisibility(View.GONE);
		order_list_war_one.setText("订单都已经完成啦~");
		order_list_war_two.setText("您可以再次下单");

		adapter = new OrderEditListAdapter(activity, mOrderInfoList);
		adapterFamilyDoc = new OrderEditFamilyDocListAdapter(activity, mOrderInfoList);
		drugAdapter = new OrderEditListDrugAdapter(activity, mOrderInfoList);
		ExpertDocAdapter = new OrderEditListExpertDocAdapter(activity, mOrderInfoList);

		// 设置上下都可以刷新
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 刷新监听
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down marks a fresh load, restarts at page 1 and drops the current rows
				// before requesting, so requestDate rebinds the adapter and resets getSize.
				pullFlag = 0;
				// 下拉为刷新
				pageIndex = 1;
				mOrderInfoList.clear();
				requestDate(type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up keeps the adapter bound (pullFlag 1). It either stops, once every row
				// counted by TotalSize has arrived, or asks for the next page.
				pullFlag = 1;
				// 上拉则是加载更多
				if (totalSize == getSize) {
					// Ends the refresh gesture directly, because no request is made whose callback
					// would end it.
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				} else {
					pageIndex++;
					requestDate(type);
				}
			}
		});

		// Row checkbox listener for the base adapter (types 0, 1, 2, 4). isCheck is the row's
		// state before the tap: 1 unchecks the row and decrements checkCount; any other value
		// checks it and increments. Example with 3 rows: checking all three gives checkCount 3 ==
		// getCount 3, so select-all lights up; unchecking one drops the count to 2 and turns it
		// off.
		adapter.setActionButtonOnClickListener(new OrderEditListAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int isCheck, int position) {
				if (isCheck == 1) {
					checkCount--;
					mOrderInfoList.get(position).setIsCheck(0);
				} else {
					checkCount++;
					mOrderInfoList.get(position).setIsCheck(1);
				}
				if (checkCount == adapter.getCount()) {
					all_order.setBackgroundResource(R.drawable.address_select_hl);
					isall = true;
				} else {
					all_order.setBackgroundResource(R.drawable.address_select_nl);
					isall = false;
				}
				adapter.notifyDataSetChanged();
			}
		});
		// Same toggle logic for adapterFamilyDoc, which requestDate binds for types 5, 6, 7 and 9,
		// compared against that adapter's count.
		adapterFamilyDoc.setActionButtonOnClickListener(new OrderEditFamilyDocListAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int isCheck, int position) {
				if (isCheck == 1) {
					checkCount--;
					mOrderInfoList.get(position).setIsCheck(0);
				} else {
					checkCount++;
					mOrderInfoList.get(position).setIsCheck(1);
				}
				if (checkCount == adapterFamilyDoc.getCount()) {
					all_order.setBackgroundResource(R.drawable.address_select_hl);
					isall = true;
				} else {
					all_order.setBackgroundResource(R.drawable.address_select_nl);
					isall = false;
				}
				adapterFamilyDoc.notifyDataSetChanged();
			}
		});
		// Same toggle logic for the drug list (type 3), compared against drugAdapter's count.
		drugAdapter.setActionButtonOnClickListener(new OrderEditListDrugAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int isCheck, int position) {
				if (isCheck == 1) {
					checkCount--;
					mOrderInfoList.get(position).setIsCheck(0);
				} else {
					checkCount++;
					mOrderInfoList.get(position).setIsCheck(1);
				}
				if (checkCount == drugAdapter.getCount()) {
					all_order.setBackgroundResource(R.drawable.address_select_hl);
					isall = true;
				} else {
					all_order.setBackgroundResource(R.drawable.address_select_nl);
					isall = false;
				}
				drugAdapter.notifyDataSetChanged();
			}
		});
		
		// Same toggle logic for the type 8 list, compared against ExpertDocAdapter's count.
		ExpertDocAdapter.setActionButtonOnClickListener(new OrderEditListExpertDocAdapter.ActionButtonOnClickListener() {
			
			@Override
			public void onClick(int isCheck, int position) {
				if (isCheck == 1) {
					checkCount--;
					mOrderInfoList.get(position).setIsCheck(0);
				} else {
					checkCount++;
					mOrderInfoList.get(position).setIsCheck(1);
				}
				if (checkCount == ExpertDocAdapter.getCount()) {
					all_order.setBackgroundResource(R.drawable.address_select_hl);
					isall = true;
				} else {
					all_order.setBackgroundResource(R.drawable.address_select_nl);
					isall = false;
				}
				ExpertDocAdapter.notifyDataSetChanged();
			}
		});

		// The first value of each bean is the order type code that a tab tap hands to
		// getDateForType, followed by a label and two drawables. Tab positions 0 to 8 thus carry
		// types 0, 2, 4, 5, 6, 3, 7, 8 and 9, and type 1 has no tab. The last three labels are
		// only a newline.
		list.add(new OrderTypeListBean(0, "\n上门康复", R.drawable.project_order_big_icon, R.drawable.project_order_icon));
		list.add(new OrderTypeListBean(2, "\n到院服务", R.drawable.hospital_order_big_icon, R.drawable.hospitaldsd_order_icon));
		list.add(new OrderTypeListBean(4, "\n就诊预约", R.drawable.stethoscope_order_big_icon, R.drawable.stethoscope_order_icon));
		list.add(new OrderTypeListBean(5, "\n家庭医生", R.drawable.ddjtys_btn_hl, R.drawable.ddjtys_btn_nl));
		list.add(new OrderTypeListBean(6, "\n家政服务", R.drawable.ddjzfw_btn_hl, R.drawable.ddjzfw_btn_nl));
		list.add(new OrderTypeListBean(3, "\n药品", R.drawable.ddsmkf_btn_hl, R.drawable.ddsmkf_btn_nl));
		list.add(new OrderTypeListBean(7, "\n", R.drawable.yly_hl, R.drawable.yly_nl));
		list.add(new OrderTypeListBean(8, "\n", R.drawable.ycwzhl, R.drawable.ycwznl));
		list.add(new OrderTypeListBean(9, "\n", R.drawable.yyzxhl, R.drawable.yyzxnl));

		adapter2 = new OrderTypeHorizontalScrollViewAdapter(getActivity(), list);
		dayHsv.setAdapter(adapter2);
		// A tab tap stores the tab's type code in the field type before loading, so retry, reload,
		// delete and onDestroy all act on that type.
		dayHsv.setOnItemClickListener(new OrderTypeHorizonetalScrollView.OnItemClickListener() {

			@Override
			public void onClick(int pos) {
				type = list.get(pos).getIndex();
				getDateForType(list.get(pos).getIndex());
			}
		});

		// Highlights the first tab now; the block at the end of this method moves the highlight to
		// the tab that matches the incoming type.
		dayHsv.setSelectItemIndex(0);

		all_order_ll.setOnClickListener(this);
		delete_order.setOnClickListener(this);

		// Empties the shared list and refreshes every adapter. getDateForType then resets paging,
		// binds the adapter for type and fires the first request.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		adapterFamilyDoc.notifyDataSetChanged();
		drugAdapter.notifyDataSetChanged();
		ExpertDocAdapter.notifyDataSetChanged();
		pageIndex = 1;
		mOrderInfoList.clear();
		getDateForType(type);
		// Maps the incoming type to its tab position for the delayed selection. Example: type 3
		// posts message 5, and position 5 is the tab whose code is 3. Types 1 and 2 both post 1,
		// the position of the type 2 tab. Type 0 is selected at once, and values outside 0 to 9
		// leave the first tab highlighted.
		if (type == 0) {
			dayHsv.setSelectItemIndex(type);
		} else if (type == 1) {
			handler.sendEmptyMessageDelayed(1, 100);
		} else if (type == 2) {
			handler.sendEmptyMessageDelayed(1, 100);
		} else if (type == 3) {
			handler.sendEmptyMessageDelayed(5, 100);
		} else if (type == 4) {
			handler.sendEmptyMessageDelayed(2, 100);
		} else if (type == 5) {
			handler.sendEmptyMessageDelayed(3, 100);
		} else if (type == 6) {
			handler.sendEmptyMessageDelayed(4, 100);
		} else if (type == 7) {
			handler.sendEmptyMessageDelayed(6, 100);
		} else if (type == 8) {
			handler.sendEmptyMessageDelayed(7, 100);
		} else if (type == 9) {
			handler.sendEmptyMessageDelayed(8, 100);
		}
	}

	/**
	 * Dispatches one page request for orderType to its loader, first binding the matching adapter
	 * if pullFlag is 0. Asking for page 1 also resets getSize so the paging count restarts. Types
	 * 6 to 9 also write the field type, and any value outside 0 to 9 sends nothing.
	 */
	private void requestDate(int orderType) {
		if (pageIndex == 1) {
			getSize = 0;
		}
		if (orderType == 0) {// 基础订单，上门康复
			if (pullFlag == 0) {
				// setAdapter is skipped on pull-up so the list is not rebound while rows are
				// appended.
				orderListView.setAdapter(adapter);
			}
			// Each loader receives orderListView so its callbacks can end the refresh gesture.
			doOrderListByTypeProjet(orderListView);
		} else if (orderType == 1) {// 医生订单
			if (pullFlag == 0) {
				orderListView.setAdapter(adapter);
			}
			doOrderListByTypeDoctor(orderListView);

		} else if (orderType == 2) {// 到院服务订单
			if (pullFlag == 0) {
				orderListView.setAdapter(adapter);
			}
			doOrderListByTypeHospital(orderListView);
		} else if (orderType == 3) {// 药品订单
			if (pullFlag == 0) {
				orderListView.setAdapter(drugAdapter);
			}
			doOrderListByTypeDrug(orderListView);
		} else if (orderType == 4) {// 就诊预约订单
			if (pullFlag == 0) {
				orderListView.setAdapter(adapter);
			}
			doOrderListByTypeStethoscope(orderListView);
		} else if (orderType == 5) {// 家庭医生订单
			if (pullFlag == 0) {
				orderListView.setAdapter(adapterFamilyDoc);
			}
			doOrderListByTypeFamilyDco(orderListView);
		} else if (orderType == 6) {// 家政服务
			type = 6;
			if (pullFlag == 0) {
				orderListView.setAdapter(adapterFamilyDoc);
			}
			doOrderListByTypeHelpOldService(orderListView);
		} else if (orderType == 7) {// 7养老护助家政服务
			type = 7;
			if (pullFlag == 0) {
				orderListView.setAdapter(adapterFamilyDoc);
			}
			doOrderListByTypeHelpOldHosService(orderListView);
		} else if (orderType == 8) {// 远程问诊
			type = 8;
			if (pullFlag == 0) {
				orderListView.setAdapter(ExpertDocAdapter);
			}
			this.doOrderListByTypeExpertDoc(orderListView);
		}else if (orderType == 9) {// 健康之选
			type = 9;
			if (pullFlag == 0) {
				orderListView.setAdapter(adapterFamilyDoc);
			}
			this.doOrderListByTypeMHC(orderListView);
		}
	}

	/**
	 * Only forwards to the superclass; no result is handled here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unregisters the receiver, ignoring any exception (Android throws IllegalArgumentException
	 * for a receiver that is not registered). It then sends a broadcast whose action is chosen by
	 * the last shown type. A type outside 0 to 9 sends an intent with no action.
	 */
	@Override
	public void onDestroy() {
		try {
			if (receiver != null && activity != null)
				activity.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		Intent it = new Intent();
		switch (type) {
		case 0:
			it.setAction("com.valnetix.guotaiyayi.broadcast.project123");
			break;
		case 1:
			it.setAction("com.valnetix.guotaiyayi.broadcast.doctor123");
			break;
		case 2:
			it.setAction("com.valnetix.guotaiyayi.broadcast.hospital123");
			break;
		case 3:
			it.setAction("com.valnetix.guotaiyayi.broadcast.drug123");
			break;
		case 4:
			it.setAction("com.valnetix.guotaiyayi.broadcast.ste123");
			break;
		case 5:
			it.setAction("com.valnetix.guotaiyayi.broadcast.familydoc");
			break;
		case 6:
			it.setAction("com.valnetix.guotaiyayi.broadcast.helpOld");
			break;
		case 7:
			it.setAction("com.valnetix.guotaiyayi.broadcast.helpOldHos");
			break;
		case 8:
			it.setAction("com.valnetix.guotaiyayi.broadcast.yuanchengwenzhen");
			break;
		case 9:
			it.setAction("com.valnetix.guotaiyayi.broadcast.yiyangzhongxin");
			break;

		}
		// Sent through the host activity before super.onDestroy runs.
		this.getActivity().sendBroadcast(it);
		super.onDestroy();
	}

	/**
	 * Called after every response that reaches onData, whatever its status. An empty list shows
	 * the notice; otherwise the list is shown and the notice hidden. The list itself is not hidden
	 * when empty.
	 */
	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the select-all area and the delete button, both registered in onInitView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_order_ll:// 全选订单
			// Flips isall and the indicator, then writes the new state into every row's isCheck
			// and refreshes all four adapters: only one of them is bound, but they all share the
			// list.
			if (isall) {
				isall = false;
				all_order.setBackgroundResource(R.drawable.address_select_nl);
			} else {
				all_order.setBackgroundResource(R.drawable.address_select_hl);
				isall = true;
			}
			if (mOrderInfoList.size() > 0) {
				for (int i = 0; i < mOrderInfoList.size(); i++) {
					if (isall == true) {
						this.mOrderInfoList.get(i).setIsCheck(1);
					} else {
						this.mOrderInfoList.get(i).setIsCheck(0);
					}
				}
				adapter.notifyDataSetChanged();
				adapterFamilyDoc.notifyDataSetChanged();
				drugAdapter.notifyDataSetChanged();
				ExpertDocAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.delete_order:// 删除订单
			// Collects the id of each checked row. The id field depends on type: getId for types 4
			// and 7, getEdo_id for 8, getHo_id for 9 and getOrderId otherwise. Example: checked
			// rows with ids 12 and 15 build "12,15,", and the trailing comma is then cut to give
			// "12,15".
			deledorder = "";
			if (mOrderInfoList.size() > 0) {
				for (int i = 0; i < mOrderInfoList.size(); i++) {
					if (mOrderInfoList.get(i).getIsCheck() == 1) {
						int orderid = 0;
						if (type == 4 || type == 7) {
							orderid = mOrderInfoList.get(i).getId();
						} else if (type == 8) {
							orderid = mOrderInfoList.get(i).getEdo_id();
						} else if (type == 9) {
							orderid = mOrderInfoList.get(i).getHo_id();
						} else {
							orderid = mOrderInfoList.get(i).getOrderId();
						}
						deledorder += orderid + ",";
					}
				}
				// With no checked rows the string stays empty, so only a toast is shown and
				// nothing is sent.
				if (deledorder.equals("")) {
					ToastUtils.showToastShort(activity, "请勾选订单");
					return;
				}
				if (deledorder.endsWith(",")) {
					deledorder = deledorder.substring(0, deledorder.length() - 1);
				}
				// The request is sent only after the user confirms in a dialog; cancel just
				// dismisses it and leaves the selection as it is.
				final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
				View dia = DialogUtil.showDialog(activity, R.layout.delete_dialog, dialog);

				dia.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dia.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// requestDelet reads the field type when the user confirms, to pick the
						// endpoint.
						requestDelet(type);
					}
				});

			}
			break;
		}
	}

	/**
	 * 根据type加载不同的Adapter
	 */
	private void getDateForType(int type) {
		// reset sets pullFlag to 0 so requestDate binds the adapter for this type. The parameter
		// hides the field type, so this method never changes the field; callers set it. Types 0,
		// 1, 2, 4 and types 5, 6, 7, 9 also pass the code into their shared adapter through
		// setType. Every branch restarts at page 1 with an empty list.
		reset();
		switch (type) {
		case 0: // 基础订单
		case 4:
		case 1:
		case 2:
			adapter.setType(type);
			pageIndex = 1;
			mOrderInfoList.clear();
			adapter.notifyDataSetChanged();
			break;
		case 3: // 药品订单
			pageIndex = 1;
			mOrderInfoList.clear();
			drugAdapter.notifyDataSetChanged();
			break;
		case 5: // 家庭医生订单
		case 6: // 家政服务
		case 7: // 养老护助家政服务
		case 9: // 健康之选
			adapterFamilyDoc.setType(type);
			pageIndex = 1;
			mOrderInfoList.clear();
			adapterFamilyDoc.notifyDataSetChanged();
			break;
		case 8: // 远程问诊
			pageIndex = 1;
			mOrderInfoList.clear();
			ExpertDocAdapter.notifyDataSetChanged();
			break;
		}
		// Runs after every case, including a value with no case, for which requestDate itself does
		// nothing.
		requestDate(type);
	}

	/**
	 * Routes the pending deledorder to the delete call for sltRg, which uses the same 0 to 9 codes
	 * as requestDate; other values send nothing.
	 */
	private void requestDelet(int sltRg) {
		if (sltRg == 0) {
			dodelOrderTaskProject(activity);
		} else if (sltRg == 1) {
			dodelOrderTaskDoctor(activity);
		} else if (sltRg == 2) {
			dodelOrderTaskHospital(activity);
		} else if (sltRg == 3) {
			dodelOrderTaskDrug(activity);
		} else if (sltRg == 4) {
			dodelOrderTaskStethoscope(activity);
		} else if (sltRg == 5) {
			dodelOrderTaskFamilyDoc(activity);
		} else if (sltRg == 6) {
			dodelOrderTaskHelpOldService(activity);
		} else if (sltRg == 7) {
			dodelOrderTaskHelpOldHosService(activity);
		} else if (sltRg == 8) {
			dodelOrderTaskDepertDoc(activity);
		} else if (sltRg == 9) {
			dodelOrderTaskMHC(activity);
		}
	}

	/**
	 * Marks the next requestDate as a fresh load, so it rebinds the adapter.
	 */
	private void reset() {
		pullFlag = 0;
	}

	/**
	 * 更新重置数据信息
	 */
	public void updateResetList() {
		// Reloads page 1 of the current type from scratch: it empties the shared list, refreshes
		// all adapters, and sets pullFlag to 0 and pageIndex to 1 before requesting. Called after
		// a successful delete and from the broadcast receiver. Any exception is swallowed, which
		// leaves whatever state was reached at that point.
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				adapterFamilyDoc.notifyDataSetChanged();
				drugAdapter.notifyDataSetChanged();
				ExpertDocAdapter.notifyDataSetChanged();
				pullFlag = 0;
				pageIndex = 1;
				mOrderInfoList.clear();
				requestDate(type);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取上门康复订单列表
	 * 
	 */
	public void doOrderListByTypeProjet(final PullToRefreshBase<ListView> refreshView) {
		// Requests one page of type 0 orders for the logged-in user, with headers built from the
		// App's login user. pageIndex and pageSize are read when the call is made, not when the
		// response arrives.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		// -1 is the fourth argument here and in every other loader except the type 8 one, which
		// passes 7.
		ApiService.service.GetVisitOrderListByType(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				pageIndex, pageSize, -1, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// A first page shows the full-screen loading layer; later pages keep the
						// rows on screen and show a modal dialog instead.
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
						// On a network failure it dismisses any page dialog, ends the refresh
						// gesture and switches the overlay to its rlLoading60 state. The rows,
						// pageIndex and getSize are not changed.
						super.onFailure(statusCode);
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// A missing or non-array Response is caught and left null, which skips
						// parsing but still updates paging and the view. Meta, Status and Message
						// must be present, or getJSONObject, getInt and getString throw
						// JSONException out of onData.
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						// optInt yields 0 when TotalSize is absent; the other loaders use getInt,
						// which throws instead.
						totalSize = response.optInt("TotalSize");
						// The layer is hidden on any response, and the page dialog is dismissed
						// only for later pages, since only they showed it.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}
						// With Status OK, Gson parses the array into OrderInfo rows. Page 1 clears
						// the selection state and replaces the rows, and later pages append.
						// Status 100 sends the user to login. Example: a second page of 10 rows
						// after a first page of 10 raises getSize to 20 and leaves 20 rows in the
						// list.
						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);
									getSize += lsOrderListInfo.size();
									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									adapter.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}
						// These run for every status, so the refresh gesture also ends when the
						// status is not OK.
						updateView();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 获取医生订单列表
	 * 
	 */
	public void doOrderListByTypeDoctor(final PullToRefreshBase<ListView> refreshView) {
		// Same flow as the type 0 loader, for type 1 orders and the base adapter. TotalSize is
		// read with getInt here, so a response without it throws before the overlay is hidden or
		// any rows are added.
		App mApp = (App) activity.getApplication();

		ApiService.getInstance();
		ApiService.service.GetVipOrderListByType(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				pageIndex, pageSize, -1, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						totalSize = response.getInt("TotalSize");

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);

									// getSize counts rows received, not rows shown, and only
									// requestDate resets it, at page 1.
									getSize += lsOrderListInfo.size();
									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									adapter.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}
						updateView();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 获取订单列表。根据type：到院服务
	 * 
	 */
	public void doOrderListByTypeHospital(final PullToRefreshBase<ListView> refreshView) {
		// Type 2 loader with the same flow; its rows appear in the base adapter, whose type
		// getDateForType set to 2.
		App mApp = (App) activity.getApplication();

		ApiService.getInstance();
		ApiService.service.GetHospOrderListByType(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				pageIndex, pageSize, -1, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						totalSize = response.getInt("TotalSize");
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);

									getSize += lsOrderListInfo.size();

									// On page 1 the selection reset goes together with the clear;
									// otherwise checkCount would still count rows that are gone.
									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									adapter.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}
						updateView();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 获取药品订单列表
	 * 
	 */
	public void doOrderListByTypeDrug(final PullToRefreshBase<ListView> refreshView) {
		// Type 3 loader with the same paging and overlay handling, but it refreshes drugAdapter,
		// the adapter requestDate binds for this type.
		App mApp = (App) activity.getApplication();

		ApiService.getInstance();
		ApiService.service.GetDrugOrderListByType(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				pageIndex, pageSize, -1, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						totalSize = response.getInt("TotalSize");

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);

									getSize += lsOrderListInfo.size();

									// New rows go to the end of the shared list, in the order the
									// server sent them.
									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									drugAdapter.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}

						updateView();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 获取订单列表。 根据去type：就诊预约列表
	 * 
	 */
	public void doOrderListByTypeStethoscope(final PullToRefreshBase<ListView> refreshView) {
		// Type 4 loader using the base adapter; rows of this type are deleted by their getId
		// value.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetMakeAnAppointmentListByType(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				pageIndex, pageSize, -1, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						totalSize = response.getInt("TotalSize");

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);

									getSize += lsOrderListInfo.size();

									// Same page-1 reset as the other loaders: isall off,
									// checkCount 0, indicator set to nl, rows cleared.
									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									adapter.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}

						updateView();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 获取家庭医生订单列表
	 * 
	 */
	public void doOrderListByTypeFamilyDco(final PullToRefreshBase<ListView> refreshView) {
		// Type 5 loader; its results go through adapterFamilyDoc, which also shows types 6, 7 and
		// 9.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetFamilyDocOrderListByType(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				pageIndex, pageSize, -1, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						totalSize = response.getInt("TotalSize");

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);

									// Each call adds its batch size to the shared getSize that
									// pull-up compares with totalSize.
									getSize += lsOrderListInfo.size();

									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									adapterFamilyDoc.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}
						updateView();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 获取订单列表。根据type：家政服务
	 * 
	 */
	public void doOrderListByTypeHelpOldService(final PullToRefreshBase<ListView> refreshView) {
		// Type 6 loader calling GetHskpOrderTypeList; rows appear in adapterFamilyDoc and are
		// deleted by getOrderId.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetHskpOrderTypeList(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				pageIndex, pageSize, -1, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						totalSize = response.getInt("TotalSize");

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);

									// As in every loader, the running getSize drives when pull-up
									// stops asking for pages.
									getSize += lsOrderListInfo.size();

									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									adapterFamilyDoc.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}

						updateView();
						refreshView.onRefreshComplete();

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * 获取订单列表。根据type：养老护助家政服务
	 * 
	 */
	public void doOrderListByTypeHelpOldHosService(final PullToRefreshBase<ListView> refreshView) {
		// Type 7 loader calling GetOrderList with the same page arguments; rows appear in
		// adapterFamilyDoc and are deleted by getId.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetOrderList(HeaderUtil.getHeader(activity, mApp.getLoginUser()), pageIndex,
				pageSize, -1, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						totalSize = response.getInt("TotalSize");

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);

									getSize += lsOrderListInfo.size();

									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									adapterFamilyDoc.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}

						updateView();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * 获取订单列表。根据type：远程问诊
	 * 
	 */
	public void doOrderListByTypeExpertDoc(final PullToRefreshBase<ListView> refreshView) {
		// Type 8 loader, the only one passing 7 as the fourth argument; rows appear in
		// ExpertDocAdapter and are deleted by getEdo_id.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetExpertOrderListByType(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				pageIndex, pageSize, 7, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						totalSize = response.getInt("TotalSize");

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);

									getSize += lsOrderListInfo.size();

									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									// Only ExpertDocAdapter is refreshed, since requestDate binds
									// it for type 8.
									ExpertDocAdapter.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}
						updateView();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	
	/**
	 * 获取订单列表。根据type：健康之选
	 * 
	 */
	public void doOrderListByTypeMHC(final PullToRefreshBase<ListView> refreshView) {
		// Type 9 loader calling GetHelOrderListByType; rows appear in adapterFamilyDoc and are
		// deleted by getHo_id.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetHelOrderListByType(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				pageIndex, pageSize, -1, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray jsonArr = null;
						try {
							jsonArr = response.getJSONArray("Response");
						} catch (Exception ex) {

						}
						int status = meta.getInt("Status");
						String succ = meta.getString("Message");
						totalSize = response.getInt("TotalSize");

						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						}else{
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
						}

						if (status == ApiStatusCode.OK) {
							if (jsonArr != null) {
								String jsonstr = jsonArr.toString();
								if (!StringUtil.isEmpty(jsonstr)) {
									Type type = new TypeToken<List<OrderInfo>>() {
									}.getType();
									List<OrderInfo> lsOrderListInfo = new Gson().fromJson(jsonstr, type);

									getSize += lsOrderListInfo.size();

									if (pageIndex == 1) {
										isall = false;
										checkCount = 0;
										all_order.setBackgroundResource(R.drawable.address_select_nl);
										mOrderInfoList.clear();
									}
									for (OrderInfo entry : lsOrderListInfo) {
										mOrderInfoList.add(entry);
									}
									// adapterFamilyDoc is refreshed because requestDate binds it
									// for type 9 as well.
									adapterFamilyDoc.notifyDataSetChanged();
								}
							}
						} else if (100 == status) {
							goLoginAct(getActivity());
						}
						updateView();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	
	

	/**
	 * 显示加载dialog
	 */
	private void showLoadingDialog(Context context) {
		// Builds a fresh loading dialog from DialogUtil, stores it in mDialog and shows it;
		// hidenLoadingDialog is the matching call.
		mDialog = DialogUtil.loadingDialog(context);
		// 显示
		mDialog.show();
	}

	/**
	 * 隐藏加载dialog
	 */
	private void hidenLoadingDialog() {
		// Acts only on a dialog that is showing. Setting mDialog to null afterwards means the
		// repeated calls from onData, onFailure and onFinish do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 删除订单（第一个tab项目）
	 * 
	 */
	public void dodelOrderTaskProject(final Context mContext) {
		// Sends deledorder to the type 0 delete call while a loading dialog is shown. On Status OK
		// it shows a toast, turns select-all off and calls updateResetList to reload page 1 of the
		// current type. TOKEN_TIMEOUT_ERROR opens the login screen, and every status other than OK
		// shows the server's Message.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.DeleteOrderProject(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				deledorder, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Clearing deledorder here happens after both success and failure.
						deledorder = "";
						hidenLoadingDialog();
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
						// A status code of 0 shows the no-network text; any other failure shows
						// the data-error text.
						if (statusCode == 0) {
							ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);

						} else {
							ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// The dialog is dismissed before parsing, so a JSONException from a
						// missing Meta still leaves no dialog on screen.
						hidenLoadingDialog();

						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							// A timeout opens the login screen, and the message toast is still
							// shown after it.
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}

					}
				});
	}

	/**
	 * 删除医生订单
	 * 
	 */
	public void dodelOrderTaskDoctor(final Context mContext) {
		// Type 1 delete via DeleteVipOrder, with the same callbacks as the type 0 delete; the ids
		// come from getOrderId.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.DeleteVipOrder(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				deledorder, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						deledorder = "";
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
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * 删除到院服务订单
	 * 
	 */
	public void dodelOrderTaskHospital(final Context mContext) {
		// Type 2 delete via DeleteHospOrder; the ids come from getOrderId.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.DeleteHospOrder(HeaderUtil.getHeader(activity, mApp.getLoginUser()), deledorder,
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						deledorder = "";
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
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * 删除药品订单
	 * 
	 */
	public void dodelOrderTaskDrug(final Context mContext) {
		// Type 3 delete via DeleteDrugOrder. On success the reload rebinds drugAdapter, because
		// updateResetList sets pullFlag to 0.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.DeleteDrugOrder(HeaderUtil.getHeader(activity, mApp.getLoginUser()), deledorder,
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						deledorder = "";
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
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * 删除就诊预约订单
	 * 
	 */
	public void dodelOrderTaskStethoscope(final Context mContext) {
		// Type 4 delete via DeleteMakeAnAppointment; the ids sent are the rows' getId values.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.DeleteMakeAnAppointment(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				deledorder, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						deledorder = "";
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
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * 删除家庭医生
	 * 
	 */
	public void dodelOrderTaskFamilyDoc(final Context mContext) {
		// Type 5 delete via HomeDocOrderDel; the ids come from getOrderId.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.HomeDocOrderDel(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				deledorder, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						deledorder = "";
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
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * 删除 家政服务
	 * 
	 */
	public void dodelOrderTaskHelpOldService(final Context mContext) {
		// Type 6 delete via HskpOrderDel; the ids come from getOrderId.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.HskpOrderDel(HeaderUtil.getHeader(activity, mApp.getLoginUser()), deledorder,
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						deledorder = "";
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
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * 删除 家政服务-养老护助
	 * 
	 */
	public void dodelOrderTaskHelpOldHosService(final Context mContext) {
		// Type 7 delete via NursingOrderDel; the ids come from getId.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.NursingOrderDel(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				deledorder, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						deledorder = "";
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
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}
					}
				});
	}

	/**
	 * 删除远程问诊订单
	 * 
	 */
	public void dodelOrderTaskDepertDoc(final Context mContext) {
		// Type 8 delete via ExpertOrderDel; the ids come from getEdo_id.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.ExpertOrderDel(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				deledorder, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						deledorder = "";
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
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}
					}

				});
	}
	
	
	/**
	 * 删除 健康之选
	 * 
	 */
	public void dodelOrderTaskMHC(final Context mContext) {
		// Type 9 delete via HelpAgeOrderDel; the ids come from getHo_id.
		App mApp = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.HelpAgeOrderDel(HeaderUtil.getHeader(activity, mApp.getLoginUser()),
				deledorder, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						deledorder = "";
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
							ToastUtils.showToastShort(mContext, "删除订单成功");
							deledorder = "";
							isall = false;
							all_order.setBackgroundResource(R.drawable.address_select_nl);
							updateResetList();
						} else {
							if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								goLoginAct(getActivity());
							}
							ToastUtils.showToastShort(mContext, msg);
						}
					}

				});
	}


	/**
	 * 广播接收
	 */
	OrderEditBroadcastReceiver receiver;

	/**
	 * Inner (non-static) receiver, so it can call the fragment's updateResetList. While
	 * registered, any broadcast with action Name reloads page 1 of the current type.
	 */
	public class OrderEditBroadcastReceiver extends BroadcastReceiver {

		/**
		 * The action string matched by the filter registered in onFragmentCreated.
		 */
		public static final String Name = "com.valnetix.guotaiyayi.broadcast.BroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered through registerReceiver without a Handler runs onReceive on
			// the main thread, so the view updates inside the reload happen on that thread.
			updateResetList();
		}
	};

}
