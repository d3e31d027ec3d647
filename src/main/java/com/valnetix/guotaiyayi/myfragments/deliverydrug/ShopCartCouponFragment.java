/*
 * Shows a paged list of coupons that can be used on an order and returns the user's choice to the
 * calling activity. onFragmentCreated reads the service, technician, amount, count, cart position
 * and a list of already-passed coupons from the host activity's intent. onInitView sets up the
 * loading view and the list, then asks for network or login, or calls initApi. Each successful
 * initApi call fetches page pagerIndex, skips coupons whose id matches a passed-in one, and
 * appends the rest to couponList, which the adapter shares. Tapping a row, the "no use" row or the
 * title bar's button can set RESULT_CODE with extras and finish the activity.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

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
 * 优惠券列表
 */
public class ShopCartCouponFragment extends BaseFragment implements View.OnClickListener {

    /**
     * activity and app are assigned in onInitView, and initApi reads both through HeaderUtil,
     * getLoginUser and getLocCity.
     */
    Activity activity;
    App app;
    Dialog dialog;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;//完成
    @InjectView(R.id.no_coupon)
    private FrameLayout noCoupon;//无数据
    @InjectView(R.id.coupon_listview)
    private PullToRefreshListView couponListview;
    OrderCouponAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so appended coupons appear once
     * notifyDataSetChanged runs.
     */
    ArrayList<OrderCoupon> couponList = new ArrayList<OrderCoupon>();
    /**
     * Coupons whose id matches any entry here are left out of couponList when pages arrive; this
     * may be null if the extra is absent.
     */
    ArrayList<OrderCoupon> couponListTWO = new ArrayList<OrderCoupon>();//外面传过来的优惠券
    /**
     * Cartpos is sent back unchanged in the row and "no use" results, so the caller can tell which
     * cart entry the answer belongs to.
     */
    int Cartpos = 0;
    private int serviceId = 0;//保存服务id
    private int techId = 0;
    private double money;
    int pager = 1;
    int num = 1;
    @InjectView(R.id.llNOuse)
    private LinearLayout llNOuse;

    /**
     * Every result path uses this code; the caller tells them apart by which extras are present.
     */
    public static final int RESULT_CODE = 2;

