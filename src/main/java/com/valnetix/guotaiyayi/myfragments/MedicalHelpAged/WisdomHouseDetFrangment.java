/*
 * Shows a web page that is either the membership introduction or the care-center detail, chosen by
 * UrlType from the opening intent extras or, if those are absent, from the fragment arguments. For
 * UrlType 1, the page URL is fetched from GetHelAgeVipDet and the bottom buy bar is shown. For any
 * other value, DetUrl is loaded directly and the bar is hidden. The buy button needs a logged-in
 * user and opens RechargeVIPActivity with request code 1. When that screen returns result 1, the
 * hosting activity finishes with the same result.
 */
package com.valnetix.guotaiyayi.myfragments.MedicalHelpAged;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.RechargeVIPActivity;
import com.valnetix.guotaiyayi.utils.CustomerUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：会员简介、医养助老中心 网页详情
 */
public class WisdomHouseDetFrangment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = WisdomHouseDetFrangment.class.getSimpleName();
    @InjectView(R.id.loading)
    private RelativeLayout loading;// 加载
    @InjectView(R.id.houser_down_btnone)
    private Button houser_down_btnone;
    @InjectView(R.id.houser_down_btntwo)
    private Button houser_down_btntwo;
    @InjectView(R.id.houser_down_lay)
    private LinearLayout houser_down_lay;

    @InjectView(R.id.web)
    private LinearLayout web;
    @InjectView(R.id.webView)
    private WebView webView;
    @InjectView(R.id.topBar3)
    private FragmentTopBar topBar;//返回按钮 标题
    Activity activity;
    App app;



    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.house_details_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Intent extras win over arguments, and arguments are used only when the intent carries no
        // extras at all, not when a single key is missing.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            // Read in both cases but used only when UrlType is not 1, because the membership page
            // gets its URL from the server.
            String DetUrl = bundle.getString("DetUrl");
            // A missing UrlType reads as 0 and falls into the care-center branch.
            int UrlType = bundle.getInt("UrlType", 0);
            Log.e("now", "DetUrl:" + DetUrl + ";UrlType:" + UrlType);
            if (UrlType == 1) {//智慧养老义
                topBar.setTitle("会员简介");
                houser_down_lay.setVisibility(View.VISIBLE);//显示立即购买
                // The title and bar are set before the reply arrives, so the page stays empty
                // until onData loads the returned URL.
                GetHelAgeVipDet();
            } else {
                topBar.setTitle("医养助老中心");
                houser_down_lay.setVisibility(View.GONE);
                // A missing DetUrl passes null here, and initWeb then does nothing.
                initWeb(DetUrl);
            }
        }
        // Listeners are set in every case, even when the bar holding these buttons is hidden.
        houser_down_btnone.setOnClickListener(this);
        houser_down_btntwo.setOnClickListener(this);
    }

    private void initWeb(String url) {

        // A null url does nothing. Otherwise scripts and DOM storage are turned on, the page load
        // is started, and the clients that switch between the loading view and the page are
        // attached.
        if (url != null) {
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
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) { // 页面加载结束时
                    super.onPageFinished(view, url);

                    // Measures with UNSPECIFIED size 0 so the WebView takes its content height
                    // once loading is done.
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
                        loading.setVisibility(View.VISIBLE);
                        web.setVisibility(View.GONE);
                    } else {
                        loading.setVisibility(View.GONE);
                        web.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, progress);
                }
            });
        }
    }

    //智慧养老义
    public void GetHelAgeVipDet() {
        ApiService.getInstance();
        // Sends only the login header. onStart and onFailure change nothing on screen, so a failed
        // call leaves a blank page with no message.
        ApiService.service.GetHelAgeVipDet(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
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


            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Meta must be present or onData throws. A missing Response leaves responseObj
                // null and leads to the toast.
                JSONObject meta = response.getJSONObject("Meta");

                JSONObject responseObj = null;
                try {
                    responseObj = response.getJSONObject("Response");
                } catch (Exception e) {
                }

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                if (status == ApiStatusCode.OK && responseObj != null) {


                    // DetUrl must exist inside Response or getString throws before any page loads.
                    String DetUrl = responseObj.getString("DetUrl");
                  initWeb(DetUrl);
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the recharge start in onClick. When it returns result 1, the host
        // passes the result on and closes.
        if (requestCode == 1 && resultCode == 1) {
            activity.setResult(1);
            activity.finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.houser_down_btnone://客服
                CustomerUtil.getInstance().GoCustomer(getActivity());
                break;
            case R.id.houser_down_btntwo://下单
                //下单要求是注册用户
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    // Starts the recharge screen with no extras.
                    startActivityForResult(new Intent(getActivity(), RechargeVIPActivity.class), 1);
                }
                break;
            default:
                break;
        }
    }

    private boolean progressShow;
    private ProgressDialog progressDialog;

    /**
     * Creates one ProgressDialog on the first call, which cannot be closed by touching outside it;
     * cancelling it sets progressShow to false, and later calls return the same instance.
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
