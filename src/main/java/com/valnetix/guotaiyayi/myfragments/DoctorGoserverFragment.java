/*
 * Screen that lists nearby technicians, filtered by a row of position tabs and loaded page by
 * page. On creation it fetches the position list, and initTabHost turns it into tabs headed by an
 * added "all" entry. A tab click or a pull on the list restarts location through initBaiduMap. The
 * first usable fix is saved in App and passed to getGetTechnicianByPage, which puts the page into
 * doctorGoListdata for the adapter and advances pageIndex. infoID and pageIndex are the state that
 * links the chosen tab to paging. Tapping a row opens the technician detail for a result, and a
 * result code of 3 closes the host activity.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.CommonDataBean;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.CommonHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.myadapters.DoctorGoserverLisrAdapter;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.CommonHorizonetalScrollView;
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
 * @Description:我要找上门界面
 */
public class DoctorGoserverFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	public static final String TAG = DoctorGoserverFragment.class.getSimpleName();
	Activity activity;
	App app;
	int checkNumber;
	@InjectView(R.id.commonHsv)
	CommonHorizonetalScrollView commonHsv;
	@InjectView(R.id.doctor_goserver_back)
	private LinearLayout doctor_goserver_back;
	@InjectView(R.id.doctor_goserver_listview)
	private PullToRefreshListView doctor_goserver_listview;
	private CommonHorizontalScrollViewAdapter commonHorizontalScrollViewAdapter;
	private List<CommonDataBean> listdata = new ArrayList<CommonDataBean>();
	/**
	 * Next page to request, starting at 1. A tab click resets it to 1, and each successful reply
	 * with data advances it by one.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private List<DoctorGoListBen> doctorGoListdata = new ArrayList<DoctorGoListBen>();
	private DoctorGoserverLisrAdapter adapter;
	/**
	 * Current loading dialog, or null once it has been hidden.
	 */
	private Dialog mDialog = null;
	/**
	 * Set by either pull gesture. The next non-OK or data-less reply then shows a no-more-data
	 * toast once and clears the flag.
	 */
	boolean isFristState = false;
	/**
	 * Position id sent with each page request. Its starting value of 0 matches the id given to the
	 * added first tab.
	 */
	private int infoID = 0;
	private boolean infoboo = true;
	private BaiduLocationHelper baidu;
	/**
	 * Set by initBaiduMap so that only the first usable fix of a run triggers a page request.
	 */
	boolean isFrist;
	public static final int TECH_LIST_RESULT_CODE_OK = 3;
	/**
	 * Request code for the detail screen. A reply carrying TECH_LIST_RESULT_CODE_OK closes this
	 * screen's activity.
	 */
	public static final int TECH_DET_REQUEST_CODE = 2;
	FragmentManager mFragmentManager;
	private AllDoctorGoserverFragment mallDoctorGoserverFragment;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.doctor_goserver_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		// 是否有网络
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			// The dialog only warns. Setup and the position request still run, and
			// getGetTechPosition then shows its own toast.
			DialogUtil.NoNetWorkDialog(activity);
		}
		// 返回
		doctor_goserver_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		init();
		getGetTechPosition();

	}

	private void init() {
		// Only the pull from the list's end is enabled, so the pull-up handler below is the one
		// the gesture reaches.
		doctor_goserver_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new DoctorGoserverLisrAdapter(activity, doctorGoListdata);
		doctor_goserver_listview.setAdapter(adapter);
		// 跳转到详情界面
		doctor_goserver_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 防止快速点击
				if (!KeyboardUtil.isFastDoubleClick()) {
					Intent intent = new Intent(activity, TechnicianDetailActivity.class);
					Bundle bundle = new Bundle();
					// Row positions are shifted down by one before indexing doctorGoListdata, so
					// the row at position 1 opens the first technician.
					bundle.putInt("technicianId", doctorGoListdata.get(position - 1).getId());
					intent.putExtras(bundle);
					startActivityForResult(intent, TECH_DET_REQUEST_CODE);
				}
			}
		});
		doctor_goserver_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Neither pull resets pageIndex, so both relocate and then fetch the page after
				// those already shown.
				initBaiduMap();
				isFristState = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				initBaiduMap();
				isFristState = true;
			};
		});
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
	}

	private void initTabHost(JSONArray arr) {

		// Tabs are built only once: a later call finds listdata non-empty and does nothing.
		if (arr != null && listdata != null && listdata.size() <= 0) {

			try {
				// The loop makes one extra pass for the leading "all" tab. With three positions in
				// arr, i runs from 0 to 3 and makes four tabs, and each later tab is read from arr
				// at i - 1.
				for (int i = 0; i < arr.length() + 1; i++) {
					if (i == 0) {
						CommonDataBean cba = new CommonDataBean();
						cba.setId(0);
						cba.setTypeName("全部");
						listdata.add(cba);
					} else {
						String obj = arr.getString(i - 1);
						CommonDataBean list = new Gson().fromJson(obj, CommonDataBean.class);
						// Each tab's label is taken from the position's postName.
						list.setTypeName(list.getPostName());
						listdata.add(list);

					}

				}

				commonHorizontalScrollViewAdapter = new CommonHorizontalScrollViewAdapter(getActivity(), listdata);
				commonHsv.setAdapter(commonHorizontalScrollViewAdapter);
				commonHsv.setOnItemClickListener(new CommonHorizonetalScrollView.OnItemClickListener() {
					@Override
					public void onClick(int pos) {
						checkNumber = pos;
						infoID = listdata.get(pos).getId();
						// Switching tabs drops the shown list and restarts at page 1 before
						// relocating, so the new position's first page replaces the old entries
						// instead of being appended to them.
						doctorGoListdata.clear();
						pageIndex = 1;
						adapter.notifyDataSetChanged();
						initBaiduMap();
					}
				});
				commonHsv.setSelectItemIndex(0);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	// 获取nav技师指定位置
	private void getGetTechPosition() {
		// With no network this only shows a toast, and the tabs stay unbuilt.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			ApiService.getInstance();
			ApiService.service.getGetTechPosition(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					JSONObject meta = response.getJSONObject("Meta");
					JSONArray responseObj = null;
					// A missing or non-array Response is swallowed and leaves null, so the status
					// check below decides what happens.
					try {
						responseObj = response.getJSONArray("Response");
					} catch (Exception e) {
					}
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");
					// 判断它成功，并返回数据
					if (status == ApiStatusCode.OK && responseObj != null) {
						String responseObjStr = responseObj.toString();
						if (!StringUtil.isEmpty(responseObjStr)) {
							Type lt = new TypeToken<List<CommonDataBean>>() {
							}.getType();
							@SuppressWarnings("unused")
							List<CommonDataBean> list = new Gson().fromJson(responseObjStr, lt);
							initTabHost(responseObj);
						}
					} else if (status != ApiStatusCode.OK) {
						ToastUtils.showToastLong(getActivity(), msg);
					}
				}

			});
		}
	}

	// 百度
	private void initBaiduMap() {
		// The flag is set before location starts, so each call can lead to at most one page
		// request.
		isFrist = true;
		showLoadingDialog(activity);
		if (baidu != null) {
			baidu.stop();
		}
		baidu = new BaiduLocationHelper(activity);
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
			@Override
			public void onChange(BDLocation location, double latitude, double lontitude) {
				// A fix without a city is stored as 0,0, and the helper is left running for a
				// later callback.
				if (location == null || location.getCity() == null) {
					Location location2 = new Location();
					location2.setLatitude(0.0);
					location2.setLontitude(0.0);
					app.setLocation(location2);
					return;
				} else {
					// A usable fix stops location and saves its coordinates in App. Only while
					// isFrist is still true does it request a page, using the city id from App's
					// stored city.
					baidu.stop();
					Location data = new Location();
					data.setLatitude(latitude);
					data.setLontitude(lontitude);
					app.setLocation(data);
					if (isFrist) {
						isFrist = false;
						getGetTechnicianByPage(app.getLocCity().getCityId(), lontitude, latitude);
					}

				}
			}

			@Override
			public void onError() {
				// A location error ends the pull animation and hides the dialog.
				doctor_goserver_listview.onRefreshComplete();
				hidenLoadingDialog();
			}
		});
		baidu.start();

	}

	// 获取技师根据分页
	private void getGetTechnicianByPage(int cityId, double lontitude, double latitude) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			doctor_goserver_listview.onRefreshComplete();
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			// The pull indicator closes as soon as the request is sent, not when its reply
			// arrives.
			doctor_goserver_listview.onRefreshComplete();
			ApiService.getInstance();
			// The request carries the saved auth header, the current page, the position filter,
			// the coordinates and the city id. The last two arguments are fixed at 0.
			ApiService.service.getGetTechnicianByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, infoID, lontitude, latitude, cityId, 0, 0, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					JSONObject meta = response.getJSONObject("Meta");
					JSONArray responseObj = null;
					try {
						responseObj = response.getJSONArray("Response");
					} catch (Exception e) {
					}
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");

					// 判断它成功，并返回数据
					if (status == ApiStatusCode.OK && responseObj != null) {
						String responseObjStr = responseObj.toString();
						if (!StringUtil.isEmpty(responseObjStr)) {
							Type lt = new TypeToken<List<DoctorGoListBen>>() {
							}.getType();
							List<DoctorGoListBen> list = new Gson().fromJson(responseObjStr, lt);

							// Page 1 replaces the list and later pages append. For example, after
							// a tab click pageIndex is 1, so the reply replaces the list and
							// pageIndex becomes 2, and the next pull then appends page 2.
							if (pageIndex == 1) {
								doctorGoListdata.clear();
							}

							for (DoctorGoListBen technician : list) {
								doctorGoListdata.add(technician);
							}
							adapter.notifyDataSetChanged();
							pageIndex++;
						}
					} else if (isFristState) {
						ToastUtils.showToastShort(getActivity(), "无更多数据！");
						isFristState = false;
					} else if (status != ApiStatusCode.OK) {
						ToastUtils.showToastLong(getActivity(), msg);
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a detail reply with result code 3 to request code 2 closes the host activity. Any
		// other result is ignored.
		if (requestCode == TECH_DET_REQUEST_CODE && resultCode == TECH_LIST_RESULT_CODE_OK)
			activity.finish();

	}

	@Override
	public void onDestroy() {
		// Stops the location helper, if one was created, before the fragment is destroyed.
		if (baidu != null) {
			baidu.stop();
		}
		super.onDestroy();
	}

	// 显示加载对话框
	private void showLoadingDialog(Context context) {
		// Each call creates and shows a new dialog and replaces the reference held in mDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	// 隐藏加载对话框
	private void hidenLoadingDialog() {
		// Setting mDialog to null after dismissing makes later calls, such as one from a reply and
		// another from onError, do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
