/*
 * Shows the web page named by the "url" argument in a WebView, with the "TITLE" argument as the
 * header until the page reports a non-empty title of its own. Scripts on the page call methods on
 * the "VIP" JavaScript object to open the VIP list or the VIP payment screen, both started with
 * request code 1, and onActivityResult passes a result code of 2 up through the host activity.
 * mailto:, geo: and tel: links open a confirm dialog that dials the customer service number,
 * downloads go to an ACTION_VIEW intent, and a loading dialog covers the time from page start to
 * page finish.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

/**
 * vip 说明
 */
public class VipHostFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = VipHostFragment.class.getSimpleName();
    Activity activity;
    Dialog loadingDialog;
    @InjectView(R.id.imv_back)
    private
    ImageView mBack;
    @InjectView(R.id.tv_pp_title)
    private
    TextView mTitle;
    @InjectView(R.id.webView)
    private WebView mWebView;
    /**
     * Stays null when no arguments are given, and initWeb then configures and loads nothing.
     */
    private String url;
    private String title;
    private Handler handler=new Handler();
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vip_instruction;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        mBack.setOnClickListener(this);

        // Registered before any page loads, because an interface added later becomes visible to
        // pages only after a reload.
        mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()), "VIP");
        Bundle b=getArguments();
        if(b!=null){
            url=b.getString("url");
            // Provisional header; onReceivedTitle replaces it with the page's own title once that
            // title is non-empty.
            String TITLE=b.getString("TITLE");
            mTitle.setText(TITLE);
        }
        initWeb(url);
    }


    private void initWeb(String url) {
        if (url != null) {
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            // 设置默认使用的字符编码
            settings.setDefaultTextEncodingName("utf-8");
            // 排版适应屏幕
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            mWebView.loadUrl(url);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                               SslError error) {
                    // Any SSL error cancels the load instead of proceeding.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The dialog always shows the customer_service_phone resource, not the address
                    // in the link: a tel: link with any number still offers to dial that resource.
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                        showMesDialog(getActivity().getResources().getString(R.string.customer_service_phone));
                    } else {
                        // Returning true after loading the URL here keeps every other link inside
                        // this WebView.
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {//结束
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {//开始
                    // 开始载入页面时加载动画
                    if (loadingDialog == null || (loadingDialog != null && !loadingDialog.isShowing())) {
                        loadingDialog = DialogUtil.loadingDialog(activity);
                    }
                }

            });
            //Webview下载监听
            mWebView.setDownloadListener(new MyWebViewDownLoadListener());
            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    // Empty titles are skipped, so the argument title stays until the page
                    // supplies a real one.
                    if(!StringUtil.isEmpty(title)){
                        mTitle.setText(title);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, final int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });


        }
    }


    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    }

    /**
     * Confirm dialog sized to five sixths of the screen width, for example 900 px on a 1080 px
     * display; phoneNum is both shown and dialed.
     */
    private void showMesDialog(final String phoneNum) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog);
        // Only the two buttons close the dialog, so confirm or cancel is always an explicit
        // choice.
        mesDialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_mes_message = (TextView) contentView.findViewById(R.id.tv_dialog_mes_message);
        TextView tv_dialog_mes_title = (TextView) contentView.findViewById(R.id.tv_dialog_mes_title);

        Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
        bt_mes_ok.setText("确认");
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                getActivity().startActivity(intent);
            }
        });

        Button bt_dialog_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);
        bt_dialog_cancle.setText("取消");
        bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
            }
        });
        tv_mes_message.setText(phoneNum);
        tv_dialog_mes_title.setText("联系客服");



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either screen opened from the page with request code 1 can return 2, and this screen
        // then returns 2 to its caller and closes as well.
        if (requestCode == 1) {
            if (resultCode == 2) {
                Intent intent = new Intent();
                activity.setResult(2, intent);
                activity.finish();
            }
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }


        @JavascriptInterface
        public void gotoVip() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent itMessage = new Intent(getActivity(), VIPlistActivity.class);
                    VipHostFragment.this.startActivityForResult(itMessage, 1);
                }
            });
        }

        @JavascriptInterface
        public void gotoVipOrder(final int id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // id comes from the page, while orderId is always 0 and type always 2 for
                    // orders started from here.
                    Intent itMessage = new Intent(getActivity(), VIPpayActivity.class);
                    itMessage.putExtra("id", id);
                    itMessage.putExtra("orderId", 0);
                    itMessage.putExtra("type", 2);
                    VipHostFragment.this.startActivityForResult(itMessage, 1);
                }
            });

        }

    }
}
