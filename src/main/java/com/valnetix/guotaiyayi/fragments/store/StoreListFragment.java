/*
 * Shows a paged list of stores near the user's position and opens a store's detail screen for a
 * result. Coordinates come from the location the App object already holds, or, if it holds none,
 * from the first BaiduLocationHelper callback that arrives while a request is pending. Either way
 * the coordinates feed doStoreListTask, which fetches one page and parses it in onData. onData
 * replaces the list on page 1 and appends on later pages. Pull-down resets pageIndex to 1, while
 * pull-up reuses the advanced pageIndex to load the next page.
 */
package com.valnetix.guotaiyayi.fragments.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.StoreDetailActivity;
import com.valnetix.guotaiyayi.adapters.ShopListAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.Store;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.BaiduLocation;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListFragment extends BaseFragment {

	private static final String Tag = StoreListFragment.class.getSimpleName();
	@InjectView(R.id.topBar)
	private TopBarView topBar;

	@InjectView(R.id.storeListView)
	private PullToRefreshListView storeListView;

	/**
	 * Wraps shopList itself, so changes made in onData become visible after notifyDataSetChanged.
	 */
	private ShopListAdapter adapter; // 店铺列表适配器
	private List<Store> shopList = new ArrayList<Store>(); // 门店列表数据
	private Activity activity;
	private App app;
	private BaiduLocationHelper mBaiduLocationHelper;
	public static final int STORE_DET_REQUEST_CODE = 2;// 用于门店详情结果的判断
	public static final int STORE_LIST_RESULT_CODE_OK = 3;
	public BaiduLocation mBaiduLocation = null;

	/**
	 * Set only when App has no stored location; the listener acts on a location change only while
	 * it is true, then clears it so later updates don't trigger another load.
	 */
	private boolean isRequest = false;// 主要用于百度定位 ,主要用于用户没有打开定位的时候调用百度定位
										// true调用引用baiduLocListener的回调
	private boolean isFristLoad = true;
	private Dialog mDialog;
	/**
	 * Page requested next: starts at 1 and is incremented only after a successful, non-empty page
	 * is parsed.
	 */
	private int pageIndex = 1;// 当前请求页
	private int pageSize = 20;// 每页的请求数量
	/**
	 * Read from the hosting activity's intent with default 0 and forwarded unchanged to the detail
	 * screen in goStoreDetailAct.
	 */
	private int mAppointMentType = 0;//0代表原来的 1 代表下单的此时要点击进入 门店的时候要传递值过去

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.storelist_fagment;
	}

	@Override
	protected void onArguments(Bundle arguments) {
		super.onArguments(arguments);
		mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		initBaiduLoc();
	}

	@Override
	protected void onInitView(View content, Bundle savedInstanceState) {
		super.onInitView(content, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplicationContext();
		topBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		adapter = new ShopListAdapter(activity, shopList);
		storeListView.setMode(PullToRefreshBase.Mode.BOTH);
		storeListView.setAdapter(adapter);

		storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {// 防止短时间重复点击
					Log.i(Tag, "ListView onClick Item " + position);
					// The position is offset by one from shopList, so a tap at position 1 opens
					// shopList.get(0).
					goStoreDetailAct(shopList.get(position - 1));
				}
			}
		});

		// 设置监听器
		storeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i(Tag, "ListView onPullDownToRefresh()");
				// Resetting to 1 makes onData clear shopList before adding the reply, replacing
				// the list instead of appending to it.
				pageIndex = 1;
				if (mBaiduLocation != null) {
					doStoreListTask(activity, mBaiduLocation, refreshView);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i(Tag, "ListView onPullUpToRefresh()");
				// pageIndex is not reset here, so after a first load (pageIndex 2) this requests
				// page 2 and onData appends it.
				if (mBaiduLocation != null) {
					doStoreListTask(activity, mBaiduLocation, refreshView);
				}
			}
		});

		// Runs at the end of view setup, after the adapter and listeners are in place, so the
		// first load can fill the list.
		requestLocation();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a detail screen that reports STORE_LIST_RESULT_CODE_OK closes this list; the same
		// code is passed back to this activity's caller.
		if (requestCode == STORE_DET_REQUEST_CODE && resultCode == STORE_LIST_RESULT_CODE_OK) {// 从详情回来被选中了
																								// 结束本页面
			Intent intent = new Intent();
			activity.setResult(StoreListFragment.STORE_LIST_RESULT_CODE_OK, intent);
			activity.finish();
		}
	}

	@Override
	public void onDestroy() {
		if (mBaiduLocationHelper != null) {
			// Stops location updates so the listener no longer fires after the fragment is gone.
			mBaiduLocationHelper.stop();
		}
		super.onDestroy();
	}

	// ---------------百度定位---开始---------------------
	private void initBaiduLoc() {
		// Uses the Application context for the helper; the listener is attached before start so no
		// early callback is lost.
		mBaiduLocationHelper = new BaiduLocationHelper(getActivity().getApplication());
		mBaiduLocationHelper.setListener(baiduLocListener);
		mBaiduLocationHelper.start();
	}

	public void requestLocation() {
		if (app.isLocation()) {// 如果程序已经获取坐标
			mBaiduLocation = new BaiduLocation();
			Location location = app.getLocation();
			mBaiduLocation.setLontitude(location.getLontitude());
			mBaiduLocation.setLatitude(location.getLatitude());
			// 调用查询门店的方法
			doStoreListTask(activity, mBaiduLocation, storeListView);

		} else {// 如果程序没有获取定位信息则调用百度api获取定位信息

			isRequest = true;
			// If the helper is missing or not yet started, nothing loads until the listener fires
			// while isRequest is still true.
			if (mBaiduLocationHelper != null && mBaiduLocationHelper.isStarted()) {
				mBaiduLocationHelper.requestLocation();
			} else {
				Log.d(Tag, "BaiduLocationHelper is null or not started");
			}
		}
	}

	/** 百度地图的监听器 */
	private BaiduLocationHelper.BaiduLocationOnChangeListener baiduLocListener = new BaiduLocationHelper.BaiduLocationOnChangeListener() {
		@Override
		public void onError() {

		}

		@Override
		public void onChange(BDLocation location, double latitude, double lontitude) {
			Log.i(Tag, "Location (" + latitude + "," + lontitude + ")");

			if (location != null) {
				// Requests made while the app already had a location don't set isRequest, so their
				// location updates are ignored here.
				if (isRequest) {// 如果用户没有打开定位的时候此时调用了百度定位 此时要将百度定位赋给当当数据
					mBaiduLocation = new BaiduLocation();
					mBaiduLocation.setLatitude(latitude);
					mBaiduLocation.setLontitude(lontitude);
					isRequest = false;
					doStoreListTask(activity, mBaiduLocation, storeListView);
				}
			}
		}
	};

	// ---------------百度定位---结束---------------------

	private void showLoadingDialog() {
		// Only the first call creates the dialog; later calls leave mDialog null, so
		// hidenLoadingDialog does nothing for them.
		if (isFristLoad) {
			isFristLoad = false;
			mDialog = DialogUtil.loadingDialog(activity);
		}
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Nulling the field lets both onFinish and onFailure call this without dismissing
			// twice.
			mDialog = null;
		}
	}

	/**
	 * 进入门店详情
	 * 
	 * @param shop
	 */
	private void goStoreDetailAct(Store shop) {
		Intent intent = new Intent(activity, StoreDetailActivity.class);
		Bundle bundle = new Bundle();

		bundle.putInt("AppointMentType", mAppointMentType);//0代表原来的 1 代表下单的此时要点击进入 门店的时候要传递值过去
		bundle.putInt("storeId", shop.getId());
		intent.putExtras(bundle);
		startActivityForResult(intent, STORE_DET_REQUEST_CODE);

	}

	/**
	 * 根据位置信息获取门店列表
	 * 
	 * @param mContext
	 *            上下文
	 * @param mBaiduLocation
	 *            百度定位的信息
	 * @param refreshView
	 */
	public void doStoreListTask(final Context mContext, final BaiduLocation mBaiduLocation,
			final PullToRefreshBase<ListView> refreshView) {
		final App app = ((App) activity.getApplication());
		// Stays 0 when App has no located city; otherwise the city's id is sent with the
		// coordinates.
		int cityId = 0;
		City city = app.getLocCity();
		if (city != null) {
			cityId = city.getCityId();
		}
		ApiService.getInstance();
		// Coordinates come from the mBaiduLocation parameter, which shadows the field of the same
		// name.
		ApiService.service.getStoreListByPage(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex + "", pageSize + "", cityId,
				mBaiduLocation.getLontitude(), mBaiduLocation.getLatitude(), new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						refreshView.onRefreshComplete();
						hidenLoadingDialog();
						// 服务器访问错误会弹出提示
						if (statusCode == 0) {
							ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
						} else {
							ToastUtils.showToastLong(activity, R.string.network_status_data_error);
						}

					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						Log.i(Tag, "===onData===" + response.toString());
						JSONObject meta = response.getJSONObject("meta");
						JSONArray responseObj = null;
						try {
							// 解决后台返回错误的时没有response的情况
							responseObj = response.getJSONArray("response");
						} catch (Exception e) {
						}

						// A reply without "meta" or "status" throws JSONException from here or
						// from the getJSONObject call above, before the refresh is completed.
						int status = meta.getInt("status");
						meta.getString("msg");

						// 解析返回的response
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();

							if (!StringUtil.isEmpty(responseObjStr)) {

								Gson gson = new Gson();
								Type lt = new TypeToken<List<Store>>() {
								}.getType();
								List<Store> list = gson.fromJson(responseObjStr, lt);
								// Page 1 replaces the list: e.g. a pull-down after three pages
								// clears the 60 stores before adding the new 20.
								if (pageIndex == 1) {
									shopList.clear();
								}
								for (Store shop : list) {
									shopList.add(shop);
								}
								adapter.notifyDataSetChanged();
								// Advances only when the reply was parsed, so a failed request is
								// retried with the same page number on the next pull-up.
								pageIndex++;

							}
						}

						// Always stops the pull-to-refresh indicator for a parsed reply, whether
						// or not stores were added.
						refreshView.onRefreshComplete();
					}

				});

	}

}
