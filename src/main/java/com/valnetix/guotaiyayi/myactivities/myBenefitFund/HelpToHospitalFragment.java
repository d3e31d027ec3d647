/*
 * Shows a paged list of hospitals near the user, and fetches each page only after a fresh Baidu
 * location fix. onInitView, pull-down, pull-up and the retry text all go through initBaiduMap,
 * which starts a new location helper. The helper's first fix with a city calls
 * GetHospitalListByPage, whose callbacks append parsed rows to RedHospitalListData and switch the
 * three loading panels. pageIndex, totalSize0 and getSize0 are shared across these callbacks; they
 * decide when the list is reset and whether more data exists. Opening a row starts the detail
 * screen for a result that can also finish the host activity.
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

import com.baidu.location.BDLocation;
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
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.myadapters.RetionHospitalListAdapter;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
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
 * 帮助去医院
 *
 */
public class HelpToHospitalFragment extends BaseFragment {

	public static final String TAG = HelpToHospitalFragment.class
			.getSimpleName();
	/**
	 * Both codes are 2. The detail screen is started with SERDEC_REQUEST_CODE, and it must return
	 * SERLIST_RESULT_CODE_OK for onActivityResult to close this screen too.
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

	private RetionHospitalListAdapter adapter;

	/**
	 * The adapter was given this same list instance, so rows are changed in place and shown with
	 * notifyDataSetChanged.
	 */
	private List<RehabilitationHospitalListBen> RedHospitalListData = new ArrayList<>();
	/**
	 * 1-based page number sent to the server. Pull-down resets it to 1, pull-up advances it, and
	 * onFailure steps it back after a later page fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
    /**
     * Only the first showLoadingDialog call clears this, and nothing in this class sets it back,
     * so at most one dialog is ever created for later pages.
     */
    private boolean isFristLoad = true;
    private Dialog mDialog = null;
    private int mAppointMentType = 0;
    /**
     * Guards the location listener so that only the first usable fix of each initBaiduMap call
     * sends a request.
     */
    boolean isFrist;
    private BaiduLocationHelper baidu;
	/**
	 * Set just before the detail screen opens, so the onPause that follows leaves the loading
	 * panels alone; every onPause clears it again.
	 */
	boolean isGotoNext = false;
	/**
	 * TotalSize from the latest response, and the count of rows loaded so far; pull-up paging
	 * stops when the two are equal.
	 */
	private int totalSize0 = 0;
	private int getSize0 = 0;
	private int totalSize = 0;
	private int getSize = 0;
	/**
	 * Visibilities of rlLoading, rlLoading0 and rlLoading60, saved by onPause in that order; null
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
		// Read from the host activity's intent; 0 when the extra is absent.
		mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
	}
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		adapter = new RetionHospitalListAdapter(getActivity(), RedHospitalListData);

		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		projectListView.setMode(PullToRefreshBase.Mode.BOTH);
		projectListView.setAdapter(adapter);
		//这里是listView点击事件
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				} else {
					// List positions run one ahead of data indexes here, so the first data row
					// arrives as position 1. A fast repeated tap is ignored.
					goServiceProjectDetailAct(RedHospitalListData.get(position - 1));
				}
			}
		});

		projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initBaiduMap();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Before any response both counters are 0, so a pull-up then only shows the toast.
				// Example: with TotalSize 23 and pages of 10, the loaded count goes 10, 20, 23,
				// and the fourth pull-up stops here.
				if (totalSize0 == getSize0){
					refreshView.onRefreshComplete();
					ToastUtil.show("无更多数据！");
				}else {
					// The page number is advanced before the request, and a failed request moves
					// it back in onFailure.
					pageIndex++;
					initBaiduMap();
				}
			}
		});
		initLoadingUi();

		initBaiduMap();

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
				// Retry repeats the location lookup and the request for the current pageIndex.
				initBaiduMap();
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
		// Passes the detail screen's OK result on to the host activity and closes it, so this
		// screen's caller also receives result 2.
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
		// Dismissal waits 350 ms. mDialog is nulled after dismissing, so a second call finds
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
	 * @param id
	 */
	private void goServiceProjectDetailAct(RehabilitationHospitalListBen id) {
		// Marks the coming pause as navigation, so onPause keeps the current loading panels.
		isGotoNext = true;
		Intent ca = new Intent(getActivity(), RehabHospDetailActivity.class);
		Bundle bundl = new Bundle();
		// RehabHospDetailActivity receives type 5 and the row's ID as extras.
		bundl.putInt("type",5);
		bundl.putInt("ID",id.getId());
		ca.putExtras(bundl);
		startActivityForResult(ca, SERDEC_REQUEST_CODE);
	}

