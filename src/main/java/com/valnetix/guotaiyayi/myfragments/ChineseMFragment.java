/*
 * Lists centers near the user, one page at a time. Every load (initial, pull down or pull up)
 * starts a new Baidu location helper. The first fix that has a city stores the location in App and
 * requests the current page for App's city. Page 1 replaces the list and later pages append to it,
 * with pageIndex advancing after each parsed page. Tapping a row opens ChineseCenterDetail inside
 * the host ChineseMedicineActiviyt, and the search button opens SearchChineseMFragment.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.chinesem.ChineseMedicineActiviyt;
import com.valnetix.guotaiyayi.myadapters.ChieseMListAdapter;
import com.valnetix.guotaiyayi.mybeans.chieseMListBen;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper.BaiduLocationOnChangeListener;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChineseMFragment extends BaseFragment implements OnClickListener
{
	private static final String Tag = ChineseMFragment.class.getSimpleName();

	Activity activity;
	App app;
	private ChieseMListAdapter adapter;
	@InjectView(R.id.chines_med_back)
	private LinearLayout back;
	@InjectView(R.id.chines_med_search)
	private LinearLayout search;
	@InjectView(R.id.chinese_med_listview)
	private PullToRefreshListView chinese_med_listview;

	/**
	 * The next page to request. It starts at 1, is reset to 1 by pull down, and advances only
	 * after a page is parsed.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Shared with the adapter: it is changed in place and then notifyDataSetChanged redraws the
	 * rows.
	 */
	private List<chieseMListBen> mchieseMListData = new ArrayList<chieseMListBen>();
	private BaiduLocationHelper baidu;

	@Override
	protected int onViewRes(Bundle savedInstanceState)
	{
		return R.layout.fragment_chinese_medicine;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState)
	{
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		
		chinese_med_listview.setMode(Mode.PULL_FROM_END);
		adapter = new ChieseMListAdapter(activity, mchieseMListData);
		chinese_med_listview.setAdapter(adapter);
		chinese_med_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {						
						// Ignores rapid repeated taps so only one detail fragment is opened.
						if (KeyboardUtil.isFastDoubleClick()) {
							return;
						}
						Bundle bundle=new Bundle();
						// Subtracting one maps the list position to the data index, so the row at
						// position 1 opens item 0.
						bundle.putInt("ID", mchieseMListData.get(position-1).getId());
						// Type 1 makes the detail's back button pop the back stack instead of
						// finishing the activity.
						bundle.putInt("type", 1);
						// The host activity must be ChineseMedicineActiviyt, or this cast throws
						// ClassCastException.
						ChineseMedicineActiviyt c= (ChineseMedicineActiviyt)activity;
						ChineseCenterDetail fm=new ChineseCenterDetail();
						fm.setArguments(bundle);
						c.showFragment(fm);
					}
				});
		
		chinese_med_listview.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// Resetting to page 1 makes the response clear the list before adding rows.
				pageIndex = 1;
				isFristState = true;
				initBaiduMap();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Set by both refresh handlers and never cleared, so only the very first load
				// shows the server message when no data comes back.
				isFristState = true;
				initBaiduMap();
			}
			
		});

		initBaiduMap();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.chines_med_back:
			getActivity().finish();
			break;
		case R.id.chines_med_search:
			Bundle bundle=new Bundle();
			bundle.putString("TyrpString", "ChineseMed");
			ChineseMedicineActiviyt c= (ChineseMedicineActiviyt)activity;
			SearchChineseMFragment fm=new SearchChineseMFragment();
			fm.setArguments(bundle);
			c.showFragment(fm);
			break;
		}
	}
	
	/**
	 * Ensures one location session sends at most one page request, even if more fixes arrive.
	 */
	boolean isFrist;

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Stops location updates once the view is gone so they no longer reach this fragment.
		if (baidu != null)
		{
			baidu.stop();
		}
	}

	private void initBaiduMap()
	{
		isFrist = true;
		// The dialog is hidden on a response, a failure, a location error or a missing network.
		showLoadingDialog(activity);
		// A new helper is made on every load, and the previous one is stopped first.
		if (baidu != null)
		{
			baidu.stop();
		}
		final BaiduLocationHelper helper = new BaiduLocationHelper(activity);
		baidu = helper;
		baidu.setListener(new BaiduLocationOnChangeListener()
		{
			@Override
			public void onChange(BDLocation location, double latitude,
					double lontitude)
			{
				// Fixes without a city are ignored while the helper waits for the next one.
				if (location != null && location.getCity() != null)
				{
					// Stops this helper after its first usable fix.
					helper.stop();
					Location data = new Location();
					data.setLatitude(latitude);
					data.setLontitude(lontitude);
					app.setLocation(data);
					if (isFrist)
					{
						isFrist = false;
						// The city ID comes from App's stored city, not from this fix.
						getCenterListByPage(app.getLocCity().getCityId(),lontitude,latitude);
					}
				}
			}

			@Override
			public void onError()
			{
				// A location error ends the refresh and hides the dialog without sending any
				// request.
				chinese_med_listview.onRefreshComplete();
				hidenLoadingDialog();
			}
		});
		baidu.start();
	}
	boolean isFristState=false;

	public void getCenterListByPage(int CityId, double lontitude, double latitude)
	{
		if (!NetworkUtil.isNetworkAvailable(getActivity()))
		{
			// With no network, the refresh indicator and dialog are cleared before returning, so
			// the list does not stay in a loading state.
			chinese_med_listview.onRefreshComplete();
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
			return;
		}
		// The pull indicator is ended before the request is sent, not when the response arrives.
		chinese_med_listview.onRefreshComplete();
		ApiService.getInstance();
		ApiService.service.getCenterListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, lontitude, latitude, CityId,new ApiResponHandler()
		{

			@Override
			public void onData(JSONObject response) throws JSONException
			{
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				JSONArray responseObj = null;
				try
				{
					responseObj = response.getJSONArray("Response");
				}
				catch (Exception e)
				{

				}
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");

				if (status == ApiStatusCode.OK && responseObj != null)
				{
					String responseObjStr = responseObj.toString();

					if (!StringUtil.isEmpty(responseObjStr))
					{
						Type lt = new TypeToken<List<chieseMListBen>>()
						{
						}.getType();
						// The response is a JSON array, parsed here into a list of chieseMListBen.
						List<chieseMListBen> list = new Gson().fromJson(responseObjStr, lt);

						if (pageIndex == 1)
						{
							mchieseMListData.clear();
						}
						for (chieseMListBen technician : list)
						{
							mchieseMListData.add(technician);
						}

						adapter.notifyDataSetChanged();
						// Advanced only after rows are added, so a failed or empty response
						// retries the same page next time.
						++pageIndex;
					}
				}
				else
				{
					// Reached for a non-OK status or a missing "Response" array.
					if (isFristState)
					{
						ToastUtils.showToastShort(getActivity(), "无更多数据！");
					}
					else
					{
						ToastUtils.showToastLong(getActivity(), msg);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				hidenLoadingDialog();
				// A transport failure leaves the list and pageIndex as they were.
				ToastUtils.showWarmBottomToast(ChineseMFragment.this.activity, "网络不给力，请检查网络", 0);

			}

		});
	}

	/**
	 * The loading dialog currently shown, or null when none is shown.
	 */
	private Dialog mDialog = null;

	private void showLoadingDialog(Context context)
	{
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog()
	{
		// Dismisses only a showing dialog and clears the reference, so repeated calls do nothing.
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
