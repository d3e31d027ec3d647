/*
 * Shows the logged-in user's health cards as a paged pull-to-refresh list inside MyHealthActivity,
 * with a balance header, a blank view and full-screen loading layers. Every load goes through
 * GetUserCashCard. It asks ApiService for page pageIndex and, in its callbacks, switches the
 * loading layers, replaces or appends beans in mHealthListData, updates the balance and advances
 * pageIndex. The fields pageIndex, fresh, first and isRefresh are shared between these callbacks
 * and the listeners. onInitView starts the first load and registers a receiver; pull-down and that
 * broadcast reload page 1, tvAgain retries the current page, and pull-up asks for the next page.
 * Tapping a row opens HealthDetailFragment with the bean and a usability flag.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.myadapters.MyHealthListAdapter;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBaseBean0;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHealthFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Registered with the host activity at the end of onInitView and unregistered in onDestroy.
     */
    public MyHealthFragmentReceiver receiver;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_fragment_health;
    }

    private static final String Tag = MyHealthFragment.class.getSimpleName();
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.other)
    private TextView other;
    //无数据时
    @InjectView(R.id.llBlank)                   private LinearLayout llBlank;
    //loading
    @InjectView(R.id.rlLoading0)                private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)                 private ImageView ivLoading;
    @InjectView(R.id.rlLoading)                 private RelativeLayout rlLoading;
    @InjectView(R.id.tvAgain)                   private TextView tvAgain;
    @InjectView(R.id.rlLoading60)               private RelativeLayout rlLoading60;
    //ListView
    @InjectView(R.id.healthListView)            private PullToRefreshListView healthListView;
    private ListView listView;
    Activity activity;
    private MyHealthListAdapter adapter;
    private TextView tvMoney;
    /**
     * Reset to 1 by onInitView, pull-down and the broadcast, and incremented only after a
     * non-empty page is parsed. After page 1 loads with data it is 2; if page 2 comes back empty
     * it stays 2, so the next pull-up asks for page 2 again.
     */
    private int pageIndex = 1;//当前页码
    private int pageSize = 10;//每页数量
    /**
     * Handed to the adapter at creation; every change below is followed by
     * adapter.notifyDataSetChanged().
     */
    private List<HealthAllListBaseBean0> mHealthListData = new ArrayList<HealthAllListBaseBean0>();
    private int flag;
    private Dialog mDialog = null;                          //dialog
    /**
     * Stays true until the first non-empty page is parsed, and only while it is true can an empty
     * page bring up llBlank.
     */
    private boolean first = true;// 判断有无数据

    private void initLoadingUi() {
        // Plays the ball GIF in ivLoading, caching the source data on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current pageIndex, so a failed next-page request asks for the
                // same page again.
                GetUserCashCard(healthListView);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        flag = getActivity().getIntent().getIntExtra("flag", 0);
        initLoadingUi();
        // The no-argument overload wires back and other to onClick(View) below.
        onClick();
        healthListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = healthListView.getRefreshableView();
        adapter = new MyHealthListAdapter(activity, mHealthListData);
        healthListView.setAdapter(adapter);

        healthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeated taps, as judged by isFastDoubleClick, are ignored.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Positions 0 and 1 are treated as header rows, so the bean index is position
                    // minus 2; position 2 maps to the first bean.
                    if (position >= 2) {
                        MyHealthActivity c = (MyHealthActivity) activity;
                        HealthDetailFragment f = new HealthDetailFragment();
                        Bundle b = new Bundle();
                        b.putInt("flag", 2);
                        App app=(App)getActivity().getApplicationContext();
                        // useFlag is 1 only for a card with status 2 or 5 and CardCd 2 that is
                        // either not given (GiveFlag 0) or given with GiveId equal to the
                        // logged-in user's id. For example, GiveFlag 1, GiveId 7, user id 7,
                        // status 5, CardCd 2 sets the flag; status 3 does not.
                        if (((mHealthListData.get(position - 2).getGiveFlag() == 0
                                && (mHealthListData.get(position - 2).getStatus()==2
                                    ||  mHealthListData.get(position - 2).getStatus()==5)
                                && mHealthListData.get(position - 2).getCardCd() == 2))
                                || (mHealthListData.get(position - 2).getGiveFlag() > 0
                                && mHealthListData.get(position - 2).getGiveId() == app.getLoginUser().getId()
                                && (mHealthListData.get(position - 2).getStatus()==2
                                    || mHealthListData.get(position - 2).getStatus()==5)
                                && mHealthListData.get(position - 2).getCardCd() == 2)) {
                            b.putInt("useFlag", 1); //能用
                        }
                        b.putSerializable("healthListBean",(Serializable) mHealthListData.get(position - 2));
                        f.setArguments(b);
                        c.showFragment(f);
                    }
                }
            }
        });

        healthListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // Clearing fresh keeps a pull-down from showing the full-screen loading layer. The
                // balance header is already in the list after
                // the first page with data.
                fresh = false;
                GetUserCashCard(refreshView);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is not reset here, so this requests the page after the last non-empty
                // one.
                GetUserCashCard(refreshView);
            }
        });
        // The list is emptied and pageIndex reset before the first request, so a re-created view
        // starts from page 1.
        mHealthListData.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        GetUserCashCard(healthListView);
        receiver = new MyHealthFragmentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyHealthFragmentReceiver.Name);
        // Any broadcast with MyHealthFragmentReceiver.Name reloads the first page from now on.
        getActivity().registerReceiver(receiver, filter);//注册广播
    }

    private void addHeaderView() {
        // Inflated without a parent and added below the list's existing headers; only onData calls
        // this, and only while tvMoney is null.
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.my_fragment_health_head, null);
        listView.addHeaderView(hearderViewLayout);

        // A non-null tvMoney is what onData uses to tell that the header is already in the list.
        tvMoney = (TextView) hearderViewLayout.findViewById(R.id.tvMoney);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void onClick() {
        back.setOnClickListener(this);
        other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!KeyboardUtil.isFastDoubleClick()) {
            MyHealthActivity c = (MyHealthActivity) activity;
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.other:
                    Bundle bundle;
                    // While a request is pending, or after one that ended without an OK status and
                    // Response object, isRefresh is true and the button does nothing.
                    if (!isRefresh) {
                        bundle = new Bundle();
                        bundle.putInt("TyrpInt", 2);
                        HealthIntructionFragment fm = new HealthIntructionFragment();
                        fm.setArguments(bundle);
                        c.showFragment(fm);
                    }
                    break;
            }
        }
    }

    /**
     * 作用：显示加载Dialog
     **/
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 作用：隐藏加载Dialog
     **/
    private void hidenLoadingDialog() {
        // Dismisses only a showing dialog and drops the reference, so the next show builds a new
        // dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Set true in onStart and cleared only by an OK response that carries a Response object; it
     * gates the other button.
     */
    boolean isRefresh = true;
    /**
     * Cleared only by pull-down; while true, each page-1 request shows the full-screen loading
     * layer.
     */
    boolean fresh = true;

    /**
     * 作用：获取现金卡
     **/
    public void GetUserCashCard(final PullToRefreshBase<ListView> refreshView) {
        // The login user supplies the request headers built by HeaderUtil.
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.GetUserCashCard(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                isRefresh = true;
                // Only a first-page load that was not started by pull-down covers the screen;
                // later pages rely on the list's own refresh indicator.
                if (pageIndex == 1 && fresh) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Swaps the loading layer rlLoading0 for rlLoading60 and leaves the list data
                // unchanged.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // The pull indicator is stopped before parsing, so it ends even if parsing throws.
                refreshView.onRefreshComplete();
                // Meta is required: if it is absent, getJSONObject throws JSONException out of
                // onData. Response and ResponParam below are optional and stay null when missing.
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                try{ responseObj = response.getJSONObject("Response");} catch (Exception e){}
                JSONObject responseObj2 = null;
                try {responseObj2= response.getJSONObject("ResponParam");}catch (Exception e){}
                int status = meta.getInt("Status");
                meta.getString("Message");
                // The loading layer is hidden for every parsed response, whatever its status.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK && responseObj != null) {
                    double RemainAmt = 0;
                    if(responseObj2!=null){
                        // A missing or non-numeric RemainAmt gives 0.
                        RemainAmt = responseObj2.optDouble("RemainAmt",0);
                    }
                    isRefresh = false;
                    // getJSONArray throws if Lsit is absent even when the status is OK.
                    JSONArray jsonArray = responseObj.getJSONArray("Lsit");
                    String responseObjStr = jsonArray.toString();
                    // This compares the Lsit array with "[]", so
                    // the branch is skipped when Lsit is empty.
                    if (!responseObjStr.equals("[]")) {
                        Type lt = new TypeToken<List<HealthAllListBaseBean0>>() {
                        }.getType();
                        List<HealthAllListBaseBean0> list = new Gson().fromJson(responseObjStr, lt);
                        // Page 1 replaces the list. A non-empty first page also hides the blank
                        // view and, if it is not there yet, adds the balance header.
                        if (pageIndex == 1) {
                            mHealthListData.clear();
                            if(list.size() > 0 ){
                                if (tvMoney == null) {
                                    addHeaderView();
                                }
                                llBlank.setVisibility(View.GONE);
                                healthListView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Later pages are appended after the beans already shown.
                        for (HealthAllListBaseBean0 technician : list) {
                            mHealthListData.add(technician);
                        }
                        // the header holding tvMoney is only added once a page with data arrives
                        if (tvMoney != null) {
                            // The double is shown through string concatenation, so 12.5 reads
                            // "12.5" and 100 reads "100.0".
                            tvMoney.setText(RemainAmt + "");
                        }
                        adapter.notifyDataSetChanged();
                        // Only a non-empty page moves pageIndex on.
                        pageIndex++;
                        first = false;
                    } else if (pageIndex == 1) {
                        // An empty first page of a reload still empties the list.
                        mHealthListData.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The blank view appears only when no page has been parsed yet and Lsit
                    // is empty.
                    if (first && jsonArray.length() == 0) {
                        llBlank.setVisibility(View.VISIBLE);
                        healthListView.setVisibility(View.GONE);
                    }
                } else if (100 == status) {//session
                    healthListView.setVisibility(View.GONE);
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginAct(getActivity());
                }
            }
        });
    }

    /**
     * 收到广播后从第一页重新加载列表
     */
    public class MyHealthFragmentReceiver extends BroadcastReceiver {
        /**
         * Senders must use this exact action string for the filter registered in onInitView to
         * match.
         */
        public static final String Name = "com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reloads from page 1. A header is added here
            // only if none was added before.
            pageIndex = 1;
            // fresh is not touched here, so unless a pull-down has cleared it, this reload shows
            // the full-screen loading layer.
            GetUserCashCard(healthListView);
        }
    }

    @Override
    public void onDestroy() {
        // The null checks skip unregistering when the fragment is detached or the receiver was
        // never created.
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);//取消注册广播
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 2 and result code 1 closes the host MyHealthActivity.
        if (requestCode == 2 && resultCode == 1) {
            MyHealthActivity c = (MyHealthActivity) activity;
            c.finish();
        }
    }
}
