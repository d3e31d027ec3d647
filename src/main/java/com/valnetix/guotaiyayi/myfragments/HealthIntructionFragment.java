/*
 * Shows an explanation page, such as rules or an introduction, in a WebView whose title bar
 * follows the page title. onArguments stores TyrpInt and Url, and onInitView relies on them
 * already being set when it enables JavaScript, keeps navigation inside the WebView and picks the
 * address. The back button pops the fragment back stack.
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
 * 说明页(规则、介绍等)：参数"Url"给出时载入它，否则载入配置页 PageConf/TyrpInt；标题取网页标题
 */
public class HealthIntructionFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.imv_back)
	private ImageView mBack;
	@InjectView(R.id.tv_pp_title)
	private TextView mTitle;
	@InjectView(R.id.webView)
	private WebView mWebView;

	private int TyrpInt;
	private String Url;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_vip_instruction;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			// A missing argument gives 0, so the fallback address becomes PageConf/0.
			TyrpInt = b.getInt("TyrpInt", 0);
			Url = b.getString("Url");
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		mBack.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitle.setText(title);
			}
		});
		// The choice depends only on Url being non-null. When Url is given, TyrpInt is ignored.
		if (Url != null) {
			mWebView.loadUrl(Url);
		} else {
			mWebView.loadUrl(ApiService.prefix + "/PageConf/" + TyrpInt);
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
