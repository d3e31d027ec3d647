/*
 * Shows an agreement or disclaimer page in a WebView, and the header title follows the title of
 * the loaded page. onArguments stores fragmType and url, and onInitView, which relies on them
 * being set already, configures the WebView and picks the address, so a subclass can change the
 * arguments before calling super.onArguments. With fragmType 100 the given url is loaded; with any
 * other value the server page PageConf/fragmType is loaded, for example PageConf/2 by default. The
 * back button pops the fragment back stack.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

/**
 * 服务协议/免责声明：fragmType为100时载入参数"url"，否则载入配置页 PageConf/fragmType(默认2 服务协议)
 */
public class FamilyMianzeFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.imv_back)
	private ImageView mBack;
	@InjectView(R.id.tv_pp_title)
	private TextView mTitle;
	@InjectView(R.id.webView)
	private WebView mWebView;

	private int fragmType = 2;
	private String url;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_vip_instruction;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			fragmType = b.getInt("fragmType", 2);
			url = b.getString("url");
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		mBack.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitle.setText(title);
			}
		});
		if (fragmType == 100) {
			mWebView.loadUrl(url);
		} else {
			mWebView.loadUrl(ApiService.prefix + "/PageConf/" + fragmType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}
}
