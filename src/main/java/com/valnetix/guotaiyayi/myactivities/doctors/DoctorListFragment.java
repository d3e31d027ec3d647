/*
 * Shows a paged doctor list from the server and narrows it by city, hospital, two-level
 * department, post title and sort order chosen in drop-down panels over the list. Each panel
 * toggle calls KonHuiFu to close all panels and reset header highlights, then opens its own,
 * usually after loading its options. Most choices update the filter fields, reset pageIndex to 1
 * and call GetDocListByPage, which refills RedHospitalListData, the list the adapter is built
 * over. Launch extras "type", "HospitalBen" and "result" hide filters, fix the hospital or
 * department, or make a row tap return the doctor. BaiduLocationHelper supplies location for city
 * matching and nearby hospitals.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabDoctorChooseActivity;
import com.valnetix.guotaiyayi.myadapters.CitiesAdapter;
import com.valnetix.guotaiyayi.myadapters.DepartmentListAdapter;
import com.valnetix.guotaiyayi.myadapters.DoctorListAdapter;
import com.valnetix.guotaiyayi.myadapters.HosDepAdapter;
import com.valnetix.guotaiyayi.mybeans.DepartmentBean;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.myfragments.SearchChineseMFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.CitiesPinyinComparator;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.PinyinHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.SideBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = DoctorListFragment.class.getSimpleName();

    /**
     * Static handle to the latest instance: assigned in onInitView and set back to null in
     * onDestroy, so it is null before the view is built and after destruction.
     */
    public static DoctorListFragment dlf = null;
    @InjectView(R.id.retion_hospital_listview)
    private PullToRefreshListView retion_hospital_listview;
    @InjectView(R.id.retion_hospital_back)
    private LinearLayout back;
    @InjectView(R.id.retion_hospital_search)
    private LinearLayout search;
    @InjectView(R.id.hosp_zong_lay)
    private LinearLayout hosp_zong_lay;
    @InjectView(R.id.hosp_zong_img)
    private ImageView hosp_zong_img;
    @InjectView(R.id.hosp_zong_text)
    private TextView hosp_zong_text;
    /**
     * Sort menu overlay, opened by setRankLay and closed by a tap on it, by either sort choice, or
     * by KonHuiFu when another panel opens.
     */
    @InjectView(R.id.sort_fr)
    private FrameLayout sort_fr;
    @InjectView(R.id.dept_zong_lay)
    private LinearLayout dept_zong_lay;
    @InjectView(R.id.dept_zong_img)
    private ImageView dept_zong_img;
    @InjectView(R.id.dept_zong_text)
    private TextView dept_zong_text;
    @InjectView(R.id.rank_lay)
    private LinearLayout rank_lay;
    @InjectView(R.id.rank_text)
    private TextView rank_text;
    /**
     * Row that applies the located city as the filter city; its click listener is set in
     * initCities, not in initOnCListener.
     */
    @InjectView(R.id.ll_city)
    private RelativeLayout ll_city;

    @InjectView(R.id.sort_rl_01)
    private RelativeLayout sort_rl_01;
    @InjectView(R.id.sort_rl_02)
    private RelativeLayout sort_rl_02;

    @InjectView(R.id.doctor_choose_listview)
    private ListView doctor_choose_listview;
    @InjectView(R.id.doctor_choose_listview_two)
    private ListView doctor_choose_listview_two;

    @InjectView(R.id.hos_tv)
    private TextView hos_tv;
    @InjectView(R.id.hosp_choose_listview)
    private ListView hosp_choose_listview;
    @InjectView(R.id.cell_tv)
    private TextView cell_tv;
    @InjectView(R.id.post_choose_listview)
    private ListView post_choose_listview;
    @InjectView(R.id.post_zong_lay)
    private LinearLayout post_zong_lay;

    @InjectView(R.id.post_zong_img)
    private ImageView post_zong_img;
    @InjectView(R.id.post_zong__text)
    private TextView post_zong__text;


    @InjectView(R.id.post_tv)
    private TextView post_tv;

    @InjectView(R.id.total_rl_01)
    private RelativeLayout total_rl_01;
    @InjectView(R.id.total_rl_02)
    private RelativeLayout total_rl_02;
    @InjectView(R.id.total_rl_03)
    private RelativeLayout total_rl_03; //选择医院
    @InjectView(R.id.total_rl_04)
    private RelativeLayout total_rl_04; //选择职称


    @InjectView(R.id.post_sort_fr)
    private FrameLayout post_sort_fr;

    @InjectView(R.id.dept_sort_fr)
    private FrameLayout dept_sort_fr;

    @InjectView(R.id.hospital_sort_fr)
    private FrameLayout hospital_sort_fr;

    @InjectView(R.id.choose_sort_fr)
    private FrameLayout choose_sort_fr;

    @InjectView(R.id.CheckButton)
    private Button CheckButton;

    @InjectView(R.id.sort_tv_01)
    private TextView sort_tv_01;
    @InjectView(R.id.sort_tv_02)
    private TextView sort_tv_02;

    @InjectView(R.id.line1)
    private TextView line1;
    @InjectView(R.id.line2)
    private TextView line2;
    @InjectView(R.id.line3)
    private TextView line3;

    /**
     * Title text: shows the current city name through initCities and setIsLShow, or the department
     * name in type 3, where tvTitle_lay gets no click listener.
     */
    @InjectView(R.id.tvTitle)
    private TextView tvTitle;
    @InjectView(R.id.tvTitle_lay)
    private LinearLayout tvTitle_lay;
    @InjectView(R.id.tvTitle_img)
    private ImageView tvTitle_img;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.doctor_hospital_fragment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        // Reads the launching activity's intent extras, not fragment arguments: "type" (default 0)
        // selects the mode, and a "HospitalBen" extra narrows the screen to one hospital.
        super.onArguments(savedInstanceState);
        type = getActivity().getIntent().getIntExtra("type", 0);
        // With a hospital passed in, search is hidden and HospId and HospStirng come from that
        // bean, so the first doctor query is already limited to that hospital.
        if (getActivity().getIntent().getSerializableExtra("HospitalBen") != null) {
            search.setVisibility(View.GONE);
            RehabilitationHospitalListBen hospitalListBen = (RehabilitationHospitalListBen) getActivity().getIntent()
                    .getSerializableExtra("HospitalBen");
            HospId = hospitalListBen.getId();
            HospStirng = hospitalListBen.getHospName();

            // Type 3 fixes one department: hospital and department filters and the title arrow are
            // hidden, and DoctFlag becomes 1, which GetDocListByPage sends as its last query
            // value.
            if (type == 3) {
                hosp_zong_lay.setVisibility(View.GONE);
                dept_zong_lay.setVisibility(View.GONE);
                tvTitle_img.setVisibility(View.GONE);
                // A non-zero "DepId" extra wins; otherwise the department comes from the bean's
                // second-level list at the "position" extra (default 0), which also supplies the
                // title text. With "DepId" given, cellStirng keeps its default "选择医生", and that
                // becomes the title.
                if (getActivity().getIntent().getExtras().getInt("DepId", 0) != 0) {
                    DepIdTwo = getActivity().getIntent().getExtras().getInt("DepId", 0);
                } else {
                    int position = getActivity().getIntent().getIntExtra("position", 0);
                    DepIdTwo =
                            hospitalListBen.getSecondDepartmentList().get(position).getId();
                    cellStirng = hospitalListBen.getSecondDepartmentList().get(position)
                            .getDepName();
                    Log.e("now", "科室科室：" + DepIdTwo);
                }

                tvTitle.setText(cellStirng);
                DoctFlag = 1;
            } else if (type == 0) {
                total_rl_01.setVisibility(View.GONE);
                total_rl_02.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else if (type == 4) {
                total_rl_01.setVisibility(View.GONE);
                total_rl_02.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Host activity and application object, cached in onInitView; App supplies the login user for
     * request headers and the stored located city.
     */
    Activity activity;
    App app;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        dlf = this;
        activity = getActivity();
        app = (App) activity.getApplication();
        // The filter city starts as the app's stored city; without one a fixed built-in id is used
        // so the first query still carries a city.
        if (app.getLocCity() != null) {
            CityId = app.getLocCity().getCityId();
        } else {
            CityId = 350200;
        }
        // The adapters and listeners are all built before GetDocListByPage runs, because its
        // callbacks notify the adapter and toggle the loading views. initLoadingUi is also called
        // inside initCities, so it runs twice; the second call reloads the same GIF and replaces
        // the retry listener.
        initOnCListener();
        initDoctoList();
        initCities();
        initDept();
        initHosp();
        initPost();
        initLoadingUi();
        // First page request with the initial filters; pageIndex is 1, so the full-screen loading
        // view is used rather than the dialog.
        GetDocListByPage();
    }

    private void initDoctoList() {
        // BOTH lets a pull from the top reload page 1 and a pull from the bottom request the next
        // page.
        retion_hospital_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // Inflated without a parent and handed to the list as its empty view, shown while the
        // adapter has no rows, for example after a page-1 reply with zero doctors.
        View EmptyView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.no_doctor, null);
        retion_hospital_listview.setEmptyView(EmptyView);
        // The adapter is built over RedHospitalListData, which GetDocListByPage clears and appends
        // to in place before notifyDataSetChanged and never replaces with a new list.
        adapter = new DoctorListAdapter(activity, RedHospitalListData);
        // Mode 4 asks the adapter to show each doctor's ask count.
        if (type == 4){
            adapter.setAsknumShow(true);
        }
        retion_hospital_listview.setAdapter(adapter);
        retion_hospital_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap arriving too soon after the first is ignored, so one gesture cannot
                // start two activities or return twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // With extra "result" equal to 1 the screen acts as a doctor picker: the
                    // tapped doctor's id, name and RegAmt go back to the caller as RESULT_OK and
                    // the activity finishes. getExtras() is dereferenced directly, so the
                    // launching intent is expected to carry extras.
                    if (getActivity().getIntent().getExtras().getInt("result", 0) == 1) {
                        // The reported position is one higher than the data index; the first
                        // doctor arrives as position 1 and is read from index 0.
                        int DocId = RedHospitalListData.get(position - 1).getId();
                        String DocName = RedHospitalListData.get(position - 1).getDoctName();
                        Intent intent = new Intent();
                        intent.putExtra("DocId", DocId);
                        intent.putExtra("DocName", DocName);
                        intent.putExtra("RegAmt", RedHospitalListData.get(position - 1).getRegAmt());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        // Otherwise the whole DoctorBean and the current type are passed to
                        // DoctorDetailActivity.
                        Intent intent = new Intent(activity, DoctorDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Docbean", (Serializable) RedHospitalListData.get(position - 1));
                        bundle.putInt("type", type);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }


            }
        });
        retion_hospital_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFristState = true;
                // Pull-down restarts from page 1; the page-1 branch in onData then clears the old
                // rows and resets getSize.
                pageIndex = 1;
                GetDocListByPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFristState = true;
                // getSize counts doctors received since page 1 and totalSize is the server's
                // TotalSize, so equality means everything is loaded. With TotalSize 23 and 10 rows
                // per page: after pages 1 and 2 getSize is 20, page 3 is requested, and the next
                // pull finds 23 equal to 23.
                if (totalSize == getSize) {
                    // No request is made on this path, so the pull spinner has to be ended here.
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    pageIndex++;
                    GetDocListByPage();
                }
            }
        });
    }

    /**
     * Routes every filter header, overlay and row tap to onClick. tvTitle_lay is left without a
     * listener in type 3, so the city panel cannot be opened in that mode; ll_city and
     * name_relocal get this listener later, in initCities.
     */
    private void initOnCListener() {
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        hosp_zong_lay.setOnClickListener(this);
        rank_lay.setOnClickListener(this);
        choose_sort_fr.setOnClickListener(this);
        sort_fr.setOnClickListener(this);
        total_rl_01.setOnClickListener(this);
        total_rl_02.setOnClickListener(this);
        total_rl_03.setOnClickListener(this);
        total_rl_04.setOnClickListener(this);

        sort_rl_01.setOnClickListener(this);
        sort_rl_02.setOnClickListener(this);
        hospital_sort_fr.setOnClickListener(this);
        CheckButton.setOnClickListener(this);
        if (type != 3) {
            tvTitle_lay.setOnClickListener(this);
        }
        dept_zong_lay.setOnClickListener(this);
        dept_sort_fr.setOnClickListener(this);
        post_zong_lay.setOnClickListener(this);
        post_sort_fr.setOnClickListener(this);
    }


    private void initPost() {
        // Post titles reuse HosDepAdapter; GetHospitaPostList copies each post name into depName
        // so this adapter and the click handler below can read getDepName.
        PostOneAdapter = new HosDepAdapter(activity, Post_one_data);
        post_choose_listview.setAdapter(PostOneAdapter);
        post_choose_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 is the "全部" entry with id 0, so choosing it sets PostCd back to 0, the
                // same value Clear uses. setPostShow takes its closing branch here because
                // isPostShow is true while the panel is open.
                HospitalandDepBean hd = Post_one_data.get(position);
                post_zong__text.setText(hd.getDepName());
                setPostShow();
                PostCd = hd.getId();
                pageIndex = 1;
                GetDocListByPage();
            }
        });
    }

    private void initHosp() {
        // Hospital rows come from getHospitalByCityId, which puts the "全部" entry with id 0 first;
        // choosing it sets HospId to 0.
        HDOneAdapter = new HosDepAdapter(activity, Hosp_one_data);
        HDOneAdapter.setflag(2);
        hosp_choose_listview.setAdapter(HDOneAdapter);
        hosp_choose_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Changing the hospital updates HospId only; DepIdTwo and PostCd keep their values
                // and are sent with the new hospital.
                HospitalandDepBean hd = Hosp_one_data.get(position);
                HospId = hd.getId();
                hosp_zong_text.setText(hd.getHospName());
                setHospShow();
                pageIndex = 1;
                GetDocListByPage();

            }
        });
    }


    private void initDept() {
        // First-level departments; DepartmentList is null until GetOneHospDepartList loads it and
        // passes the new list to this adapter through setDepartmentList.
        HDOneAdapterOne = new DepartmentListAdapter(DepartmentList, activity);
        doctor_choose_listview.setAdapter(HDOneAdapterOne);
        doctor_choose_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a first-level row only marks it (Offintboo 1 here, 0 for the rest) and
                // stores its id in DepIdYuCOne as a pending choice; the doctor query is untouched
                // until a second-level row is chosen. The second level is then loaded in mode 1,
                // which shows the loading dialog.
                for (int i = 0; i < DepartmentList.size(); i++) {
                    DepartmentList.get(i).setOffintboo(0);
                }
                DepIdYuCOne = DepartmentList.get(position).getId();
                DepartmentList.get(position).setOffintboo(1);
                HDOneAdapterOne.notifyDataSetChanged();
                GetSecondHospDepartList(DepartmentList.get(position).getId(), 1);
            }
        });


        doctoradapterTWO = new DepartmentListAdapter(DepartmentListTWO, activity);
        doctor_choose_listview_two.setAdapter(doctoradapterTWO);

        doctor_choose_listview_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A second-level choice commits the pending first-level id into DepIdOne and its
                // own id into DepIdTwo. Only DepIdTwo reaches the doctor query; DepIdOne is used
                // to preselect the first level the next time the panel opens.
                DepartmentBean hd = DepartmentListTWO.get(position);
                dept_zong_text.setText(hd.getDepName());
                DepIdOne = DepIdYuCOne;
                DepIdTwo = hd.getId();
                setDeptShow();
                pageIndex = 1;
                GetDocListByPage();
            }
        });

    }


    //---------------------------------Citise StArt--------------------------------------------------
    private void initCities() {
        // Sets up the city panel from the app's stored located city. When none is stored, a
        // placeholder City with id 0 and the name "定位失败" is used and the relocate button replaces
        // the name label.
        city = app.getBaiduLocCity();
        if (city == null) {
            city = new City();
            city.setCityId(0);
            city.setCityName("定位失败");
            name_lbl.setVisibility(View.GONE);
            name_relocal.setVisibility(View.VISIBLE);
            name_pgb.setVisibility(View.GONE);
        } else {
            local_city_name.setText(city.getCityName());
            // A stored city can itself be that placeholder (ToCityList stores one), so the name is
            // compared to choose between the label and the relocate button.
            if (city.getCityName().equals("定位失败")) {
                name_lbl.setVisibility(View.GONE);
                name_relocal.setVisibility(View.VISIBLE);
                name_pgb.setVisibility(View.GONE);
            } else {
                name_lbl.setVisibility(View.VISIBLE);
                name_relocal.setVisibility(View.GONE);
                name_pgb.setVisibility(View.GONE);
            }
        }
        tvTitle.setText(city.getCityName());
        // Requests fine location permission through the base class; both callbacks are empty, so
        // locating only starts later through initBaiduMap, from the relocate button or the
        // hospital panel.
        checkPermisson(new PermissionHelper.OnPermissionListener() {
            @Override
            public void onAgreePermission() {
            }

            @Override
            public void onDeniedPermission() {

            }
        }, "android.permission.ACCESS_FINE_LOCATION");


        pinyinComparator = new CitiesPinyinComparator();
        // The city list refreshes only from the top; a pull clears the search box, which also
        // resets the filter through the text watcher, and reloads all cities.
        ContactsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ContactsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                edt_fragment_search_content.setText("");
                setContactList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mListView = ContactsListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the list's own adapter, so no header offset is applied
                // here, unlike the doctor list. city is set before setIsLShow so the title shows
                // the new name as the panel closes.
                city = (City) parent.getAdapter().getItem(position);
                Log.e("now", "城市名称：" + city.getCityName());
                Log.e("now", "城市名称：" + city.getCityId());
                setIsLShow();
                // A new city invalidates the hospital, department, post and order choices, so
                // Clear resets them before page 1 is reloaded.
                CityId = city.getCityId();
                HospId = 0;
                hosp_zong_text.setText("医院");
                pageIndex = 1;
                Clear();
                GetDocListByPage();
            }
        });

        ll_city.setOnClickListener(this);
        name_relocal.setOnClickListener(this);
        initLoadingUi();
        // The adapter is given the Cities list that setContactList fills; filterData later hands
        // it filtered lists through updateListView.
        CitiesAdapter = new CitiesAdapter(getActivity());
        CitiesAdapter.setCities(Cities);
        mListView.setAdapter(CitiesAdapter);
        //根据输入框输入值的改变来过滤搜索
        edt_fragment_search_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters on every keystroke using the trimmed text; an empty box restores the
                // full list.
                filterData(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sideBar.setTextView(letterDialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection gives the first row for the letter, or -1 when none has
                // it; the +1 skips the refreshable list's header row.
                int position = CitiesAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position + 1);
                }

                //点击☆、↑、顶时回到列表顶部
                if (s.equals("☆") || s.equals("↑") || s.equals("顶")) {
                    mListView.setSelection(0);
                }
            }
        });
    }

    private void initLoadingUi() {
        // Animated loading image for the full-screen loading view, a GIF resource that Glide
        // caches from its source on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retry re-sends GetDocListByPage with the current filters and pageIndex, so a failed
        // next-page load retries that same page.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetDocListByPage();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The cast runs for every click, so this fragment has to be hosted by
        // DoctorListChooseActivity; the instance is only used by the search case.
        DoctorListChooseActivity c = (DoctorListChooseActivity) activity;
        switch (v.getId()) {
            case R.id.rank_lay:
                setRankLay();
                break;
            case R.id.total_rl_01:
                ToCityList();
                break;
            case R.id.retion_hospital_back:
                // Back closes the first open panel in this order: hospital, city, department,
                // post, choose_sort_fr, sort. Only when none is open does it finish the activity.
                if (hospital_sort_fr.getVisibility() == View.VISIBLE) {
                    setHospShow();
                } else if (cities_lay_zong.getVisibility() == View.VISIBLE) {
                    setIsLShow();
                } else if (dept_sort_fr.getVisibility() == View.VISIBLE) {
                    setDeptShow();
                } else if (post_sort_fr.getVisibility() == View.VISIBLE) {
                    setPostShow();
                } else if (choose_sort_fr.getVisibility() == View.VISIBLE) {
                    choose_sort_fr.setVisibility(View.GONE);
                } else if (sort_fr.getVisibility() == View.VISIBLE) {
                    setRankLay();
                } else {
                    getActivity().finish();
                }
                break;

            case R.id.tvTitle_lay:

                setIsLShow();
                break;


            case R.id.retion_hospital_search:
                // Opens the search fragment in the host activity, passing the screen tag
                // "DoctorHospital" and city 0.
                Bundle bundle = new Bundle();
                bundle.putString("TyrpString", "DoctorHospital");
                bundle.putInt("cityString", 0);
                SearchChineseMFragment fm = new SearchChineseMFragment();
                fm.setArguments(bundle);
                c.showFragment(fm);
                break;
            case R.id.hosp_zong_lay:
                setHospShow();
                break;
            case R.id.dept_zong_lay:
            case R.id.dept_sort_fr:
                setDeptShow();
                break;
            case R.id.post_zong_lay:
            case R.id.post_sort_fr:
                setPostShow();
                break;

            case R.id.ll_city:
                // Applies the located city only when it is a real located city and isEstablished
                // is true, which allCity sets when that city matched one in the server list. A
                // real located city that did not match shows NoInCityListDialog; with no located
                // city, or the placeholder, nothing happens.
                if (isEstablished && app.getBaiduLocCity() != null && app.getBaiduLocCity().getCityName().equals("定位失败") == false) {
                    city = app.getBaiduLocCity();
                    if (city == null) {
                        city = new City();
                        city.setCityId(0);
                        city.setCityName("定位失败");
                        name_lbl.setVisibility(View.GONE);
                        name_relocal.setVisibility(View.VISIBLE);
                        name_pgb.setVisibility(View.GONE);
                    }
                    // Closes the city panel, then switches the filter city, clears the other
                    // filters and reloads page 1.
                    setIsLShow();
                    CityId = city.getCityId();
                    pageIndex = 1;
                    Clear();
                    GetDocListByPage();
                } else {
                    if (app.getBaiduLocCity() != null && app.getBaiduLocCity().getCityName().equals("定位失败") == false) {
                        DialogUtil.NoInCityListDialog(getActivity());
                    }
                }
                break;
            // Relocation runs only while there is no stored location or it is the "定位失败" placeholder.
            case R.id.name_relocal:
                if (app.getBaiduLocCity() == null || app.getBaiduLocCity().getCityName().equals("定位失败")) {
                    // Shows progress and starts locating in mode 1; the result is then matched
                    // against the server city list by allCity.
                    name_relocal.setText("定位中...");
                    name_pgb.setVisibility(View.VISIBLE);
                    initBaiduMap(1);
                }
                break;
            case R.id.total_rl_03:
                // Both pickers use request code 13638; the returned CHTYPE tells onActivityResult
                // whether a hospital and department (1) or a post (3) was chosen. The hospital
                // picker receives the current CityId, the post picker ID 0.
                Intent intent = new Intent(activity, RehabDoctorChooseActivity.class);
                Bundle b02 = new Bundle();
                b02.putInt("ID", CityId);
                b02.putInt("CHTYPE", 1);
                intent.putExtras(b02);
                startActivityForResult(intent, 13638);
                break;
            case R.id.total_rl_04:
                Intent intent04 = new Intent(activity, RehabDoctorChooseActivity.class);
                Bundle b04 = new Bundle();
                b04.putInt("ID", 0);
                b04.putInt("CHTYPE", 3);
                intent04.putExtras(b04);
                startActivityForResult(intent04, 13638);
                break;

            case R.id.sort_fr:
                // A tap on the overlay around the sort rows closes it without changing the order.
                sort_fr.setVisibility(View.GONE);
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                break;
            case R.id.sort_rl_01:
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                sort_tv_01.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                rank_text.setText("默认排序");
                // Default order sends OrderBy 0; the next case sends 2 to order by doctor post.
                // Both reload from page 1.
                rank_flag = 1;
                OrderBy = 0;
                sort_fr.setVisibility(View.GONE);
                pageIndex = 1;
                GetDocListByPage();
                break;
            case R.id.sort_rl_02:
                rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
                sort_tv_02.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                rank_text.setText("按照医生职称排序");
                rank_flag = 2;
                OrderBy = 2;
                sort_fr.setVisibility(View.GONE);
                pageIndex = 1;
                GetDocListByPage();
                break;
            case R.id.hospital_sort_fr:
                // A tap on the hospital overlay hides it and then lets setHospShow run its closing
                // branch, which clears isHospShow and the header highlight.
                hospital_sort_fr.setVisibility(View.GONE);
                setHospShow();
                break;
        }
    }

    boolean isPostShow = false;


    /**
     * isRenkL tracks whether the sort menu is open; like the other is*Show flags it is cleared by
     * KonHuiFu.
     */
    boolean isRenkL = false;
    /**
     * 1-based page number sent with every doctor request; 1 means replace the rows, higher values
     * append.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private List<DoctorBean> RedHospitalListData = new ArrayList<>();
    private DoctorListAdapter adapter;
    /**
     * The loading dialog used for next-page loads and option lists; showLoadingDialog replaces it
     * and hidenLoadingDialog dismisses and clears it.
     */
    private Dialog mDialog = null;
    boolean isFristState = false;
    private City cityobj = null;
    private int rank_flag = 0;
    /**
     * totalSize is TotalSize from the last doctor reply and getSize the number of doctors received
     * since page 1; onPullUpToRefresh compares them.
     */
    private int totalSize = 0;
    private int getSize = 0;


    //请求数据Id
    private int CityId = 0;
    /**
     * 0 is the unfiltered value that Clear and the "全部" rows restore for each of these ids.
     */
    private int HospId = 0;
    /**
     * DepIdOne is the committed first-level department, DepIdYuCOne the first-level row tapped but
     * not yet confirmed by a second-level choice; neither is sent with doctor queries.
     */
    private int DepIdOne = 0;
    private int DepIdYuCOne = 0;
    private int DepIdTwo = 0;
    private int PostCd = 0;
    /**
     * 0 for the default order, 2 for ordering by post, as set by the sort rows.
     */
    private int OrderBy = 0;
    private String HospStirng;
    /**
     * Title text in type 3 when the department is taken from the bean's list; otherwise it keeps
     * this default.
     */
    private String cellStirng = "选择医生";
    /**
     * 1 in type 3, otherwise 0; sent as the last argument of GetDoctorListByPage.
     */
    int DoctFlag = 0;


    boolean iscitiShow = false;
    private ListView mListView = null;
    /**
     * City rows for the panel, cleared and refilled by setContactList and sorted by pinyin;
     * CitiesAdapter is given this list.
     */
    private List<City> Cities = new ArrayList<City>();
    /**
     * Hospital options, rebuilt by getHospitalByCityId with a "全部" row first.
     */
    private List<HospitalandDepBean> Hosp_one_data = new ArrayList<HospitalandDepBean>();
    private HosDepAdapter HDOneAdapter;
    /**
     * First- and second-level department lists; each load assigns new lists here and rebinds them
     * to their adapters.
     */
    private List<DepartmentBean> DepartmentList;
    private DepartmentListAdapter HDOneAdapterOne;
    private List<DepartmentBean> DepartmentListTWO;
    private DepartmentListAdapter doctoradapterTWO;
    /**
     * Post options rebuilt by GetHospitaPostList, with "全部" first.
     */
    private List<HospitalandDepBean> Post_one_data = new ArrayList<HospitalandDepBean>();
    private HosDepAdapter PostOneAdapter;

    /**
     * Opening calls KonHuiFu first so the other panels close, then fetches the post list;
     * post_sort_fr becomes visible only in that request's success callback.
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
     * Shared reset for all panels: hides the city, hospital, department, post and sort frames,
     * restores normal header colours and arrows, and clears all five open flags. With bootype true
     * it then marks one panel open and highlights its header by hftype: 0 city, 1 hospital, 2
     * department, 3 post, 4 sort. It never shows the chosen frame; the caller or its load callback
     * does.
     */
    private void KonHuiFu(int hftype, boolean bootype) {
        dept_sort_fr.setVisibility(View.GONE);
        cities_lay_zong.setVisibility(View.GONE);
        hospital_sort_fr.setVisibility(View.GONE);
        post_sort_fr.setVisibility(View.GONE);
        sort_fr.setVisibility(View.GONE);
        hosp_zong_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        dept_zong_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        post_zong__text.setTextColor(getResources().getColor(R.color.filtrate_text_color));
        rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color));

        // Every arrow is reset to the drawable used for an unselected header; the chosen header's
        // arrow is swapped in the switch below.
        tvTitle_img.setImageResource(R.drawable.a_change_city_btn_hl);
        hosp_zong_img.setImageResource(R.drawable.appbar_change_city_btn_hl);
        dept_zong_img.setImageResource(R.drawable.appbar_change_city_btn_hl);
        post_zong_img.setImageResource(R.drawable.appbar_change_city_btn_hl);

        isPostShow = false;
        isRenkL = false;
        isHospShow = false;
        isDeptShow = false;
        iscitiShow = false;
        if (bootype) {
            switch (hftype) {
                case 0:
                    iscitiShow = true;
                    tvTitle_img.setImageResource(R.drawable.b_change_city_btn_hl);
                    break;

                case 1:
                    isHospShow = true;
                    hosp_zong_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    hosp_zong_img.setImageResource(R.drawable.appbar_change_city_btn_dl);
                    break;
                case 2:
                    isDeptShow = true;
                    dept_zong_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    dept_zong_img.setImageResource(R.drawable.appbar_change_city_btn_dl);
                    break;
                case 3:
                    isPostShow = true;
                    post_zong__text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    post_zong_img.setImageResource(R.drawable.appbar_change_city_btn_dl);
                    break;
                case 4:
                    isRenkL = true;
                    rank_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                    break;
            }
        }
    }

    boolean isHospShow = false;

    /**
     * Opening starts locating in mode 2 (with the loading dialog), whose first result calls
     * getHospitalByCityId with the coordinates; the hospital frame appears only when that request
     * returns.
     */
    private void setHospShow() {
        if (isHospShow) {
            KonHuiFu(1, false);
            isHospShow = false;
            hospital_sort_fr.setVisibility(View.GONE);
        } else {
            KonHuiFu(1, true);
            isHospShow = true;
            initBaiduMap(2);
        }
    }

    /**
     * The sort menu has fixed rows, so it is shown straight away without a request.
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

    boolean isDeptShow = false;

    /**
     * The department frame is shown at once and filled when GetOneHospDepartList returns; the
     * loading dialog it shows stays up until the second level has loaded.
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
     * The title is refreshed from city on every toggle. Closing hides the keyboard and brings back
     * the filter bar and doctor list; opening hides them and reloads all cities from scratch.
     */
    private void setIsLShow() {
        tvTitle.setText(city.getCityName());
        if (iscitiShow) {
            KonHuiFu(0, false);
            cities_lay_zong.setVisibility(View.GONE);
            KeyboardUtil.hintKbTwo(activity);
            choose_ll.setVisibility(View.VISIBLE);
            retion_hospital_listview.setVisibility(View.VISIBLE);
            iscitiShow = false;
        } else {
            KonHuiFu(0, true);
            choose_ll.setVisibility(View.GONE);
            retion_hospital_listview.setVisibility(View.GONE);
            iscitiShow = true;
            setContactList(true);
        }
    }

    /**
     * 按城市名或拼音首字母过滤城市列表
     */
    private void filterData(String filterStr) {
        // With an empty filter the full Cities list itself is used and sorted in place. One
        // character matches names containing it or pinyin initials starting with it; longer input
        // matches names or initials containing it. If a name reads "BEI JING", its initials are
        // "BJ": "b" and "bj" match, "j" does not.
        List<City> filterDateList = new ArrayList<City>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = Cities;
        } else {
            filterDateList.clear();
            // Upper-cased once because both the city name and the pinyin initials are compared in
            // upper case.
            String upperFilter = filterStr.toUpperCase();
            for (City sortModel : Cities) {
                String name = sortModel.getCityName();
                if (filterStr.length() == 1) {
                    //单个字符时按拼音首字母前缀匹配
                    if (name.toUpperCase().indexOf(upperFilter) != -1
                            || splitCity(PinyinHelper.getChinesePinyin(name).toUpperCase()).startsWith(upperFilter)) {
                        filterDateList.add(sortModel);
                    }
                } else {
                    if (name.toUpperCase().indexOf(upperFilter) != -1
                            || splitCity(PinyinHelper.getChinesePinyin(name).toUpperCase()).contains(upperFilter)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        CitiesAdapter.updateListView(filterDateList);
    }

    /**
     * 取拼音中每个字的首字母
     */
    private String splitCity(String pinyin) {
        // Empty pinyin gives empty initials.
        if (pinyin.length() == 0) {
            return "";
        }
        // Splits on runs of whitespace and keeps each syllable's first letter, so "BEI JING" gives
        // "BJ"; this relies on PinyinHelper separating syllables with whitespace, else the whole
        // string yields one letter.
        String[] split = pinyin.split("\\s+");
        StringBuilder result = new StringBuilder();
        for (String s1 : split) {
            result.append(s1.substring(0, 1).toUpperCase());
        }
        return result.toString();
    }

    /**
     * Creates and shows a new dialog on each call, overwriting mDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Dismisses only a showing dialog and drops the reference, so repeated calls do nothing.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * All filter fields and pageIndex are read when the request is built, so callers set them
     * before calling.
     */
    public void GetDocListByPage() {
        // Ends any running pull gesture as soon as the request is issued rather than when it
        // completes.
        retion_hospital_listview.onRefreshComplete();
        ApiService.getInstance();
        ApiService.service.GetDoctorListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, CityId, HospId, DepIdTwo, PostCd, OrderBy, DoctFlag,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Page 1 uses the full-screen loading layout in its rlLoading0 state;
                        // later pages keep the list visible and show the dialog.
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
                        hidenLoadingDialog();
                        // On failure, for any page, the full-screen layout switches to its
                        // rlLoading60 state over the list.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Meta must be present, as getJSONObject throws otherwise; an absent
                        // Response array only leaves responseObj null. TotalSize is read before
                        // the status check, so it must be present too.
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        totalSize = response.getInt("TotalSize");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        // The loading indicator is cleared before the status check, so error
                        // replies also end it.
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            hidenLoadingDialog();
                        }
                        if (status == ApiStatusCode.OK && responseObj != null) {

                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<DoctorBean>>() {
                                }.getType();
                                List<DoctorBean> list = new Gson().fromJson(responseObjStr, lt);
                                // getSize accumulates rows across pages; on page 1 it is reset to
                                // this page's count and the old rows are removed. Pages of 10 and
                                // then 7 rows give getSize 10, then 17.
                                getSize = getSize + list.size();
                                if (pageIndex == 1) {
                                    getSize = list.size();
                                    RedHospitalListData.clear();
                                }
                                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                                    DoctorBean technician = (DoctorBean) iterator.next();
                                    RedHospitalListData.add(technician);
                                }

                                if (RedHospitalListData.size() == 0) {
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-OK status or absent Response shows the server Message and
                            // keeps the current rows.
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the city chooser opened by ToCityList: only CityId and city_tv change,
        // with no reload here; a null result intent is ignored.
        if (requestCode == 99) {
            if (data == null) {
                return;
            }
            cityobj = (City) data.getSerializableExtra("city");
            CityId = cityobj.getCityId();
            city_tv.setText(cityobj.getCityName());
        }
        // Request 13638 returns from RehabDoctorChooseActivity. CHTYPE 1 sets hospital and
        // second-level department together and resets the post filter to 0 ("全部"); CHTYPE 3 sets
        // only the post. Either way page 1 is reloaded.
        if (requestCode == 13638 && resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            String ChooString = b.getString("ChooString");
            int chtype = b.getInt("CHTYPE");
            int chid = b.getInt("CHID");



            switch (chtype) {
                case 1:
                    String HospString = b.getString("HospString");
                    HospId = b.getInt("HospId");
                    DepIdTwo = chid;
                    cell_tv.setText(ChooString);
                    PostCd = 0;
                    post_tv.setText("全部");
                    break;
                case 3://选择职称
                    PostCd = chid;
                    post_tv.setText(ChooString);
                    break;
            }
            pageIndex = 1;
            GetDocListByPage();
        }

    }


    private int type = 0;
    /**
     * Passes the located city to GetCityActivity. Without one, the "定位失败" placeholder is stored in
     * App first, so later getBaiduLocCity checks see a non-null city with that name and treat it
     * as not located.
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


    @InjectView(R.id.cities_lay_zong)
    private FrameLayout cities_lay_zong;
    @InjectView(R.id.choose_ll)
    private LinearLayout choose_ll;
    @InjectView(R.id.local_city_name)
    private TextView local_city_name;
    @InjectView(R.id.city_tv)
    private TextView city_tv;
    @InjectView(R.id.edt_fragment_search_content)
    private ClearEditText edt_fragment_search_content;
    @InjectView(R.id.dialog)
    private TextView letterDialog;
    @InjectView(R.id.sidrbar)
    private SideBar sideBar;
    @InjectView(R.id.contacts_plv)
    private PullToRefreshListView ContactsListView;


    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.name_lbl)
    private TextView name_lbl;
    @InjectView(R.id.name_relocal)
    private TextView name_relocal;
    @InjectView(R.id.name_pgb)
    private ProgressBar name_pgb;


    /**
     * Closes one open overlay among hospital, choose_sort_fr and sort and returns false; returns
     * true only when none of the three was open, so a caller can handle back itself in that case.
     * The city, department and post panels are not checked here.
     */
    public boolean isshowfr() {
        boolean bo = false;
        if (hospital_sort_fr.getVisibility() == View.VISIBLE) {
            hospital_sort_fr.setVisibility(View.GONE);
        } else if (choose_sort_fr.getVisibility() == View.VISIBLE) {
            choose_sort_fr.setVisibility(View.GONE);
        } else if (sort_fr.getVisibility() == View.VISIBLE) {
            sort_fr.setVisibility(View.GONE);
        } else {
            bo = true;
        }
        return bo;

    }


    @Override
    public void onDestroy() {
        // Clears the static handle and stops any running location helper so no further results
        // reach this fragment.
        if (dlf != null) {
            dlf = null;
        }
        if (baidu != null) {
            baidu.stop();
        }
        super.onDestroy();
    }

    /**
     * 汉字转换ASCII排序
     */
    private CitiesPinyinComparator pinyinComparator;
    private CitiesAdapter CitiesAdapter;
    /**
     * Last full city reply, from the server or from the "CITY_JSON_KEY" cache; allCity also
     * updates it.
     */
    JSONObject cityData;
    /**
     * True once a location result has been acted on; initBaiduMap resets it so each locating run
     * reacts to one result only.
     */
    boolean isFrist;


    /**
     * Starts true; allCity sets it to whether the located city matched a server city, and the
     * ll_city click checks it.
     */
    private Boolean isEstablished = true;

    /**
     * isRefresh true empties Cities first so new rows replace the old ones instead of adding to
     * them. Online, the full list is requested; offline, the cached copy is parsed only when
     * cityData is still null.
     */
    private void setContactList(final boolean isRefresh) {
        if (isRefresh) {
            Cities.clear();
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance();
            ApiService.service.allCity(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The same full-screen loading views as the doctor list are used while cities
                    // load.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The city frame is shown from onFinish, so it appears once the request has
                    // completed.
                    cities_lay_zong.setVisibility(View.VISIBLE);
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    cityData = response;
                    // Each reply reaching onData is saved under "CITY_JSON_KEY" so the offline
                    // branch below can rebuild the list.
                    JsonDataUtil.updataJsonData(activity, "CITY_JSON_KEY", response);
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    rlLoading.setVisibility(View.GONE);
                    if (status == ApiStatusCode.OK) {
                        try {
                            JSONArray arr = cityData.getJSONArray("Response");
                            List<City> cities = new ArrayList();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                // Each city is parsed on its own and appended to Cities;
                                // filledData then assigns every city's sort letter before sorting.
                                Cities.add(new Gson().fromJson(obj.toString(), City.class));
                            }
                            filledData();
                            Collections.sort(Cities, pinyinComparator);
                            if (Cities == null) {
                                ToastUtils.showToastShort(getActivity(), "当前没有城市");
                            } else if (Cities != null) {
                                CitiesAdapter.setCities(Cities);
                                CitiesAdapter.notifyDataSetChanged();
                                if (isRefresh) {
                                    // Ends the pull gesture started by onPullDownToRefresh.
                                    ContactsListView.onRefreshComplete();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

        } else {
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！", 0);
            // With cityData already set in this instance, no rows are rebuilt on this offline
            // path.
            if (cityData == null) {
                cityData = JsonDataUtil.getJson(activity, "CITY_JSON_KEY");
                if (cityData != null) {
                    try {
                        JSONArray arr = cityData.getJSONArray("Response");
                        List<City> cities = new ArrayList();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            Cities.add(new Gson().fromJson(obj.toString(), City.class));
                        }
                        filledData();
                        Collections.sort(Cities, pinyinComparator);
                        if (Cities == null) {
                            ToastUtils.showToastShort(getActivity(), "当前没有城市");
                        } else if (Cities != null) {
                            CitiesAdapter.setCities(Cities);
                            CitiesAdapter.notifyDataSetChanged();
                            if (isRefresh) {
                                ContactsListView.onRefreshComplete();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private Location data = null;

    private void filledData() {
        for (int i = 0; i < Cities.size(); i++) {
            /**
             * 汉字转换成拼音
             */
            City city = Cities.get(i);
            // The sort letter is the first pinyin letter, upper-cased, so pinyin starting "bei"
            // gives "B"; anything outside A–Z goes under "#".
            String sortString = PinyinHelper.getChinesePinyin(city.getCityName()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }
        }
    }

    City city;
    private BaiduLocationHelper baidu;

    /**
     * itType 1 is the relocate flow and 2 the hospital panel, which also shows the loading dialog.
     * Any previous helper is stopped and replaced, so only one locating run is active at a time.
     */
    private void initBaiduMap(final int itType) {
        isFrist = false;
        switch (itType) {
            case 2:
                showLoadingDialog(activity);

                break;
        }
        if (baidu != null) {
            baidu.stop();
        }
        baidu = new BaiduLocationHelper(activity);
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                // A result counts only when it has a city name. Every valid result updates App's
                // location, but only the first one per run triggers the mode action, because
                // isFrist is reset at the start of initBaiduMap.
                if (location != null && location.getCity() != null) {
                    d_location = location;
                    data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);

                    if (isFrist == false) {
                        isFrist = true;
                        switch (itType) {
                            case 1:
                                // Mode 1 calls setTime(5000) and keeps the helper running, then
                                // matches the city; mode 2 stops the helper before fetching
                                // hospitals near these coordinates.
                                baidu.setTime(5000);
                                allCity(location);
                                break;
                            case 2:
                                baidu.stop();
                                getHospitalByCityId(lontitude, latitude);
                                break;
                        }
                    }
                    app.setLocation(data);
                } else {
                    // A result without a city ends the hospital dialog in mode 2 and, in both
                    // modes, shows the relocate button again.
                    if (itType == 2) {
                        hidenLoadingDialog();
                    }
                    name_lbl.setVisibility(View.GONE);
                    name_relocal.setVisibility(View.VISIBLE);
                    name_pgb.setVisibility(View.GONE);
                    name_relocal.setText("重新定位");
                    ToastUtil.show("获取位置失败");
                }
            }

            // Same recovery as a result without a city, plus the location label is reset to
            // "定位失败".
            @Override
            public void onError() {
                if (itType == 2) {
                    hidenLoadingDialog();
                }
                local_city_name.setText("定位失败");
                name_lbl.setVisibility(View.GONE);
                name_relocal.setVisibility(View.VISIBLE);
                name_pgb.setVisibility(View.GONE);
                name_relocal.setText("重新定位");
                ToastUtil.show("获取位置失败");
            }
        });
        baidu.start();
    }

    private BDLocation d_location = null;

    /**
     * 获取所有的城市
     *
     * @param location
     */
    private void allCity(final BDLocation location) {
        // Matches the located city against the server list by substring: an entry is accepted when
        // the located city string contains its name, and the last match wins, so a located "ABC市"
        // matches an entry "ABC". A match becomes App's located city; no match keeps the raw
        // located name on screen and sets isEstablished false, which blocks ll_city from applying
        // a city. Neither branch changes CityId or the doctor list.
        ApiService.getInstance();
        ApiService.service.allCity(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    cityData = response;
                    City data1 = null;
                    boolean isContent = false;
                    JSONArray arr = response.getJSONArray("Response");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        City data = new Gson().fromJson(obj.toString(), City.class);
                        // location is the result that triggered this call, whose city name was
                        // checked for null in onChange.
                        if (location.getCity().contains(data.getCityName())) {
                            isContent = true;
                            data1 = data;
                        }
                    }
                    if (isContent) {
                        isEstablished = true;
                        local_city_name.setText(data1.getCityName());
                        app.setBaiduLocCity(data1);
                    } else {
                        isEstablished = false;
                        local_city_name.setText(location.getCity());
                    }

                    name_lbl.setVisibility(View.VISIBLE);
                    name_relocal.setVisibility(View.GONE);
                    name_pgb.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 根据城市和位置获取医院列表
     */
    private void getHospitalByCityId(double Longitude, double Latitude) {
        // The options are cleared up front and rebuilt in onData with "全部" first. The coordinates
        // are sent with the current filter CityId, not the located city.
        Hosp_one_data.clear();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.GetHospitalListByCityId(HeaderUtil.getHeader(activity, app.getLoginUser()), CityId,
                    Longitude, Latitude, "",
                    new ApiResponHandler() {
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

                            // The "全部" row (id 0) is added before the status check, so an error
                            // reply still opens the panel with only that row.
                            HospitalandDepBean hosdep0 = new HospitalandDepBean();
                            hosdep0.setId(0);
                            hosdep0.setFlag(0);
                            hosdep0.setHospName("全部");
                            Hosp_one_data.add(hosdep0);

                            int pop = 0;
                            int i = -1;
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<HospitalandDepBean>>() {
                                    }.getType();
                                    List<HospitalandDepBean> list = new Gson().fromJson(responseObjStr, lt);
                                    for (HospitalandDepBean hosdep : list) {
                                        hosdep.setSelected(0);
                                        hosdep.setFlag(0);
                                        i++;
                                        // With a hospital chosen, its row is marked selected and
                                        // pop records its index in the server list for the scroll
                                        // position; with HospId 0 nothing is marked and pop stays
                                        // 0.
                                        if (HospId != 0) {
                                            if (HospId == hosdep.getId()) {
                                                hosdep.setSelected(1);
                                                pop = i;
                                            }
                                        }
                                        Hosp_one_data.add(hosdep);
                                    }
                                }
                            }
                            HDOneAdapter.notifyDataSetChanged();
                            hosp_choose_listview.setSelection(pop);
                            hospital_sort_fr.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                        }
                    });
        }
    }

    private void GetHospitaPostList() {

        // Options are cleared first; offline, only a toast is shown, otherwise the dialog stays up
        // until the reply.
        Post_one_data.clear();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {

            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            showLoadingDialog(activity);
            ApiService.getInstance();
            // The post list takes no filter values, only the login header.
            ApiService.service.GetHospitaPostList(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {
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
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<HospitalandDepBean>>() {
                                    }.getType();
                                    List<HospitalandDepBean> list = new Gson().fromJson(responseObjStr, lt);

                                    // Here "全部" is added only for a successful non-empty reply, so
                                    // the panel stays closed when the reply is an error.
                                    HospitalandDepBean hosdep0 = new HospitalandDepBean();
                                    hosdep0.setId(0);
                                    hosdep0.setFlag(3);
                                    hosdep0.setDepName("全部");
                                    Post_one_data.add(hosdep0);


                                    int pop = 0;
                                    int i = -1;
                                    for (HospitalandDepBean hosdep : list) {
                                        hosdep.setSelected(0);
                                        i++;
                                        // The row equal to PostCd is marked selected; with PostCd
                                        // 0 no post matches unless one has id 0.
                                        if (PostCd == hosdep.getId()) {
                                            hosdep.setSelected(1);
                                            pop = i;
                                        }
                                        hosdep.setFlag(3);
                                        // postName is copied into depName because the shared
                                        // HosDepAdapter and the initPost click handler read
                                        // getDepName.
                                        hosdep.setDepName(hosdep.getPostName());
                                        Post_one_data.add(hosdep);
                                    }

                                    PostOneAdapter.notifyDataSetChanged();
                                    post_choose_listview.setSelection(pop);
                                    post_sort_fr.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                        }
                    });
        }
    }

    /**
     * Loads the first-level departments of the current HospId (0 when no hospital is chosen) under
     * a loading dialog that stays up through the chained second-level request.
     */
    private void GetOneHospDepartList() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            showLoadingDialog(activity);
            ApiService.getInstance();
            ApiService.service.GetOneHospDepartList(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    HospId,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                responseObj = response.getJSONArray("Response");
                            } catch (Exception e) {

                            }
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<DepartmentBean>>() {
                                    }.getType();
                                    // A new list is assigned to DepartmentList and rebound with
                                    // setDepartmentList, keeping the initDept click handler and
                                    // the adapter on the same list.
                                    DepartmentList = new ArrayList<>();
                                    List<DepartmentBean> list1 = new Gson().fromJson(responseObjStr, lt);
                                    for (DepartmentBean hosdep : list1) {
                                        hosdep.setOffintboo(0);
                                        DepartmentList.add(hosdep);
                                    }
                                    int pop = 0;
                                    int i = -1;
                                    boolean isdeid = false;
                                    HDOneAdapterOne.setDepartmentList(DepartmentList);
                                    if (DepartmentList != null && DepartmentList.size() > 0) {
                                        // Preselects the committed DepIdOne when it is in the
                                        // list, otherwise the first row, and copies that id into
                                        // both DepIdOne and DepIdYuCOne; with DepIdOne 0 the first
                                        // row becomes both the committed and the pending choice.
                                        if (DepIdOne != 0) {
                                            for (i = 0; i < DepartmentList.size(); i++) {
                                                if (DepartmentList.get(i).getId() == DepIdOne) {
                                                    isdeid = true;
                                                    pop = i;
                                                    DepartmentList.get(i).setOffintboo(1);
                                                    DepIdOne = DepartmentList.get(i).getId();
                                                    DepIdYuCOne = DepartmentList.get(i).getId();
                                                }
                                            }

                                        }
                                        if (!isdeid) {
                                            DepartmentList.get(0).setOffintboo(1);
                                            DepIdOne = DepartmentList.get(0).getId();
                                            DepIdYuCOne = DepartmentList.get(0).getId();
                                        }
                                        // Loads the second level in mode 0, which adds no dialog
                                        // of its own and dismisses the one shown above when it
                                        // returns.
                                        GetSecondHospDepartList(DepIdOne, 0);
                                        HDOneAdapterOne.setDepartmentPo(DepartmentList.size());
                                    } else {
                                        // An empty first level has nothing to chain, so the dialog
                                        // is closed here.
                                        hidenLoadingDialog();
                                    }
                                    HDOneAdapterOne.notifyDataSetChanged();
                                    doctor_choose_listview.setSelection(pop);
                                }
                            } else {
                                // An error status ends the dialog and shows the server message.
                                hidenLoadingDialog();
                                ToastUtil.show(msg);
                            }


                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                        }
                    });
        }
    }

    /**
     * 第二级科室
     */
    private void GetSecondHospDepartList(int depid, int type) {
        // This type parameter hides the type field: 1 (a tap in the first-level list) shows its
        // own dialog, 0 (chained from GetOneHospDepartList) relies on the dialog already showing.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            if (type == 1) {
                showLoadingDialog(activity);
            }

            ApiService.getInstance();
            ApiService.service.GetSecondHospDepartList(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    HospId,
                    depid,
                    new ApiResponHandler() {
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
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<DepartmentBean>>() {
                                    }.getType();
                                    // Second-level rows are marked 2 and the row equal to DepIdTwo
                                    // 3, apart from the first-level marks 0 and 1 used with the
                                    // same adapter class.
                                    DepartmentListTWO = new ArrayList<>();
                                    List<DepartmentBean> list1 = new Gson().fromJson(responseObjStr, lt);
                                    for (DepartmentBean hosdep : list1) {
                                        hosdep.setOffintboo(2);
                                        DepartmentListTWO.add(hosdep);
                                    }
                                    int pop = 0;
                                    int i = -1;
                                    boolean isdeid = false;
                                    doctoradapterTWO.setDepartmentList(DepartmentListTWO);
                                    if (DepartmentListTWO != null && DepartmentListTWO.size() > 0) {
                                        if (DepIdTwo != 0) {
                                            for (i = 0; i < DepartmentListTWO.size(); i++) {
                                                if (DepartmentListTWO.get(i).getId() == DepIdTwo) {
                                                    isdeid = true;
                                                    pop = i;
                                                    DepartmentListTWO.get(i).setOffintboo(3);
                                                    DepIdTwo = DepartmentListTWO.get(i).getId();
                                                }
                                            }
                                        }
                                        doctoradapterTWO.setDepartmentPo(DepartmentListTWO.size());
                                    }
                                    doctoradapterTWO.notifyDataSetChanged();
                                    doctor_choose_listview_two.setSelection(pop);
                                }
                            } else {
                                ToastUtil.show(msg);
                            }


                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                        }
                    });
        }
    }


    /**
     * Resets hospital, second-level department, post and order to their unfiltered values and
     * header labels. CityId, DepIdOne, DepIdYuCOne, DoctFlag and pageIndex are left alone, so
     * callers set pageIndex themselves.
     */
    private void Clear() {
        HospId = 0;
        hosp_zong_text.setText("医院");
        DepIdTwo = 0;
        dept_zong_text.setText("科室");
        PostCd = 0;
        post_zong__text.setText("职称");
        OrderBy = 0;
        rank_text.setText("默认排序");
    }
}
