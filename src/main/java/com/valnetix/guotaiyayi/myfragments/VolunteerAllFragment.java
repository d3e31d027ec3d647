/*
 * Shows a paged list of volunteer applications for the user's located city, loaded 20 at a time,
 * with pull-down refresh and pull-up paging. onFragmentCreated sets up the loading animation, then
 * the refresh listeners, then the empty list and adapter, and finally fires the first request.
 * PageIndex and volunteerData are shared state: the listeners reset or advance them, GetVoltList
 * sends PageIndex, and disposeBean appends each page and compares the collected count with the
 * server's TotalSize to decide whether pull-up stays available. A failed request switches the
 * loading panels so the retry text can repeat the request.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.os.Bundle;
import android.view.View;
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
import com.valnetix.guotaiyayi.myadapters.VolunteerAdapter;
import com.valnetix.guotaiyayi.mybeans.VolunteerBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 志愿者  全部
 */
public class VolunteerAllFragment extends BaseFragment {
    /**
     * One-based page number sent with each request; when it is 1, disposeBean binds a new adapter.
     */
    private int PageIndex = 1;
    private int PageSize = 20;
    @InjectView(R.id.pullToRefreshListView)
    private PullToRefreshListView listView;
    /**
     * Accumulates every page fetched since the last pull-down; disposeBean appends to it.
     */
    private List<VolunteerBean> volunteerData;//志愿者列表数据
    private VolunteerAdapter adapter;
    private App app;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_volunteer_all;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        app = (App) getActivity().getApplication();
        initLoadingUi();
        initView();
        initData();
    }

    private void initLoadingUi() {
        //首次加载 加载动画
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry reuses the current PageIndex and list rather than resetting them.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHomeView();
            }
        });
    }

    private void initView() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A fresh list is created here, but the adapter keeps showing the old one until
                // the page-1 response arrives and disposeBean binds a new adapter to this list.
                volunteerData = new ArrayList<>();
                PageIndex = 1;
                refreshHomeView();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request so the server returns the next 20 items; pull-up is
                // only offered while the mode is BOTH.
                PageIndex++;
                refreshHomeView();
            }
        });
    }

    private void initData() {
        volunteerData = new ArrayList<>();
        adapter = new VolunteerAdapter(getActivity(), volunteerData);
        listView.setAdapter(adapter);
        refreshHomeView();//首次显示刷新
    }

    private void refreshHomeView() {
        GetVoltList();//获取志愿者申请列表(全部)
    }

    /**
     * 获取志愿者申请列表(全部)
     */
    private void GetVoltList() {
        ApiService.getInstance();
        // The city id comes from the App's located city, and the header from the logged-in user.
        ApiService.service.GetVoltList(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), app.getLocCity().getCityId(), PageIndex, PageSize, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On failure the rlLoading container is shown again with rlLoading60 in place of
                // rlLoading0.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject jsonObject = response.getJSONObject("Meta");
                rlLoading.setVisibility(View.GONE);
                int status = jsonObject.getInt("Status");
                jsonObject.getString("Message");
                int TotalSize = response.getInt("TotalSize");
                // A non-OK status leaves the list and the pull mode unchanged, though onFinish
                // still ends the refresh indicator.
                if (status == ApiStatusCode.OK) {
                    String responseObjStr = response.getString("Response");
                    Type lt = new TypeToken<List<VolunteerBean>>() {
                    }.getType();
                    List<VolunteerBean> data = new Gson().fromJson(responseObjStr, lt);
                    disposeBean(TotalSize, data);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure so the pull indicator does not stay active.
                listView.onRefreshComplete();
            }
        });
    }

    //处理志愿者
    private void disposeBean(int TotalSize, List<VolunteerBean> data) {
        volunteerData.addAll(data);
        // Example: with TotalSize 45, pages of 20, 20 and 5 give 45 items, which is equal, so only
        // pull-down remains; after two pages 40 differs from 45 and pull-up stays on. The test is
        // exact equality.
        if (TotalSize == volunteerData.size()) {
            //已加载全部数据，只保留下拉刷新
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            //启用上拉加载更多功能
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Page 1 binds a new adapter because volunteerData may have been replaced by a pull-down;
        // later pages only redraw the same list.
        if (PageIndex == 1) {
            adapter = new VolunteerAdapter(getActivity(), volunteerData);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


}
