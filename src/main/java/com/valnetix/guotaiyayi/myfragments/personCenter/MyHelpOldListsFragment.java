/*
 * Shows a paged, pull-to-refresh list of MySeviceListBean records loaded by GetSerRecList.
 * Pull-down, the retry text and a broadcast of HelpOldListsBroadcastReceiver.Name all reset to
 * page 1 and reload; pull-up asks for the next page until the count received equals the server's
 * TotalSize. The refresh listener, the broadcast receiver and the response handler share
 * pageIndex, totalSize, getSize and mMySeviceList. The adapter wraps that same list, so onData
 * changes it in place and then calls notifyDataSetChanged. Tapping a row opens its details, and
 * the adapter's action button opens the evaluation screen.
 */
package com.valnetix.guotaiyayi.myfragments.personCenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.MyHelpOldEvaluateActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ServiceDetailsActivity;
import com.valnetix.guotaiyayi.myadapters.MyHelpOldListsAdapter;
import com.valnetix.guotaiyayi.mybeans.MySeviceListBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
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
 * 帮我赡养列表
 */
public class MyHelpOldListsFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.refreshListView)
    private PullToRefreshListView myServiceListView;
    @InjectView(R.id.llBack)
    private LinearLayout llBack;
    @InjectView(R.id.llBlank)
    private LinearLayout llBlank;
    // 加载界面
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    private MyHelpOldListsAdapter adapter;
    Activity activity;
    App app;
    /**
     * Page number sent with the next request, starting at 1; pull-up raises it before the request
     * is sent, and onData lowers it again when the server rejects a later page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set from each response's TotalSize; optInt leaves it at 0 when the field is absent.
     */
    private int totalSize = 0;//总数量
    private int getSize = 0;//已获取的数量
    /**
     * Backing list shared with the adapter; it is cleared only when page 1 arrives, and later
     * pages are appended to it.
     */
    private List<MySeviceListBean> mMySeviceList = new ArrayList<MySeviceListBean>();

    HelpOldListsBroadcastReceiver receiver;
    public static final int REQUEST_ADD = 10;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_my_help_old_lists;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // The adapter receives the fragment's own list instance, so later clear and add calls on
        // mMySeviceList show up after notifyDataSetChanged without handing it a new list.
        adapter = new MyHelpOldListsAdapter(activity, mMySeviceList);
        myServiceListView.setMode(PullToRefreshBase.Mode.BOTH);
        myServiceListView.setAdapter(adapter);

        myServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The clicked position is shifted down by one before indexing the data, so
                    // position 1 opens the first bean.
                    MySeviceListBean listBean = mMySeviceList.get(position - 1);
                    Intent intent = new Intent(activity, ServiceDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("hmsr_id", listBean.getHmsr_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // 事件
        adapter.setActionButtonOnClickListener(new MyHelpOldListsAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(MySeviceListBean orderInfo, int position) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doEvalRequest(orderInfo);
                    // 评论
                }
            }
        });
        myServiceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                requestData(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With totalSize 45 and pageSize 20, pages 1 to 3 bring getSize to 20, 40 and 45,
                // and the next pull-up stops here. Both counters start at 0, so a pull-up before
                // any page has been parsed also ends here.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtils.showToastShort(activity, "无更多数据！");
                } else {
                    pageIndex++;
                    requestData(refreshView);
                }
            }
        });
        // The receiver is registered on the activity here and unregistered in onDestroyView, so
        // broadcasts trigger a reload only while this view exists.
        receiver = new HelpOldListsBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(HelpOldListsBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);

        llBack.setOnClickListener(this);

        initLoadingUi();
        requestData(myServiceListView);
    }

    // 评论
    private void doEvalRequest(MySeviceListBean orderInfo) {
        Intent intent = new Intent(activity, MyHelpOldEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderInfo.getHmsr_id());
        intent.putExtras(bundle);
        // The request is started through the host activity with code 999, so the result goes to
        // the activity's onActivityResult and not to this fragment's override.
        activity.startActivityForResult(intent, 999);
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(myServiceListView);
            }
        });
    }

    /**
     * Only the first request of this fragment shows the full-screen loading panel in onStart;
     * later requests rely on the pull-to-refresh indicator.
     */
    boolean first = true;

    /**
     * 获取帮我赡养列表
     */
    private void requestData(final PullToRefreshBase<ListView> myServiceListView) {
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.GetSerRecList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (first) {
                    first = false;
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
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
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // If Response is missing or is not an array, responseObj stays null. Even with an
                // OK status, the code then takes the last branch, which rolls the page back and
                // shows the message.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                totalSize = response.optInt("TotalSize");
                // Every parsed response hides the full-screen loading overlay, including one shown
                // by a failed later page.
                rlLoading.setVisibility(View.GONE);
                // An OK status with an array whose text is empty leaves the list and the counters
                // unchanged.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<MySeviceListBean>>() {
                        }.getType();
                        List<MySeviceListBean> list = new Gson().fromJson(responseObjStr, lt);
                        // 第一页时重新计数
                        getSize = (pageIndex == 1 ? 0 : getSize) + list.size();
                        if (pageIndex == 1)//第一页数据
                            mMySeviceList.clear();
                        for (MySeviceListBean technician : list) {
                            mMySeviceList.add(technician);
                        }
                        // The blank placeholder is shown only for an empty first page; an empty
                        // later page just leaves the existing rows visible.
                        if ((pageIndex == 1) && (mMySeviceList.size() == 0)) {//第一页并且没有数据
                            llBlank.setVisibility(View.VISIBLE);
                            myServiceListView.setVisibility(View.GONE);
                        } else {
                            llBlank.setVisibility(View.GONE);
                            myServiceListView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();

                    }
                } else if (100 == status) {
                    ToastUtils.showToastShort(activity, msg);
                    goLoginAct(activity);
                } else {
                    // The page number is rolled back so that the next pull-up asks for the same
                    // page again; page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                    }
                    ToastUtils.showToastShort(activity, msg);
                }
                // Every parsed response ends the refresh animation, including the error branches.
                myServiceListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // Setting the field to null after unregistering makes a second onDestroyView skip the
            // unregister call.
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 广播
     */
    public class HelpOldListsBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.guotaiyayi.broadcast.HelpOldListsBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            requestData(myServiceListView);
        }
    }
}
