/*
 * Shows a web page inside a fragment: the caller sets url, title and ad code before the view is
 * built, then onInitView enables JavaScript, adds the bridge object, keeps clicked links in the
 * same WebView and loads the url. Shareone receives share data from the bridge and posts it to a
 * Handler so the share dialog opens on the thread that created the fragment. The back button
 * finishes the host activity.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.beans.InformationDetail;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;

/**
 * 广告/活动网页：载入广告的链接，网页可通过JavaScriptObject.ShareFromAndroid调起分享
 */
public class PropagandaFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.imv_back)
    private ImageView mBack;
    @InjectView(R.id.tv_pp_title)
    private TextView mTitle;
    @InjectView(R.id.webView)
    private WebView mWebView;

    /**
     * url and title are read only once, in onInitView, so setUrl and setTitle must be called
     * before the view is created; later calls neither reload nor retitle.
     */
    private String url;
    private String title;
    /**
     * 广告类型(5 网页链接, 12 活动)
     */
    private int AdvCd;
    /**
     * Created with the constructing thread's Looper, which Shareone uses to leave the JavaScript
     * bridge thread.
     */
    private Handler handler = new Handler();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdvCd(int advCd) {
        AdvCd = advCd;
    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vip_instruction;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        mBack.setOnClickListener(this);
        mTitle.setText(title);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Passes this fragment into the bridge so page scripts can reach Shareone; it is added
        // before loadUrl so the first loaded page already sees it.
        mWebView.addJavascriptInterface(new JavaScriptObject(getActivity(), this, (App) getActivity().getApplication()), "JavaScriptObject");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this same WebView and returns true so no other app
                // handles the navigation.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        // With no url set the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 网页调起的分享(在JS线程调用，转到主线程弹出分享框)
     */
    public void Shareone(final String title, final String ShareContent, final String PhotoPath, final String Url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only title, share content, photo path and link are filled, so every other field
                // of the detail keeps its default when the share dialog reads it.
                InformationDetail informationDetail = new InformationDetail();
                informationDetail.setTitle(title);
                informationDetail.setShareContent(ShareContent);
                informationDetail.setPhotoPath(PhotoPath);
                informationDetail.setLinkUrl(Url);
                DialogUtil.showShareDialog(getActivity(), informationDetail, (App) getActivity().getApplication());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
