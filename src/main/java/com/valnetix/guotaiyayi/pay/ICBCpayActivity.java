/*
 * ICBC card payment screen. onCreate sets up a WebView whose client watches for the merchant
 * return address, then fetches the payment parameters for the order. On success, merUrl is stored
 * and the parameters are POSTed as a form to PayUrl. When the bank page navigates to a URL that
 * starts with merUrl, payReturn ends the activity with RESULT_OK and the orderId. The back area
 * ends it with RESULT_CANCELED, and fetch errors replace the WebView with a message.
 */
package com.valnetix.guotaiyayi.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.utils.HeaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 工行支付：取订单的工行支付参数(GetOrderICBCParamer)，在WebView中把参数提交到工行的支付页；
 * 支付页结束后回到商户的返回地址(MerUrl)时关闭页面，返回RESULT_OK和orderId。
 * 用户中途返回为RESULT_CANCELED。是否已支付以订单状态为准，调用方回来后都重新查询订单。
 * intent：id 订单Id
 */
public class ICBCpayActivity extends Activity implements View.OnClickListener {

	/**
	 * 提交给工行支付页的参数
	 */
	private static final String[] PARAMS = { "interfaceName", "interfaceVersion", "tranData", "merSignMsg",
			"merCert", "clientType" };

	private LinearLayout llBack;
	private WebView webView;
	private TextView tvMessage;
	private App app;
	private int orderId;
	/**
	 * 商户的返回地址，支付页跳到这里表示支付流程结束
	 */
	private String merUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icbc_pay);
		app = (App) getApplication();
		// 0 when the Intent has no "id".
		orderId = getIntent().getIntExtra("id", 0);
		llBack = (LinearLayout) findViewById(R.id.llIcbcBack);
		webView = (WebView) findViewById(R.id.wvIcbcPay);
		tvMessage = (TextView) findViewById(R.id.tvIcbcMessage);
		llBack.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the merchant page itself.
				if (isReturnUrl(url)) {
					payReturn();
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Catches loads that do not pass through shouldOverrideUrlLoading, such as form
				// POSTs, and stops the merchant page from loading.
				if (isReturnUrl(url)) {
					view.stopLoading();
					payReturn();
				}
			}
		});
		getICBCParamer();
	}

	private void getICBCParamer() {
		ApiService.getInstance();
		// The request carries the login user's headers from HeaderUtil together with the order id.
		ApiService.service.GetOrderICBCParamer(HeaderUtil.getHeader(this, app.getLoginUser()), orderId,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// Status 0 means Response holds the payment parameters; any other status
						// shows Meta's Message instead.
						if (status == 0) {
							JSONObject param = response.getJSONObject("Response");
							// Must be set before the POST so isReturnUrl can match it; an empty
							// MerUrl means the page never closes itself.
							merUrl = param.optString("MerUrl");
							openPayPage(param);
						} else {
							showMessage(msg);
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						showMessage("获取支付信息失败，请稍后重试");
					}
				});
	}

	/**
	 * 把支付参数提交到工行支付页
	 */
	private void openPayPage(JSONObject param) {
		StringBuilder postData = new StringBuilder();
		try {
			for (String key : PARAMS) {
				if (postData.length() > 0) {
					postData.append('&');
				}
				// Builds an application/x-www-form-urlencoded body in PARAMS order, e.g.
				// "interfaceName=…&interfaceVersion=…"; a key absent from the reply is sent with
				// an empty value.
				postData.append(key).append('=').append(URLEncoder.encode(param.optString(key), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			showMessage("获取支付信息失败，请稍后重试");
			return;
		}
		// The encoded body is plain ASCII, so getBytes gives the same bytes in any default
		// charset.
		webView.postUrl(param.optString("PayUrl"), postData.toString().getBytes());
	}

	private boolean isReturnUrl(String url) {
		// A prefix match, so the return URL still counts with a query string attached; always
		// false while merUrl is null or empty.
		return merUrl != null && merUrl.length() > 0 && url != null && url.startsWith(merUrl);
	}

	/**
	 * 支付页已返回商户
	 */
	private void payReturn() {
		Intent intent = new Intent();
		intent.putExtra("orderId", orderId);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void showMessage(String msg) {
		// Hiding the WebView lets the message take its place.
		webView.setVisibility(View.GONE);
		tvMessage.setVisibility(View.VISIBLE);
		tvMessage.setText(msg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llIcbcBack) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView before the activity goes away.
		webView.destroy();
		super.onDestroy();
	}
}
