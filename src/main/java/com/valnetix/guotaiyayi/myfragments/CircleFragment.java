/*
 * Hosts a web page in a WebView and links it to the native app: it builds the page URL from a
 * stored override or cached home JSON, then appends the city and, when logged in, the user id and
 * token. It also lets the page's file inputs take a photo or pick an image. onStart runs the setup
 * only while the first-load flag set through setIsFrist is on, and the first recorded history
 * entry clears that flag. Upload requests from the chrome client are held in two callback fields.
 * A bottom dialog then starts the camera or gallery, and onActivityResult, the dialog's cancel
 * paths and the cancel button each answer and clear whichever callback is pending. Page changes
 * and CanBack show or hide the MainActivity bottom bar by URL.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.HomePageBeanNew;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.webView.ReWebChomeClient;

import java.io.File;

import org.json.JSONObject;

public class CircleFragment extends BaseFragment implements ReWebChomeClient.OpenFileChooserCallBack{
    public static final String TAG = "CircleFragment";

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;//网络不给力
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;//网络不给力
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.webView)
    private WebView webView;
    /**
     * Base page address; initView and initData rebuild it by appending query parameters, so each
     * load starts from the value left by the previous one.
     */
    private boolean isSelect = false;
    private String LinkUrl = "http://192.168.16.243:820/Circle/Index";
    /**
     * When non-empty, setSignUrl's value replaces the cached home JSON as the base URL.
     */
    private String SignUrl = "";
    /**
     * Gates setup in onStart. Set from outside, and cleared after the first history entry so later
     * onStart calls do not reload the page.
     */
    private boolean isFrist;
    private RelativeLayout mRl_takePhoto;
    private RelativeLayout mRl_fromPhone;
    private RelativeLayout mRl_pic_set_cancle;
    private Dialog dialog;
    /**
     * Kept so ImageUtil.retrievePath can use the launched intent when the result data alone does
     * not give the path, as with camera capture.
     */
    private Intent mSourceIntent;
    private int width;
    /**
     * Set by a dialog option just before cancelling, so the cancel listener knows not to answer
     * the upload callback with null.
     */
    private boolean isClick = false;
    /**
     * Pending upload callbacks from the two chooser paths; at most one is expected, and each is
     * nulled once answered so it is answered only once.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    //start app with "take picture" action.
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    //start app with "choose picture" action.
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private HomePageBeanNew baseBean;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_circle;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initLoadingUi();

        //屏幕的宽
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, later used to size the chooser dialog.
        width = wm.getDefaultDisplay().getWidth();
    }

    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
    }

    /**
     * Resolves the base URL: SignUrl wins. Otherwise the CircleUrl from cached JSON is used,
     * falling back to the current LinkUrl when absent. Example: CircleUrl "X" with city id 5 gives
     * "X?city=5". With no cached JSON and no SignUrl, LinkUrl is left unchanged.
     */
    private void initView() {
        if (StringUtil.isEmpty(SignUrl)) {
            //拿到缓存的json数据
            JSONObject object = JsonDataUtil.getJson(getActivity(), "HOME_JSON_KEY");
            if (object != null) {
                baseBean = new Gson().fromJson(object.toString(), HomePageBeanNew.class);
                if (baseBean.CircleUrl == null) {
                    baseBean.CircleUrl = LinkUrl;
                }
                LinkUrl = baseBean.CircleUrl+"?city=" + App.getInstance().getLocCity().getCityId();
            }
        }else {
            LinkUrl = SignUrl+"?city=" + App.getInstance().getLocCity().getCityId();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs path, URL and WebView setup only on a first load; URL parameters would otherwise be
        // appended again on every start.
        if (isFrist) {
            fixDirPath();
            initView();
            initData();
        }
    }

    @SuppressLint("NewApi")
    private void initData() {
        if (App.getInstance().isUserLogin()) {
            // Adds login parameters after the "?city=" query that initView built. utype is always
            // "1" here.
            LinkUrl = LinkUrl + "&uid=" + App.getInstance().getLoginUser().getId() + "&utype=" + "1" + "&token=" + App.getInstance().getLoginUser().getToken();
        }
        // 日志中隐藏token
        Log.e("TAG", "LinkUrl=" + LinkUrl.replaceAll("token=[^&]*", "token=***"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 启用数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(true);

        if (LinkUrl != null) {
            webView.loadUrl(LinkUrl);
        }
        // Exposes Interactive to page scripts under the name Trunk_APP so the page can call
        // GoLogin.
        webView.addJavascriptInterface(new Interactive(getActivity()), "Trunk_APP");
        // This fragment is the chrome client's callback target for file choosers and the loaded
        // signal.
        webView.setWebChromeClient(new ReWebChomeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows or hides the bottom bar as each page starts loading.
                VisibleOrGone(url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // After the first entry is recorded, clears history so going back cannot return to
                // an earlier blank state, and ends first-load mode.
                if (isFrist) {
                    isFrist = false;
                    webView.clearHistory();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels any load that meets a certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login result tells the page through AfterLogin(uid, 1, 'token').
        if (resultCode == ActivityCode.LOGIN_RESULT_OK_CODE) {
            webView.loadUrl("javascript:AfterLogin(" + App.getInstance().getLoginUser().getId() + "," + "1" + "," + "'" + App.getInstance().getLoginUser().getToken() + "'" + ")");
        }
        // If the login request ended any other way, the page is told to go back through
        // ReturnBack.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode != ActivityCode.LOGIN_RESULT_OK_CODE) {
            webView.loadUrl("javascript:ReturnBack()");
        }

        if (resultCode == Activity.RESULT_OK) {//resultCode=-1=RESULT_OK
            switch (requestCode) {
                // Gallery and camera results share one path; mSourceIntent is what tells
                // retrievePath which source was used.
                case REQUEST_CODE_PICK_IMAGE:
                case REQUEST_CODE_IMAGE_CAPTURE:
                    try {
                        // No pending upload callback means nothing waits for the image, so the
                        // result is ignored.
                        if ((mUploadMsg == null) && (mUploadMsg5Plus == null)) {
                            break;
                        }
                        String sourcePath = ImageUtil.retrievePath(getActivity(), mSourceIntent, data);
                        // 未选择照片时，返回空
                        if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                            Uri uri = Uri.fromFile(new File(sourcePath));
                            // The single-Uri callback takes priority if both are set; only one is
                            // answered on success.
                            if (mUploadMsg != null) {
                                mUploadMsg.onReceiveValue(uri);
                                mUploadMsg = null;
                            } else {
                                mUploadMsg5Plus.onReceiveValue(new Uri[]{uri});
                                mUploadMsg5Plus = null;
                            }
                        } else {
                            Log.w(TAG, "sourcePath empty or not exists.");
                            // A missing or empty path still answers with null so the page is not
                            // left waiting on an upload.
                            if (mUploadMsg != null) {
                                mUploadMsg.onReceiveValue(null);
                                mUploadMsg = null;
                            }
                            if (mUploadMsg5Plus != null) {
                                mUploadMsg5Plus.onReceiveValue(null);
                                mUploadMsg5Plus = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {// resultCode！=-1  拍照出现异常取消；选择相片为空，再点返回；
            // Any non-OK result cancels the pending upload with null, including a cancelled camera
            // or an empty gallery choice.
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mUploadMsg5Plus != null) {
                mUploadMsg5Plus.onReceiveValue(null);
                mUploadMsg5Plus = null;
            }
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stores the callback and opens the source dialog; the callback is answered later from
        // onActivityResult or a cancel path.
        mUploadMsg = uploadMsg;
        initHeadPicSet();
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        mUploadMsg5Plus = filePathCallback;
        initHeadPicSet();
    }

    @Override
    public void showSuccessCallBack() {
        // Hides the loading overlay once the chrome client reports the page is loaded.
        rlLoading.setVisibility(View.GONE);
    }

    private void fixDirPath() {
        // Makes sure the image directory from ImageUtil exists before the camera may write into
        // it.
        String path = ImageUtil.getDirPath();
        File file = new File(path);
        if (!file.exists()) { // 若不存在，创建目录
            file.mkdirs();
        }
    }

    /**
     * Returns true when it consumed a back press by going back inside the WebView, and updates the
     * bottom bar for the new URL; false lets the caller handle back.
     */
    public boolean CanBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            VisibleOrGone(webView.getUrl());
            return true;
        }
        return false;
    }


    private void VisibleOrGone(String url) {
        if (webView != null && getActivity() != null) {
            // Only the circle index and list pages keep the MainActivity bottom bar; every other
            // URL hides it. The host must be a MainActivity for the cast to succeed.
            if (url.contains("Circle/Index") || url.contains("/Circle/CircleList")) {
                ((MainActivity) getActivity()).BottomVisible();
            } else {
                ((MainActivity) getActivity()).BottomGone();
            }
        }
    }

    public void setIsFrist(boolean isFrist) {
        this.isFrist = isFrist;
    }

    private final class Interactive {
        private Context context;

        public Interactive(Context contexts) {
            this.context = contexts;
        }

        @JavascriptInterface
        public void GoLogin() {
            // Starts the native login flow; its result comes back through onActivityResult.
            goLoginAct(getActivity());
        }
    }

    public void setSignUrl(String studyCircleActivity) {
        SignUrl = studyCircleActivity;
    }

    /**
     * 对头像片的设置的  监听事件
     */
    private void initHeadPicSet() {
        View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set, null);
        // Dialog width is 10/11 of the screen, using integer division, e.g. 1080 px gives 10800 /
        // 11 = 981 px.
        showDialog(contentView01, width * 10 / 11);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto);
        mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
        mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);
        TextView tv_title = (TextView) contentView01.findViewById(R.id.dialog_head_pic_set_title);
        tv_title.setText("请选择您的上传方式");
        mRl_takePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flag is set before cancel so the cancel listener keeps the pending callback for
                // the activity result.
                isClick = true;
                dialog.cancel();
                mSourceIntent = ImageUtil.takeBigPicture();
                startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
            }
        });
        mRl_fromPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isClick = true;
                dialog.cancel();
                mSourceIntent = ImageUtil.choosePicture();
                startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
            }
        });

        mRl_pic_set_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also fires ReOnCancelListener with isClick false; whichever runs first
                // answers null, and the other finds the fields null.
                dialog.cancel();
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                if (mUploadMsg5Plus != null) {
                    mUploadMsg5Plus.onReceiveValue(null);
                    mUploadMsg5Plus = null;
                }
            }
        });
    }

    /**
     * 将View显示在Dialog中
     * 传入View 和宽度即可
     *
     * @param contentView
     * @param width
     */
    private void showDialog(View contentView, int width) {
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        //dialog 取消的监听事件
        dialog.setOnCancelListener(new ReOnCancelListener());
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // Outside taps count as cancel, so they go through ReOnCancelListener too.
        dialog.setCanceledOnTouchOutside(true);//点击外部 退出dialog
    }

    private class ReOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {/**当dialog被取消的时候回调用该监听事件**/
            // Reads and resets the flag in one step, so one option click spares only the cancel it
            // caused.
            boolean clicked = isClick;
            isClick = false;
            if (!clicked) {
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                if (mUploadMsg5Plus != null) {
                    mUploadMsg5Plus.onReceiveValue(null);
                    mUploadMsg5Plus = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the clients and turns off JavaScript so the page cannot call back into this
        // fragment after destruction, then clears the cache including disk files.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }
}
