/*
 * Shows the detail page of one care service and lets the user contact support or book it.
 * onInitView reads itemType and serviceId from the hosting activity's intent and sends
 * GetHelpAgeItemDetail. On success, that request fills the text fields, the WebView and the image
 * carousel. The three loading panels (rlLoading, rlLoading0, rlLoading60) switch between the
 * spinner, the retry view and hidden as the request starts, fails or returns, and tvAgain sends
 * the same request again. The booking button needs a logged-in user and starts the order screen
 * with request code 1. When that screen returns result 1, the hosting activity finishes with the
 * same result.
 */
package com.valnetix.guotaiyayi.myfragments.MedicalHelpAged;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MedicalServerCreatOrderActivity;
import com.valnetix.guotaiyayi.mybeans.HelpServerListBen;
import com.valnetix.guotaiyayi.mybeans.ServiceDetailBean;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.CustomerUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：医护、陪护、月嫂、护士、保洁 详情
 *
 * @类名称： MedicalServerDetailFrangment$
 */
public class MedicalServerDetailFrangment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MedicalServerDetailFrangment.class.getSimpleName();
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.loadingweb)
    private RelativeLayout loadingweb;// 加载
    @InjectView(R.id.item_address)
    private TextView item_address;//标题
    @InjectView(R.id.item_text_centname)
    private TextView item_text_centname;//名称
    @InjectView(R.id.hsi_sales)
    private TextView hsi_sales;//售卖数量
    @InjectView(R.id.hsi_mem_price)
    private TextView hsi_mem_price;//会员价格
    @InjectView(R.id.hsi_price)
    private TextView hsi_price;//原价
    @InjectView(R.id.web)
    private LinearLayout web;
    @InjectView(R.id.webView)
    private WebView webView;
    @InjectView(R.id.houser_down_btnone)
    private Button houser_down_btnone;//客服
    @InjectView(R.id.houser_down_btntwo)
    private Button houser_down_btntwo;//立即预定
    @InjectView(R.id.topBar3)
    private FragmentTopBar topBar3;//返回按钮 标题
    @InjectView(R.id.adcolumn_root)
    private FixedAspectRatioFrameLayout adcolumnRoot;
    HelpServerListBen listBen;
    Activity activity;
    App app;
    private Dialog mDialog = null;
    private List<ServiceDetailBean> outBean = new ArrayList<>();
    /**
     * Rebuilt on each successful response, with photo paths in the same order as bannerAdsList, so
     * one carousel position indexes both lists.
     */
    private ArrayList<String> mImageUrl = null;
    /**
     * Holds one BannerAds per entry of pic_list and is read by the carousel click handler.
     */
    private ArrayList<BannerAds> bannerAdsList = null;
    int itemType = 0;//0 医护  陪护 1月嫂  2护工 3保洁
    /**
     * Stays 0 when the intent has no extras or no "serviceId" key, and 0 is then sent to the
     * server as is.
     */
    int serviceId = 0;//服务id

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.medicalserver_details_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Reads the activity's intent, not the fragment arguments, so both values must be put on
        // the intent that opens the host.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            itemType = bundle.getInt("itemType", 0);
            serviceId = bundle.getInt("serviceId", 0);

        }
        // Runs before the request so the retry click is wired and the GIF is in place by the time
        // onStart shows the loading panel.
        initLoadingUi();
        houser_down_btnone.setOnClickListener(this);
        houser_down_btntwo.setOnClickListener(this);
        // Must come after itemType and serviceId are read, because both are sent as request
        // parameters.
        GetHelpAgeItemDetail();

    }

    private void initLoadingUi() {

        // Plays the ball GIF in the spinner, and DiskCacheStrategy.SOURCE caches the source data
        // rather than resized frames.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry sends the same serviceId and itemType again and goes through the same
                // onStart, onFailure and onData panel switching.
                GetHelpAgeItemDetail();
            }
        });
    }

    //服务详情
    public void GetHelpAgeItemDetail() {
        ApiService.getInstance();
        // Sends a header built from the logged-in user, plus serviceId, itemType and the current
        // city id, so app.getLocCity() must return a city here.
        ApiService.service.GetHelpAgeItemDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), serviceId, itemType, app.getLocCity().getCityId(), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // Each new attempt shows the container with the spinner and hides the retry panel.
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
                // On failure the container stays visible, but the spinner is replaced by the retry
                // panel that holds tvAgain.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);

            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Meta is required, so a missing Meta throws JSONException out of onData. Response
                // is optional: a missing one leaves responseObj null and leads to the toast
                // branch.
                JSONObject meta = response.getJSONObject("Meta");

                JSONObject responseObj = null;
                try {
                    responseObj = response.getJSONObject("Response");
                } catch (Exception e) {
                }

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // Hidden for any parsed reply, including an error status, so an error shows only
                // the toast and no retry panel.
                rlLoading.setVisibility(View.GONE);

                if (status == ApiStatusCode.OK && responseObj != null) {
                    Type listType = new TypeToken<HelpServerListBen>() {
                    }.getType();
                    // Gson maps the whole Response object onto HelpServerListBen.
                    HelpServerListBen listBenOne = new Gson().fromJson(responseObj.toString(), listType);


                    item_address.setText(listBenOne.getHsi_subtitle());//标题
                    item_text_centname.setText(listBenOne.getHsi_item_name());//名称
                    hsi_sales.setText(listBenOne.getHsi_sales() + "人已选择");//售卖
                    // Only itemType 1 adds the "/次" suffix to both prices; all other types show
                    // the formatted numbers bare.
                    if (itemType == 1) {//月嫂
                        hsi_mem_price.setText(PriceUtil.subZeroAndDot("" + listBenOne.getHsi_mem_price()) + "/次");//会员价格
                        hsi_price.setText(PriceUtil.subZeroAndDot("" + listBenOne.getHsi_price()) + "/次");//原价格
                    } else {
                        hsi_mem_price.setText(PriceUtil.subZeroAndDot("" + listBenOne.getHsi_mem_price()));//会员价格
                        hsi_price.setText("" + PriceUtil.subZeroAndDot("" + listBenOne.getHsi_price()));//原价格
                    }


                    // hsi_item_detl is used as the URL the WebView loads, and a null value leaves
                    // the WebView untouched.
                    initWeb(listBenOne.getHsi_item_detl());//服务详情
                    // pic_list must be present, or getJSONArray throws. An empty array gives an
                    // empty carousel.
                    JSONArray jsonArray = responseObj.getJSONArray("pic_list");

                    mImageUrl = new ArrayList<>();
                    bannerAdsList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        BannerAds bannerAds = new BannerAds();
                        bannerAds.setPhotoPath(object.getString("hsip_photo_path"));
                        bannerAds.setId(object.getInt("hsip_pic_id"));
                        // advCd gets the list index (0, 1, 2 …), while id and advId both get the
                        // picture id, and url and photoPath both get the photo path.
                        bannerAds.setAdvCd(i);
                        bannerAds.setAdvId(object.getInt("hsip_pic_id"));
                        bannerAds.setUrl(object.getString("hsip_photo_path"));
                        bannerAdsList.add(bannerAds);
                        mImageUrl.add(bannerAds.getPhotoPath());
                    }

                    /**更新列表*/
                    AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
                        /**
                         * 对图片imageView进行加载
                         */
                        @Override
                        public void displayImage(String imageURL, ImageView imageView) {
                            // Skips loading for null or empty URLs, so those slots keep whatever
                            // the ImageView already shows.
                            if (imageURL != null && !"".equals(imageURL)) {
                                Glide.with(getActivity()).load(imageURL).into(imageView);
                            }
                        }

                        /**
                         * 根据索引，为某个ImageView加上监听
                         * <p/>
                         */
                        @Override
                        public void onImageClick(int position, View imageView) {
                            // Drops taps that KeyboardUtil counts as a fast double click, so one
                            // image does not fire its click twice.
                            if (!KeyboardUtil.isFastDoubleClick()) {

                                // Position is checked against bannerAdsList before get(), so an
                                // index past its end is ignored rather than throwing.
                                if (position < bannerAdsList.size()) {
                                    BannerAds data = bannerAdsList.get(position);
                                    BannerAdsClick.getInstance(getActivity()).onClick(data);
                                }
                            }
                        }
                    });
                } else {
                    // Shows the server's Meta message both for a non-OK status and for an OK
                    // status with no Response object.
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    /**
     * A null url does nothing. Otherwise JavaScript and DOM storage are turned on, the page load
     * is started, and then the clients that switch between the loading view and the page are
     * attached.
     */
    private void initWeb(String url) {

        if (url != null ) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true); // 支持js脚本
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
            webView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
            webView.loadUrl(url);// 加载网页
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // cancel() stops loading a page whose certificate fails instead of going on
                    // with it.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Keeps the default behaviour, so links open inside this WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) { // 页面加载结束时
                    super.onPageFinished(view, url);

                    // Measures with UNSPECIFIED size 0 so the WebView takes its content height
                    // once the page is done.
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    // 重新测量
                    webView.measure(w, h);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) { // 载入进度改变而触发
                    // 显示进度
                    if (progress > 0 && progress < 100) {
                        loadingweb.setVisibility(View.VISIBLE);
                        web.setVisibility(View.GONE);
                    } else {
                        loadingweb.setVisibility(View.GONE);
                        web.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, progress);
                }
            });
        }
    }

    /**
     * 描述：显示数据的加载状态
     *
     * @方法名：showLoadingDialog
     * @参数：Context context
     * @返回值： void
     */
    private void showLoadingDialog(Context context) {
        // Each call makes a new dialog and replaces the mDialog reference.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏加载状态的dialog
     */
    private void hidenLoadingDialog() {
        // Dismisses only a dialog that is showing, then clears the reference so the next show
        // makes a new one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the booking start in onClick. When the order screen returns
        // result 1, the host passes that result on and closes.
        if (requestCode == 1 && resultCode == 1) {
            activity.setResult(1);
            activity.finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.houser_down_btnone://客服
                // The support button goes through CustomerUtil with the current activity.
                CustomerUtil.getInstance().GoCustomer(getActivity());
                break;
            case R.id.houser_down_btntwo://下单
                //下单要求是注册用户
                if (!app.isUserLogin()) {
                    // A user who is not logged in is sent to login and no order screen opens; they
                    // must tap the button again after logging in.
                    goLoginAct(getActivity());
                } else {
                    // Passes serviceId and itemType under the same keys that onInitView reads.
                    startActivityForResult(new Intent(getActivity(), MedicalServerCreatOrderActivity.class).putExtra("serviceId", serviceId).putExtra("itemType", itemType), 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set to false when the progress dialog is cancelled.
     */
    private boolean progressShow;
    private ProgressDialog progressDialog;

    /**
     * Creates one ProgressDialog on the first call, which cannot be closed by touching outside it,
     * and returns that same instance on later calls.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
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
