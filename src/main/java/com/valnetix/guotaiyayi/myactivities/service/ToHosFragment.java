/*
 * Shows a paged, pull-to-refresh list of to-hospital service projects for the user's current city
 * and opens a project's detail screen when a row is tapped. onInitView wires the list, the back
 * button and the refresh listener, then requests page 1 through doServiceProjectListTask. That
 * method's response handler toggles a full loading overlay for page 1 or a dialog for later pages,
 * and appends the parsed beans to projectList. It moves pageIndex forward only after a page with
 * data arrives. totalSize and getSize decide whether pulling up fetches more, and onPause/onResume
 * save and restore the overlay state.
 */
package com.valnetix.guotaiyayi.myactivities.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myadapters.ServiceHospitalListAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到院服务项目列表
 */
public class ToHosFragment extends BaseFragment {
	private Activity activity;
	private ServiceHospitalListAdapter adapter;
	private List<ServiceListBean> projectList = new ArrayList<ServiceListBean>();
	/**
	 * The next page to request; pull-down resets it to 1, and a failed or empty response leaves it
	 * unchanged, so the next request asks for the same page again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Lets showLoadingDialog create a dialog only once per fragment; after the first dialog is
	 * dismissed, later page loads show no dialog.
	 */
	private boolean isFristLoad = true;
	private Dialog mDialog = null;
	private static final int SERVICE_TYPE = 1;
	private int mAppointMentType = 0;

	/**
	 * Set just before the detail screen starts so the following onPause skips the overlay swap;
	 * every onPause clears it.
	 */
	boolean isGotoNext = false;
	/**
	 * Both codes are 2; the detail screen returns this result code to ask this screen's activity
	 * to close as well.
	 */
	public final static int SERLIST_RESULT_CODE_OK = 2;
	public final static int SERDEC_REQUEST_CODE = 2;

	public static final String TAG = ToHosFragment.class.getSimpleName();

