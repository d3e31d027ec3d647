/*
 * Shows a list of web sites fetched from the server, and opens the URL of a tapped entry with an
 * ACTION_VIEW intent. onInitView binds the adapter to listdata and starts the request. The
 * response handler refills that same list in place and notifies the adapter, so the list object
 * must never be replaced. A loading dialog is shown before the request and dismissed in onFinish.
 * Request failures show a network warning toast, except the first failure, which only sets
 * isFristState.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.WebSiteListAdapters;
import com.valnetix.guotaiyayi.mybeans.WebSiteListBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多信息主界面
 */
public class More extends BaseFragment implements View.OnClickListener {
	public static final String TAG = More.class.getSimpleName();
	Activity activity;
	App app;
	User user;
	/**
	 * Starts false and is set true by the first request failure, so the warning toast is skipped
	 * on that failure and shown on later ones.
	 */
	boolean isFristState;
	@InjectView(R.id.web_siteList_view)
	private ListView web_siteList_view;
	private WebSiteListAdapters adapter;
	private Dialog mDialog = null;
	/**
	 * Shared with the adapter by reference; getWebSiteList clears and refills it rather than
	 * assigning a new list, so the adapter keeps seeing the data.
	 */
	private List<WebSiteListBean> listdata = new ArrayList<WebSiteListBean>();
	private int pageIndex = 1;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {

		return R.layout.more;
	}
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		activity = getActivity();
		app = (App) activity.getApplication();

		adapter = new WebSiteListAdapters(activity, listdata);
		web_siteList_view.setAdapter(adapter);

		getWebSiteList();

		web_siteList_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any exception is swallowed, so a bad URL or a URL no installed app can open
				// makes the tap do nothing.
				try {
					Uri uri = Uri.parse(listdata.get(position).getUrl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

	}
	@Override
	public void onClick(View v) {
		if (KeyboardUtil.isFastDoubleClick()) {
		}
	}

	/** 网站列表接口
	 */
	private void getWebSiteList() {
		// The dialog reference is kept in mDialog so that onFinish can dismiss it after the
		// request ends.
		showLoadingDialog(getActivity());
		ApiService.getInstance().service.getWebSiteList(
				HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {

						// Meta is required, and a missing Meta throws out of onData. A missing or
						// non-array Response only leaves responseObj null, and the list is then
						// left unchanged.
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						}catch (Exception e){}

						int status = meta.getInt("Status");
						String message = meta.getString("Message");

						// The list is refreshed only when Status equals ApiStatusCode.OK and
						// Response was an array.
						if (status == ApiStatusCode.OK && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {

								// TypeToken captures the generic type List<WebSiteListBean>, so
								// Gson builds typed beans rather than untyped maps.
								Type lt = new TypeToken<List<WebSiteListBean>>() {}.getType();
								List<WebSiteListBean> list = new Gson().fromJson(
										responseObjStr, lt);

								// An empty array serialises to "[]", which is not empty, so it
								// still gets here and clears the visible list.
								listdata.clear();
								for (WebSiteListBean technician : list) {
									listdata.add(technician);
								}
								adapter.notifyDataSetChanged();
								pageIndex++;
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						if (isFristState) {
							ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
						}
						isFristState = true;
					}

					@Override
					public void onFinish() {
						// Dismisses the dialog opened in getWebSiteList once the request ends.
						hidenLoadingDialog();
						super.onFinish();
					}
				});
	}

	/**
	 * Each call creates a new dialog and overwrites mDialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// The null and isShowing checks let this run when no dialog is open. Clearing mDialog
		// afterwards makes a later call do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}


}
