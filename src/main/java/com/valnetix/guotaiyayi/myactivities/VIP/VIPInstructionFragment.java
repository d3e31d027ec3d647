/*
 * Shows one of two web pages for a VIP package in a WebView, titled to match. During view setup it
 * reads channel and vipId from the hosting activity's intent, not from fragment arguments. It then
 * builds a URL from the configured server address and passes it to initWeb, which sets up and
 * loads the WebView. The back button finishes the hosting activity.
 */
package com.valnetix.guotaiyayi.myactivities.VIP;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.base.ConfigManager;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

public class VIPInstructionFragment extends BaseFragment implements View.OnClickListener{
	
	public static final String TAG = VIPInstructionFragment.class.getSimpleName();
	/**套餐id*/
	private int vipId;
	/**连接地址*/
	private String url;
	/**标识套餐说明(1)或服务条款(2)*/
	private int channel;
	
	Activity activity;

	@InjectView(R.id.tv_pp_title)
	private TextView mTitle;

	@InjectView(R.id.imv_back)
	private ImageView mBack;
	@InjectView(R.id.webView)
	private WebView mWebView;

	public VIPInstructionFragment() {
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_vip_instruction;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		mBack.setOnClickListener(this);
		
		// Both extras default to 0 when missing; a missing vipId still gives a URL, ending in /0.
		channel = getActivity().getIntent().getIntExtra("channel", 0);
		vipId = getActivity().getIntent().getIntExtra("vipId", 0);
		
		// Channel 1 loads the package description page and channel 2 the terms page; any other
		// value leaves url null, so the title stays as in the layout and nothing loads.
		if (channel == 1) {
			mTitle.setText("套餐说明");
			url = ConfigManager.getInstance().getConfig().getServerUrl() + "/GetVipContent/" + vipId;
		} else if(channel == 2){
			mTitle.setText("服务条款");
			url = ConfigManager.getInstance().getConfig().getServerUrl() + "/VipServiceClause/" + vipId;
		}
		
		initWeb(url);
	}

	private void initWeb(String url) {
		// The null check is what turns an unknown channel into a blank page instead of a failed
		// load.
		if (url != null) {
			WebSettings ws = mWebView.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setSupportZoom(true);  // 设置可以支持缩放 
			ws.setBuiltInZoomControls(true); // 设置出现缩放工具 
			ws.setUseWideViewPort(true);
			ws.setUseWideViewPort(true);
			ws.setLoadWithOverviewMode(true);
			mWebView.loadUrl(url);
			
			// The client is set after loadUrl is called on the same thread, so it is in place
			// before the page's callbacks arrive.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler
						handler, SslError error) {
					// cancel stops the load whenever the certificate check fails, so such a page
					// never shows.
					handler.cancel();
				}

			  @Override
			  public boolean shouldOverrideUrlLoading(WebView view, String url)
			  {

				  // Defers to WebViewClient's default, so links open inside this WebView.
				  return super.shouldOverrideUrlLoading(view, url);
			  }

			});
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back icon has this listener, so other view ids fall through and do nothing.
		switch (v.getId()) {
		case R.id.imv_back:
			getActivity().finish();
			break;		
		}
	}

}
