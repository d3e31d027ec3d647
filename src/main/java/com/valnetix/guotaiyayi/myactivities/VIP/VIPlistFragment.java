/*
 * Shows a paged list of VIP service items loaded from the API, with pull-down to reload from page
 * 1 and pull-up to append the next page. requestData sends the current pageIndex with the login
 * header. Its handler reads the "Meta" status and, on OK, decodes the "Response" array with Gson
 * into datas, the list the adapter displays, and adds to the running total. The rlLoading overlay
 * shows rlLoading0 while a request runs and rlLoading60 after a failure, where tapping tvAgain
 * repeats the request.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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

public class VIPlistFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG = VIPlistFragment.class.getSimpleName();
    /**
     * Set in onInitView; requestData reads it for the application and header, so no request may
     * start before onInitView.
     */
    Activity activity;
    /**
     * 1-based page number sent to the server; reset to 1 on pull-down and advanced only when
     * pull-up decides another page exists.
     */
    private
    int pageIndex = 1;
    Dialog loadingDialog;
    /**
     * Loading overlay; onStart shows it with rlLoading0 visible, onFailure keeps it with
     * rlLoading60 visible instead, and any response hides it.
     */
    @InjectView(R.id.rlLoading)
    private
    RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private
    RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private
    RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private
    ImageView ivLoading;
    @InjectView(R.id.ListView)
    private
    PullToRefreshListView prlistview;
    @InjectView(R.id.imv_my_app_code_back)
    private
    ImageView mBack;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    private ListView mListView = null;
    private VipListAdapter mAdapter = null;
    /**
     * The same list instance is handed to the adapter, so it is changed in place (clear, addAll)
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<VipListDataBean> datas = new ArrayList<VipListDataBean>();
    /**
     * Items received since the last refresh; onPullUpToRefresh compares it with pageIndex *
     * pageSize to tell whether the last page was full.
     */
    private int total = 0;
    /**
     * Used only in the end-of-list check; it is not sent with the request, so it must match the
     * server's page size.
     */
    private int pageSize = 10;
    private Handler mHandler = new Handler();
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vip;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        // BOTH enables the pull-down and pull-up callbacks below.
        prlistview.setMode(PullToRefreshBase.Mode.BOTH);
        prlistview.setOnRefreshListener(this);
        mListView = prlistview.getRefreshableView();
        mListView.setOnItemClickListener(this);
        mBack.setOnClickListener(this);
        mAdapter = new VipListAdapter(datas, getActivity());
        mListView.setAdapter(mAdapter);
        initLoadingUi();
        // First load counts as a refresh, so datas and total start empty.
        requestData(true);
    }


    private void initLoadingUi() {

        Glide.with(this)                             //结合到Activity
                .load(R.drawable.ball)    //加载图片
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When pageIndex is 1 the retry is a refresh that clears the list; otherwise it
                // appends, re-requesting the page onPullUpToRefresh already advanced to.
                requestData(pageIndex == 1);
            }
        });

    }



    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_my_app_code_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }
    /**
     * isRefresh only takes effect once a successful response arrives, so a failed refresh leaves
     * the current rows and total in place.
     */
    private void requestData(final boolean isRefresh) {
        App app = (App)activity.getApplication();
        ApiService.getInstance().service.GetVipServiceList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The pull indicator is ended for every response, including error statuses, so the
                // gesture never stays spinning.
                prlistview.onRefreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A missing Meta, Message or Status key throws JSONException, which onData
                // declares.
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONArray object = response.getJSONArray("Response");
                    if (object != null) {
                        Type type = new TypeToken<List<VipListDataBean>>() {
                        }.getType();
                        // Clearing here rather than before the request keeps the old rows visible
                        // while page 1 loads.
                        if (isRefresh) {
                            datas.clear();
                            total = 0;
                        }
                        List<VipListDataBean> outList = new Gson().fromJson(object.toString(), type);
                        if (outList != null && outList.size() > 0) {
                            datas.addAll(outList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Example: three full pages give total 30.
                        if (outList != null && outList.size() > 0) {
                            total += outList.size();
                        }

                    }
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                // rlLoading stays visible on failure so the retry view covers the list; tapping
                // tvAgain repeats the request for the current pageIndex, appending past page 1.
                super.onFailure(statusCode);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        requestData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example with pageSize 10 at pageIndex 2: total 20 requests page 3, total 15 shows the
        // "no more data" toast and ends the pull. A final page of exactly 10 items still triggers
        // one more request.
        if (total < pageIndex * pageSize) {
            ToastUtils.showToastShort(getActivity(), "没有更多数据");
            prlistview.onRefreshComplete();
        } else {
            // Advanced before the request; if it fails, pageIndex stays advanced so the retry asks
            // for the same page.
            pageIndex += 1;
            requestData(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen started with request code 1 that returns code 2 makes this host return 2 to its
        // own caller and close, passing the result up the stack.
        if (requestCode == 1) {
            if (resultCode == 2) {
                Intent intent = new Intent();
                activity.setResult(2, intent);
                activity.finish();
            }
        }
    }


}
