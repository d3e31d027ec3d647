/*
 * Lets the user pick a coupon for an order and returns the whole coupon list to the calling
 * activity with result code 2. Setup reads the service, technician, amount, count and an optional
 * earlier coupon list from the activity's intent. When no list came in and a user is logged in,
 * initApi fetches page 1 from getCouponForOrder. Pulling up at the list's end fetches further
 * pages until the loaded count reaches the server total. Picking a row checks only that coupon,
 * the no-use row unchecks all of them, and the title bar's other button returns the list as it
 * stands, while isRefresh, pagerIndex, getSize and totalSize are shared by the request callbacks
 * and these handlers.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.adapters.OrderCouponAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.OrderCoupon;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择使用优惠卷页面
 *
 */
public class OrderCouponFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar; //顶部

    @InjectView(R.id.coupon_listview)
    private PullToRefreshListView couponListview; //优惠券LISTVIEW
    @InjectView(R.id.no_coupon)
    private FrameLayout noCoupon;//没有优惠券布局
    /**
     * Row for using no coupon; onClick clears every isChecked and returns, and initIsEnpty shows
     * or hides it together with the list.
     */
    @InjectView(R.id.llNOuse)
    private LinearLayout llNOuse;

    Dialog dialog;
    Activity activity;
    App app;//公共实体类
    /**
     * Backing list for the adapter, and the object put in every result intent; it is replaced by
     * the intent's CouponList when one is passed, and initApi appends to it page by page.
     */
    ArrayList<OrderCoupon> couponList = new ArrayList<OrderCoupon>();
    ;//优惠券集合

    OrderCouponAdapter adapter;
    /**
     * Request parameters for getCouponForOrder, read from the extras money, ServiceId and TechId;
     * each is 0 when its extra is absent.
     */
    private double money;
    private int serviceId = 0;

    private int techId = 0;
    int pager = 1;//分页
    /**
     * 是否选择了优惠卷
     */
    private boolean Chooced = false;

    /**
     * 返回的结果code
     */
    public static final int RESULT_CODE = 2;
    /**
     * Handed to the adapter through setNum; onFragmentCreated overwrites the initial 1 with the
     * num extra, whose default there is 0.
     */
    int num = 1;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * True while a request is running, and the title bar's return is ignored while it is set; it
     * is cleared by an OK status in onData, or at setup when a coupon list was passed in.
     */
    boolean isRefresh = true;//网络请求过程中禁止关闭界面,网络错误不影响
    /**
     * Total from the server's "TotalSize". Pull-to-load stops once getSize equals it. It starts at
     * 0 and getSize at the size of any list passed in, so a pull-up on such a list still loads.
     */
    private int totalSize = 0;//服务器返回的总条数
    /**
     * Number of coupons held; it starts at the size of a passed-in list and grows by each page's
     * array length.
     */
    private int getSize = 0;//已加载的条数
    /**
     * Next page to request, starting at 1; it advances after each non-empty page and after a
     * passed-in list, so the first pull-up then asks for page 2. Page 1 uses the full-screen
     * loading layout and later pages use a dialog.
     */
    private int pagerIndex = 1;//分页
    /**
     * Loading dialog for pages after the first; hidenLoadingDialog sets it back to null only when
     * it was showing.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_order_coupon_manger_fragment;
    }

    /**
     * 数据填充
     *
     * @param savedInstanceState
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        serviceId = getActivity().getIntent().getIntExtra("ServiceId", 0);
        techId = getActivity().getIntent().getIntExtra("TechId", 0);
        money = getActivity().getIntent().getDoubleExtra("money", 0.0);


        num = getActivity().getIntent().getIntExtra("num", 0);
        // A non-empty list means the coupons were loaded before, so it is reused: Chooced stops
        // the automatic first request in onInitView, and getSize and pagerIndex continue from it.
        // For example, 10 coupons passed in give getSize 10 and pagerIndex 2.
        couponList = (ArrayList<OrderCoupon>) getActivity().getIntent().getExtras().getSerializable("CouponList");
        if (couponList == null || couponList.size() == 0) {
            couponList = new ArrayList<>();
            Chooced = false;
        } else {
            isRefresh = false;
            Chooced = true;
            getSize = couponList.size();
            pagerIndex++;
        }
        llNOuse.setOnClickListener(this);

    }

    /**
     * 设置ListView相关内容
     */
    private void initListView() {
        // The adapter receives couponList here, and onData hands the list over again through
        // setMcouponList after each appended page.
        adapter = new OrderCouponAdapter(activity, couponList);
        adapter.setNum(num);
        couponListview.setAdapter(adapter);
        // Only a pull from the end triggers the listener, so this list loads further pages and
        // never reloads page 1.
        couponListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        couponListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // When every coupon the server reported is loaded, the spinner stops and no
                // request is made. With totalSize 25 and getSize 20 another page is fetched, and
                // at 25 and 25 the toast shows.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    initApi();
                }
            }
        });
        couponListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                for (int i = 0; i < couponList.size(); i++) {
                    // List positions run one ahead of couponList indices, so tapping position 3
                    // checks index 2 and unchecks every other coupon.
                    if (i == position - 1) {
                        couponList.get(i).setIsChecked(1);
                    } else {
                        couponList.get(i).setIsChecked(0);
                    }
                }
                adapter.notifyDataSetChanged();
                Intent intent2 = new Intent();
                // The whole list is returned rather than the chosen coupon alone; the caller finds
                // the choice by isChecked equal to 1.
                intent2.putExtra("orderCouponList", couponList);
                activity.setResult(RESULT_CODE, intent2);
                activity.finish();
            }
        });
    }

    /**
     * 获取优惠券接口
     */
    private void initApi() {
        ApiService.getInstance();
        // Sends the current pagerIndex, the header for the logged-in user, the located city id,
        // and the order's service, technician and amount; activity and app must already be set by
        // onInitView.
        ApiService.service.getCouponForOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), pagerIndex, app.getLocCity().getCityId(), serviceId, techId, money, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Blocks the title bar's return until a response with an OK status arrives.
                isRefresh = true;
                if (pagerIndex == 1) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                } else {
                    showLoadingDialog(getActivity());
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
                // Stops the pull-up spinner and shows the error layout, whose retry text calls
                // initApi again with the same pagerIndex.
                couponListview.onRefreshComplete();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");//获取状态码
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // optInt gives 0 when TotalSize is missing.
                totalSize = response.optInt("TotalSize");
                couponListview.onRefreshComplete();
                rlLoading.setVisibility(View.GONE);
                // Page 1 used the full-screen layout, which is hidden just above, so only later
                // pages have a dialog to dismiss.
                if (pagerIndex != 1) {
                    hidenLoadingDialog();
                }
                if (status == ApiStatusCode.OK) {
                    isRefresh = false;
                    JSONArray arr = response.getJSONArray("Response");
                    // An empty page leaves getSize and pagerIndex unchanged, and initIsEnpty shows
                    // the no-coupon layout if nothing is held.
                    if (arr == null || arr.length() == 0) {
                        initIsEnpty();
                    } else {
                        // Each object is parsed with Gson and appended, so pages accumulate
                        // instead of replacing each other. Example: a second page of 10 after 10
                        // held makes getSize 20 and pagerIndex 3.
                        getSize = getSize + arr.length();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            OrderCoupon coupon = new Gson().fromJson(obj.toString(), OrderCoupon.class);
                            couponList.add(coupon);
                        }
                        adapter.setMcouponList(couponList);
                        initIsEnpty();
                        pagerIndex++;
                        adapter.notifyDataSetChanged();
                    }


                } else {//返回的状态码不为0时执行
                    // A non-OK status only shows the server's message and leaves isRefresh true.
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });
    }

    /**
     * Builds a new dialog from DialogUtil on each call, replacing any earlier reference.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    /**
     * 判断暂无优惠券是否显示
     */
    private void initIsEnpty() {
        // An empty list hides both the list and the no-use row, leaving only the no-coupon layout
        // visible.
        if (couponList.isEmpty()) {
            noCoupon.setVisibility(View.VISIBLE);
            couponListview.setVisibility(View.GONE);
            llNOuse.setVisibility(View.GONE);
        } else {
            noCoupon.setVisibility(View.GONE);
            couponListview.setVisibility(View.VISIBLE);
            llNOuse.setVisibility(View.VISIBLE);

        }
    }


    /**
     * 网络错误处理
     */
    private void initLoadingUi() {
        // Shows the animated ball GIF in the loading layout and makes the retry text request the
        // current page again.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initApi();
            }
        });
    }

    /**
     * 控件的处理
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        initLoadingUi();
        initListView();
        // Returns the list unchanged with result code 2, but only while no request is running and
        // not on a fast second tap.
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                if (!isRefresh) {
                    if (!KeyboardUtil.isFastDoubleClick()) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("orderCouponList", couponList);
                        activity.setResult(RESULT_CODE, intent2);
                        activity.finish();


                    }
                }
            }
        });
        // Without a network, only the no-network dialog appears and nothing is requested.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtil.NoNetWorkDialog(activity);
        } else {
            // A guest is offered login; confirming opens LoginActivity for a result, and
            // onActivityResult turns that into a fetch.
            if (app.getLoginUser() == null) {
                DialogUtil.showNormalDialog(activity, new String[]{activity.getResources().getString(R.string.login_desc1), activity.getResources().getString(R.string.login_desc2), activity.getResources().getString(R.string.login_no), activity.getResources().getString(R.string.login_ok)}, new DialogOnClickListenter() {
                    @Override
                    public void cancle(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void sure(Dialog dialog) {
                        dialog.dismiss();
                        if (!KeyboardUtil.isFastDoubleClick()) {
                            startActivityForResult(new Intent(activity, LoginActivity.class), ActivityCode.LOGIN_REQUESTCODE);

                        }

                    }
                });
            } else {
                // A passed-in list is shown as it is, and later pages load on pull-up.
                if (!Chooced) {
                    initApi();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNOuse:
                // Unchecks every coupon so the caller sees no choice, then returns the list with
                // result code 2.
                for (int i = 0; i < couponList.size(); i++) {
                    couponList.get(i).setIsChecked(0);

                }
                adapter.notifyDataSetChanged();
                Intent intent2 = new Intent();
                intent2.putExtra("orderCouponList", couponList);
                activity.setResult(RESULT_CODE, intent2);
                activity.finish();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from login, the current page is requested if the user is now logged in,
        // whatever the resultCode is.
        if (requestCode == ActivityCode.LOGIN_REQUESTCODE) {
            if (app.isUserLogin()) {
                initApi();

            }
        }

    }

}
