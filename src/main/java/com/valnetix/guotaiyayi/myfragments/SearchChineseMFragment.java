/*
 * Runs a keyword search in one category, chosen by the TyrpString argument, and switches between a
 * search-history panel and a result list. The arguments fix the category once: they pick the
 * result adapter, the stored history key and, on each request, which API call is made. Searches go
 * through requestData, whose handler hands OK responses to showData and shows the results.
 * pageIndex and searchString are shared by the search button, history taps and both pull
 * directions. Tapping a result saves the query to history and opens the matching detail screen or
 * fragment.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabHospDetailActivity;
import com.valnetix.guotaiyayi.myadapters.ChineseSearchListAdapter;
import com.valnetix.guotaiyayi.myadapters.DoctorListAdapter2;
import com.valnetix.guotaiyayi.myadapters.HealthClassListMoreAdapter;
import com.valnetix.guotaiyayi.myadapters.SearchChHospListAdapter2;
import com.valnetix.guotaiyayi.myadapters.SearchDrugListAdapter2;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.mybeans.HealthClassListMoreBean;
import com.valnetix.guotaiyayi.mybeans.SearchChineseMedBean;
import com.valnetix.guotaiyayi.mybeans.SearchHospitalBean;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.DrugDetailFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类搜索(中医馆、康复医院、医生、药品、康复视频)。参数"TyrpString"选搜索的类别：
 * ChineseMed 中医馆, RedHospital 康复医院, DoctorHospital 医生("cityString"为-1时不限城市),
 * DrugList 药品, RecoveryVideo 康复视频；"Tyrpint"为2时本页是单独的页面，返回即关闭。
 * 没有输入时显示该类别的搜索历史。
 */
