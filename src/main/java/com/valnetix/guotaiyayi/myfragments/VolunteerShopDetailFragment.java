/*
 * Shows one points-mall item, identified by an id taken from the hosting activity's intent, and
 * lets a logged-in user exchange it. On creation it sets up the loading animation and the list,
 * then requests the item detail. The response is parsed into a bean that fills the first header
 * view. It also splits the item's photos into two lists, one per tab. Two tab bars stay in step:
 * the in-list header headView1 reports changes through ClickBack, and this fragment's own buttons
 * push changes back with chooseContentOutside. A confirmed exchange sends a second request; on
 * success it lowers the remaining count locally and returns the updated bean to the calling
 * activity.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.VolunteerShopDetailAdapter;
import com.valnetix.guotaiyayi.mybeans.VolunteerShopDetailBean;
import com.valnetix.guotaiyayi.mybeans.VolunteerShopDetailItemBean;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerShopDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Intent extra key for the item id. If the extra is absent, id stays 0 and is still sent in
     * both requests.
     */
    public static final String ID = "ID";

    @InjectView(R.id.pullToRefreshListView)
    private PullToRefreshListView pullToRefreshListView;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * Loading dialog for the exchange request. showLoadingDialog replaces it on each call and
     * hidenLoadingDialog sets it back to null.
     */
    private Dialog mDialog = null;
    /**
     * headView and headView1 are two instances of the same header class. The first shows the item
     * details and banner, and the second, after setVisibleLayout, shows only the tab row.
     */
    private VolunteerShopDetailHeadView headView;
    private VolunteerShopDetailAdapter adapter;
    private int removeNumber = 0;
    private App app;
    private int id;
    /**
     * Last parsed detail. It stays null until a detail response with an OK status arrives, which
     * is why the exchange handler checks it before decrementing RestNum.
     */
    private VolunteerShopDetailBean bean;
    /**
     * Photo URL lists for the two tabs. disposeBean replaces them with new list objects, so the
     * adapter sees the new lists only through setData.
     */
    private List<String> exchangeImages;
    private List<String> shopImages;
    private ListView listView;
    private VolunteerShopDetailHeadView headView1;
    /**
     * Selected tab of this fragment's bar: 1 means shop images and 2 means exchange images.
     * headView1 keeps its own index, kept equal through ClickBack and chooseContentOutside.
     */
    int index = 1;
    @InjectView(R.id.llLevel)
    private LinearLayout llLevel;
    @InjectView(R.id.bt_shop)
    private TextView bt_shop;
    @InjectView(R.id.v_shop)
    private View v_shop;
    @InjectView(R.id.bt_exchange)
    private TextView bt_exchange;
    @InjectView(R.id.v_exchange)
    private View v_exchange;

    @InjectView(R.id.exchangeButton)
    private Button exchangeButton;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_volunteer_shop_detail;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Read from the activity's intent rather than from fragment arguments.
        id = getActivity().getIntent().getIntExtra(ID, 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // The order matters: initView must assign listView before initData adds headers to it and
        // starts the request.
        app = (App) getActivity().getApplication();
        // 初始化Ui
        initLoadingUi();
        // 初始化组件
        initView();
        // 初始化数据
        initData();
    }

    /**
     * 初始化加载Ui
     */
    private void initLoadingUi() {
        // Tapping the retry text reissues the detail request; no other state is reset first.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetIntgMallDetail();
            }
        });
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Pull-to-refresh is turned off, so the widget serves only as the list container.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Positions 0 and 1 are the two header views added in initData. While either is
                // the first visible item, llLevel stays hidden; from position 2 onward, once the
                // in-list tab row has scrolled away, llLevel is shown.
                if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                    llLevel.setVisibility(View.GONE);
                } else {
                    llLevel.setVisibility(View.VISIBLE);
                }
            }
        });

        bt_shop.setOnClickListener(this);
        bt_exchange.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The lists are created empty before the adapter is built, so the adapter holds a non-null
        // list until the response arrives.
        exchangeImages = new ArrayList<>();
        shopImages = new ArrayList<String>();
        headView = new VolunteerShopDetailHeadView(getActivity());
        headView1 = new VolunteerShopDetailHeadView(getActivity());
        headView1.setVisibleLayout();
        headView1.setClickBack(new VolunteerShopDetailHeadView.ClickBack() {
            @Override
            public void click(int number) {
                chooseContent2(number);
            }
        });
        // The order in which the headers are added fixes their list positions at 0 and 1, which
        // the scroll listener relies on.
        listView.addHeaderView(headView.getView());
        listView.addHeaderView(headView1.getView());
        adapter = new VolunteerShopDetailAdapter(getActivity(), shopImages);
        listView.setAdapter(adapter);

        // Tab 1 is selected before the request, so the list shows the empty shop list until
        // disposeBean fills it.
        chooseContent2(1);
        GetIntgMallDetail();
    }

    /**
     * Sets the highlight colours and points the adapter at the matching list. Any value other than
     * 1 or 2 is stored in index but changes nothing else.
     */
    public void chooseContent2(int index0) {
        index = index0;
        if (index == 1) {
            bt_shop.setTextColor(0xff3998e9);
            bt_exchange.setTextColor(0xff888888);
            v_shop.setBackgroundColor(0xff3998e9);
            v_exchange.setBackgroundColor(0xffe8e8e8);
            adapter.setData(shopImages);
            adapter.notifyDataSetChanged();
        } else if (index == 2) {
            bt_shop.setTextColor(0xff888888);
            bt_exchange.setTextColor(0xff3998e9);
            v_shop.setBackgroundColor(0xffe8e8e8);
            v_exchange.setBackgroundColor(0xff3998e9);
            adapter.setData(exchangeImages);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Exchanging requires a login; otherwise the login screen opens. The tab buttons act only
        // when the tab actually changes, and they mirror the choice into headView1 through
        // chooseContentOutside, which does not call ClickBack, so the two bars cannot call each
        // other back and forth.
        switch (v.getId()) {
            case R.id.exchangeButton:
                if (app.isUserLogin()) {
                    showDialog();
                } else {
                    goLoginAct(getActivity());
                }
                break;
            case R.id.bt_shop:
                if (index != 1) {
                    chooseContent2(1);
                    headView1.chooseContentOutside(1);
                }
                break;
            case R.id.bt_exchange:
                if (index != 2) {
                    chooseContent2(2);
                    headView1.chooseContentOutside(2);
                }
                break;
        }
    }

    /**
     * 显示弹出框
     */
    private void showDialog() {
        // Confirming runs the exchange request and then dismisses the dialog; cancelling only
        // dismisses it.
        DialogUtil.showNormalDialogSetBg(getActivity(), new String[]{"是否确认兑换商品?", " ", "取消", "确定"}, R.drawable.bg_white_radius_transparency, new DialogOnClickListenter() {

            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void sure(Dialog dialog) {
                SetIntgMallExchange();
                dialog.dismiss();
            }
        });
    }

    /**
     * 根据ID查询详情信息
     */
    private void GetIntgMallDetail() {
        // The header is built from the current login user. This request runs once from initData
        // and again on each retry tap.
        ApiService.getInstance().service .GetIntgMallDetail(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), id, new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On failure, rlLoading stays visible with rlLoading60 shown and rlLoading0
                // hidden.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                // rlLoading is hidden for any parsed response, even a non-OK status. In that case
                // bean is not set and both lists stay as they were.
                rlLoading.setVisibility(View.GONE);
                int status = meta.getInt("Status");
                meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    // The Response object is serialised back to a string so Gson can map it onto
                    // the bean.
                    bean = new Gson().fromJson(responseObj.toString(), VolunteerShopDetailBean.class);
                    disposeBean(bean);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 处理信息
     */
    private void disposeBean(VolunteerShopDetailBean bean) {
        // The lists are replaced rather than cleared, so the adapter still holds the old list
        // until setData below.
        headView.setBean(bean);
        shopImages = new ArrayList<>();
        exchangeImages = new ArrayList<>();
        // A RestNum of 0 disables the exchange button and greys it out. Any other value enables
        // it.
        if (bean.RestNum == 0) {
            exchangeButton.setEnabled(false);
            exchangeButton.setBackgroundResource(R.drawable.bg_gray_8c8c8c);
        } else {
            exchangeButton.setEnabled(true);
            exchangeButton.setBackgroundResource(R.drawable.bg_doctor_consult_btn);
        }

        // Photos with ShowFlag 3 go to the shop tab and those with ShowFlag 4 go to the exchange
        // tab. All other flags are skipped here; headView uses flag 2 for its banner.
        if (bean.Detail != null && bean.Detail.size() > 0) {
            for (VolunteerShopDetailItemBean itemBean : bean.Detail) {
                if (itemBean.ShowFlag == 3) {
                    shopImages.add(itemBean.PhotoPath);
                }
                if (itemBean.ShowFlag == 4) {
                    exchangeImages.add(itemBean.PhotoPath);
                }
            }
        }
        // The adapter is pointed at the new shop list. The exchange list reaches the adapter only
        // when chooseContent2(2) runs.
        adapter.setData(shopImages);
        adapter.notifyDataSetChanged();

    }


    /**
     * 兑换商品信息
     */
    private void SetIntgMallExchange() {
        // The exchange request for the same id. The loading dialog is shown in onStart and hidden
        // in onFinish.
        ApiService.getInstance().service .SetIntgMallExchange(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), id, new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(getActivity(), "您已兑换成功");

                    if (bean != null) {
                        // The count is updated locally, with no new detail request. For example, 3
                        // becomes 2 and the button stays enabled, while 1 becomes 0 and the button
                        // is disabled. The header text is updated, and the changed bean is
                        // returned to the calling activity as "data" with RESULT_OK.
                        bean.RestNum--;
                        if (bean.RestNum == 0) {
                            exchangeButton.setEnabled(false);
                            exchangeButton.setBackgroundResource(R.drawable.bg_gray_8c8c8c);
                        } else {
                            exchangeButton.setEnabled(true);
                            exchangeButton.setBackgroundResource(R.drawable.bg_doctor_consult_btn);
                        }
                        headView.removeNumber(bean.RestNum);
                        Intent intent = new Intent();
                        intent.putExtra("data", bean);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                } else {
                    // A non-OK status shows the server's Message text.
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hidenLoadingDialog();
            }
        });
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * The guard makes a call without a showing dialog harmless. Setting the field to null keeps a
     * later call from dismissing a stale dialog.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
