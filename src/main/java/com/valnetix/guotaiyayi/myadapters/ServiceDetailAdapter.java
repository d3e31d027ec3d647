/*
 * Shows one service's detail as a single list row with three tabs: a web page from the detail URL,
 * a prompt text, and a web page from the link URL. getView fills the row and then calls
 * chooseContent to wire the tab buttons. A tab click switches which of the three views is visible,
 * records the tab in index and reports the tab number to the fragment passed to the three-argument
 * constructor. The vh field holds the holder that getView bound last, and both the click handlers
 * and chooseContentOutside act on it, so chooseContentOutside needs getView to have run first,
 * since vh starts null.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.service.ServiceProjectDetailFragment;
import com.valnetix.guotaiyayi.mybeans.ServiceContentListBean;
import com.valnetix.guotaiyayi.mybeans.ServiceDetailBean;

import java.util.List;

public class ServiceDetailAdapter extends BaseAdapter {

	Context context = null;
	ServiceProjectDetailFragment f = null;
	List<ServiceDetailBean> datas = null;
	/**
	 * Holder of the most recently bound row, shared by getView, chooseContent and
	 * chooseContentOutside.
	 */
	ViewHolder vh = null;
	// 记录choose的值
	int index = 1;

	public ServiceDetailAdapter(List<ServiceDetailBean> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}
	
	public ServiceDetailAdapter(List<ServiceDetailBean> outBean, Context context, ServiceProjectDetailFragment f){
		datas = outBean;
		this.context = context;
		this.f = f;
	}

	@Override
	public int getCount() {
		return datas.size();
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
		// This local context comes from the parent and shadows the field, so inflation and
		// resources here use the list's own context.
		Context context = parent.getContext();
		// The passed row is reused only when its tag is this adapter's ViewHolder; a missing view
		// or any other tag gets a fresh inflation.
		if (convertView == null
				|| !(convertView.getTag() instanceof ViewHolder)) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_view_fragment_service_detail, null);
			vh.tv_notify = (TextView) convertView.findViewById(R.id.tv_notify);
			vh.wv_order_notify = (WebView) convertView.findViewById(R.id.wv_order_notify);
			vh.ll_service_content = (WebView) convertView.findViewById(R.id.ll_service_content);
			vh.bt_all = (TextView) convertView.findViewById(R.id.bt_all);
			vh.bt_server = (TextView) convertView.findViewById(R.id.bt_server);
			vh.bt_done = (TextView) convertView.findViewById(R.id.bt_done);
			vh.v_all = convertView.findViewById(R.id.v_all);
			vh.v_server = convertView.findViewById(R.id.v_server);
			vh.v_done = convertView.findViewById(R.id.v_done);
			vh.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ServiceDetailBean project = (ServiceDetailBean) getItem(position);
		// The minimum height is the screen height less 145dp, e.g. a 1920px screen at density 3
		// gives 1920 - 435 = 1485px.
		int ll_h = context.getResources().getDisplayMetrics().heightPixels - dip2px(context, 145);
	    vh.ll.setMinimumHeight(ll_h);
	    // The detail web view loads only when the bean has a detail URL; wide viewport with
	    // overview mode renders the page zoomed out to fit the view width.
	    if (project.getDetailUrl() != null) {
	    	WebSettings webSettings = vh.ll_service_content.getSettings();
	    	webSettings.setJavaScriptEnabled(true);
	    	webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			vh.ll_service_content.loadUrl(project.getDetailUrl());
			vh.ll_service_content.setWebViewClient(new WebViewClient(){

				// On any certificate error the load is cancelled, so the page is not shown rather
				// than loaded over the failed connection.
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					
					handler.cancel();
				}
				
				 // Defers to the default client, which returns false, so tapped links load inside
				 // this same web view.
				 @Override
			     public boolean shouldOverrideUrlLoading(WebView view, String url) {
				       return super.shouldOverrideUrlLoading(view, url);
			     }
			});
		}
	    // The prompt text gets the same minimum height as the container.
	    vh.tv_notify.setText(project.getPrompt());
	    vh.tv_notify.setMinHeight(ll_h);
	    // Same setup as the detail page, applied to the link URL: certificate errors cancel the
	    // load and links stay in the view.
	    if (project.getLinkUrl() != null) {
	    	WebSettings webSettings = vh.wv_order_notify.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			vh.wv_order_notify.loadUrl(project.getLinkUrl());
			
			vh.wv_order_notify.setWebViewClient(new WebViewClient(){

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					
					handler.cancel();
				}
				
				 @Override
			     public boolean shouldOverrideUrlLoading(WebView view, String url) {
				       return super.shouldOverrideUrlLoading(view, url);
			     }
			});
		}
	    // Handlers are attached again on each bind; they read vh when clicked, so they act on
	    // whichever holder was bound last.
	    chooseContent();

		return convertView;
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 145dp at density 1.5 gives
	 * 217.5 + 0.5 = 218.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Builds one content row from a content item, putting its service name and its content into
	 * the two text views.
	 */
	private View getContentlist(LayoutInflater inflater, ServiceContentListBean item) {
		View result = inflater.inflate(R.layout.item_tab_family_service_content, null, false);
		TextView textView = (TextView) result.findViewById(R.id.tab_text);
		TextView textView2 = (TextView) result.findViewById(R.id.tab_text2);
		textView.setText(item.getServName());
		textView2.setText(item.getServCont());

		return result;
	}
	
	class ViewHolder {
		TextView tv_notify;
		WebView wv_order_notify, ll_service_content;
		TextView bt_all, bt_server, bt_done;
		View v_all, v_server, v_done;
		LinearLayout ll;
	}
	
	/**
	 * Each button ignores clicks on the tab already stored in index, so with index starting at 1 a
	 * click on the first tab does nothing until another tab has been chosen. Tab 1 shows the
	 * detail web view, tab 2 the prompt text and tab 3 the link web view. The chosen tab gets the
	 * accent color on its text and underline, and the other tabs get gray text and the other
	 * underline color.
	 */
	void chooseContent() {
		vh.bt_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(index != 1){
					index = 1;
					vh.bt_all.setTextColor(0xFF3998E9);
					vh.bt_server.setTextColor(Color.GRAY);
					vh.bt_done.setTextColor(Color.GRAY);
					vh.v_all.setBackgroundColor(0xFF3998E9);
					vh.v_server.setBackgroundColor(0xFFe8e8e8);
					vh.v_done.setBackgroundColor(0xFFe8e8e8);
					vh.tv_notify.setVisibility(View.GONE);
					vh.wv_order_notify.setVisibility(View.GONE);
					vh.ll_service_content.setVisibility(View.VISIBLE);
					f.chooseContent2(1);
				}
			}
		});
		vh.bt_server.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(index != 2){	
					index = 2;
					vh.bt_all.setTextColor(Color.GRAY);
					vh.bt_server.setTextColor(0xFF3998E9);
					vh.bt_done.setTextColor(Color.GRAY);
					vh.v_all.setBackgroundColor(0xFFe8e8e8);
					vh.v_server.setBackgroundColor(0xFF3998E9);
					vh.v_done.setBackgroundColor(0xFFe8e8e8);
					vh.ll_service_content.setVisibility(View.GONE);
					vh.wv_order_notify.setVisibility(View.GONE);
					vh.tv_notify.setVisibility(View.VISIBLE);
					f.chooseContent2(2);
				}
			}
		});
		vh.bt_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(index != 3){
					index = 3;
					vh.bt_all.setTextColor(Color.GRAY);
					vh.bt_server.setTextColor(Color.GRAY);
					vh.bt_done.setTextColor(0xFF3998E9);
					vh.v_all.setBackgroundColor(0xFFe8e8e8);
					vh.v_server.setBackgroundColor(0xFFe8e8e8);
					vh.v_done.setBackgroundColor(0xFF3998E9);
					vh.ll_service_content.setVisibility(View.GONE);
					vh.tv_notify.setVisibility(View.GONE);
					vh.wv_order_notify.setVisibility(View.VISIBLE);
					f.chooseContent2(3);
				}
			}
		});
	}
	
	/**
	 * Applies the same colors and visibility as a click on tab ix and updates index, but does not
	 * call back into the fragment; any value other than 1, 2 or 3 changes nothing.
	 */
	public void chooseContentOutside(int ix){
		if (ix == 1) {
			index = 1;
			vh.bt_all.setTextColor(0xFF3998E9);
			vh.bt_server.setTextColor(Color.GRAY);
			vh.bt_done.setTextColor(Color.GRAY);
			vh.v_all.setBackgroundColor(0xFF3998E9);
			vh.v_server.setBackgroundColor(0xFFe8e8e8);
			vh.v_done.setBackgroundColor(0xFFe8e8e8);
			vh.ll_service_content.setVisibility(View.VISIBLE);
			vh.tv_notify.setVisibility(View.GONE);
			vh.wv_order_notify.setVisibility(View.GONE);
		}
		if (ix == 2) {
			index = 2;
			vh.bt_all.setTextColor(Color.GRAY);
			vh.bt_server.setTextColor(0xFF3998E9);
			vh.bt_done.setTextColor(Color.GRAY);
			vh.v_all.setBackgroundColor(0xFFe8e8e8);
			vh.v_server.setBackgroundColor(0xFF3998E9);
			vh.v_done.setBackgroundColor(0xFFe8e8e8);
			vh.ll_service_content.setVisibility(View.GONE);
			vh.tv_notify.setVisibility(View.VISIBLE);
			vh.wv_order_notify.setVisibility(View.GONE);
		}
		if (ix == 3) {
			index = 3;
			vh.bt_all.setTextColor(Color.GRAY);
			vh.bt_server.setTextColor(Color.GRAY);
			vh.bt_done.setTextColor(0xFF3998E9);
			vh.v_all.setBackgroundColor(0xFFe8e8e8);
			vh.v_server.setBackgroundColor(0xFFe8e8e8);
			vh.v_done.setBackgroundColor(0xFF3998E9);
			vh.ll_service_content.setVisibility(View.GONE);
			vh.tv_notify.setVisibility(View.GONE);
			vh.wv_order_notify.setVisibility(View.VISIBLE);
		}
	}
}
