/*
 * Shows a two-column, pull-to-refresh grid of information items and opens a detail screen for the
 * tapped item. On creation it fills the grid from a cached JSON copy when offline, or else from
 * the first server page, which is then cached. Pull-down reloads that first page, and pull-up
 * appends the page numbered by pager. Both paths parse Response.KnowledgeList into Information
 * objects held in one list that the adapter shares. isFristState keeps the very first result from
 * showing a toast.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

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

public class VertebraeInformationFragment extends BaseFragment implements
		View.OnClickListener {
	Activity activity;

	@InjectView(R.id.gridview)
	private PullToRefreshGridView gridView;

	InformationAdapter adapter;

	ArrayList<Information> informationList;

	App app;

	/**
	 * The next page number that pull-up requests. The first page comes from a full reload, so
	 * updata resets this to 2, and each successful pull-up adds one: 2, then 3, then 4.
	 */
	int pager = 2;

	int pageSize = 20;

	/**
	 * Starts false, so the automatic first load shows no toast. Any response or failure sets it
	 * true, and after that every refresh result is toasted.
	 */
	boolean isFristState;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.information_gridview_fragment;

	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
	}

	/**
	 * The list must exist before the adapter is built, because the adapter and the pull-up handler
	 * share this same instance.
	 */
	private void initgridView() {
		informationList = new ArrayList<Information>();
		gridView.getRefreshableView().setNumColumns(2);
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new InformationAdapter(activity, informationList);
		gridView.setAdapter(adapter);
		// When offline, the grid is filled from the last response that intiUpdateNewer cached,
		// instead of from the network.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			JSONObject obj = JsonDataUtil.getJson(activity, "JING_ZHUI");
			updata(obj);
		} else {
			intiUpdateNewer();
		}
	}

	/**
	 * Reloads the first page. On OK the response replaces the "JING_ZHUI" cache before it is
	 * rendered, so the offline path later shows the same data. onRefreshComplete is called from
	 * every callback so the pull indicator is released whichever callback runs.
	 */
	private void intiUpdateNewer() {
		ApiService.getInstance().service.getInformationListByPage(
				HeaderUtil.getHeader(activity, app.getLoginUser()), 1, 1,
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						gridView.onRefreshComplete();
						int status = response.getJSONObject("Meta").getInt(
								"Status");
						if (status == ApiStatusCode.OK) {
							if (isFristState) {
								ToastUtils.showWarmBottomToast(activity,
										"刷新成功！", 0);
							}
							isFristState = true;
							JsonDataUtil.updataJsonData(activity, "JING_ZHUI",
									response);
							updata(response);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						gridView.onRefreshComplete();
						if (isFristState) {
							ToastUtils.showWarmBottomToast(activity,
									"网络不给力，请检查网络", 0);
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

	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a second tap that arrives too quickly, so one tap opens only one detail
				// screen.
				if (!KeyboardUtil.isFastDoubleClick()) {
					Information data = (Information) parent
							.getItemAtPosition(position);
					Intent intent = new Intent(activity,
							InformationDetailsActivity.class);
					// The detail screen receives only the item's id, under the "id" extra.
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
				// Requests page pager and appends it to the existing list rather than replacing
				// it. For example, after a reload pager is 2, so a successful pull adds page 2 and
				// sets pager to 3.
				ApiService.getInstance().service.getInformationListByPage(
						HeaderUtil.getHeader(activity, app.getLoginUser()),
						pager, 1, new ApiResponHandler() {

							@Override
							public void onData(JSONObject response)
									throws JSONException {
								gridView.onRefreshComplete();
								int status = response.getJSONObject("Meta")
										.getInt("Status");
								if (status == ApiStatusCode.OK) {
									try {
										JSONArray arr = response
												.getJSONObject("Response")
												.getJSONArray("KnowledgeList");
										for (int i = 0; i < arr.length(); i++) {
											JSONObject obj = arr
													.getJSONObject(i);

											informationList.add(new Gson()
													.fromJson(obj.toString(),
															Information.class));
										}
									} catch (Exception e) {
										// Reached when Response or KnowledgeList is absent or
										// cannot be parsed. The no-new-data toast is shown and
										// pager is left unchanged, so the next pull asks for the
										// same page again.
										if (isFristState) {
											ToastUtils.showWarmBottomToast(
													activity, "无最新数据！", 0);
										}
										isFristState = true;
										e.printStackTrace();
										return;
									}
									if (isFristState) {
										ToastUtils.showWarmBottomToast(
												activity, "加载成功！", 0);
									}
									isFristState = true;
									// Advances only after the whole page has parsed.
									pager++;
									adapter.setInformationList(informationList);
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers,
										responseString, throwable);
								gridView.onRefreshComplete();
								if (isFristState) {
									ToastUtils.showWarmBottomToast(activity,
											"网络不给力，请检查网络", 0);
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
		});
	}

	/**
	 * Replaces the whole list with the items of one response and restarts paging at 2. It serves
	 * both the cached copy and a fresh first page. A null response, such as no cache while
	 * offline, still clears the list and resets pager.
	 */
	private void updata(JSONObject response) {
		pager = 2;
		informationList.clear();
		if (response != null) {
			try {
				JSONArray obj = response.getJSONObject("Response")
						.getJSONArray("KnowledgeList");
				for (int i = 0; i < obj.length(); i++) {
					JSONObject informationObj = obj.getJSONObject(i);
					informationList.add(new Gson().fromJson(informationObj.toString(),
							Information.class));
				}
			} catch (JSONException e) {
				// A parse error keeps the items read so far, and the adapter is still refreshed
				// with them below.
				e.printStackTrace();
			}

			adapter.setInformationList(informationList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// activity and app must be set before initgridView. It builds the adapter with activity,
		// and the network request reads the login user from app.
		activity = getActivity();
		app = (App) activity.getApplication();
		initgridView();
		initListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
