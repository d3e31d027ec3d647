/*
 * Shows a searchable, letter-indexed list of cities and returns the city the user picks to the
 * hosting activity as a RESULT_OK result under "city". onInitView wires up the pull-to-refresh
 * list, the search box and the side letter bar, then calls setContactList. setContactList fills
 * the shared Cities list from the allCity API or, when offline, from the JSON cached under
 * "CITY_JSON_KEY". filledData then gives each city a sort letter, and the list is ordered with
 * CitiesPinyinComparator; filterData narrows it as the user types. The header shows the located
 * city passed in the intent, and initBaiduMap re-locates and matches the result against the server
 * list, storing the match in App.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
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
import com.valnetix.guotaiyayi.myadapters.CitiesAdapter;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.CitiesPinyinComparator;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.PinyinHelper;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.SideBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitiesFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    public static final String TAG = CitiesFragment.class.getSimpleName();

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    /**
     * Pull-to-refresh wrapper; the plain ListView inside it is kept in mListView for selection and
     * item clicks.
     */
    @InjectView(R.id.contacts_plv)
    private PullToRefreshListView ContactsListView;
    private Activity activity;
    App app;
    private ListView mListView = null;
    private CitiesAdapter CitiesAdapter;
    @InjectView(R.id.edt_fragment_search_content)
    private ClearEditText edt_fragment_search_content;
    @InjectView(R.id.sidrbar)
    private SideBar sideBar;
    @InjectView(R.id.dialog)
    private TextView letterDialog;
    private CitiesPinyinComparator pinyinComparator;
    // 城市(最初数据)
    private List<City> Cities = new ArrayList<>();

    @InjectView(R.id.ll_city)
    private RelativeLayout ll_city;
    @InjectView(R.id.local_city_name)
    private TextView local_city_name;
    @InjectView(R.id.name_pgb)
    private ProgressBar name_pgb;
    @InjectView(R.id.name_relocal)
    private TextView name_relocal;
    @InjectView(R.id.name_lbl)
    private TextView name_lbl;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * Starts true and becomes false only when a location lookup finds no matching server city.
     * While false, tapping the header shows the not-in-list dialog instead of returning the city.
     */
    private Boolean isEstablished = true;
    Dialog dialog;

    private BaiduLocationHelper baidu;
    /**
     * Read from the intent, defaulting to 0. When it is 1, choosing a city also sends the
     * MainRefreshReceiver broadcast before the activity finishes.
     */
    int gotoType=0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_home_cities;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // 实例化拼音比较器
        pinyinComparator = new CitiesPinyinComparator();

        // Only pulling from the start is enabled, so onPullDownToRefresh is the only refresh
        // callback that fires.
        ContactsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ContactsListView.setOnRefreshListener(this);
        mListView = ContactsListView.getRefreshableView();
        mListView.setOnItemClickListener(this);


        ll_city.setOnClickListener(this);
        name_relocal.setOnClickListener(this);

        initLoadingUi();

        // 数据
        CitiesAdapter = new CitiesAdapter(getActivity());
        // The adapter gets the same Cities object, so appends and sorts done later in
        // setContactList show after notifyDataSetChanged.
        CitiesAdapter.setCities(Cities);
        mListView.setAdapter(CitiesAdapter);
        // 根据输入框输入值的改变来过滤搜索
        edt_fragment_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sideBar.setTextView(letterDialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = CitiesAdapter.getPositionForSection(s.charAt(0));
                // The adapter position is shifted by one before selecting, so the list is treated
                // as having one row ahead of the adapter's items. -1 means no city has that
                // letter, and the list is left where it is.
                if (position != -1) {
                    mListView.setSelection(position + 1);
                }
                // The top-marker symbols always jump to the first row, whatever the index lookup
                // returned.
                if (s.equals("☆") || s.equals("↑") || s.equals("顶")) {
                    mListView.setSelection(0);
                }
            }
        });

        // The first load passes false, so Cities is not cleared and no refresh spinner is
        // completed.
        setContactList(false);
    }

    /**
     * Loads the animated GIF loading indicator. The retry text runs a refreshing load, which
     * clears Cities first so the retried results are not appended to earlier ones.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContactList(true);
            }
        });
    }


    /**
     * 设置View
     *
     * @param savedInstanceState
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        // The hosting activity must supply a "local_city" City, because its name is read without a
        // null check.
        super.onFragmentCreated(savedInstanceState);
        City city = (City) getActivity().getIntent().getSerializableExtra("local_city");

        gotoType = getActivity().getIntent().getIntExtra("gotoType",0);

        local_city_name.setText(city.getCityName());
        // A name equal to the failure marker shows the re-locate text instead of the label. The
        // progress bar is hidden in both cases.
        if (city.getCityName().equals("定位失败")) {
            name_lbl.setVisibility(View.GONE);
            name_relocal.setVisibility(View.VISIBLE);
            name_pgb.setVisibility(View.GONE);
        } else {
            name_lbl.setVisibility(View.VISIBLE);
            name_relocal.setVisibility(View.GONE);
            name_pgb.setVisibility(View.GONE);
        }
        // Both callbacks are empty, so this only asks for coarse location permission. Re-locating
        // starts from the retry tap or from onActivityResult.
        checkPermisson(new PermissionHelper.OnPermissionListener() {
            @Override
            public void onAgreePermission() {

            }

            @Override
            public void onDeniedPermission() {

            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Example: if a city's pinyin were "BEI JING", splitCity gives "BJ". A single "B" then
        // matches as a prefix and a single "J" does not, while "BJ" or "J" followed by more
        // letters is checked with contains. A match on the city name itself counts in both cases.
        List<City> filterDateList = new ArrayList<City>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query uses the Cities object itself rather than a copy, so the sort below
            // reorders Cities directly.
            filterDateList = Cities;
        } else {
            filterDateList.clear();
            for (City sortModel : Cities) {
                String name = sortModel.getCityName();
                // One-character queries must match the start of the initials; longer queries may
                // match anywhere in them.
                if (filterStr.length() == 1) {
                    if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || splitCity(PinyinHelper.getChinesePinyin(name).toUpperCase()).startsWith(filterStr.toString().toUpperCase())) {
                        filterDateList.add(sortModel);
                    }
                } else {
                    if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || splitCity(PinyinHelper.getChinesePinyin(name).toUpperCase()).contains(filterStr.toString().toUpperCase())) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Only the adapter's displayed list changes; Cities keeps every loaded city.
        CitiesAdapter.updateListView(filterDateList);
    }

    /**
     * 为城市设置排序首字母
     */
    private void filledData() {
        // Takes the first character of each city's pinyin, uppercased. Letters A–Z become the sort
        // letter and anything else becomes "#". Each pinyin must be at least one character long,
        // since substring(0, 1) throws on an empty string.
        for (int i = 0; i < Cities.size(); i++) {
            City city = Cities.get(i);
            String pinyin = PinyinHelper.getChinesePinyin(city.getCityName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }
        }
    }

    /**
     * Loads cities from the server when a network is available and caches the response under
     * "CITY_JSON_KEY". Without a network it falls back to that cache while cityData is still null
     * or when refreshing.
     */
    private void setContactList(final boolean isRefresh) {
        // Both the online and offline paths append parsed cities to Cities, so a refresh empties
        // it first to avoid duplicate rows.
        if (isRefresh) {
            Cities.clear();
        }

        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The request header is built from the logged-in user held by App.
            ApiService.getInstance().service.allCity(
                    HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // While the request runs, the overlay shows its rlLoading0 pane. A
                            // failure swaps it for rlLoading60, and any parsed reply hides the
                            // overlay.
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
                            // Only a refresh has a running pull spinner to stop.
                            if (isRefresh) {
                                CitiesAdapter.notifyDataSetChanged();
                                ContactsListView.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            // The reply is kept in cityData and written to the cache before its
                            // status is checked, so a non-OK reply also becomes the offline copy.
                            cityData = response;

                            JsonDataUtil.updataJsonData(activity,"CITY_JSON_KEY",response);

                            int status = response.getJSONObject("Meta").getInt("Status");
                            rlLoading.setVisibility(View.GONE);
                            if (status == ApiStatusCode.OK) {
                                try {
                                    JSONArray arr = cityData.getJSONArray("Response");
                                    List<City> scls = new ArrayList<>();
                                    // Each array element is converted to a City with Gson and
                                    // appended to Cities.
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = arr.getJSONObject(i);
                                        City data = new Gson().fromJson(obj.toString(), City.class);
                                        Cities.add(data);

                                    }
                                    // Sort letters are assigned first, then the whole list, old
                                    // and new entries together, is sorted.
                                    filledData();
                                    Collections.sort(Cities, pinyinComparator);

                                    if (Cities == null) {
                                        ToastUtils.showToastShort(getActivity(),
                                                "当前没有城市");
                                    } else {
                                        CitiesAdapter.setCities(Cities);
                                        CitiesAdapter.notifyDataSetChanged();
                                        if (isRefresh) {
                                            // The pull-to-refresh spinner is stopped here on
                                            // success, and in the failure paths otherwise.
                                            ContactsListView.onRefreshComplete();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // JSON errors are only logged; cities appended before the
                                    // error stay in the list.
                                    e.printStackTrace();
                                }

                            } else if (isRefresh) {
                                CitiesAdapter.notifyDataSetChanged();
                                ContactsListView.onRefreshComplete();
                            }
                        }
                    });
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Without a network only this toast is shown; the loading overlay is not opened.
            ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！",Toast.LENGTH_SHORT);

            // A first load, or any offline refresh, reads the cached copy and refills Cities from it.
            if(cityData==null || isRefresh){
                // A null result means nothing is cached yet, and the list is left as it is.
                cityData  = JsonDataUtil.getJson(activity,"CITY_JSON_KEY");

                if(cityData!=null){
                    try {
                        JSONArray arr = cityData.getJSONArray("Response");
                        List<City> scls = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            City data = new Gson().fromJson(obj.toString(), City.class);
                            Cities.add(data);

                        }
                        filledData();
                        Collections.sort(Cities, pinyinComparator);

                        if (Cities == null) {
                            ToastUtils.showToastShort(getActivity(),
                                    "当前没有城市");
                        } else {
                            CitiesAdapter.setCities(Cities);
                            CitiesAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The spinner is stopped whether or not a cached copy was found.
                if (isRefresh) {
                    CitiesAdapter.notifyDataSetChanged();
                    ContactsListView.onRefreshComplete();
                }

                return;
            }
        }
    }




    @Override
    public void onClick(View v) {

        // Both branches act only on App's located city, never on the intent's "local_city".
        switch (v.getId()) {
            case R.id.ll_city:
                // The located city is returned only when a lookup has matched it to a server city
                // and it is not the failure marker. Returning it makes it App's chosen city, may
                // broadcast, and finishes with a RESULT_OK result.
                if (isEstablished && app.getBaiduLocCity() != null && !app.getBaiduLocCity().getCityName().equals("定位失败")) {
                    app.setLocCity(app.getBaiduLocCity());
                    if(gotoType==1){
                        Intent intent1 = new Intent();
                        intent1.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver");
                        getActivity().sendBroadcast(intent1);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("city", app.getBaiduLocCity());
                    intent.putExtras(bundle);
                    getActivity().setResult(getActivity().RESULT_OK, intent);
                    getActivity().finish();
                }else{
                    // With no location or a failed one the tap does nothing; otherwise the located
                    // city is not in the server list and the not-opened dialog is shown.
                    if(app.getBaiduLocCity() == null || app.getBaiduLocCity().getCityName().equals("定位失败")){

                    }else {
                        // 当前区域未开通
                        DialogUtil.NoInCityListDialog(getActivity());
                    }
                }
                break;
            case R.id.name_relocal:
                // Re-locating starts only after permission is granted and only when App records
                // the failure marker. If App has no located city at all, nothing happens.
                checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        if (app.getBaiduLocCity() != null && app.getBaiduLocCity().getCityName().equals("定位失败")) {
                            name_relocal.setText("定位中...");
                            name_pgb.setVisibility(View.VISIBLE);
                            initBaiduMap();
                        }
                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION);


                break;
        }
    }

    /**
     * Clearing the search text first makes the text watcher call filterData(""), which shows the
     * full list again before reloading.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        edt_fragment_search_content.setText("");
        setContactList(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked City comes from the ListView's own adapter at the clicked position. It
        // becomes App's chosen city and is returned the same way as the header tap.
        app.setLocCity((City) parent.getAdapter().getItem(position));
        if(gotoType==1){
            Intent intent1 = new Intent();
            intent1.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver");
            getActivity().sendBroadcast(intent1);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("city", (City) parent.getAdapter().getItem(position));
        intent.putExtras(bundle);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Holds the last allCity reply or the cached copy, and is null until one is loaded. When it is
     * set, an offline non-refresh load skips reading the cache.
     */
    JSONObject cityData;

    boolean cityShow;

    /**
     * Builds uppercase initials from whitespace-separated pinyin syllables, for example "BEI JING"
     * gives "BJ"; an empty string gives an empty result.
     */
    private String splitCity(String str) {
        String citySuo = "";
        if (str.length() == 0) {

        } else {
            // 按空格分割字符串，取每段首字母
            String[] s = str.split("\\s+");
            StringBuilder sb = new StringBuilder();
            for (String s1 : s) {
                sb.append(s1.substring(0, 1).toUpperCase());
            }
            citySuo = sb.toString();
        }
        return citySuo;
    }


    /**
     * Coordinates of the latest valid fix, handed to App on every update.
     */
    private Location data = null;
    private BDLocation d_location = null;
    /**
     * Any earlier helper is stopped first, so only one location listener runs at a time.
     */
    private void initBaiduMap() {
        if (baidu != null) {
            baidu.stop();
        }
        baidu = new BaiduLocationHelper(getActivity());
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

            @Override
            public void onError() {
                local_city_name.setText("定位失败");
                name_lbl.setVisibility(View.GONE);
                name_relocal.setVisibility(View.VISIBLE);
                name_relocal.setText("重新定位");
                name_pgb.setVisibility(View.GONE);
            }

            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {

                // A fix counts only when it names a city; otherwise the header shows the re-locate
                // text again.
                if (location != null && location.getCity() != null) {
                    d_location = location;
                    // Passes 5 * 1000 = 5000 to the helper's setTime.
                    baidu.setTime(5 * 1000);
                    data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);

                    // isFrist starts false and is set before the request, so later fixes only
                    // update App's location and do not query the city list again.
                    if (!isFrist) {
                        isFrist = true;
                        ApiService.getInstance().service.allCity(
                                HeaderUtil.getHeader(activity, app.getLoginUser()),
                                new ApiResponHandler() {
                                    @Override
                                    public void onData(JSONObject response) throws JSONException {
                                        int status = response.getJSONObject("Meta").getInt("Status");
                                        if (status == ApiStatusCode.OK) {
                                            cityData = response;
                                            City matchedCity = null;
                                            boolean isContent = false;
                                            JSONArray arr = response.getJSONArray("Response");
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject obj = arr.getJSONObject(i);
                                                City data = new Gson().fromJson(obj.toString(), City.class);
                                                // A server city matches when the located city name
                                                // contains it, for example "北京市" contains "北京". If
                                                // several match, the last one in the array wins.
                                                if (location.getCity().contains(data.getCityName())) {
                                                    isContent = true;
                                                    matchedCity = data;
                                                }
                                            }
                                            if (isContent) {
                                                isEstablished = true;
                                                local_city_name.setText(matchedCity.getCityName());
                                                app.setBaiduLocCity(matchedCity);
                                            } else {
                                                // When nothing matches, the raw located name is
                                                // shown and App's located city is left unchanged.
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
                    // Runs for every valid fix, including those after the first.
                    app.setLocation(data);
                } else {
                    name_lbl.setVisibility(View.GONE);
                    name_relocal.setVisibility(View.VISIBLE);
                    name_pgb.setVisibility(View.GONE);
                    name_relocal.setText("重新定位");
                }
            }
        });
        baidu.start();
    }

    @Override
    public void onDestroy() {
        // Stopping the helper keeps location callbacks from touching views after the fragment is
        // destroyed.
        if (baidu != null) {
            baidu.stop();
        }
        super.onDestroy();
    }

    /**
     * Guards the one-time city lookup in initBaiduMap; it defaults to false.
     */
    boolean isFrist;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever the request or result, fine-location permission is checked and, once granted, a
        // new location attempt starts with the progress bar shown.
        checkPermisson(new PermissionHelper.OnPermissionListener() {
            @Override
            public void onAgreePermission() {
                name_relocal.setText("定位中...");
                name_pgb.setVisibility(View.VISIBLE);
                initBaiduMap();
            }

            @Override
            public void onDeniedPermission() {

            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);

    }

}