public class SearchChineseMFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.search_ch_hosp_listview)
    private PullToRefreshListView search_ch_hosp_listview;
    @InjectView(R.id.rl_noresult)
    private RelativeLayout rl_noresult;
    @InjectView(R.id.tv_noresult_keyword)
    private TextView tv_noresult_keyword;
    @InjectView(R.id.list_layout)
    private RelativeLayout list_layout;
    @InjectView(R.id.search_list_layout)
    private RelativeLayout search_list_layout;
    @InjectView(R.id.imv_null_layout)
    private RelativeLayout imv_null_layout;
    @InjectView(R.id.chines_med_back)
    private LinearLayout back;
    @InjectView(R.id.et_search_content)
    private ClearEditText mEt_search_content;
    @InjectView(R.id.chines_med_search)
    private LinearLayout search;
    @InjectView(R.id.lv_fhsd)
    private ListView mLv_histroy_data_list;
    @InjectView(R.id.bt_clean_histroy_data)
    private Button mBt_clean_histroy_data;

    /**
     * Category name from the arguments, compared against fixed strings throughout. Any value other
     * than DoctorHospital, DrugList or RecoveryVideo uses the hospital list.
     */
    private String TyrpString;
    private int Tyrpint;
    /**
     * Only -1 changes behaviour: the doctor search then sends city 0 instead of the located city.
     */
    private int cityString;
    /**
     * Storage key for this category's history, for example "SearchDrugList" for the drug category,
     * so each category keeps its own history.
     */
    private String key;

    /**
     * History entries currently shown. getHistroyList replaces this reference, and the clear
     * button empties it.
     */
    private List<SearchChineseMedBean> mchieseMList = new ArrayList<SearchChineseMedBean>();
    private ChineseSearchListAdapter mAdapter;

    private List<SearchHospitalBean> hospList = new ArrayList<SearchHospitalBean>();
    private List<DoctorBean> doctorList = new ArrayList<DoctorBean>();
    private List<DrugMoreListBean> drugList = new ArrayList<DrugMoreListBean>();
    private List<HealthClassListMoreBean> videoList = new ArrayList<HealthClassListMoreBean>();
    /**
     * One adapter for the fragment's life, built over the category's list; showData only changes
     * that list and notifies this adapter.
     */
    private BaseAdapter resultAdapter;

    /**
     * The last submitted query, reused by pull-to-refresh and saved to history when a result is
     * opened.
     */
    private String searchString;
    /**
     * Page of the current request; showData clears the list when it is 1 and appends otherwise.
     */
    private int pageIndex = 1;
    private Activity activity;
    private App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_search_graphic_consultation;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            TyrpString = b.getString("TyrpString");
            Tyrpint = b.getInt("Tyrpint", 0);
            cityString = b.getInt("cityString", 0);
        }
        // With no arguments, TyrpString is null and the key becomes "Searchnull".
        key = "Search" + TyrpString;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // It reads TyrpString, so the adapter matches the category set in onArguments.
        initResultAdapter();
        search_ch_hosp_listview.setAdapter(resultAdapter);
        search_ch_hosp_listview.setOnItemClickListener(this);
        // An empty result list shows rl_noresult, whose keyword text requestData fills in.
        search_ch_hosp_listview.setEmptyView(rl_noresult);
        mLv_histroy_data_list.setEmptyView(imv_null_layout);
        mBt_clean_histroy_data.setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        search_ch_hosp_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                requestData(searchString);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up moves to the next page before requesting, and showData then appends.
                pageIndex++;
                requestData(searchString);
            }
        });
        mEt_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 清空输入回到搜索历史
                if (s.length() == 0) {
                    // Clearing the box reloads history from storage, so a query saved since the
                    // last load is shown.
                    showSearch(true);
                    getHistroyList();
                }
            }
        });
        showSearch(true);
        getHistroyList();
    }

    private void initResultAdapter() {
        if ("DoctorHospital".equals(TyrpString)) {
            resultAdapter = new DoctorListAdapter2(activity, doctorList);
        } else if ("DrugList".equals(TyrpString)) {
            resultAdapter = new SearchDrugListAdapter2(activity, drugList);
        } else if ("RecoveryVideo".equals(TyrpString)) {
            resultAdapter = new HealthClassListMoreAdapter(videoList, activity);
        } else {
            resultAdapter = new SearchChHospListAdapter2(activity, hospList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chines_med_back:
                // Value 2 means this fragment fills its own activity, so back closes the activity;
                // otherwise backFun pops this fragment from the host's back stack.
                if (Tyrpint == 2) {
                    activity.finish();
                } else {
                    ((BaseFragmentActivity) activity).backFun();
                }
                break;
            case R.id.chines_med_search:
                // The input is trimmed, so a blank query does nothing. A real one starts at page 1
                // and is saved to history at once, before any response arrives.
                searchString = mEt_search_content.getText().toString().trim();
                if (!TextUtils.isEmpty(searchString)) {
                    pageIndex = 1;
                    requestData(searchString);
                    saveHistroy();
                }
                break;
            case R.id.bt_clean_histroy_data:
                SpfUtil.getInstance(activity).remove(key);
                mchieseMList.clear();
                // Since getHistroyList, mAdapter is the adapter over this same list, so clearing
                // the list and notifying empties the view.
                mAdapter.notifyDataSetChanged();
                mBt_clean_histroy_data.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void saveHistroy() {
        SearchChineseMedBean hisbean = new SearchChineseMedBean();
        hisbean.setKeyword(searchString);
        // Saves the current searchString, not the text in the box, as a type 0 entry under this
        // category's key.
        hisbean.setType(0);
        SpfUtil.getInstance(activity).putHistory(key, hisbean);
    }

    private void getHistroyList() {
        // History is read fresh from storage on each call. A null result becomes an empty list, so
        // the size check and the adapter still work.
        mchieseMList = SpfUtil.getInstance(activity).getList(key);
        if (mchieseMList == null) {
            mchieseMList = new ArrayList<SearchChineseMedBean>();
        }
        mBt_clean_histroy_data.setVisibility(mchieseMList.size() == 0 ? View.GONE : View.VISIBLE);
        mAdapter = new ChineseSearchListAdapter(mchieseMList, 0);
        mLv_histroy_data_list.setAdapter(mAdapter);
        // The listener reads the mchieseMList field at tap time, so it follows the list set by the
        // latest call. A history tap searches page 1 without saving the keyword again.
        mLv_histroy_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchString = mchieseMList.get(position).getKeyword();
                mEt_search_content.setText(searchString);
                pageIndex = 1;
                requestData(searchString);
            }
        });
    }

    private void showSearch(boolean is) {
        // 切换搜索记录与结果列表的显示
        if (is) {
            search_list_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        } else {
            search_list_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按类别搜索一页，第1页替换结果，之后的页追加
     */
    private void requestData(String keyword) {
        // The no-result text shows the keyword being searched, even before the answer arrives.
        tv_noresult_keyword.setText(keyword);
        Location location = app.getLocation();
        double lat = location == null ? 0 : location.getLatitude();
        // Coordinates become 0 without a location. The hospital search sends them as one "lat,lon"
        // string: 31.2 and 121.5 give "31.2,121.5", and no location gives "0.0,0.0".
        double lon = location == null ? 0 : location.getLontitude();
        // With no located city, city id 0 is sent.
        int cityId = app.getLocCity() == null ? 0 : app.getLocCity().getCityId();
        ApiResponHandler handler = new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                JSONArray responseObj = response.optJSONArray("Response");
                // Only an OK status with a Response array switches to the result list. Otherwise
                // the server's message is shown and the current panel stays.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    showData(responseObj.toString());
                    showSearch(false);
                } else {
                    ToastUtils.showToastShort(activity, meta.getString("Message"));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the pull spinner stops here in
                // either case.
                search_ch_hosp_listview.onRefreshComplete();
            }
        };
        if ("DoctorHospital".equals(TyrpString)) {
            // The doctor search passes 7 after the keyword and the drug search passes 6. With
            // cityString -1, the doctor search sends city 0 instead of the located one.
            ApiService.getInstance().service.GetSearchService(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    keyword, 7, cityString == -1 ? 0 : cityId, 0, pageIndex, 10, lat, lon, 0, 0, 0, 0, handler);
        } else if ("DrugList".equals(TyrpString)) {
            ApiService.getInstance().service.GetSearchService(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    keyword, 6, cityId, 0, pageIndex, 10, lat, lon, 0, 0, 0, 0, handler);
        } else if ("RecoveryVideo".equals(TyrpString)) {
            // Videos are searched by page and keyword only, without location or city.
            ApiService.getInstance().service.GetVideoListByType(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    pageIndex, keyword, handler);
        } else {
            // 中医馆为2，康复医院为1
            ApiService.getInstance().service.getsearch(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    pageIndex, keyword, lat + "," + lon, "ChineseMed".equals(TyrpString) ? 2 : 1, cityId, handler);
        }
    }

    /**
     * Parses the JSON array into the category's bean type with Gson. Example: page 1 with 10
     * doctors replaces doctorList; pulling up then asks for page 2, and its items are added after
     * those 10.
     */
    private void showData(String json) {
        Gson gson = new Gson();
        if ("DoctorHospital".equals(TyrpString)) {
            List<DoctorBean> list = gson.fromJson(json, new TypeToken<List<DoctorBean>>() {
            }.getType());
            if (pageIndex == 1) {
                doctorList.clear();
            }
            doctorList.addAll(list);
        } else if ("DrugList".equals(TyrpString)) {
            List<DrugMoreListBean> list = gson.fromJson(json, new TypeToken<List<DrugMoreListBean>>() {
            }.getType());
            if (pageIndex == 1) {
                drugList.clear();
            }
            drugList.addAll(list);
        } else if ("RecoveryVideo".equals(TyrpString)) {
            List<HealthClassListMoreBean> list = gson.fromJson(json, new TypeToken<List<HealthClassListMoreBean>>() {
            }.getType());
            if (pageIndex == 1) {
                videoList.clear();
            }
            videoList.addAll(list);
        } else {
            List<SearchHospitalBean> list = gson.fromJson(json, new TypeToken<List<SearchHospitalBean>>() {
            }.getType());
            if (pageIndex == 1) {
                hospList.clear();
            }
            hospList.addAll(list);
        }
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap that KeyboardUtil reports as a fast repeat opens nothing.
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        // Opening a result records the last submitted query in history, not the entry tapped.
        saveHistroy();
        // 列表头占第0行
        int i = position - 1;
        if ("DoctorHospital".equals(TyrpString)) {
            Intent intent = new Intent(activity, DoctorDetailActivity.class);
            // The doctor bean is passed as a Serializable extra, so DoctorBean must be
            // serializable.
            intent.putExtra("Docbean", (Serializable) doctorList.get(i));
            startActivity(intent);
        } else if ("DrugList".equals(TyrpString)) {
            // Drug details open as a fragment through showFragment, which hides the results so
            // back returns to them; this needs a BaseFragmentActivity host.
            Bundle bundle = new Bundle();
            bundle.putSerializable("drugMoreListBeans", drugList.get(i));
            DrugDetailFragment fm = new DrugDetailFragment();
            fm.setArguments(bundle);
            ((BaseFragmentActivity) activity).showFragment(fm);
        } else if ("RecoveryVideo".equals(TyrpString)) {
            // Videos pass their id and a fixed source label in the Bundle.
            Intent intent = new Intent(activity, HealthClassDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("VIDEO_ID", videoList.get(i).getId());
            bundle.putString("lastPage", "康复视频搜索");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("ChineseMed".equals(TyrpString)) {
            // ChineseMed opens its detail as a fragment with type 1, kept on the back stack like
            // the drug detail.
            Bundle bundle = new Bundle();
            bundle.putInt("ID", hospList.get(i).getId());
            bundle.putInt("type", 1);
            ChineseCenterDetail fm = new ChineseCenterDetail();
            fm.setArguments(bundle);
            ((BaseFragmentActivity) activity).showFragment(fm);
        } else {
            // Every other category, including RedHospital, opens the rehab hospital detail
            // activity with type 1 and the hospital id.
            Intent intent = new Intent(activity, RehabHospDetailActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("ID", hospList.get(i).getId());
            startActivity(intent);
        }
    }
}
