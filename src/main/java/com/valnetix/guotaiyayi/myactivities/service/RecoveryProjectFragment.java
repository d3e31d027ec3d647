/*
 * Shows a paged list of service projects for the user's city, loading pages from the API and
 * keeping page 1 in a local JSON cache. Every load goes through doServiceProjectListTask. The
 * first view setup, the retry text and both pull gestures call it after setting pageIndex. Online,
 * a cached page 1 is drawn before the request goes out, and updateData turns each response into
 * rows of projectList, which the adapter shows. The server's totalSize and the row count getSize
 * decide whether pull-up may ask for more. Tapping a row opens the project detail for a result,
 * and a success result from it also closes this list's activity.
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
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myadapters.ServiceProjectListAdapter;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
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
 * 服务项目列表页面
 * 
 */
public class RecoveryProjectFragment extends BaseFragment {
	private static final String	Tag					= RecoveryProjectFragment.class.getSimpleName();
	/**
	 * Sent as the type argument of the list request and as "type" to the detail screen.
	 */
	private static final int	SERVICE_TYPE		= 1;								// 服务项目类型
	/**
	 * Request code for the detail screen; when that screen returns SERLIST_RESULT_CODE_OK,
	 * onActivityResult passes the result on.
	 */
	public static final int		SERDEC_REQUEST_CODE	= 2;
	public static final int		SERLIST_RESULT_CODE_OK	= 2;