    /**
     * This is true from the start of a request until a response arrives with OK status, and the
     * title bar button does nothing while it is set. A failure or a non-OK status leaves it true.
     */
    boolean isRefresh = true;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_order_coupon_manger_fragment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Missing extras fall back to 0, or 0.00 for money.
        serviceId = this.getActivity().getIntent().getIntExtra("ServiceId", 0);
        techId = this.getActivity().getIntent().getIntExtra("TechId", 0);
        money = this.getActivity().getIntent().getDoubleExtra("money", 0.00);
        num = this.getActivity().getIntent().getIntExtra("num", 0);
        Cartpos = this.getActivity().getIntent().getIntExtra("Cartpos", 0);
        //获取传过来的优惠券的集合
        couponListTWO = (ArrayList<OrderCoupon>) this.getActivity().getIntent().getExtras().getSerializable("CouponList");
        llNOuse.setOnClickListener(this);
    }


    private void initListView() {

        adapter = new OrderCouponAdapter(activity, couponList);
        adapter.setNum(num);
        couponListview.setAdapter(adapter);

        // Only pulling up from the end is enabled, so the refresh listener means "load the next
        // page" rather than "reload".
        couponListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 上拉加载更多
        couponListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // getSize counts every row received, including skipped ones, so it can reach the
                // server's TotalSize. For example, with TotalSize 25 and pages of 10, 10 and 5,
                // getSize reaches 25 after three loads and further pulls only show the toast.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < couponList.size(); i++) {
                    // The list view's position is one ahead of couponList's index, so tapping
                    // position 3 checks couponList index 2 and clears every other coupon.
                    if (i == position - 1) {
                        couponList.get(i).setIsChecked(1);
                    } else {
                        couponList.get(i).setIsChecked(0);
                    }
                }
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // This path sends a single coupon under "orderCouponList", while the title bar
                // path sends the whole list under the same key.
                intent.putExtra("orderCouponList", couponList.get(position - 1));
                intent.putExtra("Cartpos", Cartpos);
                activity.setResult(RESULT_CODE, intent);
                activity.finish();
            }
        });

    }

    private int totalSize = 0;
    private int getSize = 0;
    private int pagerIndex = 1;

    private void initApi() {
        ApiService.getInstance();
        // pagerIndex selects the page, and the city, service, technician and money values filter
        // the coupons. pagerIndex is not reset here, so a retry asks for the same page.
        ApiService.service.getCouponForOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), pagerIndex, app.getLocCity().getCityId(), serviceId, techId, money, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                isRefresh = true;
                // The first page shows the full-screen loading layer, while later pages use a
                // dialog so the list that is already loaded stays visible.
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
                // On failure the loading layer stays visible but switches from rlLoading0 to
                // rlLoading60. pagerIndex is not advanced, so tvAgain retries the same page.
                couponListview.onRefreshComplete();
                hidenLoadingDialog();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");

                // optInt yields 0 when TotalSize is absent.
                totalSize = response.optInt("TotalSize");
                couponListview.onRefreshComplete();
                rlLoading.setVisibility(View.GONE);
                hidenLoadingDialog();
                if (status == ApiStatusCode.OK) {
                    isRefresh = false;
                    JSONArray arr = response.getJSONArray("Response");
                    if (arr != null && arr.length() != 0) {
                        // Rows are counted before the exclusion filter below, so pages that hold
                        // only passed-in coupons still move getSize toward totalSize.
                        getSize = getSize + arr.length();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            OrderCoupon coupon = new Gson().fromJson(obj.toString(), OrderCoupon.class);
                            // 查看是否需要增加
                            boolean addisCou = true;
                            if (couponListTWO != null && couponListTWO.size() > 0) {
                                // The loop has no early exit. A match anywhere in the list clears
                                // addisCou, and duplicate ids in couponListTWO do no harm.
                                for (OrderCoupon couponTwo : couponListTWO) {
                                    // 判断是否传入集合中
                                    if (couponTwo.getId() == coupon.getId()) {
                                        addisCou = false;
                                    }
                                }
                            }
                            //排除传过来的优惠券
                            if (addisCou)
                                couponList.add(coupon);
                        }
                        adapter.setMcouponList(couponList);

                        initIsEnpty();
                        // The page index advances only after a non-empty OK page. An empty page
                        // just refreshes the empty state and leaves the index where it was.
                        pagerIndex++;
                        adapter.notifyDataSetChanged();
                    } else {
                        initIsEnpty();
                    }
                } else {
                    // With a non-OK status nothing is appended and isRefresh stays true, so the
                    // title bar button remains inert.
                    ToastUtils.showToastShort(activity, msg);
                }
            }
        });

    }

    private Dialog mDialog = null;

    private void showLoadingDialog(Context context) {
        // Every call builds a new dialog and stores it in mDialog, which hidenLoadingDialog later
        // dismisses.
        mDialog = DialogUtil.loadingDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hidenLoadingDialog() {
        // mDialog is cleared after dismissing, so repeated calls from the onFailure and onData
        // paths do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initIsEnpty() {
        // With no coupons, the "no use" row is hidden as well as the list, leaving only the empty
        // view.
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

    private void initLoadingUi() {
        // The animated GIF is cached in its source form, so reloads of the loading indicator skip
        // decoding the original again.
        Glide.with(this).load(R.drawable.ball).asGif().
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                into(ivLoading);
        // A retry calls initApi with the current pagerIndex, which repeats the page that failed.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initApi();
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        initLoadingUi();

        initListView();
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                // This stops the list from being returned while a request is outstanding or after
                // a failed or non-OK load.
                if (isRefresh) {
                    return;
                }
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                // The whole list goes back, each coupon carrying its isChecked flag as last set by
                // a row tap.
                intent.putExtra("orderCouponList", couponList);
                activity.setResult(RESULT_CODE, intent);
                activity.finish();
            }
        });
        // Network is checked before login, and no request is made in either failing case. A login
        // started from the dialog reloads through onActivityResult.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtil.NoNetWorkDialog(activity);
        } else if (app.getLoginUser() == null) {
            DialogUtil.showNormalDialog(activity, new String[]{activity.getResources().getString(R.string.login_desc1), activity.getResources().getString(R.string.login_desc2), activity
                    .getResources().getString(R.string.login_no), activity.getResources().getString(R.string.login_ok)}, new DialogOnClickListenter() {
                @Override
                public void cancle(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void sure(Dialog dialog) {
                    dialog.dismiss();
                    if (KeyboardUtil.isFastDoubleClick()) {
                        return;
                    }
                    // The request code is matched in onActivityResult to reload once the login has
                    // succeeded.
                    startActivityForResult(new Intent(activity, LoginActivity.class), ActivityCode.LOGIN_REQUESTCODE);
                }
            });
        } else {
            initApi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNOuse:
                // Every check mark is cleared, and the result carries only Cartpos with no coupon
                // extra, which signals that no coupon is used.
                for (int i = 0; i < couponList.size(); i++) {
                    couponList.get(i).setIsChecked(0);
                }
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("Cartpos", Cartpos);
                activity.setResult(RESULT_CODE, intent);
                activity.finish();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重新登录
        if (requestCode == ActivityCode.LOGIN_REQUESTCODE) {
            // The reload happens only if the user is actually logged in after LoginActivity
            // returns. A cancelled login leaves the list unloaded.
            if (app.isUserLogin()) {
                initApi();
            }
        }
    }
}
