/*
 * Shows a two-tab screen, one tab for rehabilitation hospitals and one for doctors, and loads each
 * tab as a paged, pull-to-refresh list. The hospital path starts in initBaiduMap, which gets one
 * location fix and then calls GetHospitalListByPage with the coordinates and the category techCd.
 * The doctor path sends the filter fields CityId, HospId, DepIdTwo, PostCd and OrderBy in
 * GetDoctorListByPage. Page 1 is compared with a cached JSON array stored under
 * "GET_DOCOTOR_LIST". Three drop-down panels (department, post, sort) are kept mutually exclusive
 * by KonHuiFu and the flags isDeptShow, isPostShow and isRenkL. onActivityResult writes picker
 * results back into the filter fields.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabDoctorChooseActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myadapters.DepartmentListAdapter;
import com.valnetix.guotaiyayi.myadapters.DoctorListAdapter;
import com.valnetix.guotaiyayi.myadapters.HosDepAdapter;
import com.valnetix.guotaiyayi.myadapters.RetionHospitalListAdapter;
import com.valnetix.guotaiyayi.mybeans.DepartmentBean;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RehabHospitalHomeFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Index of the visible tab: 0 for hospitals, 1 for doctors. Only setPageItem writes it, and
	 * the retry buttons read it to reopen the same tab.
	 */
	private int currIndex = 0;
	private boolean Depboolean = true;
	/**
	 * Wires the two-level department picker. A first-level click only records a pending id in
	 * DepIdYuCOne and loads that department's second level. DepIdOne and DepIdTwo change only when
	 * a second-level row is clicked. If the panel is closed after only a first-level click, the
	 * doctor filter stays as it was.
	 */
	private void initDept() {
		dept_zong_lay.setOnClickListener(this);
		dept_sort_fr.setOnClickListener(this);
		HDOneAdapterOne = new DepartmentListAdapter(
				DepartmentList, activity);
		doctor_choose_listview.setAdapter(HDOneAdapterOne);
		doctor_choose_listview
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clears the mark on every row so that, after the next line, exactly one
						// first-level row carries offintboo 1.
						for (int i = 0; i < DepartmentList.size(); i++) {
							DepartmentList.get(i).setOffintboo(0);
						}
						DepIdYuCOne = DepartmentList.get(position).getId();
						DepartmentList.get(position).setOffintboo(1);
						HDOneAdapterOne.notifyDataSetChanged();
						// Type 1 makes GetSecondHospDepartList open its own loading dialog,
						// because no dialog is open at this point.
						GetSecondHospDepartList(DepartmentList.get(position)
								.getId(), 1);
					}
				});
		doctoradapterTWO = new DepartmentListAdapter(
				DepartmentListTWO, activity);
		doctor_choose_listview_two.setAdapter(doctoradapterTWO);
		doctor_choose_listview_two
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DepartmentBean hd = DepartmentListTWO.get(position);
						dept_zong_text.setText(hd.getDepName());
						// This commits the pending first-level choice together with the
						// second-level id. The request itself sends only DepIdTwo. DepIdOne is
						// used by GetOneHospDepartList to pre-select a row the next time the panel
						// opens.
						DepIdOne = DepIdYuCOne;
						DepIdTwo = hd.getId();
						// isDeptShow is true while the panel is open, so this call takes the
						// closing branch of the toggle.
						setDeptShow();
						doctorpageIndex = 1;
						GetDoctorListByPage(true);
					}
				});
	}

	/**
	 * Wires the single-level post picker. Clicking a row sets the label, closes the panel, stores
	 * the row id in PostCd and reloads the doctor list from page 1.
	 */
	private void initPost() {
		post_zong_lay.setOnClickListener(this);
		post_sort_fr.setOnClickListener(this);
		PostOneAdapter = new HosDepAdapter(activity, Post_one_data);
		post_choose_listview.setAdapter(PostOneAdapter);
		post_choose_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HospitalandDepBean hd = Post_one_data.get(position);
				post_zong__text.setText(hd.getDepName());
				setPostShow();
				// The synthetic first row that GetHospitaPostList adds has id 0, so picking it
				// clears the post filter.
				PostCd = hd.getId();
				doctorpageIndex = 1;
				GetDoctorListByPage(true);
			}
		});
	}

	@InjectView(R.id.hos_home_RadioGroup)
	private RadioGroup hos_home_RadioGroup;

	@InjectView(R.id.hos_home_back)
	private ImageView hos_home_back;

	@InjectView(R.id.CheckButton)
	private Button CheckButton;

	@InjectView(R.id.hospital_list_layout)
	private LinearLayout hospital_list_layout;

	@InjectView(R.id.doctor_list_layout)
	private RelativeLayout doctor_list_layout;

	@InjectView(R.id.rank_lay)
	private LinearLayout rank_lay;

	@InjectView(R.id.rank_img)
	private ImageView rank_img;

	@InjectView(R.id.rank_text)
	private TextView rank_text;

	@InjectView(R.id.hos_tv)
	private TextView hos_tv;

	@InjectView(R.id.cell_tv)
	private TextView cell_tv;

	@InjectView(R.id.post_tv)
	private TextView post_tv;

	@InjectView(R.id.city_tv)
	private TextView city_tv;

	// 搜索
	@InjectView(R.id.hos_home_Search)
	private LinearLayout hos_home_Search;

	@InjectView(R.id.doctor_hospital_listview)
	private PullToRefreshListView doctor_hospital_listview;

	@InjectView(R.id.hosp_title_one_text)
	private TextView hosp_title_one_text;

	@InjectView(R.id.hosp_title_two_text)
	private TextView hosp_title_two_text;

	@InjectView(R.id.hosp_title_three_text)
	private TextView hosp_title_three_text;

	@InjectView(R.id.hosp_title_one_line)
	private LinearLayout hosp_title_one_line;

	@InjectView(R.id.hosp_title_two_line)
	private LinearLayout hosp_title_two_line;

	@InjectView(R.id.hosp_title_three_line)
	private LinearLayout hosp_title_three_line;

	@InjectView(R.id.hosp_title_one_lay)
	private LinearLayout hosp_title_one_lay;

	@InjectView(R.id.hosp_title_two_lay)
	private LinearLayout hosp_title_two_lay;

	@InjectView(R.id.hosp_title_three_lay)
	private LinearLayout hosp_title_three_lay;

	@InjectView(R.id.dept_zong_lay)
	private LinearLayout dept_zong_lay;

	@InjectView(R.id.dept_zong_text)
	private TextView dept_zong_text;

	@InjectView(R.id.dept_zong_img)
	private ImageView dept_zong_img;

	@InjectView(R.id.post_zong_lay)
	private LinearLayout post_zong_lay;

	@InjectView(R.id.post_zong__text)
	private TextView post_zong__text;

	@InjectView(R.id.post_zong_img)
	private ImageView post_zong_img;

	/**
	 * True while the department panel is open. setDeptShow toggles it and KonHuiFu resets it.
	 */
	boolean isDeptShow = false;

	/**
	 * True while the post panel is open. setPostShow toggles it and KonHuiFu resets it.
	 */
	boolean isPostShow = false;

	private HosDepAdapter PostOneAdapter;

	/**
	 * Backing list for PostOneAdapter. GetHospitaPostList rebuilds it each time the post panel
	 * opens, and row 0 is always the "全部" entry with id 0.
	 */
	private List<HospitalandDepBean> Post_one_data = new ArrayList<HospitalandDepBean>();

	@InjectView(R.id.filtrate_lay)
	private LinearLayout filtrate_lay;

	@InjectView(R.id.filtrate_img)
	private ImageView filtrate_img;

	@InjectView(R.id.filtrate_text)
	private TextView filtrate_text;

	@InjectView(R.id.choose_sort_fr)
	private FrameLayout choose_sort_fr;

	// 筛选-选择类型
	private DepartmentListAdapter HDOneAdapterOne;

	@InjectView(R.id.doctor_choose_listview)
	private ListView doctor_choose_listview;
	private DepartmentListAdapter doctoradapterTWO;
	@InjectView(R.id.doctor_choose_listview_two)
	private ListView doctor_choose_listview_two;

	// 筛选-排序
	@InjectView(R.id.sort_rl_01)
	private RelativeLayout sort_rl_01;

	@InjectView(R.id.sort_tv_01)
	private TextView sort_tv_01;

	@InjectView(R.id.sort_rl_02)
	private RelativeLayout sort_rl_02;

	@InjectView(R.id.sort_tv_02)
	private TextView sort_tv_02;

	// 地图
	@InjectView(R.id.hos_home_maps)
	private LinearLayout hos_home_maps;

	@InjectView(R.id.post_choose_listview)
	private ListView post_choose_listview;
	@InjectView(R.id.dept_sort_fr)
	private FrameLayout dept_sort_fr;
	@InjectView(R.id.post_sort_fr)
	private FrameLayout post_sort_fr;
	@InjectView(R.id.sort_fr)
	private FrameLayout sort_fr;

	@InjectView(R.id.retion_hospital_listview)
	private PullToRefreshListView retion_hospital_listview;

	@InjectView(R.id.total_rl_01)
	private RelativeLayout total_rl_01;

	@InjectView(R.id.total_rl_02)
	private RelativeLayout total_rl_02;

	@InjectView(R.id.total_rl_03)
	private RelativeLayout total_rl_03;

	@InjectView(R.id.total_rl_04)
	private RelativeLayout total_rl_04;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@InjectView(R.id.rlBlank)
	private RelativeLayout rlBlank;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	@InjectView(R.id.rlLoading2)
	private RelativeLayout rlLoading2;

	@InjectView(R.id.ivLoading2)
	private ImageView ivLoading2;

	@InjectView(R.id.rlLoading02)
	private RelativeLayout rlLoading02;

	@InjectView(R.id.rlLoading602)
	private RelativeLayout rlLoading602;

	@InjectView(R.id.tvAgain2)
	private TextView tvAgain2;

	/**
	 * Host activity, captured in onFragmentCreated. It is used as the Context for adapters,
	 * dialogs, request headers and the location helper.
	 */
	private Activity activity;

	/**
	 * Both loading overlays use the same animated GIF. The two retry labels rerun the same
	 * sequence that onInitView runs, so a retry rebuilds both tabs' adapters and listeners and
	 * starts a new location request, whichever overlay was tapped.
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPageItem(currIndex);
				hospitalonInit();
				doctoronInit();
				// With bad set to true, the hospital overlay returns to its loading state only
				// when pageIndex is 1.
				initBaiduMap(true);
			}
		});
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading2);
		tvAgain2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPageItem(currIndex);
				hospitalonInit();
				doctoronInit();
				initBaiduMap(true);
			}
		});
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.reb_hos_home_fagment;
	}

	/**
	 * Sets activity and app. Almost every other method reads app, for the located city, the login
	 * user for request headers, and the stored location.
	 */
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		hos_home_back.setOnClickListener(this);
		hos_home_maps.setOnClickListener(this);
		hos_home_Search.setOnClickListener(this);
		sort_rl_01.setOnClickListener(this);
		hos_home_RadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// 医院
						case R.id.hos_home_hospital:
							// count mirrors the tab for the top-right button: onClick on
							// hos_home_maps reads count, not currIndex.
							count = 0;
							setPageItem(count);
							right_icon.setImageResource(R.drawable.map_appbar_icon);
							break;
						// 医生
						case R.id.hos_home_doctor:
							count = 1;
							setPageItem(count);
							right_icon
									.setImageResource(R.drawable.appbar_search_icon_hl);
							break;
						}
					}
				});
		// Seeds the doctor city filter from the app's current city. doctoronInit assigns the same
		// value again.
		city_tv.setText(app.getLocCity().getCityName());
		CityId = app.getLocCity().getCityId();
		initDept();
		initPost();
		initLoadingUi();
		setPageItem(currIndex);
		hospitalonInit();
		doctoronInit();
		initBaiduMap(true);
	}

	/**
	 * Sets up the hospital list with Mode.BOTH. Pull down restarts at page 1. Pull up loads the
	 * next page until the rows loaded (getSize0) equal the server total (totalSize0). Both pulls
	 * go through initBaiduMap(false), so every page asks for a fresh location before it is
	 * requested.
	 */
	private void hospitalonInit() {
		hosp_title_one_lay.setOnClickListener(this);
		hosp_title_two_lay.setOnClickListener(this);
		hosp_title_three_lay.setOnClickListener(this);
		retion_hospital_listview.setMode(Mode.BOTH);
		adapter = new RetionHospitalListAdapter(activity, RedHospitalListData);
		retion_hospital_listview.setAdapter(adapter);
		retion_hospital_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// isFastDoubleClick makes a rapid second tap start nothing.
				if (!KeyboardUtil.isFastDoubleClick()) {
					Intent ca = new Intent(getActivity(),
							RehabHospDetailActivity.class);
					Bundle bundl = new Bundle();
					bundl.putInt("type", 1);
					bundl.putInt("techCd", techCd);
					// The row is read at position - 1. This is the same offset the doctor list
					// uses on its click.
					bundl.putInt("ID",
							RedHospitalListData.get(position - 1).getId());
					ca.putExtras(bundl);
					// Uses SERDEC_REQUEST_CODE, so a detail screen that returns
					// SERLIST_RESULT_CODE_OK makes onActivityResult finish the host activity.
					startActivityForResult(ca, SERDEC_REQUEST_CODE);
				}
			}
		});
		retion_hospital_listview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isFristState = true;
						pageIndex = 1;
						// Passing false skips the full-screen overlay, because the pull indicator
						// is already showing.
						initBaiduMap(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isFristState = true;
						// Example: with TotalSize 23 and pages of 10, 10 and 3, getSize0 reaches
						// 23 after the third page. The next pull up then only shows the toast and
						// leaves pageIndex at 3.
						if (totalSize0 == getSize0) {
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						} else {
							pageIndex++;
							initBaiduMap(false);
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Stops the helper most recently created by initBaiduMap, so it is not left running after the
	 * fragment is gone.
	 */
	@Override
	public void onDestroy() {
		if (baidu != null) {
			baidu.stop();
		}
		super.onDestroy();
	}

	/**
	 * Holds the one loading dialog this fragment tracks. hidenLoadingDialog sets it to null after
	 * dismissing, so a second hide call does nothing.
	 */
	private Dialog mDialog = null;

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	boolean isFristState = false;

	/**
	 * Hospital category sent with every hospital-list request and passed to the detail and map
	 * screens. The three title tabs set it to 1, 2 or 3. Changing it resets paging.
	 */
	private int techCd = 2;

	/**
	 * Tab index kept for the map/search button. The radio-group listener writes it.
	 */
	private int count = 0;

	/**
	 * The latest location helper. initBaiduMap stops the previous one before replacing it, and
	 * onDestroy stops whatever is left.
	 */
	private BaiduLocationHelper baidu;

	/**
	 * Runs one location session per call. It stops any earlier helper, starts a new one and resets
	 * isFrist, so only the first usable callback requests hospitals. A fix with a city sends its
	 * coordinates, and an error sends 0, 0. The callbacks stop the local helper rather than the
	 * field baidu, so each session stops its own helper even after a newer call has replaced
	 * baidu.
	 */
	private void initBaiduMap(boolean bad) {
		// The overlay is shown in its loading state (rlLoading0 visible, rlLoading60 hidden) only
		// when a first page is requested with bad set to true.
		if (pageIndex == 1 && bad) {
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.VISIBLE);
			rlLoading60.setVisibility(View.GONE);
		}
		if (baidu != null) {
			baidu.stop();
		}
		final BaiduLocationHelper helper = new BaiduLocationHelper(activity);
		baidu = helper;
		isFrist = true;
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
			@Override
			public void onChange(BDLocation location, double latitude,
					double lontitude) {
				// A fix without a city is ignored and the helper keeps running until a fix with a
				// city or an error arrives.
				if (location == null || location.getCity() == null) {
					return;
				}
				helper.stop();
				Location data = new Location();
				data.setLatitude(latitude);
				data.setLontitude(lontitude);
				// The coordinates are saved on the app before the isFrist check, so other screens
				// can read the latest position.
				app.setLocation(data);
				if (isFrist) {
					isFrist = false;
					// The arguments are passed as city, longitude, latitude, which matches the
					// parameter order of GetHospitalListByPage.
					GetHospitalListByPage(app.getLocCity().getCityId(),
							lontitude, latitude);
				}
			}

			@Override
			public void onError() {
				helper.stop();
				if (isFrist) {
					ToastUtil.show("定位失败,请检查是否有开启定位权限！");
					isFrist = false;
					GetHospitalListByPage(app.getLocCity().getCityId(), 0, 0);
				}
			}
		});
		baidu.start();
	}

	/**
	 * Requests hospital page pageIndex for city ci and category techCd at the given position. Page
	 * 1 replaces RedHospitalListData and later pages append to it. A transport failure switches
	 * the overlay to its second state (rlLoading60) instead of the loading state.
	 */
	public void GetHospitalListByPage(int  ci, double lontitude,
			double latitude) {
		// Ends any pull-to-refresh indicator when the request is sent, not when the response
		// arrives.
		retion_hospital_listview.onRefreshComplete();
		ApiService.getInstance();
		ApiService.service.getHospitalListByPage(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
				lontitude, latitude, ci, techCd, new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// The Meta object and TotalSize are read with getJSONObject and getInt,
						// which throw JSONException when missing. A missing or non-array Response
						// is caught and left null, and a null Response falls into the branch that
						// toasts the server message.
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						totalSize0 = response.getInt("TotalSize");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// Page 1 clears the full-screen overlay. Later pages only dismiss the
						// loading dialog if one is showing.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
						}
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<RehabilitationHospitalListBen>>() {
								}.getType();
								List<RehabilitationHospitalListBen> list = new Gson()
										.fromJson(responseObjStr, lt);
								// Page 1 restarts the count, and later pages add to it.
								getSize0 = (pageIndex == 1 ? 0 : getSize0) + list.size();
								if (pageIndex == 1) {
									RedHospitalListData.clear();
								}
								// Example: page 1 with an empty array gives getSize0 = 0, so the
								// blank view replaces the list. On page 3, getSize0 already holds
								// the earlier rows, so it is never 0 there.
								if (getSize0 == 0) {
									rlBlank.setVisibility(View.VISIBLE);
									retion_hospital_listview
											.setVisibility(View.GONE);
								} else {
									rlBlank.setVisibility(View.GONE);
									retion_hospital_listview
											.setVisibility(View.VISIBLE);
								}
								for (RehabilitationHospitalListBen technician : list) {
									RedHospitalListData.add(technician);
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}

				});
	}

	/**
	 * City filter for doctor requests and the city id passed to the hospital chooser. It comes
	 * from the app's city in doctoronInit and from the city picker result in onActivityResult.
	 */
	private int CityId = 0;

	/**
	 * Requests doctor page doctorpageIndex with the current filter fields. isdd controls whether a
	 * first-page request shows the full-screen doctor overlay, and onFinish always ends the pull
	 * indicator. For page 1, the rows are rebuilt only when the response differs from the cached
	 * array, and the cache is then overwritten. Later pages always append.
	 */
	public void GetDoctorListByPage(final boolean isdd) {

		retion_hospital_listview.setVisibility(View.VISIBLE);

		ApiService.getInstance();
		ApiService.service.GetDoctorListByPage(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				doctorpageIndex, CityId, HospId, DepIdTwo, PostCd, OrderBy, 0,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (doctorpageIndex == 1 && isdd) {
							rlLoading2.setVisibility(View.VISIBLE);
							rlLoading02.setVisibility(View.VISIBLE);
							rlLoading602.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						doctor_hospital_listview.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						rlLoading2.setVisibility(View.VISIBLE);
						rlLoading02.setVisibility(View.GONE);
						rlLoading602.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						// totalSize is the server total that the pull-up handler compares with
						// getSize.
						totalSize = response.getInt("TotalSize");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (doctorpageIndex == 1) {
							rlLoading2.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
						}
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								// When the tab is opened, setPageItem has already shown the cached
								// array. An identical page 1 therefore leaves the list and getSize
								// exactly as that cached load set them.
								if (doctorpageIndex == 1) {
									JSONArray obj = JsonDataUtil.getJsonArray(
											activity, "GET_DOCOTOR_LIST");
									if (obj == null) {
										updataDoctorList(responseObj);
									} else {
										if (!responseObj.toString().equals(
												obj.toString())) {
											updataDoctorList(responseObj);
										}
									}
									// 第一页只在与缓存不同时刷新列表，并更新缓存
									JsonDataUtil
											.updataJsonDataJsonarray(activity,
													"GET_DOCOTOR_LIST",
													responseObj);
								} else {
									updataDoctorList(responseObj);
								}
							}
						} else {
							ToastUtils.showToastLong(getActivity(), msg);
						}
					}

				});
	}

	/**
	 * Replaces the doctor rows on page 1 and appends them on later pages. getSize counts the rows
	 * loaded since page 1, and the pull-up handler compares it with totalSize to decide whether more pages
	 * exist.
	 */
	private void updataDoctorList(JSONArray responseObj) {
		if (doctorpageIndex == 1) {
			doctorRedHospitalListData.clear();
			getSize = 0;
		}
		String responseObjStr = responseObj.toString();
		Type lt = new TypeToken<List<DoctorBean>>() {
		}.getType();
		List<DoctorBean> list = new Gson().fromJson(responseObjStr, lt);
		getSize += list.size();
		for (DoctorBean technician : list) {
			doctorRedHospitalListData.add(technician);
		}
		doctoradapter.notifyDataSetChanged();
	}

	/**
	 * Switches to tab 0 or 1. Any other value passes -1 to check, which clears the radio
	 * selection, and changes no layout. Opening the doctor tab always restarts at page 1. If a
	 * cached array exists, it is shown immediately and the request runs without the overlay.
	 * Otherwise the request runs with the overlay.
	 */
	public void setPageItem(int point) {
		int checkedId = -1;
		if (point == 0) {
			checkedId = R.id.hos_home_hospital;
		} else if (point == 1) {
			checkedId = R.id.hos_home_doctor;
		}
		// check fires the group's listener when the selection changes, and that listener calls
		// setPageItem again with the same index. In that nested call, check changes nothing, so
		// the calls stop after one level.
		hos_home_RadioGroup.check(checkedId);
		if (point == 0) {
			currIndex = 0;
			hospital_list_layout.setVisibility(View.VISIBLE);
			doctor_list_layout.setVisibility(View.GONE);
			// The blank view is chosen from the rows already held, so returning to this tab shows
			// the previous result without a new request.
			if (RedHospitalListData != null && RedHospitalListData.size() > 0) {
				rlBlank.setVisibility(View.GONE);
				retion_hospital_listview.setVisibility(View.VISIBLE);
			} else {
				rlBlank.setVisibility(View.VISIBLE);
				retion_hospital_listview.setVisibility(View.GONE);
			}
		} else if (point == 1) {
			currIndex = 1;
			hospital_list_layout.setVisibility(View.GONE);
			doctor_list_layout.setVisibility(View.VISIBLE);
			JSONArray obj = JsonDataUtil.getJsonArray(activity,
					"GET_DOCOTOR_LIST");
			doctorpageIndex = 1;
			if (obj == null) {
				GetDoctorListByPage(true);
			} else {
				GetDoctorListByPage(false);
				updataDoctorList(obj);
			}
		}
	}

	// 数据
	private List<DepartmentBean> DepartmentList;
	// 筛选-类型
	private List<DepartmentBean> DepartmentListTWO;
	/**
	 * Filter ids, where 0 means no filter. DepIdYuCOne is the first-level department clicked but
	 * not yet confirmed. DepIdOne and DepIdTwo are the confirmed levels. HospId and PostCd come
	 * from the pickers or from onActivityResult.
	 */
	private int DepIdOne = 0;
	private int DepIdYuCOne = 0;
	private int DepIdTwo = 0;
	private int HospId = 0;
	private int PostCd = 0;

	/**
	 * Doctor sort order: 0 for the default row (sort_rl_01) and 1 for the second row (sort_rl_02).
	 */
	private int OrderBy = 0;

	App app;

	@InjectView(R.id.right_icon)
	private ImageView right_icon;

	private RetionHospitalListAdapter adapter;
	/**
	 * Hospital page number. Category tabs and pull-down reset it to 1, and pull-up increments it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private List<RehabilitationHospitalListBen> RedHospitalListData = new ArrayList<RehabilitationHospitalListBen>();

	public static final String TAG = RehabHospitalHomeFragment.class
			.getSimpleName();

	@Override
	public void onClick(View v) {
		// The host is cast to RehabilitationHospitalActivity for every click, because the map and
		// search branches open fragments through its showFragment.
		final RehabilitationHospitalActivity c = (RehabilitationHospitalActivity) activity;
		switch (v.getId()) {
		case R.id.filtrate_lay:
			filtrate_img.setImageResource(R.drawable.screening_icon_hl);
			filtrate_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color_hl));
			rank_img.setImageResource(R.drawable.sort_icon);
			rank_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color));
			// The filter panel and the sort panel are shown one at a time, so opening the filter
			// panel hides sort_fr.
			choose_sort_fr.setVisibility(View.VISIBLE);
			sort_fr.setVisibility(View.GONE);
			break;
		case R.id.rank_lay:
			setRankLay();
			break;
		case R.id.choose_sort_fr:
			choose_sort_fr.setVisibility(View.GONE);
			filtrate_img.setImageResource(R.drawable.screening_icon);
			filtrate_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color));
			break;
		case R.id.total_rl_01:
			ToCityList();
			break;
		// Applying the filter closes the panel and reloads page 1 with the filter fields as they
		// stand.
		case R.id.CheckButton:
			choose_sort_fr.setVisibility(View.GONE);
			filtrate_img.setImageResource(R.drawable.screening_icon);
			filtrate_text.setTextColor(getResources().getColor(
					R.color.filtrate_text_color));
			doctorpageIndex = 1;
			GetDoctorListByPage(true);
			break;
		case R.id.dept_zong_lay:
		case R.id.dept_sort_fr:
			setDeptShow();
			break;
		case R.id.post_zong_lay:
		case R.id.post_sort_fr:
			setPostShow();
			break;
		// CHTYPE 1 asks the chooser for a hospital and department within CityId. The reply comes
		// back under DOCTOR_CHOOSE_HOS.
		case R.id.total_rl_03:
			Intent intent = new Intent(activity,
					RehabDoctorChooseActivity.class);
			Bundle b02 = new Bundle();
			b02.putInt("ID", CityId);
			b02.putInt("CHTYPE", 1);
			intent.putExtras(b02);
			startActivityForResult(intent, DOCTOR_CHOOSE_HOS);
			break;
		// CHTYPE 3 asks the chooser for a post, with ID fixed at 0.
		case R.id.total_rl_04:
			int zID = 0;
			Intent intent04 = new Intent(activity,
					RehabDoctorChooseActivity.class);
			Bundle b04 = new Bundle();
			b04.putInt("ID", zID);
			b04.putInt("CHTYPE", 3);
			intent04.putExtras(b04);
			startActivityForResult(intent04, DOCTOR_CHOOSE_HOS);
			break;
		case R.id.sort_fr:
			setRankLay();
			break;
		// 默认排序
		case R.id.sort_rl_01:
			rank_img.setImageResource(R.drawable.sort_icon);
			sort_tv_02.setTextColor(getResources().getColor(
					R.color.filtrate_text_color));
			sort_tv_01.setTextColor(getResources().getColor(
					R.color.filtrate_text_color_hl));
			rank_text.setText("默认排序");
			rank_flag = 1;
			sort_fr.setVisibility(View.GONE);
			// Reloads only when the order actually changes, so tapping the active sort row just
			// closes the panel.
			if (OrderBy != 0) {
				OrderBy = 0;
				doctorpageIndex = 1;
				GetDoctorListByPage(true);
			}
			break;
		case R.id.sort_rl_02:
			rank_img.setImageResource(R.drawable.sort_icon);
			sort_tv_01.setTextColor(getResources().getColor(
					R.color.filtrate_text_color));
			sort_tv_02.setTextColor(getResources().getColor(
					R.color.filtrate_text_color_hl));
			rank_text.setText("咨询量由高到低");
			rank_flag = 2;
			sort_fr.setVisibility(View.GONE);
			if (OrderBy != 1) {
				OrderBy = 1;
				doctorpageIndex = 1;
				GetDoctorListByPage(true);
			}
			break;
		// Back closes the first open panel, checked in the order department, post, sort. Only when
		// none is visible does it finish the host activity.
		case R.id.hos_home_back:
			if (dept_sort_fr.getVisibility() == View.VISIBLE) {
				setDeptShow();
				break;
			}
			if (post_sort_fr.getVisibility() == View.VISIBLE) {
				setPostShow();
				break;
			}
			if (sort_fr.getVisibility() == View.VISIBLE) {
				setRankLay();
				break;
			}
			getActivity().finish();
			break;
		case R.id.hos_home_maps:
			Bundle bundle;
			// On the hospital tab, this opens the nearby-hospital map for the current techCd. On
			// the doctor tab, it opens the search fragment with "DoctorHospital" and a city value
			// of -1.
			if (count == 0) {
				bundle = new Bundle();
				bundle.putInt("TypeId", techCd);
				HospitalNearMapSubFragment hospitalNearMapSubFragment = new HospitalNearMapSubFragment();
				hospitalNearMapSubFragment.setArguments(bundle);
				c.showFragment(hospitalNearMapSubFragment);
			} else {
				bundle = new Bundle();
				bundle.putString("TyrpString", "DoctorHospital");
				bundle.putInt("cityString", -1);
				SearchChineseMFragment searchChineseMFragment = new SearchChineseMFragment();
				searchChineseMFragment.setArguments(bundle);
				c.showFragment(searchChineseMFragment);
			}

			break;
		// Each category tab sets techCd, highlights its own text and underline through the
		// positional setters, clears the paging counters and starts a new location session with
		// the overlay.
		case R.id.hosp_title_two_lay:
			techCd = 2;
			SetBackText(getResources().getColor(R.color.textcolor_555555),
					getResources().getColor(R.color.driving_0096ff),
					getResources().getColor(R.color.textcolor_555555));
			SetBackLay(getResources().getColor(R.color.store_item_bg_unselect),
					getResources().getColor(R.color.driving_0096ff),
					getResources().getColor(R.color.store_item_bg_unselect));
			pageIndex = 1;
			getSize0 = 0;
			totalSize0 = 0;
			initBaiduMap(true);
			break;
		case R.id.hosp_title_one_lay:
			techCd = 1;
			SetBackText(getResources().getColor(R.color.driving_0096ff),
					getResources().getColor(R.color.textcolor_555555),
					getResources().getColor(R.color.textcolor_555555));
			SetBackLay(getResources().getColor(R.color.driving_0096ff),
					getResources().getColor(R.color.store_item_bg_unselect),
					getResources().getColor(R.color.store_item_bg_unselect));
			pageIndex = 1;
			getSize0 = 0;
			totalSize0 = 0;
			initBaiduMap(true);
			break;
		case R.id.hosp_title_three_lay:
			techCd = 3;
			SetBackText(getResources().getColor(R.color.textcolor_555555),
					getResources().getColor(R.color.textcolor_555555),
					getResources().getColor(R.color.driving_0096ff));
			SetBackLay(getResources().getColor(R.color.store_item_bg_unselect),
					getResources().getColor(R.color.store_item_bg_unselect),
					getResources().getColor(R.color.driving_0096ff));
			pageIndex = 1;
			getSize0 = 0;
			totalSize0 = 0;
			initBaiduMap(true);
			break;
		// Search from the header always opens the search fragment with "RedHospital", whichever
		// tab is showing.
		case R.id.hos_home_Search:
			Bundle bundle1 = new Bundle();
			bundle1.putString("TyrpString", "RedHospital");
			SearchChineseMFragment searchChineseMFragment1 = new SearchChineseMFragment();
			searchChineseMFragment1.setArguments(bundle1);
			c.showFragment(searchChineseMFragment1);
			break;
		}
	}

	boolean isRenkL = false;

	/**
	 * Current sort row: 1 for default, 2 for the consultation-count row. The two sort rows write
	 * it.
	 */
	private int rank_flag = 1;

	/**
	 * Toggles the sort panel. KonHuiFu first hides all panels and clears all flags, so opening the
	 * sort panel closes any department or post panel.
	 */
	private void setRankLay() {
		if (isRenkL) {
			KonHuiFu(4, false);
			isRenkL = false;
			sort_fr.setVisibility(View.GONE);
		} else {
			isRenkL = true;
			KonHuiFu(4, true);
			sort_fr.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opening does not show the panel here. GetHospitaPostList makes post_sort_fr visible only
	 * after a successful, non-empty response, so a failed load leaves isPostShow true with the
	 * panel hidden.
	 */
	private void setPostShow() {
		if (isPostShow) {
			KonHuiFu(3, false);
			isPostShow = false;
			post_sort_fr.setVisibility(View.GONE);
		} else {
			KonHuiFu(3, true);
			isPostShow = true;
			GetHospitaPostList();
		}
	}

	/**
	 * Unlike the post panel, this shows the panel at once and then loads the first-level
	 * departments into it.
	 */
	private void setDeptShow() {
		if (isDeptShow) {
			KonHuiFu(2, false);
			isDeptShow = false;
			dept_sort_fr.setVisibility(View.GONE);
		} else {
			KonHuiFu(2, true);
			isDeptShow = true;
			dept_sort_fr.setVisibility(View.VISIBLE);
			GetOneHospDepartList();
		}
	}

	/**
	 * hftype selects the panel to mark: 2 for department, 3 for post, 4 for sort. Every call hides
	 * all three panels, resets all three labels and the two arrows to their plain look, and clears
	 * all three flags. When bootype is true, it then highlights only the selected one, so at most
	 * one flag is true afterwards. The sort panel has no arrow image here, so case 4 changes only
	 * the text color.
	 */
	private void KonHuiFu(int hftype, boolean bootype) {
		dept_sort_fr.setVisibility(View.GONE);
		post_sort_fr.setVisibility(View.GONE);
		sort_fr.setVisibility(View.GONE);
		dept_zong_text.setTextColor(getResources().getColor(
				R.color.filtrate_text_color));
		post_zong__text.setTextColor(getResources().getColor(
				R.color.filtrate_text_color));
		rank_text.setTextColor(getResources().getColor(
				R.color.filtrate_text_color));
		dept_zong_img.setImageResource(R.drawable.appbar_change_city_btn_hl);
		post_zong_img.setImageResource(R.drawable.appbar_change_city_btn_hl);
		isPostShow = false;
		isRenkL = false;
		isDeptShow = false;
		if (bootype) {
			switch (hftype) {
			// 科室
			case 2:
				isDeptShow = true;
				dept_zong_text.setTextColor(getResources().getColor(
						R.color.filtrate_text_color_hl));
				dept_zong_img
						.setImageResource(R.drawable.appbar_change_city_btn_dl);
				break;
			case 3:
				isPostShow = true;
				post_zong__text.setTextColor(getResources().getColor(
						R.color.filtrate_text_color_hl));
				post_zong_img
						.setImageResource(R.drawable.appbar_change_city_btn_dl);
				break;
			case 4:
				isRenkL = true;
				rank_text.setTextColor(getResources().getColor(
						R.color.filtrate_text_color_hl));
				break;
			}
		}
	}

	/**
	 * The colors apply positionally to the underlines of tabs one, two and three, and each
	 * category branch passes its highlight color in its own slot.
	 */
	private void SetBackLay(int color, int color1, int color2) {
		hosp_title_one_line.setBackgroundColor(color);
		hosp_title_two_line.setBackgroundColor(color1);
		hosp_title_three_line.setBackgroundColor(color2);
	}

	private void SetBackText(int color, int color1, int color2) {
		hosp_title_one_text.setTextColor(color);
		hosp_title_two_text.setTextColor(color1);
		hosp_title_three_text.setTextColor(color2);
	}

	/**
	 * Hospital paging counters: totalSize0 is the server total from the last response, and
	 * getSize0 is the number of rows loaded since page 1.
	 */
	private int totalSize0 = 0;
	private int getSize0 = 0;

	/**
	 * Doctor rows shown by doctoradapter. updataDoctorList clears it on page 1 and appends on
	 * later pages.
	 */
	private List<DoctorBean> doctorRedHospitalListData = new ArrayList<DoctorBean>();
	private int doctorpageIndex = 1;
	boolean doctorisFristState = false;
	private DoctorListAdapter doctoradapter;
	/**
	 * True from the start of a location session until its first handled callback, so each
	 * initBaiduMap call requests at most one hospital page.
	 */
	boolean isFrist;

	private int totalSize = 0;
	private int getSize = 0;

	/**
	 * Sets up the doctor tab: filter and sort click targets, the list adapter, an empty view, row
	 * clicks to doctor details, and pull paging with the same total-versus-loaded stop rule as the
	 * hospital list.
	 */
	private void doctoronInit() {
		CityId = app.getLocCity().getCityId();
		filtrate_lay.setOnClickListener(this);
		rank_lay.setOnClickListener(this);
		choose_sort_fr.setOnClickListener(this);
		sort_fr.setOnClickListener(this);
		total_rl_01.setOnClickListener(this);
		total_rl_02.setOnClickListener(this);
		total_rl_03.setOnClickListener(this);
		total_rl_04.setOnClickListener(this);
		sort_rl_02.setOnClickListener(this);
		CheckButton.setOnClickListener(this);
		doctor_hospital_listview.setMode(Mode.BOTH);
		LayoutInflater infla = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The empty view is inflated without a parent and handed to the list, which shows it when
		// the adapter has no rows.
		View EmptyView = infla.inflate(R.layout.no_doctor, null);
		doctor_hospital_listview.setEmptyView(EmptyView);
		doctoradapter = new DoctorListAdapter(activity, doctorRedHospitalListData);
		doctor_hospital_listview.setAdapter(doctoradapter);
		doctor_hospital_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					Intent intent = new Intent(activity,
							DoctorDetailActivity.class);
					Bundle bundle = new Bundle();
					// The whole DoctorBean is passed as a Serializable extra.
					bundle.putSerializable("Docbean",
							doctorRedHospitalListData.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		doctor_hospital_listview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isFristState = true;
						doctorpageIndex = 1;
						GetDoctorListByPage(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isFristState = true;
						// Example: with totalSize 15 and pages of 10 and 5, getSize reaches 15
						// after page 2, so the next pull up stops with the toast.
						if (totalSize == getSize) {
							refreshView.onRefreshComplete();
							ToastUtil.show("无更多数据！");
						} else {
							doctorpageIndex++;
							GetDoctorListByPage(false);
						}
					}
				});
	}

	/**
	 * Request code for both chooser launches from total_rl_03 and total_rl_04. The reply's CHTYPE
	 * tells them apart.
	 */
	public static final int DOCTOR_CHOOSE_HOS = 13638;

	public static final int SERDEC_REQUEST_CODE = 2;

	/**
	 * Result code that a hospital detail screen returns to make this fragment close its host.
	 */
	public static final int SERLIST_RESULT_CODE_OK = 2;

	/**
	 * Handles three independent cases. A detail result of SERLIST_RESULT_CODE_OK sets result 1 and
	 * finishes the host. The city picker (code 99) resets every other filter. A chooser reply sets
	 * the hospital and department or the post. None of these branches requests a new doctor page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SERDEC_REQUEST_CODE && resultCode == SERLIST_RESULT_CODE_OK) {
			Intent intent = new Intent();
			activity.setResult(1, intent);
            activity.finish();
		}
		
		// 99 is the request code that ToCityList uses. A new city invalidates the hospital,
		// department and post choices, so they return to 0 and "全部".
		if (requestCode == 99) {
            if (data == null) {
                return;
            }
            City cityobj = (City) data
                    .getSerializableExtra("city");
            CityId = cityobj.getCityId();
            city_tv.setText(cityobj.getCityName());
            HospId = 0;
            hos_tv.setText("全部");
            DepString = "全部";
            DepId = 0;
            DepIdOne = 0;
            DepIdTwo = 0;
            cell_tv.setText(DepString);
            PostString = "全部";
            PostCd = 0;
            post_tv.setText(PostString);
        }
		// CHTYPE 1 is a hospital/department pick and clears the post
		// filter. CHTYPE 3 sets only the post.
		if (requestCode == DOCTOR_CHOOSE_HOS && resultCode == Activity.RESULT_OK) {
			Bundle b = data.getExtras();
			String ChooString = b.getString("ChooString");
			int chtype = b.getInt("CHTYPE");
			int chid = b.getInt("CHID");
			switch (chtype) {
			case 1:
				b.getString("HospString");
				HospId = b.getInt("HospId");
				DepIdTwo = chid;
				DepString = ChooString;
				cell_tv.setText(DepString);
				PostString = "全部";
				PostCd = 0;
				post_tv.setText(PostString);
				break;
			case 3:
				PostCd = chid;
				PostString = ChooString;
				post_tv.setText(PostString);
				break;
			}
		}
	}

	/**
	 * Opens the city picker, passing the located city as "local_city". When none is stored, a
	 * placeholder City with id 0 is saved on the app first, so later calls pass that same object.
	 */
	private void ToCityList() {
		Intent intent = new Intent(activity, GetCityActivity.class);
		if (app.getBaiduLocCity() != null) {
			intent.putExtra("local_city", app.getBaiduLocCity());
		} else {
            City city = new City();
            city.setCityId(0);
            city.setCityName("定位失败");
            app.setBaiduLocCity(city);
            intent.putExtra("local_city", app.getBaiduLocCity());
        }
		startActivityForResult(intent, 99);
	}

	/**
	 * Loads the post options into Post_one_data and opens the post panel once they arrive. The
	 * list is cleared before the network check, so an offline attempt leaves it empty. Each server
	 * row has its post name copied into depName and is flagged 3, and the row whose id equals
	 * PostCd is marked selected. pop is that row's index among the server rows, for example 2 when
	 * the third server row matches.
	 */
	private void GetHospitaPostList() {
		Post_one_data.clear();
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			showLoadingDialog(activity);
			ApiService.getInstance();
			ApiService.service.GetHospitaPostList(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response.getJSONArray("Response");
							} catch (Exception e) {
							}
							int status = meta.getInt("Status");
							meta.getString("Message");
							if (status == ApiStatusCode.OK && responseObj != null) {
								String responseObjStr = responseObj
										.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<HospitalandDepBean>>() {
									}.getType();
									List<HospitalandDepBean> list = new Gson()
											.fromJson(responseObjStr, lt);
									int i = -1;
									int pop = 0;
									// This synthetic row has id 0, so selecting it sets PostCd to
									// 0.
									HospitalandDepBean hosdep0 = new HospitalandDepBean();
									hosdep0.setId(0);
									hosdep0.setFlag(3);
									hosdep0.setDepName("全部");
									Post_one_data.add(hosdep0);
									for (HospitalandDepBean hosdep : list) {
										hosdep.setSelected(0);
										i++;
										if (PostCd == hosdep.getId()) {
											hosdep.setSelected(1);
											pop = i;
										}
										hosdep.setFlag(3);
										hosdep.setDepName(hosdep
												.getPostName());
										Post_one_data.add(hosdep);
									}
									PostOneAdapter.notifyDataSetChanged();
									post_choose_listview.setSelection(pop);
									post_sort_fr.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							hidenLoadingDialog();
							ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",
									Toast.LENGTH_SHORT);
						}
					});
		}
	}

	/**
	 * Loads first-level departments for HospId and marks one as selected: the committed DepIdOne
	 * if it is present, otherwise the first row. It then loads that department's second level. The
	 * loading dialog opened here is dismissed by the second-level response, or here on error or an
	 * empty list.
	 */
	private void GetOneHospDepartList() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			showLoadingDialog(activity);
			ApiService.getInstance();
			ApiService.service.GetOneHospDepartList(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					HospId, new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response.getJSONArray("Response");
							} catch (Exception e) {
							}
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							if (status == ApiStatusCode.OK && responseObj != null) {
								String responseObjStr = responseObj
										.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<DepartmentBean>>() {
									}.getType();
									// A fresh list is made on every load and handed to the
									// adapter, so the click handler in initDept and the adapter
									// hold the same list.
									DepartmentList = new ArrayList<DepartmentBean>();
									List<DepartmentBean> list1 = new Gson()
											.fromJson(responseObjStr, lt);
									for (DepartmentBean hosdep : list1) {
										hosdep.setOffintboo(0);
										DepartmentList.add(hosdep);
									}
									int pop = 0;
									HDOneAdapterOne
											.setDepartmentList(DepartmentList);
									if (DepartmentList != null
											&& DepartmentList.size() > 0) {
										boolean isdeid = false;
										// Example: with DepIdOne 7 and row ids [3, 7, 9], row 1 is
										// marked, pop is 1, and both DepIdOne and DepIdYuCOne
										// become 7. With DepIdOne 0 or an id not found, row 0 is
										// marked.
										if (DepIdOne != 0) {
											for (int i = 0; i < DepartmentList
													.size(); i++) {
												if (DepartmentList.get(i)
														.getId() == DepIdOne) {
													isdeid = true;
													pop = i;
													DepartmentList
															.get(i)
															.setOffintboo(1);
													DepIdOne = DepartmentList
															.get(i).getId();
													DepIdYuCOne = DepartmentList
															.get(i).getId();
												}
											}
										}
										if (!isdeid) {
											DepartmentList.get(0).setOffintboo(
													1);
											DepIdOne = DepartmentList.get(0)
													.getId();
											DepIdYuCOne = DepartmentList.get(0)
													.getId();
										}
										// Type 0 skips opening a second dialog, because the one
										// opened above is still showing.
										GetSecondHospDepartList(DepIdOne, 0);
										HDOneAdapterOne
												.setDepartmentPo(DepartmentList
														.size());
									} else {
										hidenLoadingDialog();
									}
									HDOneAdapterOne.notifyDataSetChanged();
									doctor_choose_listview.setSelection(pop);
								}
							} else {
								hidenLoadingDialog();
								ToastUtil.show(msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							hidenLoadingDialog();
							ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",
									Toast.LENGTH_SHORT);
						}
					});
		}
	}

	/**
	 * Loads the second-level departments of depid within HospId into DepartmentListTWO. Type 1
	 * opens a loading dialog, and type 0 relies on one already open. Every row gets offintboo 2,
	 * and a row whose id equals the confirmed DepIdTwo gets 3. DepIdTwo itself is left unchanged
	 * when no row matches.
	 */
	private void GetSecondHospDepartList(int depid, int type) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),
					R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			if (type == 1) {
				showLoadingDialog(activity);
			}
			ApiService.getInstance();
			ApiService.service.GetSecondHospDepartList(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					HospId, depid, new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							// The dialog is dismissed before parsing, so it closes whether the
							// response is usable or not.
							hidenLoadingDialog();
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response.getJSONArray("Response");
							} catch (Exception e) {
							}
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							if (status == ApiStatusCode.OK && responseObj != null) {
								String responseObjStr = responseObj
										.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<DepartmentBean>>() {
									}.getType();
									DepartmentListTWO = new ArrayList<DepartmentBean>();
									List<DepartmentBean> list1 = new Gson()
											.fromJson(responseObjStr, lt);
									for (DepartmentBean hosdep : list1) {
										hosdep.setOffintboo(2);
										DepartmentListTWO.add(hosdep);
									}
									int pop = 0;
									doctoradapterTWO
											.setDepartmentList(DepartmentListTWO);
									if (DepartmentListTWO != null
											&& DepartmentListTWO.size() > 0) {
										boolean isdeid = false;
										if (DepIdTwo != 0) {
											for (int i = 0; i < DepartmentListTWO
													.size(); i++) {
												if (DepartmentListTWO.get(i)
														.getId() == DepIdTwo) {
													isdeid = true;
													pop = i;
													DepartmentListTWO
															.get(i)
															.setOffintboo(3);
													DepIdTwo = DepartmentListTWO
															.get(i).getId();
												}
											}
										}
										doctoradapterTWO
												.setDepartmentPo(DepartmentListTWO
														.size());
									}
									doctoradapterTWO.notifyDataSetChanged();
									doctor_choose_listview_two
											.setSelection(pop);
								}
							} else {
								ToastUtil.show(msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							hidenLoadingDialog();
							ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络",
									Toast.LENGTH_SHORT);
						}
					});
		}
	}

	/**
	 * Labels shown in cell_tv and post_tv. They are reset to "全部" when the city changes or when a
	 * hospital pick clears the post filter.
	 */
	private String DepString = "全部";
	private String PostString = "全部";
	private int DepId = 0;

}