	private Activity activity;
	App app;
	/**
	 * rlLoading0 shows while a first-page request runs with no cache; rlLoading60, holding
	 * tvAgain, shows after a failed first page.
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
	@InjectView(R.id.projectListView)
	private PullToRefreshListView projectListView;
	/**
	 * Backing list shared with the adapter; only updateData changes it, clearing it for page 1 and
	 * appending otherwise.
	 */
	private List<ServiceListBean> projectList = new ArrayList<ServiceListBean>();
	private ServiceProjectListAdapter adapter;
	/**
	 * One-based page of the current request; pull-up raises it before the call, and the failure
	 * and offline paths lower it again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Read only by showLoadingDialog, so that dialog appears at most once per fragment instance.
	 */
	private boolean isFristLoad = true; // 标记：第一次加载列表
	private Dialog mDialog = null;
	private int mAppointMentType = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.service_project_fagment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App)activity.getApplication();
		adapter = new ServiceProjectListAdapter(getActivity(), projectList);
		projectListView.setMode(PullToRefreshBase.Mode.BOTH);
		projectListView.setAdapter(adapter);

		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// List positions here start one above projectList indexes, so position 1 maps
					// to projectList entry 0.
					goServiceProjectDetailAct(projectList.get(position - 1));
				}
			}
		});

		projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, so updateData clears the list and the row
				// count before adding rows.
				pageIndex=1;
				doServiceProjectListTask(activity, refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With TotalSize 25 and pages of 10, getSize goes 10, 20, 25; at 25 both match and
				// no request is sent.
				if (totalSize==getSize) {
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				}else{
					pageIndex++;
					doServiceProjectListTask(activity, refreshView);
				}
			}
		});
		// first turns false after any answer reaches onData, so a view rebuilt after that does not
		// load again by itself.
		if (first) {
			initLoadingUi();
			doServiceProjectListTask(getActivity(), projectListView);
		}
	}
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks a user retry, so the offline path with no cache shows a toast, which the
				// automatic first load does not.
				again =true;
				doServiceProjectListTask(getActivity(), projectListView);
			}
		});
	}
	private boolean first=true;//加载失败时点击是不是第一次加载
	private boolean again=false;//点击重新加载处理
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The host activity finishes with the same result code and an empty Intent.
		if (requestCode == SERDEC_REQUEST_CODE && resultCode == SERLIST_RESULT_CODE_OK) {
		Intent intent = new Intent();
			activity.setResult(SERLIST_RESULT_CODE_OK, intent);
			activity.finish();
		}
	}

	/**
	 * 显示加载动画
	 */
	private void showLoadingDialog(Context context) {
		if (isFristLoad) {
			isFristLoad = false;
			mDialog = DialogUtil.loadingDialog(context);
			mDialog.show();
		}

	}

	/**
	 * 取消加载动画
	 */
	private void hidenLoadingDialog() {
		// The Handler uses the calling thread's looper; 350 ms later the dialog is dismissed and
		// mDialog cleared, so a second call finds nothing to dismiss.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}

			}
		}, 350);
	}

	/**
	 * 进入项目详情页面
	 */
	private void goServiceProjectDetailAct(ServiceListBean project) {
		Intent intent = new Intent(activity, ProjectDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail screen gets the project id, SERVICE_TYPE, collId 1 and isHelp 0.
		bundle.putInt("projectId", project.getId());
		bundle.putInt("type", SERVICE_TYPE);
		bundle.putInt("collId", 1);
		bundle.putInt("isHelp", 0);
		intent.putExtras(bundle);
		startActivityForResult(intent, SERDEC_REQUEST_CODE);
	}

	// ********************
	// **** API REQUEST ***
	// ********************

	/**
	 * 获取项目列表数据
	 * <p>
	 * 通过API拿到项目名称集合数据
	 * </p>
	 */
	public void doServiceProjectListTask(Context mContext,final PullToRefreshBase<ListView> refreshView) {
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			JSONArray obj = null;
			// Only page 1 is cached; drawing it now fills the list before the request answers.
			if (pageIndex == 1) {
				obj = JsonDataUtil.getJsonArray(getActivity(), "api/service/GetServiceList/1");
				if (obj == null) {
					// No cache means nothing is on screen yet, so onStart shows the loading panel.
					isNoData=true;
				} else {
					isNoData=false;
					updateData(obj.toString());
				}
			}
			// Keeps the cached array for onData, which compares it with the fresh page 1.
			final JSONArray finalObj = obj;
			// Its return value is not used; the request goes through the static ApiService.service
			// field.
			ApiService.getInstance();
			ApiService.service.serviceList(HeaderUtil.getHeader(activity,app.getLoginUser()), pageIndex, SERVICE_TYPE, app.getLocCity().getCityId(), 0,new ApiResponHandler(){
				@Override
				public void onStart() {
					super.onStart();
					if (isNoData) {
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					refreshView.onRefreshComplete();
					// A later page's failure keeps the rows shown; the next pull-up asks for that
					// page again.
					if (pageIndex > 1) {
						pageIndex--;
					} else {
						// A first-page failure shows the retry panel, even when cached rows were
						// already drawn.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onData(JSONObject response) throws JSONException {	
					refreshView.onRefreshComplete();
					JSONObject meta = response.getJSONObject("Meta");
					int status = meta.getInt("Status");
					// TotalSize is taken before the status check, so a non-OK answer still updates
					// it and hides the overlay.
					totalSize = response.getInt("TotalSize");
					meta.getString("Message");
					rlLoading.setVisibility(View.GONE);
					isNoData=false;
					first=false;
					if (status == ApiStatusCode.OK) {
						JSONArray responseObj = null;
						// A response without "Response" leaves responseObj null, and nothing is
						// drawn or cached.
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						if (responseObj != null) {
							if (pageIndex == 1) {
								String responseObjStr = null;
								// The cache is rewritten and the list redrawn only when there was
								// no cache or the cached array is not equal to the new one;
								// otherwise the rows drawn from cache stay.
								if (finalObj == null) { // 缓存没有，在缓存数据
									JsonDataUtil.updataJsonDataJsonarray(getActivity(), "api/service/GetServiceList/1", responseObj);
									responseObjStr = responseObj.toString();
									updateData(responseObjStr);// 显示数据
								}
								if (finalObj != null && !finalObj.equals(responseObj)) {
									JsonDataUtil.updataJsonDataJsonarray(getActivity(), "api/service/GetServiceList/1", responseObj);
									responseObjStr = responseObj.toString();
									updateData(responseObjStr);// 显示数据
								}
							}else{
								// Later pages are never cached; updateData appends them.
								updateData(responseObj.toString());
							}
						}	
					}
				}
			});	
			
		}else{
			refreshView.onRefreshComplete();
			// Offline, only page 1 can come from the cache; a later page shows a toast instead,
			// and pageIndex returns to the last page loaded.
			final JSONArray obj = JsonDataUtil.getJsonArray(getActivity(), "api/service/GetServiceList/1");
			if (obj != null) {
				if (pageIndex==1) {
					updateData(obj.toString());
				}else{
					ToastUtils.showToastShort(activity, "当前无网络");
				}
			} else {
				// Only a user retry gets the toast; either way the retry panel is shown.
				if (again) {
					ToastUtils.showToastShort(activity, "当前无网络");
				}
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}
			if (pageIndex > 1) {
				pageIndex--;
			}
		}

	}
	/**
	 * Item total reported by the server in the last answer that reached onData, starting at 0.
	 */
	private int totalSize=0;
	/**
	 * Rows received since the last page-1 load, counted in updateData.
	 */
	private int getSize=0;
	/**
	 * Set true only by an online page-1 load without cache, and cleared by onData.
	 */
	private boolean isNoData=false;
	private void updateData(String responseObjStr) {
		// An empty string is ignored; otherwise the text is parsed by Gson as a JSON array of
		// ServiceListBean.
		if (!StringUtil.isEmpty(responseObjStr)) {
			Type lt = new TypeToken<List<ServiceListBean>>() {
			}.getType();
			List<ServiceListBean> list = new Gson().fromJson(responseObjStr, lt);
			// If the cache drew 10 rows and the server's page 1 then also gives 10, getSize ends
			// at 10, not 20, because page 1 resets the count.
			if (pageIndex == 1) {
				getSize=0;
			}
			getSize += list.size();
			if (pageIndex == 1) {
				projectList.clear();
			}
			for (ServiceListBean shop : list) {
				projectList.add(shop);
			}
			adapter.notifyDataSetChanged();
		}
	}

}
