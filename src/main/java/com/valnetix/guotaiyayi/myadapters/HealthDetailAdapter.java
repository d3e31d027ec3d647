/*
 * Renders package detail pages in a list, one WebView row per bean, loading its InstructionUrl
 * with JavaScript on and a plain WebViewClient so links open inside the view.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HealthDetailBean;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

/**
 * 套餐详情的图文详情：每行是一个显示InstructionUrl网页的WebView
 */
public class HealthDetailAdapter extends BaseAdapter {
	private List<HealthDetailBean> datas;
	private Activity activity;

	public HealthDetailAdapter(List<HealthDetailBean> datas, Activity activity) {
		this.datas = datas;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WebView webView;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_health_detail_web, parent, false);
			// The layout's root must itself be a WebView, since the inflated view is cast to it
			// directly.
			webView = (WebView) convertView;
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
		} else {
			webView = (WebView) convertView;
		}
		String url = datas.get(position).getInstructionUrl();
		// 同一地址不重复载入，列表刷新时网页不闪
		if (!StringUtil.isEmpty(url) && !url.equals(webView.getTag())) {
			webView.setTag(url);
			webView.loadUrl(url);
		}
		return convertView;
	}
}
