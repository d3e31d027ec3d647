/*
 * Shows one elder-care home's details and its package list in a pull-to-refresh list, for the home
 * id the host activity passes as "projectId". onInitView sets up the list and the loading panels,
 * then calls getCashDetail. That request fetches the details with the first 20 packages, builds
 * the header and banner once, and replaces the list contents. Pulling up calls
 * doServiceProjectListTask, which appends later pages to the same outBean list the adapter shows;
 * pageIndex, getSize and totalSize together decide when paging stops. A package tap opens its
 * detail screen, and a result of 1 from it closes this screen with result 1.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldHosFragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosMapActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosServiceDetailActivity;
import com.valnetix.guotaiyayi.myadapters.HelpOldHosDetailListAdapter;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosDetailBean;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.CustomerUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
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
 * 描述：养老院详情
 *
 */

public class HelpOldHosDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view, host activity and application, all set in onInitView; the click handlers and
     * network callbacks use activity and app, so they depend on onInitView having run.
     */
    View view;
    Activity activity;
    App app;
    public static final String TAG = HelpOldHosDetailFragment.class
            .getSimpleName();

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    private HelpOldHosDetailListAdapter adapter;
    /**
     * Home id read from the "projectId" intent extra, or 0 when the extra is absent; it is sent
     * unchanged to both the detail request and the load-more request.
     */
    private int id = 0;
    /**
     * Set by pull-down refresh, so that the next pull-up restarts at page 2 rather than continuing
     * the old count, because the refresh has just reloaded page 1.
     */
    private boolean fresh = false;
    /**
     * Starts at 1 because getCashDetail already requests page 1 of 20 packages together with the
     * home details; load-more raises it before each request, so it continues from the second page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Since getSize is never negative, the -1 start value can never match it, so the first pull-up
     * always sends a request.
     */
    private int totalSize = -1;
    /**
     * Counts real packages only; the "NOData" placeholder row added for an empty result is not
     * included.
     */
    private int getSize = 0;
    private String url = "";

    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.lltitle)
    private LinearLayout lltitle;
    @InjectView(R.id.llB)
    private LinearLayout llB;
    @InjectView(R.id.other)
    private ImageView other;
    @InjectView(R.id.healthListView)
    private PullToRefreshListView healthListView;

    /**
     * Banner photo paths and their parsed beans, rebuilt by initBannerAds in the same order, so
     * index i in one list matches index i in the other.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    /**
     * Banner container found in the detail header and passed to AdcolumnUtil.autoPager as the
     * pager host.
     */
    private FixedAspectRatioFrameLayout adcolumnRoot;
    /**
     * Latest parsed detail response. The header's map and phone click handlers read this field
     * when tapped, so they use whatever the most recent reload stored.
     */
    HelpOldHosDetailBean dataBean;

    private TextView tvNum;
    private TextView tvPrice;
    private TextView tvTitle;
    /**
     * Handed to the adapter at construction, then changed in place before each
     * notifyDataSetChanged call.
     */
    private List<HelpOldHosListBean> outBean = new ArrayList<HelpOldHosListBean>();
    /**
     * Whether the intro text is expanded; it starts false, so the first tap on the intro row
     * expands it.
     */
    private boolean isOpen = false;
    private Dialog mDialog = null;


    protected int onViewRes(Bundle savedInstanceState) {

        return R.layout.fragment_family_doc_detail;
    }


    protected void onInitView(View view, Bundle savedInstanceState) {

        super.onInitView(view, savedInstanceState);
        activity = getActivity();

        app = (App) activity.getApplication();
        this.view = view;
        // Taken from the host activity's intent, not from fragment arguments.
        id = getActivity().getIntent().getIntExtra("projectId", 0);

        // BOTH turns on pull-down refresh and pull-up load-more; the two callbacks below handle
        // each.
        healthListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Kept so addYesHeaderView can add the detail header to the inner ListView; it must be
        // assigned before getCashDetail's response arrives.
        listView = healthListView.getRefreshableView();
        back.setOnClickListener(this);
        other.setOnClickListener(this);
        other.setEnabled(false);
        lltitle.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        title.setText("养老院详情");
        llB.setVisibility(View.GONE);

        adapter = new HelpOldHosDetailListAdapter(activity, outBean);
        healthListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        healthListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                // The first two rows are not packages, so the package index is position minus 2;
                // for example, position 2 opens outBean.get(0).
                if (position < 2) {
                    return;
                }
                Intent intent = new Intent(activity, HelpOldHosServiceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", outBean.get(position - 2).getId());
                // The detail screen is opened with request code 2, which onActivityResult handles
                // by closing this screen when the result is 1.
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });

        healthListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Marks the refresh so the following pull-up resets pageIndex, because
                // getCashDetail replaces the list with page 1 again.
                fresh = true;
                getCashDetail(healthListView);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


                // Load-more is skipped whenever the number of packages shown equals the server
                // total; totalSize starts at -1 until doServiceProjectListTask reads it, and
                // getSize is set to the page-1 count by getCashDetail.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete();
                    ToastUtil.show("无更多数据！");
                } else {
                    // After a refresh, paging restarts at page 2; otherwise it advances one page
                    // past the last one requested.
                    if (fresh) {
                        pageIndex = 2;
                        fresh = false;
                    } else {
                        pageIndex++;
                    }
                    doServiceProjectListTask(healthListView);
                }
            }
        });
        // The retry handler must exist before the first request, since a failed load shows the
        // retry panel.
        initLoadingUi();
        getCashDetail(healthListView);
    }

    private void initLoadingUi() {
        // Plays the animated ball GIF in the loading panel, caching the source file on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the full first load (details plus page 1), not a load-more.
                getCashDetail(healthListView);
            }
        });
    }

    private ListView listView;

    /**
     * Inflates the detail header and fills it from dataBean, so dataBean must already be parsed.
     * It is added to the ListView as a header row, which is one of the two rows the item-click
     * handler skips.
     */
    private void addYesHeaderView() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater
                .from(activity).inflate(R.layout.fragment_help_old_business_detail_head, null);
        listView.addHeaderView(hearderViewLayout);

        adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout.findViewById(R.id.adcolumn_root);
        final TextView tvTitle = (TextView) hearderViewLayout.findViewById(R.id.tvTitle);
        TextView tvServceNum = (TextView) hearderViewLayout.findViewById(R.id.tvServceNum);
        TextView tvNum = (TextView) hearderViewLayout.findViewById(R.id.tvNum);
        ImageView ivIntro = (ImageView) hearderViewLayout.findViewById(R.id.ivIntro);
        TextView tvPhone = (TextView) hearderViewLayout.findViewById(R.id.tvPhone);
        TextView tvIntro = (TextView) hearderViewLayout.findViewById(R.id.tvIntro);
        LinearLayout llLocation = (LinearLayout) hearderViewLayout.findViewById(R.id.llLocation);
        TextView tvAdd = (TextView) hearderViewLayout.findViewById(R.id.tvAdd);
        TextView tvDis = (TextView) hearderViewLayout.findViewById(R.id.tvDis);


        TextView tvBedNum = (TextView) hearderViewLayout.findViewById(R.id.tvBedNum);
        LinearLayout llBedNum = (LinearLayout) hearderViewLayout.findViewById(R.id.llBedNum);
        final LinearLayout llPhone = (LinearLayout) hearderViewLayout.findViewById(R.id.llPhone);
        final LinearLayout llMap = (LinearLayout) hearderViewLayout.findViewById(R.id.llMap);
        final LinearLayout llIntro = (LinearLayout) hearderViewLayout.findViewById(R.id.llIntro);
        View v21 = hearderViewLayout.findViewById(R.id.v21);
        v21.setVisibility(View.GONE);
        View v22 = hearderViewLayout.findViewById(R.id.v22);
        v22.setVisibility(View.VISIBLE);

        tvTitle.setText(dataBean.getNursName());
        tvServceNum.setText(dataBean.getPackCount() + "项套餐");
        tvNum.setText(dataBean.getSelectCnt() + "人选择");

        // A longitude of 0 is treated as having no location, so the address and distance row is
        // shown only when a position exists.
        if (dataBean.getLongitude() != 0) {
            llLocation.setVisibility(View.VISIBLE);
            // The displayed address is the full address followed by the street address, joined
            // with no separator.
            tvAdd.setText(dataBean.getFullAddress() + dataBean.getAddress());
            // Distance from the user's stored location to the home; it needs app.getLocation() to
            // be non-null at this point.
            double dis = BaiduLocationHelper.getDistanceFromXtoY(app.getLocation().getLatitude(),
                    app.getLocation().getLontitude(), dataBean.getLatitude(),dataBean.getLongitude());
            // The helper's result is divided by 1000 and shown with a km suffix; for example, 2500
            // becomes 2.5 before PriceUtil.price formats it.
            tvDis.setText("距您"+PriceUtil.price(dis/1000.0)+"km");

        }

        tvPhone.setText(dataBean.getTelephone());
        llBedNum.setVisibility(View.VISIBLE);
        tvBedNum.setText("床位数：" + dataBean.getBedCnt() + "个");
        // The phone number is drawn in blue, marking it as tappable.
        tvPhone.setTextColor(0xFF00A7FF);
        llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map screen with the home's longitude, latitude and name as extras.
                Intent intent = new Intent(getActivity(), HelpOldHosMapActivity.class);
                intent.putExtra("Lon", dataBean.getLongitude());
                intent.putExtra("Lat", dataBean.getLatitude());
                intent.putExtra("hosName", dataBean.getNursName());
                startActivity(intent);
            }
        });
        tvIntro.setText(dataBean.getNursDesc());

        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a call dialog for the telephone number stored in dataBean when the row is
                // tapped.
                DialogUtil.callDialog3(getActivity(), dataBean.getTelephone());
            }
        });

        llIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the intro: collapsing hides the text, sets a white background and shows
                // the down arrow; expanding reverses each of these.
                if (isOpen) {
                    isOpen = false;
                    tvIntro.setVisibility(View.GONE);
                    llIntro.setBackgroundColor(0xFFFFFFFF);
                    ivIntro.setImageResource(R.drawable.down_arrow);
                } else {
                    isOpen = true;
                    tvIntro.setVisibility(View.VISIBLE);
                    llIntro.setBackgroundColor(0xFFFAFAFA);
                    ivIntro.setImageResource(R.drawable.my_yiyuan_up);
                }
            }
        });
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }


    /**
     * Taps that come too quickly after the previous one are ignored; back closes the host
     * activity, and btKefu opens customer service.
     */
    public void onClick(View v) {
        if (KeyboardUtil.isFastDoubleClick()) {
        } else {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;

                case R.id.btKefu:
                    CustomerUtil.getInstance().GoCustomer(getActivity());
                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 99 with RESULT_OK, two refresh broadcasts are sent before the host activity
        // finishes with result 1.
        if (requestCode == 99) {
            if (getActivity().RESULT_OK == resultCode) {
                Intent intent2 = new Intent();
                intent2.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
                getActivity().sendBroadcast(intent2);
                Intent intent = new Intent();
                intent.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver");
                getActivity().sendBroadcast(intent);
                Intent intent3 = new Intent();
                activity.setResult(1, intent3);
                activity.finish();
            }
        }
        // Passes the package detail screen's result 1 back up by finishing with result 1 as well.
        if (requestCode == 2) {
            if (resultCode == 1) {
                Intent intent3 = new Intent();
                activity.setResult(1, intent3);
                activity.finish();
            }
        }
    }

    /**
     * Converts each picList element to a BannerAds bean with Gson and collects its photo path,
     * then starts the auto-scrolling banner in adcolumnRoot. For that reason it must run after
     * addYesHeaderView.
     */
    private void initBannerAds(JSONArray obj) throws JSONException {
        bannerAdsList = new ArrayList<>();
        mImageUrl = new ArrayList<>();
        for (int i = 0; i < obj.length(); i++) {
            BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i)
                    .toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl,new ImageCycleView.ImageCycleViewListener() {
                    @Override
                    public void displayImage(String imageURL, ImageView imageView) {
                        if (imageURL != null || !"".equals(imageURL)) {
                            // Glide shows banner_pic while each banner image loads.
                            Glide.with(getActivity()).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.banner_pic)
                                    .into(imageView);
                        }
                    }

                    @Override
                    public void onImageClick(int position, View imageView) {
                        // Banner taps are only throttled; no navigation follows them.
                        if (KeyboardUtil.isFastDoubleClick()) {
                            return;
                        }
                    }
                }
        );
    }


    /**
     * Always requests page 1 with a size of 20, whatever pageIndex and pageSize hold. It shows the
     * spinner panel on start, the retry panel on failure, and rebuilds outBean on success.
     */
    public void getCashDetail(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.GetNusingDet(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                id,
                1,
                20,
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the spinner version of the loading overlay and hides the retry
                        // version.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }


                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // Replaces the spinner with the rlLoading60 panel, leaving the overlay
                        // visible.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response)
                            throws JSONException {

                        // The pull indicator is stopped first, so it ends even when the status is
                        // an error.
                        refreshView.onRefreshComplete();

                        JSONObject meta = response.getJSONObject("Meta");
                        JSONObject responseObj = null;
                        // A missing "Response" object leaves responseObj null, so the overlay is
                        // hidden but the list stays unchanged.
                        try {
                            responseObj = response.getJSONObject("Response");
                        } catch (Exception e) {

                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        // The overlay is hidden for both OK and error statuses.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {

                            if (responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<HelpOldHosDetailBean>() {
                                    }.getType();

                                    dataBean = new Gson().fromJson(responseObjStr, lt);

                                    // The detail header is inflated and added only while
                                    // adcolumnRoot is null, so a later reload reuses the existing
                                    // header and never stacks a second one. The banner is built
                                    // here too, because adcolumnRoot exists only after
                                    // addYesHeaderView has run.
                                    if (adcolumnRoot == null) {
                                        addYesHeaderView();
                                        JSONArray obj = responseObj
                                                .getJSONArray("picList");
                                        try {
                                            if (obj.length() > 0) {
                                                initBannerAds(obj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The list is replaced rather than appended to, so a pull-down
                                    // refresh drops any pages loaded earlier.
                                    outBean.clear();
                                    if (dataBean.getPackList() != null) {
                                        for (HelpOldHosListBean shop : dataBean.getPackList()) {
                                            outBean.add(shop);
                                        }
                                    }
                                    // getSize is taken before the placeholder is added; for
                                    // example, zero packages gives getSize 0 and a single "NOData"
                                    // row.
                                    getSize = outBean.size();
                                    if (outBean.size() == 0) {
                                        outBean.add(new HelpOldHosListBean("NOData"));
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            // A non-OK status shows the server's message as a long toast.
                            ToastUtils.showToastLong(getActivity(), msg);
                            return;
                        }
                    }
                });

    }

    /**
     * Fetches the page held in pageIndex, after checking the network; when offline, it stops the
     * pull indicator and shows the retry panel.
     */
    public void doServiceProjectListTask(final PullToRefreshBase<ListView> refreshView) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            ApiService.getInstance().service.GetNusingPackListMore(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    id,
                    pageIndex,
                    pageSize,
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
                        public void onData(JSONObject response)
                                throws JSONException {

                            refreshView.onRefreshComplete();
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            int status = meta.getInt("Status");
                            // TotalSize is read from the top level before the status check; getInt
                            // throws JSONException when it is absent, which ends onData before the
                            // list changes.
                            totalSize = response.getInt("TotalSize");
                            String msg = meta.getString("Message");


                            rlLoading.setVisibility(View.GONE);
                            if (status == ApiStatusCode.OK) {
                                try {
                                    responseObj = response.getJSONArray("Response");
                                } catch (Exception e) {

                                }


                            } else {
                                // A non-OK status returns here without a toast, leaving the list
                                // unchanged.
                                return;
                            }

                            if (responseObj != null) {
                                Type lt = new TypeToken<List<HelpOldHosListBean>>() {
                                }.getType();
                                List<HelpOldHosListBean> list = new Gson().fromJson(responseObj.toString(), lt);

                                // getSize starts from the page-1 count set by getCashDetail; each
                                // page's item count is added to the running total that the pull-up
                                // check compares with totalSize.
                                if (pageIndex == 1) {
                                    getSize = 0;
                                }
                                // For example, 20 packages from getCashDetail plus 20 from page 2
                                // gives 40; if TotalSize is 40, the next pull-up shows "无更多数据！"
                                // without sending a request.
                                getSize += list.size();
                                for (HelpOldHosListBean shop : list) {
                                    outBean.add(shop);
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        } else {
            // Offline case: stops the pull indicator, shows a short toast and the retry panel.
            refreshView.onRefreshComplete();
            ToastUtils.showToastShort(activity, "当前无网络");
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Created lazily by getProgressDialog; progressShow is cleared whenever the dialog is
     * cancelled.
     */
    private ProgressDialog progressDialog;
    private boolean progressShow;

    private void showLoadingDialog(Context context) {
        // Replaces any earlier mDialog reference with a new loading dialog and shows it.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    // 释放Dialog控件
    private void hidenLoadingDialog() {
        // Dismisses only a dialog that is showing, then drops the reference so a later call can
        // create a new one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Builds the progress dialog on first use and reuses it afterwards; touching outside does not
     * cancel it, and cancelling sets progressShow to false.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            progressShow = false;
                        }
                    });
        }
        return progressDialog;
    }

}
