/*
 * Shows a paged list of help-to-hospital service items for the city held in the app, with no
 * location lookup. onInitView, pull-down, pull-up and the retry text all call
 * doServiceProjectListTask. Its callbacks switch the three loading panels or the dialog, append
 * parsed rows to projectList and close the pull indicator. pageIndex, totalSize and getSize are
 * shared across these callbacks; they decide page resets and when paging stops. Opening a row
 * starts the project detail screen for a result that can also finish the host activity.
 */
package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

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
 * 帮助去医院
 *
 */
public class HelpToHospitalFragment2 extends BaseFragment{

	public static final String TAG = HelpToHospitalFragment2.class
			.getSimpleName();
	/**
	 * Both codes are 2. The detail screen is started with SERDEC_REQUEST_CODE, and returning
	 * SERLIST_RESULT_CODE_OK makes onActivityResult close this screen as well.
	 */
	public static final int SERLIST_RESULT_CODE_OK = 2;
	public static final int SERDEC_REQUEST_CODE = 2;
	private Activity activity;
	private static final int SERVICE_TYPE = 1;
	
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	
	App app;
	@InjectView(R.id.projectListView)
	private PullToRefreshListView projectListView;

	private ServiceHospitalListAdapter adapter;

	/**
	 * The adapter holds this same list, so rows are changed in place and shown with
	 * notifyDataSetChanged.
	 */
	private List<ServiceListBean> projectList = new ArrayList<>();
	/**
	 * 1-based page number; pull-down sets it to 1 and pull-up advances it before each request.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
    /**
     * Cleared by the first showLoadingDialog call and never set back in this class, so only one
     * dialog is ever created.
     */
    private boolean isFristLoad = true;
    private Dialog mDialog = null;
    private int mAppointMentType = 0;
	/**
	 * Set before the detail screen opens, so the next onPause skips its panel reset.
	 */
	boolean isGotoNext = false;
	/**
	 * TotalSize from the last response, and rows loaded so far; pull-up stops once the two match.
	 */
	private int totalSize = 0;
	private int getSize = 0;
	/**
	 * Panel visibilities saved by onPause in the order rlLoading, rlLoading0, rlLoading60; null
	 * when nothing is saved.
	 */
	private int[] pausedLoadingVisibility = null;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.service_project_help_hos_fagment;
	}
	
	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Taken from the host activity's intent; 0 when the extra is missing.
		mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
	}
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		adapter = new ServiceHospitalListAdapter(getActivity(),projectList);

		// BOTH lets pull-down reload page 1 and pull-up fetch the next page.
		projectListView.setMode(PullToRefreshBase.Mode.BOTH);
		projectListView.setAdapter(adapter);
		//这里是listView点击事件
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				} else {
					// Data indexes are one behind list positions, so position 1 is the first row.
					// A fast repeated tap is dropped.
					goServiceProjectDetailAct(projectList.get(position - 1));
				}
			}
		});

		projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				// Reloads page 1. onData clears the old rows only when the page arrives with OK
				// status and a Response array.
				doServiceProjectListTask(activity,refreshView);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Both counters start at 0, so a pull-up before the first response only shows the
				// toast. Example: TotalSize 15 with pages of 10 gives loaded counts of 10 then 15,
				// and the third pull-up stops here.
				if (totalSize == getSize){
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				}else {
					// If this request fails, pageIndex stays advanced, so a retry asks for this
					// same page.
					pageIndex++;
					doServiceProjectListTask(activity,refreshView);
				}
			}
		});
		initLoadingUi();

		// The list widget itself serves as refreshView for the first load and for retries.
		doServiceProjectListTask(getActivity(), projectListView);

	}

	/**
	 * 这里是请求加载时的图片初始化
	 */
	private void initLoadingUi() {
		// Animated GIF shown inside the full-screen loading panel.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the current pageIndex again after a failure.
				doServiceProjectListTask(getActivity(), projectListView);
			}
		});
	}

	/**
	 * 这个方法的作用就是跳转之后是否需要立即finish
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the detail screen's OK result to the host activity and finishes it, so this
		// screen's caller also gets result 2.
		if(requestCode == SERDEC_REQUEST_CODE && resultCode == SERLIST_RESULT_CODE_OK){
			Intent intent = new Intent();
			activity.setResult(SERLIST_RESULT_CODE_OK, intent);
			activity.finish();
		}
	}

	/**
	 * 开启DIALOG
	 * @param context
	 */
	private void showLoadingDialog(Context context) {
        // Only the first call creates and shows a dialog; later calls do nothing.
        if(isFristLoad){
            isFristLoad = false;
            mDialog = DialogUtil.loadingDialog(context);
            mDialog.show();
        }
    }

	/**
	 * 关闭DIALOG
	 */
	private void hidenLoadingDialog() {
		// Dismissal is delayed by 350 ms. mDialog is nulled afterwards, so repeat calls find
		// nothing to close.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		}, 350);
	}

	/**
	 * 点击进入详情页面
	 * @param project
	 */
	private void goServiceProjectDetailAct(ServiceListBean project) {
		// Makes the coming onPause keep the current panels.
		isGotoNext = true;
		Intent intent = new Intent(activity, ProjectDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", project.getId());
		// type is 3 (SERVICE_TYPE + 2), the same value the list request sends; collId 6 and isHelp
		// 1 are fixed for this screen.
		bundle.putInt("type", SERVICE_TYPE+2);
		bundle.putInt("collId", 6);
		bundle.putInt("isHelp", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, SERDEC_REQUEST_CODE);
	}

	/**
	 * 获取分页数据
	 * @param mContext
	 * @param refreshView
	 */
	public void doServiceProjectListTask(final Context mContext, final PullToRefreshBase<ListView> refreshView) {
		// Sends type 3, the app's stored city id and a literal 1 along with the page number.
		int type =SERVICE_TYPE+2;
		ApiService.getInstance();
		(ApiService.service).serviceList(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,type,
				app.getLocCity().getCityId(),1,  new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading UI is switched when the request starts: page 1 gets the
						// covering panel, and later pages get the dialog.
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
						// Every failure, on any page, shows the full error panel with the retry
						// text, hides any dialog and closes the pull indicator.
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
							// A missing or non-array Response leaves responseObj null, and the
							// list then stays unchanged.
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						totalSize = response.getInt("TotalSize");
						int status = meta.getInt("Status");
						// Message is read, so a missing Message still throws, but its value is not
						// shown to the user.
						meta.getString("Message");
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
						}

						// A non-OK status or a missing Response leaves the list as it was, with no
						// toast; the pull indicator is still closed below.
						if (status == ApiStatusCode.OK) {
							if (responseObj != null) {
								String responseObjStr = responseObj
										.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<ServiceListBean>>() {
									}.getType();
									List<ServiceListBean> list = new Gson()
											.fromJson(responseObjStr, lt);
									// Accumulates across pages, and page 1 resets it. Example:
									// pages of 10 and 5 rows give counts of 10 and 15.
									getSize = getSize+list.size();
									if (pageIndex == 1) {
										projectList.clear();
										getSize = list.size();
									}
									for (ServiceListBean Shop : list) {
										projectList.add(Shop);
									}
									adapter.notifyDataSetChanged();
									// Pull-up advances the index before requesting the next page.
								}
							}
						}
						// Runs for every response that parses this far, including non-OK ones.
						refreshView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a pause not caused by opening the detail screen resets the loading overlay;
		// onResume puts it back.
		if(!isGotoNext){
			pausedLoadingVisibility = new int[] { rlLoading.getVisibility(),
					rlLoading0.getVisibility(), rlLoading60.getVisibility() };
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.VISIBLE);
			rlLoading60.setVisibility(View.GONE);
		}
		// Cleared on every pause, so only the pause right after opening the detail screen is
		// skipped.
		isGotoNext = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the pause, the overlay returns to its state before it unless a request
		// callback changed it meanwhile.
		if (pausedLoadingVisibility != null
				&& rlLoading.getVisibility() == View.VISIBLE
				&& rlLoading0.getVisibility() == View.VISIBLE
				&& rlLoading60.getVisibility() == View.GONE) {
			rlLoading.setVisibility(pausedLoadingVisibility[0]);
			rlLoading0.setVisibility(pausedLoadingVisibility[1]);
			rlLoading60.setVisibility(pausedLoadingVisibility[2]);
		}
		// The snapshot is discarded on each resume so that a later resume cannot restore it.
		pausedLoadingVisibility = null;
	}
}
