/*
 * Shows a two-column, pull-to-refresh grid of Information items loaded page by page from
 * ApiService, passing 2 as the third request argument, and caches page 1 under the key "YAO_ZHUI".
 * After onFragmentCreated sets activity and app, initgridView attaches the adapter to
 * informationList and fills it from the cache when there is no network, or from a page 1 request
 * otherwise. A pull-down repeats that request and replaces the list through updata, which resets
 * pager to 2. A pull-up appends page pager and increments pager only when the items parse.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.adapters.InformationAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Information;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LumbarInformationFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * This is injected from R.id.gridview and is used right away by initgridView, so injection has
	 * to finish before onFragmentCreated.
	 */
	@InjectView(R.id.gridview)
	private PullToRefreshGridView gridView;
	
	/**
	 * The adapter and both loaders share this one list: updata clears it and refills it, while a
	 * pull-up adds to its end.
	 */
	ArrayList<Information> informationList;
	InformationAdapter adapter;
	
	Activity activity;
	App app;
	
	/**
	 * It is false until the first response is handled, so that response shows no toast and each
	 * later response shows one.
	 */
	boolean isFristState; //标示是否第一次执行
	
	//定义下拉到底部的页数
	int pager = 2;
	int pageSize = 20;

	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.information_gridview_fragment;
	}

	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
	}
	
	private void initgridView(){
		informationList = new ArrayList<Information>();
		gridView.getRefreshableView().setNumColumns(2);
		// BOTH lets the user pull down to refresh and pull up to load more, which calls the two
		// listener methods in initListener.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is given informationList itself, so changes to it appear after
		// notifyDataSetChanged.
		adapter = new InformationAdapter(activity, informationList);
		gridView.setAdapter(adapter);
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			// A null cache result reaches updata, which then clears the list without notifying the
			// adapter.
			JSONObject obj = JsonDataUtil.getJson(activity, "YAO_ZHUI");
			updata(obj);
		}else{
			intiUpdateNewer();
		}
	}
	
	// 下拉刷新
	private void intiUpdateNewer(){
		ApiService.getInstance();
		// This fetches page 1. The response is cached and displayed only when meta.status is
		// ApiStatusCode.OK; otherwise only the indicator stops.
		ApiService.service.getInformationListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), 1, 2, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				// onFailure and onFinish also call onRefreshComplete, so the pull indicator is
				// stopped whichever callbacks fire.
				gridView.onRefreshComplete();
				JSONObject meta = response.getJSONObject("meta");
				int status = meta.getInt("status");
				if (status==ApiStatusCode.OK) {
					if (isFristState) {
						ToastUtils.showWarmBottomToast(activity, "刷新成功！",Toast.LENGTH_SHORT);
					}
					isFristState = true;
					
					// The cache is written before updata, so an offline start later shows this
					// page.
					JsonDataUtil.updataJsonData(activity, "YAO_ZHUI", response);
					updata(response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				gridView.onRefreshComplete();
				if (isFristState) {
					ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",Toast.LENGTH_SHORT);
				}
				isFristState = true;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				gridView.onRefreshComplete();
			}

			
			
		});
	}
	
	private void initListener(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// isFastDoubleClick drops rapid repeat taps, so only one details activity is
				// started.
				if (!KeyboardUtil.isFastDoubleClick()) {
					Information data = (Information) parent.getItemAtPosition(position);
					Intent intent = new Intent(activity,  InformationDetailsActivity.class);
					// Only the item's id is passed to the details screen, under the key "id".
					intent.putExtra("id", data.getId());
					startActivity(intent);
				}
			}
		});
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								intiUpdateNewer();
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								
								ApiService.getInstance();
								// The current pager value goes into the request, and pager changes
								// only after the reply parses.
								ApiService.service.getInformationListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pager, 2, new ApiResponHandler(){

									@Override
									public void onData(JSONObject response)
											throws JSONException {
										gridView.onRefreshComplete();
										JSONObject meta = response.getJSONObject("meta");
										int status = meta.getInt("status");
										if (status==ApiStatusCode.OK) {
											try {
												// A missing or non-array "response" throws, which
												// shows the no-data toast and returns without
												// pager++, so the same page is requested again next
												// time.
												JSONArray arr = response.getJSONArray("response");
												JSONObject obj = null;
												for (int i = 0; i < arr.length(); i++) {
													obj = arr.getJSONObject(i);
													informationList.add(new Gson().fromJson(obj.toString(),Information.class));
												}
												
											} catch (JSONException e) {
												if (isFristState) {
													ToastUtils.showWarmBottomToast(activity, "无最新数据！",Toast.LENGTH_SHORT);
												}
												isFristState = true;
												e.printStackTrace();
												return;
											}
											if (isFristState) {
												ToastUtils.showWarmBottomToast(activity, "加载成功！",Toast.LENGTH_SHORT);
											}
											isFristState = true;
											// pager only grows here, so a failed or non-OK load
											// never skips a page.
											pager++;
											adapter.setInformationList(informationList);
											adapter.notifyDataSetChanged();
										}
									}
									
									public void onFailure(int statusCode,
											Header[] headers, String responseString,
											Throwable throwable) {
										super.onFailure(statusCode, headers,
												responseString, throwable);
										gridView.onRefreshComplete();
										if (isFristState) {
											ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",Toast.LENGTH_SHORT);
										}
										isFristState = true;
									};
									
									public void onFinish() {
										super.onFinish();
										gridView.onRefreshComplete();
									};
								
								});
								
							}
						});

	}


	private void updata(JSONObject response){
		// The page reset and the clear happen before the null check, so a null response empties
		// the grid.
		pager = 2; //重置页数
		informationList.clear();
		JSONArray arr;
		if (response!=null) {
			try {
				JSONObject obj = null;
				// If a JSONException stops the loop, the items already parsed are still kept and
				// displayed.
				arr = response.getJSONArray("response");
				for (int i = 0; i < arr.length(); i++) {
					obj = arr.getJSONObject(i);
					informationList.add(new Gson().fromJson(obj.toString(), Information.class));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			adapter.setInformationList(informationList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity(); 
		// The application is cast to App so that getLoginUser can supply the request headers.
		app = (App) activity.getApplication();
		initgridView();
		initListener();
	}

	@Override
	public void onClick(View v) {
		// The switch has only default, so this click handler does nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}

	
}
