/*
 * Hosts a web page in a WebView inside the app's main screen. It builds the page URL from its
 * arguments, the located city and the login data, and connects back navigation, login results and
 * HTML file inputs to native code. On the first onStart, initView builds the query and initData
 * appends login parameters, sets up the WebView and loads the page. When the page asks for a file,
 * ReWebChomeClient passes a callback to this fragment, which shows a bottom dialog for taking or
 * picking a photo; onActivityResult then answers that callback with the file's Uri or with null.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyIntegralActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.mybeans.HomePageBeanNew;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.webView.ReWebChomeClient;

import java.io.File;

/**
 * 圈子页面
 */
public class MyGoCircleFragment  extends BaseFragment implements ReWebChomeClient.OpenFileChooserCallBack{
    /**
     * Request codes passed to startActivityForResult; onActivityResult handles both the same way.
     */
    private static final int REQUEST_CODE_PICK_IMAGE =  0;  //启动相册的请求码
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1; //启动拍照的请求码
    @InjectView(R.id.webView)
    private WebView webView;

    //h5拍照回调
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Only one of the two callbacks is filled per file request, depending on which chrome-client
     * method asked; each is set to null once answered so it is never answered twice.
     */
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    /**
     * Kept so ImageUtil.retrievePath can find the result of the capture or pick intent in
     * onActivityResult.
     */
    private Intent mSourceIntent;

    /**
     * Screen width in pixels, read once in onFragmentCreated and used to size the chooser dialog.
     */
    private int width;
    private HomePageBeanNew baseBean;
    private boolean isSelect = false;

