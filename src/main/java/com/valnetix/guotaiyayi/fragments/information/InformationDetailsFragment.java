/*
 * Shows one information article, identified by the id passed to setId. When the network is
 * available, onInitView first renders any cached JSON stored under
 * "/api/knowledge/GetKnowledgeDetail" plus the id, then requests the detail from the server; the
 * callback caches and renders the response. reflashView parses the JSON into informationDetail,
 * loads its link into the WebView, fills the header views and sets the collection icon. The
 * praise, collect and share buttons then act on that id and detail, and onKeyDown lets the host
 * route the back key into the WebView's history.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.InformationDetail;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.data.NoLoginList;
import com.valnetix.guotaiyayi.data.NoLoginListDb;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailsFragment extends BaseFragment implements View.OnClickListener {
    Activity activity;
    App app;
    @InjectView(R.id.topBar3)
    private FragmentTopBar topBar;
    @InjectView(R.id.title3)
    private TextView title;
    @InjectView(R.id.source)
    private TextView source;
    @InjectView(R.id.addTime)
    private TextView addTime;
    @InjectView(R.id.goodNum)
    private TextView goodNum;
    @InjectView(R.id.webView)
    private WebView webView;
    @InjectView(R.id.good)
    private ImageButton good;
    @InjectView(R.id.share)
    private ImageButton share;
    @InjectView(R.id.loading)
    private RelativeLayout loading;
    /**
     * Kept in step with the collection icon; the click handler flips it before the add or delete
     * request is sent.
     */
    boolean collectionStatus;//收藏或不收藏的状态
    @InjectView(R.id.collection)
    private ImageView collection;
    @InjectView(R.id.information_phone)
    private ImageView information_phone;
    @InjectView(R.id.goodNum_phone)
    private ImageView goodNumImage;
    @InjectView(R.id.web)
    private LinearLayout web;
    /**
     * Share service handle, fetched in onInitView under the key "com.umeng.share".
     */
    UMSocialService mController;

    /**
     * Article id, used as the cache-key suffix and in every API call in this class; it stays 0 if
     * setId was not called before onInitView.
     */
    int id;
    InformationDetail informationDetail;
    String url = "";
    /**
     * Set to true only after a praise request returns ApiStatusCode.OK; later taps on the praise
     * button then only show a toast.
     */
    private boolean goodbuttoboolean = false;
    /**
     * True when no cached copy existed, so a failed request must hide the loading overlay and
     * report the error; with a cached copy on screen, failures stay silent.
     */
    private boolean isNoData = false;

    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.information_details_fragment;
    }

    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        this.mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        activity = getActivity();
        app = (App) activity.getApplication();
        share.setOnClickListener(this);
        good.setOnClickListener(this);
        collection.setOnClickListener(this);
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The id is appended with no separator, so id 12 gives the key
            // "/api/knowledge/GetKnowledgeDetail12"; the same key is used when the server response
            // is saved.
            JSONObject obj = JsonDataUtil.getJson(getActivity(), "/api/knowledge/GetKnowledgeDetail" + id);
            if (obj == null) {
                isNoData = true;
            } else {
                // The cached copy is shown at once, so the overlay is hidden before the network
                // reply arrives.
                loading.setVisibility(View.GONE);
                isNoData = false;
                reflashView(obj.toString());
            }
            // Final copy so the anonymous handler can tell whether a cached version was shown.
            final JSONObject finalObj = obj;
            ApiService.getInstance();
            ApiService.service.getInformationDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    if (isNoData) {
                        loading.setVisibility(View.GONE);
                        // A status code of 0 is reported as "no network"; any other code is
                        // reported as a data error.
                        if (statusCode == 0) {
                            ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                        }
                    }
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    meta.getString("Message");
                    // Only a Meta.Status equal to ApiStatusCode.OK leads to caching and rendering;
                    // other statuses are ignored here.
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONObject responseObj = response.getJSONObject("Response");
                        if (responseObj != null) {
                            String responseObjStr;
                            if (finalObj == null) {
                                // With no cached copy, the server response is saved under the same
                                // key and then rendered.
                                JsonDataUtil.updataJsonData(getActivity(), "/api/knowledge/GetKnowledgeDetail" + id, responseObj);
                                responseObjStr = responseObj.toString();
                                reflashView(responseObjStr);
                            }
                            if (finalObj != null) {
                                //如果解析出来的json与本地得json一样，就不需要在这里update本地和更新数据了
                                if (!finalObj.equals(responseObj)) {
                                    // With a cached copy, the response is saved and rendered
                                    // again, so reflashView can run twice for one opening: first
                                    // from the cache, then from the network.
                                    JsonDataUtil.updataJsonData(getActivity(), "/api/knowledge/GetKnowledgeDetail" + id, responseObj);
                                    responseObjStr = responseObj.toString();
                                    reflashView(responseObjStr);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }
            });
        }
    }


    /**
     * Parses the JSON, loads the article link, fills the header texts, then sets the collection
     * icon from the server's isCollection flag (0 means not collected). For guests the icon and
     * collectionStatus are left as they are.
     */
    private void reflashView(String s) {
        informationDetail = new Gson().fromJson(s, InformationDetail.class);
        initWeb(informationDetail.getLinkUrl());
        initView();
        if (app.getLoginUser() != null) {
            if (informationDetail.getIsCollection() == 0) {
                collection.setImageResource(R.drawable.app_bar_collection_icon);
                collectionStatus = false;
            } else {
                collection.setImageResource(R.drawable.appbar_collection_icon_hl);
                collectionStatus = true;
            }
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    /**
     * A null link leaves the WebView and its clients unset. Otherwise it enables JavaScript and
     * DOM storage, uses a single-column layout, hides scrollbars, starts loading the link and
     * installs the clients below.
     */
    private void initWeb(String url) {
        if (url != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.setVerticalScrollBarEnabled(false); //垂直不显示
            webView.setVerticalScrollbarOverlay(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setHorizontalScrollbarOverlay(false);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load instead of proceeding.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returns the default result, so the WebView follows links itself instead of
                    // passing them to another app.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The measure specs are only built and logged; nothing is measured or resized.
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    Log.e("now", "w:" + w);
                    Log.e("now", "h:" + h);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                    // Progress strictly between 0 and 100 shows the overlay and hides the web
                    // container; for example 45 shows the overlay and 100 shows the page. A value
                    // of 0 also shows the page.
                    if (newProgress > 0 && newProgress < 100) {
                        loading.setVisibility(View.VISIBLE);
                        web.setVisibility(View.GONE);
                    } else {
                        loading.setVisibility(View.GONE);
                        web.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    /**
     * For guests, looks up a locally stored collection record for this id with type 3, the same
     * type that add and delete requests send. If the record's value parses into an
     * InformationDetail, the icon is highlighted. With no record, the icon is left unchanged.
     */
    private void initNoLogin() {
        if (app.getLoginUser() == null) {
            NoLoginList data = NoLoginListDb.queryData(id, 3);
            if (data != null) {
                InformationDetail data1 = new Gson().fromJson(data.getValue(), InformationDetail.class);
                if (data1 != null) {
                    collectionStatus = true;
                    collection.setImageResource(R.drawable.appbar_collection_icon_hl);
                } else {
                    collectionStatus = false;
                    collection.setImageResource(R.drawable.app_bar_collection_icon);
                }
            }
        }
    }

    /**
     * Does nothing until informationDetail has been parsed; the add time is formatted as
     * yyyy-MM-dd.
     */
    private void initView() {
        if (informationDetail != null) {
            topBar.setTitle("资讯详情");
            title.setText(informationDetail.getTitle());
            source.setText(informationDetail.getSource());
            addTime.setText(DateTimeUtil.format2String2(informationDetail.getAddTime(), "yyyy-MM-dd"));
            // Shows the server's praise count, for example "7".
            goodNum.setText(informationDetail.getPraise() + "");
            ImageUILUtils.displayImage(informationDetail.getPhotoPath(), information_phone);
        }
    }


    @Override
    public void onClick(View view) {
        // A tap that KeyboardUtil treats as a fast double click is dropped entirely.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.good:
                    if (goodbuttoboolean) {
                        ToastUtils.showWarmBottomToast(activity, "您已点赞", Toast.LENGTH_SHORT);
                    } else {
                        if (informationDetail != null) {
                            // Shows praise+1 as soon as the button is tapped, for example 7
                            // becomes 8; this text does not change whatever the request returns.
                            goodNum.setText((informationDetail.getPraise() + 1) + "");
                        }
                        ApiService.getInstance();
                        ApiService.service.addPraise(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                                if (statusCode == 0) {
                                    ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                                } else {
                                    ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                                }
                            }

                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                JSONObject meta = response.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                if (status == ApiStatusCode.OK) {
                                    ToastUtils.showWarmBottomToast(activity, "点赞成功", Toast.LENGTH_SHORT);
                                    good.setImageResource(R.drawable.controlbar_appraise_icon_hl);
                                    goodbuttoboolean = true;
                                } else {
                                    ToastUtils.showToastShort(activity, msg);
                                }
                            }
                        });
                    }
                    break;
                case R.id.collection:
                    // Network is checked before login, so offline guests see the no-network
                    // dialog, not the login prompt.
                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                        DialogUtil.NoNetWorkDialog(activity);
                    } else {
                        if (app.getLoginUser() == null) {
                            // The four strings fill the dialog's two description lines and its
                            // cancel and confirm labels; confirming starts LoginActivity for a
                            // result with LOGIN_REQUESTCODE.
                            DialogUtil.showNormalDialog(activity,
                                    new String[]{activity.getResources().getString(R.string.login_desc1),
                                            activity.getResources().getString(R.string.login_desc2),
                                            activity.getResources().getString(R.string.login_no),
                                            activity.getResources().getString(R.string.login_ok)},
                                    new DialogOnClickListenter() {
                                        @Override
                                        public void cancle(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void sure(Dialog dialog) {
                                            dialog.dismiss();
                                            Intent i = new Intent(activity, LoginActivity.class);
                                            startActivityForResult(i, ActivityCode.LOGIN_REQUESTCODE);
                                        }
                                    });
                        } else {
                            // The flag is flipped before the request, and the icon changes only
                            // after an OK reply. Of the reply outcomes, only TOKEN_TIMEOUT_ERROR
                            // restores the flag and icon, and that outcome also sends the user to
                            // login.
                            if (collectionStatus) {
                                collectionStatus = false;
                                ApiService.getInstance();
                                // Type 3 is the same value that initNoLogin uses for its local
                                // lookup.
                                ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), id, 3, new ApiResponHandler() {
                                    @Override
                                    public void onFailure(int statusCode) {
                                        super.onFailure(statusCode);
                                        if (statusCode == 0) {
                                            ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                                        } else {
                                            ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                                        }
                                    }

                                    @Override
                                    public void onData(JSONObject response) throws JSONException {
                                        JSONObject meta = response.getJSONObject("Meta");
                                        String msg = meta.getString("Message");
                                        int status = meta.getInt("Status");
                                        if (status == ApiStatusCode.OK) {
                                            ToastUtils.showToastShort(activity, "取消收藏成功!");
                                            collection.setImageResource(R.drawable.app_bar_collection_icon);
                                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                            collectionStatus = true;
                                            collection.setImageResource(R.drawable.appbar_collection_icon_hl);
                                            goLoginAct(getActivity());
                                            ToastUtils.showToastShort(activity, msg);
                                        } else {
                                            ToastUtils.showToastShort(activity, msg);
                                        }
                                    }
                                });
                            } else {
                                collectionStatus = true;
                                ApiService.getInstance();
                                ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), id, 3, new ApiResponHandler() {
                                    @Override
                                    public void onFailure(int statusCode) {
                                        super.onFailure(statusCode);
                                        if (statusCode == 0) {
                                            ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                                        } else {
                                            ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                                        }
                                    }

                                    @Override
                                    public void onData(JSONObject response) throws JSONException {
                                        JSONObject meta = response.getJSONObject("Meta");
                                        String msg = meta.getString("Message");
                                        int status = meta.getInt("Status");
                                        if (status == ApiStatusCode.OK) {
                                            ToastUtils.showToastShort(activity, "收藏成功!");
                                            app.setCollectionType(4);
                                            collection.setImageResource(R.drawable.appbar_collection_icon_hl);
                                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                            collectionStatus = false;
                                            collection.setImageResource(R.drawable.app_bar_collection_icon);
                                            goLoginAct(getActivity());
                                            ToastUtils.showToastShort(activity, msg);
                                        } else {
                                            ToastUtils.showToastShort(activity, msg);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                case R.id.share:
                    // Sharing needs both a parsed article and a network connection; if either is
                    // missing, for example while offline or before any detail has loaded, the
                    // no-network dialog is shown.
                    if (informationDetail != null && NetworkUtil.isNetworkAvailable(activity)) {
                        DialogUtil.showShareDialog(activity,  informationDetail, app);
                    } else {
                        DialogUtil.NoNetWorkDialog(activity);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Stores the value only in the url field; the page the WebView loads comes from the article's
     * link.
     */
    public void setUrl(String Url) {
        this.url = Url;
    }

    /**
     * Must be called before the view is initialised, because onInitView builds the cache key and
     * the request from this id.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns true only when the back key was pressed and the WebView had history to step back
     * through; on false the host should handle the key itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            result = true;
        }
        return result;
    }
}
