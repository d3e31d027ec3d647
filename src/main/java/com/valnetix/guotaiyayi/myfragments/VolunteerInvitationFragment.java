/*
 * Shows the volunteer recruitment page and lets the user share it. On creation it sets up the
 * loading overlay, then requests the page content; when that request succeeds, its share URL is
 * loaded into a WebView. Tapping share sends a second request, copies the share fields into the
 * fields the share dialog is given, and opens that dialog. Both requests write to the same
 * informationDetail field, so whichever response arrives last replaces it.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Dialog;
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
import com.valnetix.guotaiyayi.beans.InformationDetail;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 志愿者邀请页面
 */
public class VolunteerInvitationFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.share_btn)
    private Button share_btn;
    /**
     * Filled by the content request and again by the share request; each response replaces the
     * previous object.
     */
    private InformationDetail informationDetail;
    /**
     * A new dialog is created on each share tap and dismissed on every outcome of that tap.
     */
    Dialog loadingDialog;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.webView)
    private WebView webView;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_volunteer_invitation;
    }

    /**
     * The loading animation and the retry listener are set up before the first content request, so
     * a failed first load can already be retried.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initLoadingUi();
        initView();
        initData();
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Tapping the retry text sends the content request again; on success the WebView is set up
        // again from scratch.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetContentVolter();
            }
        });
    }

    private void initView(){
        share_btn.setOnClickListener(this);
    }

    private void initData(){
        GetContentVolter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                GetHelpHomeShare();
                break;
        }
    }

    /**
     * 志愿者招募内容
     */
    private void GetContentVolter() {
        ApiService.getInstance();
        ApiService.service.GetContentVolter(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                // The overlay is hidden before the status is checked, so a non-OK status leaves an
                // empty page with nothing loaded.
                rlLoading.setVisibility(View.GONE);
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // getInt throws JSONException when TotalSize is missing, which ends this callback
                // before the status check.
                int total = response.getInt("TotalSize");
                if (status == ApiStatusCode.OK) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    informationDetail = new Gson().fromJson(responseObj.toString(), InformationDetail.class);
                    // 处理内容
                    disposeBean();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On failure the overlay returns in its retry state: rlLoading60 is shown and
                // rlLoading0 is hidden.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void disposeBean() {
        // Settings are applied again on each successful load. Wide viewport plus overview mode fit
        // the page to the screen width, and JavaScript and DOM storage are turned on for the
        // page's scripts.
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.loadUrl(informationDetail.getShareUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error the load is cancelled rather than continued.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every followed link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // While a load is between 0 and 100 percent, both the page and the share button
                // are hidden; e.g. progress 40 hides them and 100 shows them again.
                if (newProgress > 0 && newProgress < 100) {
                    share_btn.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                } else {
                    share_btn.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 志愿者招募 分享
     */
    private void GetHelpHomeShare() {
        // The dialog is created before the network check so that both branches can dismiss it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().
                    getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.GetHelpHomeShare(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),2, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if(loadingDialog !=null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONObject responseObj = response.getJSONObject("Response");
                        informationDetail = new Gson().fromJson(responseObj.toString(), InformationDetail.class);
                        // Connectivity is checked again at the time of the response, and a lost
                        // connection opens the no-network dialog instead of sharing.
                        if (informationDetail != null && NetworkUtil.isNetworkAvailable(getActivity())) {
                            // The share-specific values are copied into the general link, photo,
                            // content and title fields, which are the ones the share dialog
                            // receives.
                            informationDetail.setLinkUrl(informationDetail.getShareUrl());
                            informationDetail.setPhotoPath(informationDetail.getShareImage());
                            informationDetail.setShareContent(informationDetail.getShareDesc());
                            informationDetail.setTitle(informationDetail.getShareTitle());

                            DialogUtil.showShareDialog(getActivity(), informationDetail, App.getInstance());
                        } else {
                            DialogUtil.NoNetWorkDialog(getActivity());
                        }
                    } else {
                        // A non-OK status shows the server's message as a toast and opens no
                        // dialog.
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if(loadingDialog !=null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().
                            getString(R.string.network_status_no_network_error), 150);
                }
            });
        }
    }

}
