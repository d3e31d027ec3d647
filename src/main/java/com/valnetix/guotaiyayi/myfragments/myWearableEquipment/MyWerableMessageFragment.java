/*
 * Loads the signed-in user's notification records from the server a page at a time and shows them
 * in a pull-to-refresh list, with a loading overlay, a retry panel and an empty-state view.
 * onInitView builds the adapter over the shared sharInstbeans list and then requests page 1.
 * Pull-down resets to page 1 and pull-up moves to the next page. The response callback in
 * GetNotifyRecordList appends the parsed rows to that list and refreshes the adapter. PageIndex is
 * read when the callbacks run, not when the request is sent, so it must be set before calling
 * GetNotifyRecordList and left unchanged until the response returns.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.MyWeraMessagebean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.MyMyWerableMessageAdapter;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWerableMessageFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MyWerableMessageFragment.class.getSimpleName();
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.pers_seeki_listview)
    private PullToRefreshListView pers_seeki_listview;
    @InjectView(R.id.no_address)
    private FrameLayout noAddress;
    MyMyWerableMessageAdapter instruAdapter;
    Activity activity;
    App app;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and the adapter
     * only needs notifyDataSetChanged rather than a new list.
     */
    ArrayList<MyWeraMessagebean> sharInstbeans = new ArrayList<>();
    /**
     * Pages start at 1. Page 1 counts as a fresh load: it shows the full-screen loading overlay
     * and replaces the list contents instead of appending to them.
     */
    int PageIndex=1;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    private int totalSize = 0;//当前总数据
    private int getSize = 0;//获取到数据数量
    String name="";
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_werable_message_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Must be set before titlebar() runs, because the adapter receives name when it is
        // constructed there.
        name="设备佩戴者";
        titleBar.setRightVisible(false);
        titlebar();
        initLoadingUi();
        // First request, with PageIndex still at 1.
        GetNotifyRecordList();
    }
    private void titlebar() {
        titleBar.setTitle("消息");
        instruAdapter=new MyMyWerableMessageAdapter(activity, sharInstbeans, app, name);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page) on the same list.
        pers_seeki_listview.setMode(PullToRefreshBase.Mode.BOTH);
        pers_seeki_listview.setAdapter(instruAdapter);
        pers_seeki_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        pers_seeki_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getSize is reset along with the page so the pull-up end check does not stop
                // paging early. The rows themselves are cleared only once the page-1 response
                // succeeds.
                PageIndex=1;
                getSize=0;
                GetNotifyRecordList();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example with TotalSize 45 and pages of 20: after pages 1 to 3 load, getSize is
                // 20+20+5 = 45, which equals totalSize, so further pull-ups only show the toast.
                // Before any successful load both values are 0, so pull-up also stops there.
                if (totalSize==getSize){
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                    return;
                }
                // The page is advanced before the request and rolled back if the request fails, so
                // a failed pull-up asks for the same page again next time.
                PageIndex++;
                GetNotifyRecordList();
            }
        });
    }
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy( DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button resends whatever page PageIndex currently points to.
                GetNotifyRecordList();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void GetNotifyRecordList() {
        ApiService.getInstance();
        // Sends the login header, 0, the current page and a page size of 20.
        ApiService.service.GetNotifyRecordList(HeaderUtil.getHeader(activity, app.getLoginUser()),0,PageIndex,20,new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the first page covers the screen with the overlay. Later pages rely on the
                // list's own pull-up indicator.
                if (PageIndex==1){
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // A failed first page shows the retry panel (rlLoading60 holds tvAgain). A failed
                // later page undoes the increment made in onPullUpToRefresh.
                if (PageIndex==1){
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }else {
                    PageIndex--;
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Expected response shape: Meta.Status and Meta.Message, plus TotalSize and a
                // Response array of records on success.
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                rlLoading.setVisibility(View.GONE);
                if (status==ApiStatusCode.OK){
                    // The old rows stay visible until a successful page-1 response replaces them.
                    if (PageIndex==1) {
                        sharInstbeans.clear();
                    }
                    totalSize=response.getInt("TotalSize");
                    JSONArray arrData = response.getJSONArray("Response");
                    for (int i = 0; i < arrData.length(); i++) {
                        // Each array element is turned back into a string and mapped onto
                        // MyWeraMessagebean with Gson.
                        MyWeraMessagebean instbean= new Gson().fromJson(arrData.getJSONObject(i).toString(), MyWeraMessagebean.class);
                        sharInstbeans.add(instbean);
                    }
                    // Counts every row accumulated across pages, not just this page, to match
                    // totalSize.
                    getSize=sharInstbeans.size();
                    // The empty-state view replaces the list only when nothing at all has been
                    // loaded.
                    if (sharInstbeans.isEmpty()){
                        noAddress.setVisibility(View.VISIBLE);
                        pers_seeki_listview.setVisibility(View.GONE);
                    }else {
                        noAddress.setVisibility(View.GONE);
                        pers_seeki_listview.setVisibility(View.VISIBLE);
                        instruAdapter.notifyDataSetChanged();
                    }
                }else {
                    // On a server-side error, a later page is rolled back so the next pull-up
                    // retries it. Page 1 stays at 1.
                    if (PageIndex>1){
                        PageIndex--;
                    }
                    ToastUtils.showToastShort(activity,msg);
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh animation that a pull gesture started.
                pers_seeki_listview.onRefreshComplete();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
