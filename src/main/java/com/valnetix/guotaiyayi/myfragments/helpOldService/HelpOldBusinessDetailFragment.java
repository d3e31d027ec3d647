/*
 * Shows one merchant's detail screen: a header with name, counts, phone and a collapsible intro,
 * plus a banner pager, above a pull-to-refresh list of the merchant's service items. onInitView
 * reads the merchant id from the host activity's intent, wires the list and calls getCashDetail,
 * which parses dataBean and fills outBean; the header and banner are added only while fresh is
 * still false, that is, before any pull-down. Pull-up calls doServiceProjectListTask, which
 * appends further pages while getSize differs from totalSize. Tapping an item opens its detail
 * screen for a result, and a result of 1 makes this screen broadcast two refresh actions and
 * finish its host activity with result 1.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.InformationDetail;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.myadapters.HelpOldServiceProjectListAdapter;
import com.valnetix.guotaiyayi.mybeans.HelpOldBusinessDetailBean;
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.CustomerUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the title bar's back and other buttons share the single onClick
 * handler below.
 */
public class HelpOldBusinessDetailFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HelpOldBusinessDetailFragment.class
            .getSimpleName();
    Activity activity;
    View view;
    App app;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.other)
    private ImageView other;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.lltitle)
    private LinearLayout lltitle;
    @InjectView(R.id.healthListView)
    private PullToRefreshListView healthListView;
    private ListView listView;
    private HelpOldServiceProjectListAdapter adapter;
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    /**
     * Backing list handed to the adapter by reference, so clear or add followed by
     * notifyDataSetChanged redraws the rows; when the merchant has no items it holds one
     * HelpOldServiceListBean built with "NOData" as a placeholder row.
     */
    private List<HelpOldServiceListBean> outBean = new ArrayList<HelpOldServiceListBean>();
    /**
     * Merchant id taken from the host activity's "id" extra, 0 if absent; sent with both the
     * detail request and the item-page requests.
     */
    private int id = 0;
    /**
     * False until the first pull-down; while false, a detail load also adds the header view and
     * banner, and pull-up increments pageIndex instead of resetting it. Nothing in this class sets
     * it back to false.
     */
    private boolean fresh = false;
    private FixedAspectRatioFrameLayout adcolumnRoot;
    /**
     * Page number sent with the next GetMerchItemsList call; adjusted in onPullUpToRefresh just
     * before each request.
     */
    private int pageIndex = 2;
    private int pageSize = 20;
    /**
     * Total item count from the list endpoint's TotalSize field; it stays 0 until the first
     * load-more response arrives.
     */
    private int totalSize = 0;
    private boolean isOpen = false; // 商家简介是否打开
    /**
     * Number of real items loaded so far, excluding the placeholder row; compared with totalSize
     * to decide whether pull-up may load more.
     */
    private int getSize = 0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;


    private ProgressDialog progressDialog;
    private boolean progressShow;
    /**
     * Last parsed merchant detail; read by the header, the phone dialog and the item-click guard,
     * and replaced on each successful detail load.
     */
    HelpOldBusinessDetailBean dataBean;
    private Dialog mDialog = null;
    @InjectView(R.id.llB)
    private LinearLayout llB;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_family_doc_detail;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        this.view = view;
        id = getActivity().getIntent().getIntExtra("id", 0);
        // BOTH enables pull-down, which reloads the merchant detail, and pull-up, which loads the
        // next page of items.
        healthListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = healthListView.getRefreshableView();
        back.setOnClickListener(this);
        other.setOnClickListener(this);
        lltitle.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        title.setText("商家详情");
        llB.setVisibility(View.GONE);

        adapter = new HelpOldServiceProjectListAdapter(activity, outBean);
        healthListView.setAdapter(adapter);
        adapter.setDetailFlag(1);
        adapter.notifyDataSetChanged();
        healthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The first two list positions are not item rows, so position 2 maps to
                    // outBean index 0 and position 5 to index 3. Requiring dataBean's items to be
                    // non-empty keeps the "NOData" placeholder row from opening a detail screen.
                    if (position > 1 && position - 2 < outBean.size()
                            && dataBean.getItems() != null && !dataBean.getItems().isEmpty()) {
                        goServiceProjectDetailAct(outBean.get(position - 2));
                    }
                }
            }
        });
        healthListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before reloading so getCashDetail skips adding a second header and banner,
                // since listView already holds them.
                fresh = true;
                getCashDetail(healthListView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loaded count equals the server total, so there is nothing left to fetch; the
                // loaded count starts at the first page's size, so an empty first page also stops
                // here.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil.show("无更多数据！");
                } else {
                    // With fresh false, the first pull-up raises pageIndex from 2 to 3 and each
                    // later one adds 1; once a pull-down has set fresh, the value is put back to 2
                    // instead.
                    if (fresh) {
                        pageIndex = 2;
                    } else {
                        pageIndex++;
                    }
                    // The page returned is appended to outBean rather than replacing it.
                    doServiceProjectListTask(refreshView);
                }
            }
        });

        // The loading animation and retry button are set up before the first request, so they are
        // ready when onStart shows the overlay.
        initLoadingUi();
        getCashDetail(healthListView);
    }

    /**
     * Request code 1 is the value onActivityResult checks for.
     */
    private void goServiceProjectDetailAct(HelpOldServiceListBean project) {
        Intent intent = new Intent(activity, HelpOldServiceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", project.getId());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    private void initLoadingUi() {
        // Animated indicator displayed while the loading overlay shows its in-progress state.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying after a failure reloads the merchant detail through the same path as
                // the first load.
                getCashDetail(healthListView);
            }
        });
    }

    /**
     * Inflates the merchant header, adds it above the list and fills it from dataBean, so dataBean
     * must already be parsed. It also stores adcolumnRoot, which initBannerAds needs, so it has to
     * run before the banner is set up.
     */
    private void addYesHeaderView() {

        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(
                activity).inflate(R.layout.fragment_help_old_business_detail_head,
                null);

        listView.addHeaderView(hearderViewLayout);
        adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout
                .findViewById(R.id.adcolumn_root);
        TextView tvTitle = (TextView) hearderViewLayout.findViewById(R.id.tvTitle);
        TextView tvServceNum = (TextView) hearderViewLayout.findViewById(R.id.tvServceNum);
        TextView tvNum = (TextView) hearderViewLayout.findViewById(R.id.tvNum);
        final ImageView ivIntro = (ImageView) hearderViewLayout.findViewById(R.id.ivIntro);
        TextView tvPhone = (TextView) hearderViewLayout.findViewById(R.id.tvPhone);
        final TextView tvIntro = (TextView) hearderViewLayout.findViewById(R.id.tvIntro);
        LinearLayout llPhone = (LinearLayout) hearderViewLayout.findViewById(R.id.llPhone);
        final LinearLayout llIntro = (LinearLayout) hearderViewLayout.findViewById(R.id.llIntro);
        tvTitle.setText(dataBean.getMercName());
        tvIntro.setText(dataBean.getMercdesc());
        tvServceNum.setText(dataBean.getItemNum() + "个服务项目");
        tvNum.setText(dataBean.getSalesNum() + "人已选择");
        tvPhone.setText(dataBean.getTelephone());
        llPhone.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads dataBean at tap time, so the dialog uses the phone number from the latest
                // load.
                DialogUtil.callDialog3(getActivity(), dataBean.getTelephone());
            }
        });
        llIntro.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isOpen holds the current state, so each tap flips the intro text's visibility,
                // the row's background shade and the arrow icon together.
                if (isOpen) {
                    isOpen = false;
                    tvIntro.setVisibility(View.GONE);
                    llIntro.setBackgroundColor(0xffffffff);
                    ivIntro.setImageResource(R.drawable.down_arrow);
                } else {
                    isOpen = true;
                    tvIntro.setVisibility(View.VISIBLE);
                    llIntro.setBackgroundColor(0xfffafafa);
                    ivIntro.setImageResource(R.drawable.my_yiyuan_up);
                }
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    return;
                // Only the "other" button falls through to the share dialog below; back, customer
                // service and unknown views return early.
                case R.id.other:
                    break;
                case R.id.btKefu:
                    CustomerUtil.getInstance().GoCustomer(getActivity());
                    return;
                default:
                    return;
            }
            //分享
            InformationDetail informationDetail = new InformationDetail();
            informationDetail.setPhotoPath("");
            informationDetail.setTitle("");
            informationDetail.setLinkUrl("");
            informationDetail.setShareContent("");
            DialogUtil.showShareDialog(getActivity(), informationDetail, (App) getActivity().getApplication());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the service detail screen; its result 1 sends two refresh broadcasts, then
        // the host activity finishes with result 1 as well, so the result travels one screen
        // further back.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            intent.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
            getActivity().sendBroadcast(intent);
            Intent intent2 = new Intent();
            intent2.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver");
            getActivity().sendBroadcast(intent2);
            Intent intent3 = new Intent();
            activity.setResult(1, intent3);
            activity.finish();
        }
    }

    /**
     * 初始化广告图片
     */
    private void initBannerAds(JSONArray array) throws JSONException {
        // Both lists are rebuilt from scratch, and mImageUrl keeps the order of bannerAdsList, so
        // one pager position indexes both.
        bannerAdsList = new ArrayList<BannerAds>();
        mImageUrl = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            // Each element is turned back into a JSON string and mapped by Gson to BannerAds; a
            // non-object element makes getJSONObject throw, which the caller catches.
            BannerAds banner = new Gson().fromJson(array.getJSONObject(i).toString(),
                    BannerAds.class);
            bannerAdsList.add(banner);
            mImageUrl.add(banner.getPhotoPath());
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl,
                new ImageCycleView.ImageCycleViewListener() {
                    @Override
                    public void displayImage(String imageURL, ImageView imageView) {
                        // Null or empty URLs are skipped, so no image request is made for that
                        // view.
                        if (imageURL != null && !"".equals(imageURL)) {
                            Glide.with(getActivity()).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                    placeholder(R.drawable.banner_pic).into(imageView);
                        }

                    }

                    @Override
                    public void onImageClick(int position, View imageView) {
                        if (KeyboardUtil.isFastDoubleClick()) {
                            // 防止双击
                        }
                    }
                });
    }

    /**
     * Loads the merchant detail together with its first set of items, which replace outBean.
     * onStart shows the in-progress overlay and onFailure switches it to the retry state;
     * refreshView is completed only in onData.
     */
    public void getCashDetail(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetHoKeepingMerchDet(
                HeaderUtil.getHeader(activity, app.getLoginUser()), id,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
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
                        refreshView.onRefreshComplete();
                        JSONObject meta = response.getJSONObject("Meta");
                        // Response may be missing; the swallowed exception leaves responseObj
                        // null, which then takes the same branch as a non-OK status and toasts
                        // Meta's message.
                        JSONObject responseObj = null;
                        try {
                            responseObj = response.getJSONObject("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<HelpOldBusinessDetailBean>() {
                                }.getType();
                                dataBean = new Gson().fromJson(responseObjStr, lt);
                                // The header and banner are added only while fresh is false,
                                // because headers stay in listView across reloads.
                                if (!fresh) {
                                    addYesHeaderView();
                                    // ImgList is read outside the try, so the catch below only
                                    // covers errors raised inside initBannerAds.
                                    JSONArray imgArray = responseObj
                                            .getJSONArray("ImgList");
                                    try {
                                        if (imgArray.length() > 0) {
                                            initBannerAds(imgArray);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The list is replaced rather than appended, so a pull-down drops
                                // any pages that pull-up had added.
                                outBean.clear();
                                if (dataBean.getItems() != null) {
                                    for (HelpOldServiceListBean shop : dataBean.getItems()) {
                                        outBean.add(shop);
                                    }
                                }
                                // getSize is taken before the placeholder is added, so a merchant
                                // with no items gives 0, not 1. Example: 20 items give getSize 20;
                                // with a TotalSize of 45, pull-ups adding 20 and then 5 items
                                // bring it to 45, and the next pull-up shows the no-more-data
                                // toast.
                                getSize = outBean.size();
                                if (outBean.size() == 0) {
                                    outBean.add(new HelpOldServiceListBean("NOData"));
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Fetches one page of items and appends it to outBean. Without a network the request is not
     * sent: the refresh spinner is stopped, a toast is shown and the retry overlay appears.
     */
    public void doServiceProjectListTask(final PullToRefreshBase<ListView> refreshView) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            ApiService.getInstance();
            ApiService.service.GetMerchItemsList(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    id, pageIndex, pageSize,
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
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
                            refreshView.onRefreshComplete();
                            JSONObject meta = response.getJSONObject("Meta");
                            int status = meta.getInt("Status");
                            // TotalSize comes from the top level of the response, not from Meta,
                            // and is read before the status check, so totalSize changes even when
                            // the status is not OK; a response without it throws out of onData.
                            totalSize = response.getInt("TotalSize");
                            meta.getString("Message");
                            rlLoading.setVisibility(View.GONE);
                            // A non-OK status leaves outBean unchanged and shows no message.
                            if (status == ApiStatusCode.OK) {
                                JSONArray responseObj = null;
                                try {
                                    responseObj = response.getJSONArray("Response");
                                } catch (Exception e) {
                                }
                                if (responseObj != null) {
                                    Type lt = new TypeToken<List<HelpOldServiceListBean>>() {
                                    }.getType();
                                    List<HelpOldServiceListBean> list = new Gson().fromJson(
                                            responseObj.toString(), lt);
                                    // getSize is reset only when pageIndex is 1, which never
                                    // happens here because paging starts at 2; the detail load
                                    // sets it to the first page's size and it is compared with
                                    // totalSize to stop paging.
                                    if (pageIndex == 1) {
                                        getSize = 0;
                                    }
                                    getSize = getSize + list.size();
                                    for (HelpOldServiceListBean shop : list) {
                                        outBean.add(shop);
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        } else {
            refreshView.onRefreshComplete();
            ToastUtils.showToastShort(activity, "当前无网络");
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        }
    }

    //loading
    private void showLoadingDialog(Context context) {
        // Replaces mDialog with a new loading dialog from DialogUtil and shows it at once.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Only a dialog that is showing is dismissed and cleared, so the next show builds a new
        // one; a dialog that exists but is hidden is kept.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private ProgressDialog getProgressDialog() {
        // Created on the first call and reused on every later call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            // Outside touches do not dismiss it; a cancel, such as a back press, resets
            // progressShow through the listener.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
        }

        return progressDialog;
    }
}