    /**
     * Default page when no "LinkUrl" argument is given; initView and initData both append to this
     * string, which is why they run only once.
     */
    private String LinkUrl="http://192.168.16.243:820/Circle/Index";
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
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }
    //数据加载
    private void initView() {
        Log.e("now","页面initView()");
        fixDirPath();
        //页面传过来路径
        Bundle bundle = getArguments();
        // Reads the arguments bundle directly, so the fragment must be created with arguments set.
        String gotourl = bundle.getString("LinkUrl");
        type=bundle.getInt("type", 0);
        if(StringUtil.isEmpty(gotourl)) {
            // With no target URL the query begins here, giving for city id 5 the default page
            // followed by "?city=5".
            LinkUrl+="?city="+ App.getInstance().getLocCity().getCityId();
        }else {
            // A passed URL must already carry a query string, because the city is appended with
            // "&" rather than "?".
            LinkUrl=gotourl+"&city="+ App.getInstance().getLocCity().getCityId();
        }
    }

    /**
     * Creates ImageUtil's directory when it is missing; mkdirs also creates any missing parent
     * folders.
     */
    private void fixDirPath() {
        String path = ImageUtil.getDirPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    /**
     * Set just before the dialog is cancelled by the photo or album choice, so the cancel listener
     * does not answer the pending callback with null.
     */
    private boolean isClick=false;
    /**
     * Guards the one-time setup on the first onStart; later starts keep the page that is already
     * loaded.
     */
    private boolean isFrist=true;
    /**
     * Chooses how leaving works once the WebView has no history: 1 finishes the activity, anything
     * else pops the fragment back stack.
     */
    private int type=0;//type==1 时返回直接关闭页面
    @Override
    public void onStart() {
        super.onStart();
        MyIntegralActivity.setMyGoCircleFragment(this);
        if(isFrist){
            initView();
            initData();
            isFrist=false;
        }

    }

    @SuppressLint("NewApi")
    private void initData() {
        if(App.getInstance().isUserLogin()) {//用户登录了
            // Login data is appended after the city parameter, for example
            // "?city=5&uid=7&utype=1&token=abc" for a logged-in user.
            LinkUrl+="&uid="+ App.getInstance().getLoginUser().getId()+"&utype=1&token="+ App.getInstance().getLoginUser().getToken();
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);// 开启Dom Storage API
        webSettings.setDefaultTextEncodingName("utf-8");// 设置默认编码
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //布局方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);//支持viewport

        if (LinkUrl != null) {
            webView.loadUrl(LinkUrl);
        }

        // Exposes GoBackFinish to page scripts under the name "Trunk_APP".
        webView.addJavascriptInterface(new Interactive(getActivity(),webView),"Trunk_APP" );//给js添加一个别名
        //H5 内文件选择、图片选择上传
        webView.setWebChromeClient(new ReWebChomeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load whenever the certificate check fails.
                handler.cancel();//证书无效时不加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("now","url:"+url);
                // Every link is loaded in this same WebView, and returning true stops the system
                // from opening another app for it.
                view.loadUrl(url);
                return true;
            }

        });
    }
    @Override
    public void openFileChooserCallBack(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType) {
        // Older file-input path with a single Uri; the stored callback is answered later by the
        // dialog or by onActivityResult.
        this.mUploadMsg = uploadMsg;
        //拍照
        initHeadPicSet();
    }

    @Override
    public void showFileChooserCallBack(android.webkit.ValueCallback<Uri[]> filePathCallback) {
        mUploadMsg5Plus = filePathCallback;
        //拍照
        initHeadPicSet();
    }

    @Override
    public void showSuccessCallBack() {

    }
    private final  class Interactive{
        private Context context;
        private WebView wView;
        public Interactive(Context context,WebView webView){
            this.context=context;
            this.wView=webView;

        }
        @JavascriptInterface
        public void GoBackFinish() {
            // Lets the page leave the screen with the same rule onDownK uses once there is no
            // history.
            if (type==1){
                getActivity().finish();
            }else{
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }

    /**点击返回按钮*/
    public boolean CanBack(){
        // Returns true when the back press was used to step back in the WebView's history, and
        // false when the caller should handle it.
        boolean isBack=false;
        if(webView!=null){
            if(webView.canGoBack()){
                webView.goBack();
                VisibleOrGone(webView.getUrl());
                isBack=true;
            }
        }
        return  isBack;
    }
    private void VisibleOrGone(String url){
        if (webView != null) {
            if (getActivity() != null) {
                // The bottom bar is shown only on the circle list pages and hidden on all others;
                // the cast means the host must be MainActivity.
                if (url.contains("Circle/Index")||url.contains("/Circle/CircleList")) {//标签圈子列表
                    ((MainActivity) getActivity()).BottomVisible();
                } else {
                    ((MainActivity) getActivity()).BottomGone();
                }
            }
        }
    }

    /** 返回键事件处理*/
    public void onDownK() {

        if(webView!=null){
            Log.e("now","webView.canGoBack():"+webView.canGoBack());
            // Steps back through page history first, and only leaves the screen when none is left,
            // using the rule set by type.
            if(webView.canGoBack()){
                webView.goBack();//返回上个页面
            }else {
                if (type==1){
                    getActivity().finish();
                }else{
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause clears the registration, but onStop sets it again, so after a stop
        // MyIntegralActivity holds this fragment until onDestroy clears it.
        MyIntegralActivity.setMyGoCircleFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyIntegralActivity.setMyGoCircleFragment(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MyIntegralActivity.setMyGoCircleFragment(null);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyIntegralActivity.setMyGoCircleFragment(null);
    }

    // input相关
    private Dialog dialog;
    private RelativeLayout mRl_takePhoto, mRl_fromPhone;//头像上传栏方式选择界面
    private RelativeLayout mRl_pic_set_cancle;
    private void initHeadPicSet() {
        //填充资源文件
        View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set, null);
        // The dialog takes ten elevenths of the screen width, for example 981 pixels on a
        // 1080-pixel screen.
        showDialog(contentView01, width * 10 / 11);
        //显示在底部
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto);
        mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
        mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);
        TextView textView2 = (TextView) contentView01.findViewById(R.id.dialog_head_pic_set_title);
        textView2.setText("请选择您的上传方式");
        mRl_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the choice first keeps the cancel listener from answering the callback
                // with null, since the answer will come from onActivityResult.
                isClick=true;
                dialog.cancel();
                mSourceIntent = ImageUtil.takeBigPicture();
                startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
            }
        });
        mRl_fromPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClick=true;
                dialog.cancel();
                mSourceIntent = ImageUtil.choosePicture();
                startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
            }
        });

        mRl_pic_set_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row answers the pending callback with null itself; whichever of this
                // code and the cancel listener runs second finds the fields already null.
                dialog.cancel();
                if(mUploadMsg!=null){
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                if(mUploadMsg5Plus!=null){
                    mUploadMsg5Plus.onReceiveValue(null);
                    mUploadMsg5Plus = null;
                }
            }
        });
    }

    /**
     * 显示dialog
     *
     * @param contentView 弹出的内容页面
     * @param widths      宽度
     */
    private void showDialog(View contentView, int widths) {
        // Reset for each new dialog so an earlier photo or album choice does not suppress the null
        // answer for this one.
        isClick=false;
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Covers a cancel by touching outside the dialog or pressing back: the page's
                // callback gets null so its file input is closed.
                if(!isClick) {
                    isClick=false;
                    if(mUploadMsg!=null){
                        mUploadMsg.onReceiveValue(null);
                        mUploadMsg = null;
                    }
                    if(mUploadMsg5Plus!=null){
                        mUploadMsg5Plus.onReceiveValue(null);
                        mUploadMsg5Plus = null;
                    }
                }
            }
        });
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        //设置空白区域点击消失
        dialog.setCanceledOnTouchOutside(true);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAg","requestCode="+requestCode+",resultCode="+resultCode);
        if(resultCode==ActivityCode.LOGIN_RESULT_OK_CODE){//登录返回回调
            // After a login result the page's AfterLogin function is called with the user id, the
            // fixed type 1 and the token in quotes.
            webView.loadUrl("javascript:AfterLogin("+App.getInstance().getLoginUser().getId()+",1,'"+ App.getInstance().getLoginUser().getToken()+"')");
        }
        // Any result other than RESULT_OK, including a cancelled capture, answers the page with
        // null.
        if ( resultCode!= Activity.RESULT_OK){//操作未成功时返回h5数据为null
            if(mUploadMsg!=null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if(mUploadMsg5Plus!=null){
                mUploadMsg5Plus.onReceiveValue(null);
                mUploadMsg5Plus = null;
            }
        }else{
            switch(requestCode){
                case REQUEST_CODE_IMAGE_CAPTURE:
                case REQUEST_CODE_PICK_IMAGE:
                    //拍照或相册
                    try {
                        // Both request codes share this path, and results that arrive with no
                        // pending callback are ignored.
                        if(mUploadMsg!=null || mUploadMsg5Plus!=null) {
                            String sourcePath = ImageUtil.retrievePath(getActivity(), mSourceIntent, data);
                            // The Uri is sent only when the resolved path is non-empty and the
                            // file exists on disk; otherwise null is sent.
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                if(mUploadMsg!=null) {
                                    mUploadMsg.onReceiveValue(uri);
                                    Log.e("TAG","执行了 ");
                                    mUploadMsg = null;
                                }else if(mUploadMsg5Plus!=null){
                                    mUploadMsg5Plus.onReceiveValue(new Uri[]{uri});
                                    Log.e("TAG","执行了5");
                                    mUploadMsg5Plus = null;
                                }
                            } else {
                                if(mUploadMsg!=null) {
                                    mUploadMsg.onReceiveValue(null);
                                    mUploadMsg = null;
                                }
                                if(mUploadMsg5Plus!=null){
                                    mUploadMsg5Plus.onReceiveValue(null);
                                    mUploadMsg5Plus = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while resolving the path is only printed, and the callbacks
                        // keep their current values.
                        e.printStackTrace();
                    }
                    break;


            }
        }

    }
}
