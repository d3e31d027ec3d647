package com.valnetix.guotaiyayi.myfragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragmentActivity;
import com.valnetix.guotaiyayi.utils.StringUtil;

/**
 * 收益提现 提现规则：显示参数"url"(收益信息的IncomeDescriptionUrl)的网页
 */
public class IncomeRuleFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.tv_pp_title)
	private TextView mTitle;
	@InjectView(R.id.imv_back)
	private ImageView mBack;
	@InjectView(R.id.webView)
	private WebView mWebView;

	private String url;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_vip_instruction;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString("url");
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		mTitle.setText("提现规则");
		mBack.setOnClickListener(this);
		// 收益信息还没取到时url为空，不载入
		if (!StringUtil.isEmpty(url)) {
			WebSettings ws = mWebView.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setUseWideViewPort(true);
			ws.setLoadWithOverviewMode(true);
			mWebView.setWebViewClient(new WebViewClient());
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
			// 由showFragment叠在提现页上，返回提现页
			((BaseFragmentActivity) getActivity()).backFun();
			break;
		}
	}
}
