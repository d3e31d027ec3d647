/*
 * Shows a paged, pull-to-refresh list of rehabilitation hospitals near the device. Every load
 * first takes a Baidu location fix in initBaiduMap, stores the coordinates on the App, then calls
 * GetHospitalListByPage for the app's current city id and those coordinates. Gson parses the reply
 * into the list that backs the adapter. pageIndex is shared state: it is reset to 1 by pull-down
 * and advanced after each page that parses. Row taps and the search button swap in another
 * fragment through the host activity, which the code casts to RehabilitationHospitalActivity.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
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
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myadapters.RetionHospitalListAdapter;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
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
 * 康复医院
 */
public class RehabilitationHospitalFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = RehabilitationHospitalFragment.class.getSimpleName();
    Activity activity;
    App app;
    @InjectView(R.id.retion_hospital_back)
    private LinearLayout back;
    @InjectView(R.id.retion_hospital_search)
    private LinearLayout search;
    @InjectView(R.id.retion_hospital_listview)
    private PullToRefreshListView retion_hospital_listview;
    private RetionHospitalListAdapter adapter;
    /**
     * Next page to request; it starts at 1, and page 1 replaces the list while any later page is
     * appended.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private List<RehabilitationHospitalListBen> RedHospitalListData = new ArrayList<RehabilitationHospitalListBen>();
    private Dialog mDialog = null;

    /**
     * Set when a new location helper is created and cleared by the first usable fix, so a run of
     * initBaiduMap sends at most one page request.
     */
    boolean isFrist=false;
    private BaiduLocationHelper baidu;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.rehabilitation_hospital_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        app = (App) activity.getApplication();
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the page
        // after the last one that parsed.
        retion_hospital_listview.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new RetionHospitalListAdapter(activity,RedHospitalListData);
        retion_hospital_listview.setAdapter(adapter);


        retion_hospital_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Bundle bundle = new Bundle();
                    // List positions are one ahead of the data list, so the row at position 1
                    // reads element 0.
                    bundle.putInt("ID", RedHospitalListData.get(position - 1).getId());
                    // The cast throws if the fragment is hosted by any other activity; the same
                    // holds in onClick.
                    RehabilitationHospitalActivity c = (RehabilitationHospitalActivity) activity;
                    RetionHospitalDetail fm = new RetionHospitalDetail();
                    fm.setArguments(bundle);
                    c.showFragment(fm);
                }

            }
        });

        retion_hospital_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i(Tag, "ListView onPullDownToRefresh()");
                // Marks that a pull started this load, so a failed or empty reply shows the short
                // "no more data" toast instead of the server message.
                isFristState=true;
                pageIndex=1;
                initBaiduMap();
            }



            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i(Tag, "ListView onPullUpToRefresh()");
                // pageIndex is left as is, so after pages 1 and 2 have loaded this requests page
                // 3.
                isFristState=true;
                initBaiduMap();
            }
        });
        initBaiduMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retion_hospital_back:
                getActivity().finish();
                break;
            case R.id.retion_hospital_search:
                Bundle bundle = new Bundle();
                // Passes a marker string under this key for the search fragment to read.
                bundle.putString("TyrpString", "RedHospital");
                RehabilitationHospitalActivity c = (RehabilitationHospitalActivity) activity;
                SearchChineseMFragment fm = new SearchChineseMFragment();
                fm.setArguments(bundle);
                c.showFragment(fm);
                break;

            default:
                break;

        }

    }
 /**
  * Stays false until the first pull, so the load started from onInitView shows the server message
  * on failure.
  */
 boolean isFristState=false;
    /**
     * 开启提示框
     */
    private void showLoadingDialog(Context context) {
        // Each call stores a new dialog in mDialog, and hidenLoadingDialog dismisses only the
        // dialog held there.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏提示框
     */
    private void hidenLoadingDialog() {
        // mDialog is nulled after dismissal, so a second call from another path does nothing.
        if ((mDialog != null) && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    private void initBaiduMap(){

        // 使用百度定位
        showLoadingDialog(activity);
        // The old helper is stopped before its reference is overwritten, because after that it can
        // no longer be reached to stop it.
        if (baidu != null) {
            baidu.stop();
        }
        baidu = new BaiduLocationHelper(activity);
        isFrist=true;
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude,
                                 double lontitude) {
                // 获取地理位置编码

                if (location != null && location.getCity() != null) {
                    // 结束地理位置定位
                    baidu.stop();
                    Location data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    app.setLocation(data);
                    // Later callbacks from the same helper find isFrist false and only update the
                    // stored location.
                    if(isFrist){

                        isFrist=false;
                        // The city id comes from the app's saved city, not from this fix; only the
                        // coordinates come from the fix.
                        GetHospitalListByPage(app.getLocCity().getCityId(), lontitude,latitude);
                    }
                } else {
                    // With no fix or no city, a 0.0, 0.0 location is stored and no page is
                    // requested, so the loading dialog and refresh indicator are closed.
                    Location location2 = new Location();
                    location2.setLatitude(0.0);
                    location2.setLontitude(0.0);
                    app.setLocation(location2);
                    hidenLoadingDialog();
                    retion_hospital_listview.onRefreshComplete();
                }
            }

            @Override
            public void onError() {
                // A location error closes the dialog and the refresh indicator without making any
                // request.
                hidenLoadingDialog();
                retion_hospital_listview.onRefreshComplete();
            }
        });
        // 获取地址
        baidu.start();
    }

    @Override
    public void onDestroy() {
        // Stops the helper when the fragment is destroyed so it does not keep running.
        if (baidu != null) {
            baidu.stop();
        }
        super.onDestroy();
    }

    public void GetHospitalListByPage(int CityId,double lontitude,double latitude) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // The refresh indicator is closed in both branches; when online, the loading dialog
            // stays up until onData runs.
            retion_hospital_listview.onRefreshComplete();
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            retion_hospital_listview.onRefreshComplete();
            // getInstance is called before the static service field is read.
            ApiService.getInstance();
            ApiService.service.getHospitalListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,lontitude,latitude, CityId, 0,new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    JSONArray responseObj = null;
                    // A missing or non-array Response is caught and leaves responseObj null, which
                    // takes the failure branch.
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception e) {
                    }
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    if (status == ApiStatusCode.OK && responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<RehabilitationHospitalListBen>>() {}.getType();
                            List<RehabilitationHospitalListBen> list = new Gson().fromJson(responseObjStr, lt);
                            // Example: a pull-down sets pageIndex to 1, a reply of 10 items clears
                            // the list, adds the 10 and moves pageIndex to 2. A pull-up then
                            // requests page 2 and appends its items.
                            if (pageIndex==1) {
                                RedHospitalListData.clear();
                            }
                            for (RehabilitationHospitalListBen technician : list) {
                                RedHospitalListData.add(technician);
                            }
                            adapter.notifyDataSetChanged();
                            pageIndex++;

                        }
                    } else {
                        // isFristState is never reset, so after the first pull every failure shows
                        // the short toast.
                        if (isFristState) {
                            ToastUtils.showToastShort(getActivity(), "无更多数据！");
                        }else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                }
            });
        }
    }
}