	@InjectView(R.id.projectListView)
	private PullToRefreshListView projectListView;
	@InjectView(R.id.back)
	private ImageView back;
	App app;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	/**
	 * totalSize holds the server's TotalSize from the last response and getSize counts the items
	 * loaded so far; when they are equal, pulling up makes no request.
	 */
	private int totalSize = 0, getSize = 0;
	/**
	 * Snapshot of the three overlay visibilities taken in onPause and used up in onResume.
	 */
	private int[] pausedLoadingVisibility = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.service_project_hos_fagment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Read from the host activity's intent, defaulting to 0 when the extra is absent.
		mAppointMentType = getActivity().getIntent().getIntExtra(
				"AppointMentType", 0);
	}

	@Override
	protected void onInitView(final View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		adapter = new ServiceHospitalListAdapter(getActivity(), projectList);
		projectListView.setMode(PullToRefreshBase.Mode.BOTH);// 双端刷新
		projectListView.setAdapter(adapter);
		projectListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// The row position is shifted down by one to index projectList, so tapping
						// the first project row (position 1) opens projectList.get(0).
						if (!KeyboardUtil.isFastDoubleClick()) {
							goServiceProjectDetailAct(projectList
									.get(position - 1));
						}

					}
				});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		projectListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新的操作
					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						pageIndex = 1;
						doServiceProjectListTask(activity, refreshView);
					}

					// 上拉刷新的操作，pageIndex 已在加载成功后指向下一页
					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// Both values start at 0, so a pull-up before any page has arrived also
						// shows the no-more-data toast. With TotalSize 23 and pages of 10, the
						// third page brings getSize to 23 and stops further requests.
						if (totalSize == getSize) {
							refreshView.onRefreshComplete();
							ToastUtil.show("\u65e0\u66f4\u591a\u6570\u636e\uff01");
						} else {
							doServiceProjectListTask(activity, refreshView);
						}
					}

				});

		// 初始化loading
		initLoadingUi();

		// 获取服务项目列表
		doServiceProjectListTask(getActivity(), projectListView);

	}

	/**
	 * 初始化加载进度
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry uses the current pageIndex, so it asks again for the page that failed.
				doServiceProjectListTask(getActivity(), projectListView);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		switch (requestCode) {
		case SERDEC_REQUEST_CODE: {
			// Passes the same result code, with an empty intent, to whoever started this activity
			// and then closes it, so closing the detail screen closes the list too.
			if (resultCode == SERLIST_RESULT_CODE_OK) {
				Intent intent2 = new Intent();
				activity.setResult(SERLIST_RESULT_CODE_OK, intent2);
				activity.finish();
			}
		}
			break;
		default:
			break;
		}

	}

	private void showLoadingDialog(Context context) {
		if (isFristLoad) {
			isFristLoad = false;
			mDialog = DialogUtil.loadingDialog(context);
			mDialog.show();
		}
	}

	private void hidenLoadingDialog() {
		// Dismissal waits 350 ms, and mDialog is checked only when the runnable runs, so a dialog
		// still showing at that moment is dismissed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		}, 350);
	}

	/**
	 * 跳转到项目详情页
	 */
	private void goServiceProjectDetailAct(ServiceListBean shops) {
		isGotoNext = true;
		Intent intent = new Intent(activity, ProjectDetailActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("projectId", shops.getId());
		bundle.putInt("type", 3);
		bundle.putInt("where", 0);
		bundle.putInt("collId", 6);
		bundle.putInt("isHelp", 0);
		intent.putExtras(bundle);
		startActivityForResult(intent, SERDEC_REQUEST_CODE);
	}

	/**
	 * 获取服务项目列表
	 */
	public void doServiceProjectListTask(final Context mContext,
			final PullToRefreshBase<ListView> refreshView) {
		int type = 3;
		ApiService.getInstance();
		ApiService.service.serviceList(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
				type, app.getLocCity().getCityId(), 0, new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Page 1 covers the list with the overlay in its loading state; later
						// pages keep the list visible and use the dialog instead.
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
						// A failure shows the overlay with rlLoading60 instead of the loading
						// child, for any page, and completes the refresh so the list can be pulled
						// again.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
						hidenLoadingDialog();
						refreshView.onRefreshComplete();
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");

						// Response 缺失时不抛异常，按空处理
						JSONArray responseObj = null;
						// A missing Response array leaves responseObj null, so nothing is appended
						// and pageIndex does not advance.
						try {
							responseObj = response
									.getJSONArray("Response");
						} catch (Exception e) {

						}
						totalSize = response.getInt("TotalSize");
						int status = meta.getInt("Status");
						meta.getString("Message");

						// The overlay or dialog is hidden before the status check, so a non-OK
						// status also clears the loading indicator.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
						}

						if (status == ApiStatusCode.OK) {
							if (responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<ServiceListBean>>() {
									}.getType();
									List<ServiceListBean> list = new Gson()
											.fromJson(responseObjStr, lt);
									// Page 1 overwrites the sum with the fresh list size, so a
									// pull-down resets the count. For example, after two pages of
									// 10 getSize is 20, and a pull-down returning 10 sets it back
									// to 10.
									getSize = getSize + list.size();

									if (pageIndex == 1) {
										projectList.clear();
										getSize = list.size();
									}
									for (ServiceListBean s : list) {
										projectList.add(s);
									}
									adapter.notifyDataSetChanged();
									pageIndex++;
								}
							}
						}
						// Reached on every path that does not throw, so the pull indicator stops
						// even when the status is not OK.
						refreshView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();

		// When the pause did not come from opening a detail screen, the current overlay state is
		// saved and the overlay is forced into its loading state while the fragment is hidden.
		if (!isGotoNext) {
			pausedLoadingVisibility = new int[] { rlLoading.getVisibility(),
					rlLoading0.getVisibility(), rlLoading60.getVisibility() };
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.VISIBLE);
			rlLoading60.setVisibility(View.GONE);
		}
		isGotoNext = false;

	}

	@Override
	public void onResume() {
		super.onResume();
		// 恢复暂停前的加载层状态（期间未被请求回调改变时）
		if (pausedLoadingVisibility != null
				&& rlLoading.getVisibility() == View.VISIBLE
				&& rlLoading0.getVisibility() == View.VISIBLE
				&& rlLoading60.getVisibility() == View.GONE) {
			rlLoading.setVisibility(pausedLoadingVisibility[0]);
			rlLoading0.setVisibility(pausedLoadingVisibility[1]);
			rlLoading60.setVisibility(pausedLoadingVisibility[2]);
		}
		pausedLoadingVisibility = null;
	}

}
