/*
 * A WebChromeClient that passes file-chooser requests from web pages to the
 * OpenFileChooserCallBack given at construction, and calls it again each time loading progress
 * reaches 100.
 */
package com.valnetix.guotaiyayi.widget.webView;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选择文件(上传图片)时交给页面处理，页面加载完成时通知
 */
public class ReWebChomeClient extends WebChromeClient {

	private OpenFileChooserCallBack mOpenFileChooserCallBack;

	public ReWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack) {
		// Each method here calls the callback without a null check, so it must be non-null.
		mOpenFileChooserCallBack = openFileChooserCallBack;
	}

	// Android 3.0 以下
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	// Android 3.0 - 4.0
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		// None of the three openFileChooser overloads is marked @Override; all of them end here
		// with a single-Uri callback.
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}

	// Android 4.1 - 4.4
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// capture is dropped.
		openFileChooser(uploadMsg, acceptType);
	}

	// Android 5.0 以上
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Returning true tells WebView the request is handled, so the callback owner must later
		// call filePathCallback, with null to cancel.
		mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback);
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Nothing limits this to one call per load; it fires on every progress report of 100.
		if (newProgress == 100) {
			mOpenFileChooserCallBack.showSuccessCallBack();
		}
	}

	public interface OpenFileChooserCallBack {
		void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

		void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);

		void showSuccessCallBack();
	}
}
