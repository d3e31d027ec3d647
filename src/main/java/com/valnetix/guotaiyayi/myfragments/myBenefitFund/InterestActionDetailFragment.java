/*
 * Shows one charity activity's details. On creation it reads the activity id from the host
 * Activity's intent, then requests the detail record and the first page of donation records
 * through ApiService. The detail response fills the header image, texts and an embedded WebView.
 * Each list page is appended to baseBeanlist, and the list container is rebuilt from it. The
 * loading overlay and scroll view are switched by both responses, by the WebView's page-finished
 * callback and by the failure path that offers a retry, while click handlers open the company
 * page, open the donation screen, load more pages or fetch share data for a share dialog.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.InformationDetail;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CompneyActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.IWantActivity;
import com.valnetix.guotaiyayi.mybeans.ActionDetailBean;
import com.valnetix.guotaiyayi.mybeans.ActionDetailLoveWallBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DateUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页
 */
public class InterestActionDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = InterestActionDetailFragment.class.getSimpleName();

    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;
    @InjectView(R.id.ivActionPic)
    private ImageView ivActionPic;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.web)
    private WebView mWebView;
    @InjectView(R.id.tvTitle)
    private TextView tvTitle;
    @InjectView(R.id.tvContent)
    private TextView tvContent;
    @InjectView(R.id.tvMoney)
    private TextView tvMoney;
    @InjectView(R.id.tvNum)
    private TextView tvNum;
    @InjectView(R.id.tvDetail)
    private TextView tvDetail;
    @InjectView(R.id.tvComName)
    private TextView tvComName;
    @InjectView(R.id.tvLoveNum)
    private TextView tvLoveNum;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.prScrollView)
    private ScrollView prScrollView;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.llList)
    private LinearLayout llList;
    @InjectView(R.id.llMore)
    private LinearLayout llMore;
    @InjectView(R.id.llLove)
    private LinearLayout llLove;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.btIwantDo)
    private Button btIwantDo;

    /**
     * activity and app are set in onFragmentCreated before any request, since header building and
     * the response callbacks read them.
     */
    private Activity activity;
    App app;
    /**
     * Activity id taken from the intent extra "Id"; it defaults to 0 when the extra is missing,
     * and is sent with the detail, list and share requests.
     */
    private int id;
    /**
     * Incremented only by an OK list response; the retry path does not reset it.
     */
    private int pageIndex = 0;
    /**
     * Running count of donation records received across all pages, compared with totalSize to
     * decide when the More row is hidden.
     */
    private int getSize = 0;
    /**
     * Record total reported in the top-level TotalSize field of the latest list response.
     */
    private int totalSize = 0;
    private boolean first = true;
    /**
     * Starts as an empty bean so the click handlers, which read it, have an object before the
     * detail response replaces it.
     */
    private ActionDetailBean bean = new ActionDetailBean();
    /**
     * Every record received so far, in arrival order; addList redraws the list from this whole
     * collection.
     */
    private List<ActionDetailLoveWallBean> baseBeanlist = new ArrayList<ActionDetailLoveWallBean>();
    /**
     * Only read and cleared by getMore, which treats its first call differently from later ones.
     */
    private boolean moreFirst = true;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.interest_action_detail_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Empty placeholder until a share response replaces it in GetHelpHomeShare.
        informationDetail = new InformationDetail();
        // Adds a "分享" (share) action to the title bar that starts the share request.
        title_bar.setOther("分享");
        title_bar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                GetHelpHomeShare();
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // These references must be set before the requests below, since header building and the
        // response callbacks use them.
        activity = getActivity();
        app = (App) activity.getApplication();
        id = getActivity().getIntent().getIntExtra("Id", 0);
        initLoadingUi();
        tvComName.setOnClickListener(this);
        // The detail and the first list page are requested back to back, and both callbacks update
        // the loading overlay and the scroll view.
        GetHomeConfigure();
        getList();
        // Listeners for More and the donate button are attached here; tvComName's listener is
        // attached above.
        initOnClickListener();
    }

    private void initLoadingUi() {
        // Animated loading indicator: the GIF is drawn into ivLoading, with its source data cached
        // on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHomeView();
            }
        });
    }

    /**
     * Retry path from tvAgain. pageIndex and baseBeanlist are not reset, so the list request asks
     * for the page after the last one received and appends to what is already shown.
     */
    private void refreshHomeView() {
        GetHomeConfigure();
        getList();
        initOnClickListener();
    }


    private void GetHomeConfigure() {
        // When offline, no request is sent and the views stay as they are.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance();
            ApiService.service.GetHelpActiveInfoDetailById(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // While the detail loads, the content is hidden and the overlay with its
                    // spinner is shown, with the rlLoading60 panel hidden.
                    prScrollView.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    // On failure the overlay stays up but the spinner is swapped for the
                    // rlLoading60 panel; a status code of 0 gets no toast.
                    prScrollView.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                    if (statusCode != 0) {
                        ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
                    }
                }

                // Response is read before the status check, so a reply without a Response object
                // throws JSONException before the status branch is reached.
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");

                    JSONObject responseObj = response.getJSONObject("Response");
                    // Only an OK status fills the views; any other status returns without touching
                    // them.
                    if (status == ApiStatusCode.OK) {
                        bean = new Gson().fromJson(responseObj.toString(),
                                ActionDetailBean.class);
                        if (bean != null) {
                            showUi();
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the detail bean into the header views and starts the web page; the image is requested
     * twice, once to size the view and once to display it.
     */
    private void showUi() {
        // Universal Image Loader loads this bitmap in the background, only to measure it. The
        // displayImage call below does the actual showing.
        ImageLoader.getInstance().loadImage(bean.getPhotoPath(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    // Scales the image height to the screen width and keeps its aspect ratio: a
                    // 1080-pixel-wide screen and a 600×400 bitmap give 1080 * 400 / 600 = 720.
                    // Multiplying before dividing keeps integer precision.
                    int height = activity.getResources().getDisplayMetrics().widthPixels * bitmap.getHeight() / bitmap.getWidth();
                    ivActionPic.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
            }
        });
        ImageLoader.getInstance().displayImage(bean.getPhotoPath(), ivActionPic);
        tvTitle.setText(bean.getActvName());
        tvContent.setText(bean.getActvDesc());
        // Concatenating with "" turns the totals into text before they are set.
        tvMoney.setText("" + bean.getDonaTotal());
        tvNum.setText("" + bean.getDonaNum());
        tvComName.setText(bean.getReceiveCompanyName());
        // The overlay is removed when this page finishes loading, or earlier if a list response
        // arrives.
        initWeb(bean.getLinkUrl());
    }

    private void initWeb(String linkUrl) {
        // With no link no page loads, and the content stays hidden until a list response reveals
        // it.
        if (linkUrl != null) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // 设置可以支持缩放
            webSettings.setSupportZoom(true);
            // 设置出现缩放工具
            webSettings.setBuiltInZoomControls(true);
            //扩大比例的缩放
            webSettings.setUseWideViewPort(true);
            //自适应屏幕
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            mWebView.loadUrl(linkUrl);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();    //证书错误时不加载页面内容
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning the default lets the WebView itself follow links instead of
                    // handing them to another app.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // When the page has finished, the content is shown and the overlay is dropped.
                    prScrollView.setVisibility(View.VISIBLE);
                    rlLoading.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * pageIndex counts the pages received, so the first call asks for page 1. Each call
     * requests up to 100 records and appends them to baseBeanlist.
     */
    private void getList() {
        // pageIndex only advances when a page arrives, so an offline or failed call asks for the
        // same page next time.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            ApiService.getInstance();
            // The page size is fixed at 100 records.
            ApiService.service.GetHelpRecordList(HeaderUtil.getHeader(activity, app.getLoginUser()), id, pageIndex + 1, 100, new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    if (statusCode != 0) {
                        ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
                    }
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    // TotalSize is read from the top level before the status is checked, so the
                    // count label is updated even on a non-OK status.
                    totalSize = response.getInt("TotalSize");


                    tvLoveNum.setText("" + totalSize);
                    // A zero total hides both the More row and the love-wall section.
                    if (totalSize == 0) {
                        llMore.setVisibility(View.GONE);
                        llLove.setVisibility(View.GONE);
                    }

                    JSONArray responseObj = null;
                    // A missing or non-array Response leaves responseObj null, which is handled
                    // below as a page without records.
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception e) {    //如果没有数据，这里会报异常
                    }
                    // The content is revealed and the overlay dropped for every parsed list
                    // response, whatever its status, so the page shows even if the WebView never
                    // finishes.
                    prScrollView.setVisibility(View.VISIBLE);
                    rlLoading.setVisibility(View.GONE);

                    if (status == ApiStatusCode.OK) {  // 有数据返回
                        // The page counts as received even when it held no records, so the next
                        // call moves on to the following page.
                        pageIndex++;
                        String responseObjStr = responseObj == null ? "" : responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<ActionDetailLoveWallBean>>() {
                            }.getType();
                            List<ActionDetailLoveWallBean> list = new Gson().fromJson(responseObjStr, lt);

                            // Example: with TotalSize 250, pages of 100, 100 and 50 bring getSize
                            // to 100, 200 and 250; only after the third do the two match and the
                            // More row is hidden.
                            getSize = getSize + list.size();
                            if (totalSize == getSize) {
                                llMore.setVisibility(View.GONE);
                            }
                            for (ActionDetailLoveWallBean technician : list) {
                                baseBeanlist.add(technician);
                            }
                        }

                        // baseBeanlist is assigned once at construction and never reassigned, so
                        // the list is redrawn after every OK response, including one without
                        // records.
                        if (baseBeanlist != null) {
                            addList();
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the container and inflates one row per stored record, so each call redraws all
     * entries rather than only the new page; with 250 records, 250 rows are rebuilt.
     */
    private void addList() {
        llList.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (baseBeanlist != null && baseBeanlist.size() > 0) {
            int n = baseBeanlist.size();
            for (int i = 0; i < n; i++) {
                ActionDetailLoveWallBean item = baseBeanlist.get(i);
                llList.addView(getItemView(inflater, item));
            }
        }
        llList.setOnClickListener(this);
    }

    /**
     * Builds one love-wall row. The local ivActionPic and tvMoney shadow the fragment fields of
     * the same names, so only the row's own views are changed.
     */
    private View getItemView(LayoutInflater inflater, ActionDetailLoveWallBean item) {
        View view = inflater.inflate(R.layout.item_love_wall, null, false);
        RoundAngleImageView ivActionPic = (RoundAngleImageView) view.findViewById(R.id.ivPic);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        TextView tvMes = (TextView) view.findViewById(R.id.tvMes);

        // The avatar is loaded with Glide, showing the placeholder drawable while it loads.
        Glide.with(getActivity()).load(item.getPhotoPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.doctor_list_pic).into(ivActionPic);
        tvName.setText(item.getCustName());
        // The amount is formatted by PriceUtil and wrapped in a fixed Chinese phrase.
        tvMoney.setText("捐助了" + PriceUtil.price(item.getDonaAmt()) + "元");
        // The help time goes through three conversions: it is formatted to a string, parsed to a
        // timestamp, then rendered by displayTime2.
        tvTime.setText(DateUtil.displayTime2(DateTimeUtil.getTimeStamp(DateTimeUtil.format2String(item.getHelpTime()))));
        tvMes.setText("" + item.getDonaMess());
        return view;
    }

    /**
     * Opens the donation screen for this activity with request code 1; the extra key is lowercase
     * "id", unlike the "Id" this fragment reads.
     */
    private void iwant() {
        Bundle bundle = new Bundle();
        startActivityForResult(new Intent(getActivity(), IWantActivity.class).putExtra("id", bean.getId()), 1);
    }


    private void initOnClickListener() {
        llMore.setOnClickListener(this);
        btIwantDo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click arriving too soon after the previous one is dropped by KeyboardUtil's
        // double-click check, so a double tap on More does not fire two page requests.
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // "More" requests the next page and appends it to the entries already loaded.
            case R.id.llMore:
                getList();
                break;
            case R.id.tvComName:
                // Company name and description come from the loaded detail; before it arrives they
                // are the empty bean's values.
                startActivity(new Intent(getActivity(), CompneyActivity.class).putExtra("name", bean.getReceiveCompanyName()).putExtra("intro", bean.getReceiveCompanyDesc()));
                break;
            case R.id.btIwantDo:
                iwant();
                break;
        }
    }

    /**
     * Alternative paging logic keyed on totalSize. Up to 3 records, it hides More with a "no more
     * data" toast. From 4 to 10, it redraws once and hides More on the second call. Above 10, it
     * hides More once every record is in; otherwise it redraws on the first call and requests the
     * next page on later calls.
     */
    private void getMore() {
        if (totalSize <= 3) {
            llMore.setVisibility(View.GONE);
            ToastUtils.showToastShort(getActivity(), "没有更多数据！");
        } else if (totalSize > 3 && totalSize <= 10) {
            addList();
            if (!moreFirst) {
                llMore.setVisibility(View.GONE);
                ToastUtils.showToastShort(getActivity(), "没有更多数据！");
                return;
            }
            moreFirst = false;
        } else if (totalSize > 10) {
            if (totalSize == getSize) {
                llMore.setVisibility(View.GONE);
                ToastUtils.showToastShort(getActivity(), "没有更多数据！");
                return;
            } else {
                if (moreFirst) {
                    moreFirst = false;
                    addList();
                } else {
                    getList();
                }
            }
        }
        // Every path that does not return ends here with another redraw and a check whether all
        // records are loaded.
        addList();
        if (totalSize == getSize) {
            llMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loading dialog shown during the share request and dismissed on each of its outcomes.
     */
    Dialog loadingDialog;
    /**
     * Share data; each successful share response overwrites the placeholder set in onInitView.
     */
    InformationDetail informationDetail;

    /**
     * 获取分享接口
     */
    private void GetHelpHomeShare() {
        // The dialog is created before the network check, so the offline path dismisses it again
        // right away.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.GetHelpHomeShare2(HeaderUtil.getHeader(activity, app.getLoginUser()), 3, id, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The dialog is dismissed before any parsing, so a JSON error below does not
                    // leave it on screen.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONObject responseObj = response.getJSONObject("Response");
                        informationDetail = new Gson().fromJson(responseObj.toString(),
                                InformationDetail.class);
                        // The network is checked again before the dialog opens; a null parse
                        // result or a lost connection shows the no-network dialog instead.
                        if (informationDetail != null && NetworkUtil.isNetworkAvailable(activity)) {
                            // The share-specific fields are copied into the generic link, image,
                            // content and title fields of the same object before it is handed to
                            // the share dialog.
                            informationDetail.setLinkUrl(informationDetail.getShareUrl());
                            informationDetail.setPhotoPath(informationDetail.getShareImage());
                            informationDetail.setShareContent(informationDetail.getShareDesc());
                            informationDetail.setTitle(informationDetail.getShareTitle());
                            DialogUtil.showShareDialog(activity, informationDetail, app);
                        } else {
                            DialogUtil.NoNetWorkDialog(activity);
                        }
                    } else {
                        // A non-OK status shows the server's message.
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A transport failure dismisses the dialog and reports no network, whatever
                    // the status code.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
                }
            });
        }

    }
}
