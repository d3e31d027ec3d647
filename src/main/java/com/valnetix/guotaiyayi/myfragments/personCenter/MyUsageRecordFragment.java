/*
 * Shows the logged-in user's usage records in a pull-to-refresh list, fetched 20 per page through
 * GetDevRecordList. The first page is requested once from onInitView, pull-down reloads from page
 * 1, and pull-up requests the next page until the rows received equal the server's TotalSize.
 * PageIndex, getSize and totalSize are shared between the refresh listener and the response
 * handler, which replaces rows for page 1 and appends them otherwise. A failed or rejected later
 * page rolls PageIndex back so the same page can be requested again.
 */
package com.valnetix.guotaiyayi.myfragments.personCenter;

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
import com.valnetix.guotaiyayi.beans.MyUsageRecordbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.MyUsageRecordAdapter;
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

/**
 * 我的使用记录界面
 */
public class MyUsageRecordFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MyUsageRecordFragment.class.getSimpleName();// 所属类
    /**
     * Set in onInitView before the first request, which needs both for its header.
     */
    Activity activity;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.pers_seeki_listview)
    private PullToRefreshListView pers_seeki_listview;
    @InjectView(R.id.no_address)
    private FrameLayout noAddress;
    App app;
    MyUsageRecordAdapter recordAdapter;
    /**
     * Rows handed to the adapter; an OK page-1 reply clears them and later pages append, followed
     * by notifyDataSetChanged.
     */
    ArrayList<MyUsageRecordbean> recordbeans=new ArrayList<>();
    /**
     * rlLoading wraps the overlay, with rlLoading0 shown during a first-page request and
     * rlLoading60 after it fails.
     */
    @InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading) private ImageView ivLoading;
    @InjectView(R.id.tvAgain) private TextView tvAgain;
    /**
     * PageIndex is the 1-based page sent with each request; getSize counts rows received since the
     * last reset and is compared with totalSize to stop paging.
     */
    int PageIndex = 1;
    private int totalSize = 0;
    private int getSize = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_usage_record_fragment;
    }

    /**
     * The first request is started here and onStart does not repeat it, so only a pull gesture or
     * the retry button fetches again.
     */
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        Bundle bundle = activity.getIntent().getExtras();
        titleBar.setRightVisible(false);
        titlebar();
        initLoadingUi();
        GetDevRecordList();
    }

    /**
     * The adapter is created here, before GetDevRecordList is first called, because onData
     * notifies it.
     */
    private void titlebar() {
        titleBar.setRightVisible(true);
        titleBar.setTitle("使用记录");
        pers_seeki_listview.setMode(PullToRefreshBase.Mode.BOTH); //可上推/下拉
        recordAdapter=new MyUsageRecordAdapter(activity,recordbeans,app);
        pers_seeki_listview.setAdapter(recordAdapter);
        pers_seeki_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        pers_seeki_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the reply clear the list rather than append to it.
                PageIndex = 1;
                getSize = 0;
                GetDevRecordList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with TotalSize 30, pages 1 and 2 bring getSize to 20 and 30, so the
                // next pull-up only closes the indicator.
                if (totalSize == getSize) {
                    // No request runs on this branch, so the indicator is closed here instead of
                    // in onFinish.
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    PageIndex = PageIndex + 1;
                    GetDevRecordList();
                }
            }

        });
    }
    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF in the loading image, caching the source file
        // on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current PageIndex; the retry panel only appears after a page-1
                // failure.
                GetDevRecordList();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_shrint_btn:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    /**
     * Requests page PageIndex with page size 20 and the login user's headers. The callbacks read
     * PageIndex when they run, so it must still hold the requested page when the reply is handled.
     */
    public void GetDevRecordList() {
        ApiService.getInstance().service.GetDevRecordList(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                PageIndex,
                20,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only page 1 shows the overlay; later pages rely on the list's pull
                        // indicator.
                        if (PageIndex == 1) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // A page-1 failure shows the retry panel, while a later-page failure
                        // undoes the pull-up step so the next pull asks for the same page.
                        if (PageIndex == 1) {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        } else {
                            PageIndex = PageIndex - 1;
                        }
                    }
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // A missing Meta, Status or Message key throws JSONException out of onData
                        // before the overlay is hidden.
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The overlay is hidden for any parsed reply, OK or not.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            totalSize = response.getInt("TotalSize");
                            if (PageIndex == 1) {
                                recordbeans.clear();
                            }
                            // Here Response is itself the row array, and TotalSize comes from the
                            // top level of the reply.
                            JSONArray arrData = response.getJSONArray("Response");
                            for (int i = 0; i < arrData.length(); i++) {
                                MyUsageRecordbean recordbean = new Gson().fromJson(arrData.getJSONObject(i).toString(), MyUsageRecordbean.class);
                                recordbeans.add(recordbean);
                            }
                            getSize = getSize + arrData.length();
                            // With no rows at all, the title bar's right-hand element is hidden
                            // along with the list.
                            if (recordbeans.isEmpty()) {
                                // 没有使用记录
                                titleBar.setRightVisible(false);
                                noAddress.setVisibility(View.VISIBLE);
                                pers_seeki_listview.setVisibility(View.GONE);
                            } else {
                                noAddress.setVisibility(View.GONE);
                                pers_seeki_listview.setVisibility(View.VISIBLE);
                                recordAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A rejected later page is rolled back like a failed one. For example,
                            // a rejected page 2 leaves PageIndex at 1, so the next pull-up asks
                            // for page 2 again; page 1 is never lowered.
                            if (PageIndex > 1) {
                                PageIndex = PageIndex - 1;
                            }
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the pull indicator started by either pull gesture.
                        pers_seeki_listview.onRefreshComplete();// 刷新完成要调用哦
                    }
                });
    }

    @Override
    public void onStart() {
        // No reload here; the list is only fetched from onInitView, pulls and retry.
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