	/**
	 * 获取分页数据
	 */
	private void initBaiduMap() {
		// For page 1 the loading panel covers the list and the error panel is hidden; later pages
		// keep the rows visible and use the dialog instead.
		if (pageIndex == 1) {
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.VISIBLE);
			rlLoading60.setVisibility(View.GONE);
		} else {
			showLoadingDialog(getActivity());
		}

		// The previous helper is stopped first so that only one listener stays active and repeated
		// refreshes don't each send a request.
		if (baidu != null) {
			baidu.stop();
		}
		baidu = new BaiduLocationHelper(activity);
		// Reset for every new helper; the listener clears it on the first fix that has a city.
		isFrist = true;
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

			@Override
			public void onChange(BDLocation location, double latitude,
								 double lontitude) {
				// Fixes without a city are ignored, and the helper keeps running until one
				// arrives. onError does nothing, so the loading panel stays as set above.
				if (location != null && location.getCity() != null) {
					baidu.stop();
					Location data = new Location();
					data.setLatitude(latitude);
					data.setLontitude(lontitude);
					// The fix is stored in the App before the request, but the city id comes from
					// app.getLocCity(), not from this fix.
					app.setLocation(data);
					if (isFrist) {
						isFrist = false;
						GetHospitalListByPage(app.getLocCity().getCityId(), lontitude, latitude);
					}
				}
			}

			@Override
			public void onError() {
			}
		});
		baidu.start();
	}

	public void GetHospitalListByPage(int CityId, double lontitude, double latitude) {
		// Closes the pull indicator as the request starts, because none of the callbacks below
		// closes it.
		projectListView.onRefreshComplete();
		// The request arguments go in the order pageIndex, longitude, latitude, city id, which
		// differs from this method's parameter order.
		ApiService.getInstance();
		(ApiService.service).GetHelpHospitalListByPage(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,lontitude,latitude,CityId, new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// A first-page failure switches to the error panel with the retry text. A
						// later page hides the dialog and steps pageIndex back, so the next
						// pull-up asks for the same page again.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						} else {
							hidenLoadingDialog();
							pageIndex--;
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							// A missing or non-array Response leaves responseObj null, which leads
							// to the message toast below. A missing Meta, TotalSize, Status or
							// Message throws JSONException out of onData.
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						totalSize0 = response.getInt("TotalSize");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
						}

						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj
									.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<RehabilitationHospitalListBen>>() {
								}.getType();
								List<RehabilitationHospitalListBen> list = new Gson()
										.fromJson(responseObjStr, lt);
								// The count grows by each page's size, and page 1 resets it.
								// Example: pages of 10, 10 and 3 rows give counts of 10, 20 and
								// 23.
								getSize0 = getSize0+list.size();
								if (pageIndex == 1) {
									// Page 1 replaces the existing rows, whether it comes from the
									// first load or from a pull-down.
									RedHospitalListData.clear();
									getSize0 = list.size();
								}
								for (RehabilitationHospitalListBen technician : list) {
									RedHospitalListData.add(technician);
								}
								adapter.notifyDataSetChanged();
							}
						}else{
						   	// Also reached when Status is OK but Response is absent; the server's
						   	// message is shown either way.
						   	ToastUtils.showToastLong(getActivity(), msg);
					   }
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unless the pause comes from opening the detail screen, the current panel state is saved
		// and the overlay is forced to its loading look until onResume.
		if(!isGotoNext){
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
		// The snapshot is dropped on each resume so that a later resume never restores it.
		pausedLoadingVisibility = null;
	}

	@Override
	public void onDestroy() {
		// Stops the location helper from the last initBaiduMap call, if one was started.
		if (baidu != null) {
			baidu.stop();
		}
		super.onDestroy();
	}
}
