/*
 * Shows a paged list of recommended items fetched from the server. Pull-down reloads from page 1
 * and pull-up appends the next page. onInitView starts DownloadServiceTwo, binds the adapter to
 * the shared listBeen list and makes the first request with the full-screen loading overlay. Later
 * requests come from the pull listeners or the retry text. AppList sends pageIndex with a page
 * size of 20, and onData reads pageIndex again to decide between replacing and appending, so
 * pageIndex must be set before each call. lastRequestFailed links onFailure to the pull-up
 * listener so that a failed page is asked for again rather than skipped.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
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
import com.valnetix.guotaiyayi.fragments.service.DownloadServiceTwo;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.MyRecommListAdapter;
import com.valnetix.guotaiyayi.mybeans.MyRecommendedListBean;
import com.valnetix.guotaiyayi.utils.DeviceUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommendedFragment extends BaseFragment {
    private static final String Tag = MyRecommendedFragment.class.getSimpleName();

    @InjectView(R.id.remm_list_view)
    private PullToRefreshListView remm_list_view;
    @InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain) private TextView tvAgain;
    @InjectView(R.id.ivLoading) private ImageView ivLoading;

    Activity activity;
    App app;
    private MyRecommListAdapter listAdapter;

    /**
     * Backing list shared with listAdapter; onData adds to it in place and clears it only when
     * page 1 is loaded.
     */
    private List<MyRecommendedListBean> listBeen=new ArrayList<>();
    /**
     * Page number sent with each request, starting at 1.
     */
    private int pageIndex=1;
    /** True when the last request ended in onFailure, so pageIndex still names the page that failed. */
    private boolean lastRequestFailed;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_recommended_fragment;
    }
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        Intent intent = new Intent(activity, DownloadServiceTwo.class);
        activity.startService(intent);
        listAdapter=new MyRecommListAdapter(getActivity(),listBeen);
        // BOTH turns on both callbacks below: pull-down reloads and pull-up loads the next page.
        remm_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        remm_list_view.setAdapter(listAdapter);
        remm_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting 1 makes onData clear listBeen before adding the new first page; passing
                // false keeps the overlay hidden so only the list's refresh header shows.
                pageIndex = 1;
                AppList(false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments even if the request returns nothing, so the next pull-up asks for the
                // page after that; after a failed request the same page is asked for again.
                if (!lastRequestFailed) {
                    pageIndex = pageIndex +1;
                }
                AppList(false);
            }
        });
        initLoadingUi();
        // true makes onStart show the full-screen loading overlay, used only for the first load
        // and for the retry text.
        AppList(true);
    }
    private void initLoadingUi(){
        // Plays the animated ball drawable in the loading overlay; DiskCacheStrategy.SOURCE keeps
        // the source data in Glide's disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A retry asks again for the current pageIndex with the overlay shown.
                AppList(true);
            }
        });
    }

    /**
     * bad chooses whether onStart shows the overlay. The request carries the login header, the
     * channel name and pageIndex with 20 items per page, and the handler below updates the list
     * and the loading views.
     */
    private void AppList(final boolean bad){
        final String channelName = DeviceUtil.getChannelName(activity);
        ApiService.getInstance();
        ApiService.service.AppList(HeaderUtil.getHeader(getActivity(),app.getLoginUser()),channelName,pageIndex,20, new ApiResponHandler(){
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Any decoded response clears the flag, so the next pull-up moves on to the
                // following page.
                lastRequestFailed = false;
                rlLoading.setVisibility(View.GONE);
                // getJSONObject and getInt throw JSONException when Meta or its fields are
                // missing, and that exception leaves onData before the list is touched.
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");

                if (status == ApiStatusCode.OK) {
                    // Page 1 replaces the list and later pages add to it: after a pull-down 20
                    // items are shown, and one pull-up to page 2 makes it 40.
                    if (pageIndex == 1) {
                        listBeen.clear();
                    }
                    JSONArray responseObj = response.getJSONArray("Response");
                    // The TypeToken keeps the generic List element type so Gson builds
                    // MyRecommendedListBean objects, not plain maps.
                    Type type = new TypeToken<List<MyRecommendedListBean>>() {}.getType();
                    List<MyRecommendedListBean> listBeenOne = new Gson().fromJson(responseObj.toString(), type);
                    if (listBeenOne != null && listBeenOne.size() > 0) {
                        for (MyRecommendedListBean bean : listBeenOne) {
                            listBeen.add(bean);
                        }
                        if (listBeen != null && listBeen.size() > 0) {
                            listAdapter.setListBeen(listBeen);
                            listAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty later page only shows a warning toast. An empty page 1
                        // refreshes the adapter so the list cleared above shows as empty.
                        if(pageIndex != 1){
                            ToastUtils.showWarmBottomToast(activity,"无更多数据",0);
                        } else {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A non-OK status leaves the list as it was and shows the server's message, if
                    // any.
                    if(msg != null){
                        ToastUtils.showWarmBottomToast(activity,msg,0);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows rlLoading with rlLoading0 and hides rlLoading60, the reverse of what
                // onFailure sets.
                if(bad) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh animation started by either pull listener.
                remm_list_view.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Keeps pageIndex on the failed page for the next pull-up.
                lastRequestFailed = true;
                // The failure overlay is shown for pull requests too, with rlLoading60 in place of
                // rlLoading0.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
        });
    }

}
