/*
 * Shows exchange records, fetched with the logged-in user's header, as a paged pull-to-refresh
 * list. Every load goes through refreshHomeView to GetIntgExchangesList, which requests page
 * PageIndex of PageSize records. disposeBean appends each page to the shared data list and chooses
 * the refresh mode from the server's TotalSize. Pull-down resets data and PageIndex to the first
 * page, pull-up advances PageIndex, and the retry text reloads whatever page PageIndex names.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.VolunteerExchangeReCordAdapter;
import com.valnetix.guotaiyayi.mybeans.VolunteerExchangeReCordBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerExchangeReCordFragment extends BaseFragment {

	@InjectView(R.id.pullToRefreshListView)
	private PullToRefreshListView listView;
	@InjectView(R.id.null_layout)
	private LinearLayout null_layout;

	private VolunteerExchangeReCordAdapter adapter;
	private List<VolunteerExchangeReCordBean> data;
	private ListView mListView;

	private App app;
	/**
	 * 1-based page that the next request asks for; only the refresh listeners change it.
	 */
	private int PageIndex = 1;
	/**
	 * Records per page. At 20, a TotalSize of 45 needs pages 1, 2 and 3.
	 */
	private int PageSize = 20;

	/**
	 * Loading相关的UI对象
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_volunteer_exchange_record;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		app = (App) getActivity().getApplication();
		initLoadingUi();
		initView();
		initData();
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		tvAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry requests the current PageIndex again. After a failed pull-up, that is the
				// already-advanced page, and data is not reset.
				refreshHomeView();
			}
		});
	}

	private void initView() {
		listView.setEmptyView(null_layout);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A fresh list is made before the request. Because PageIndex is 1, disposeBean
				// then builds a new adapter on it, so the old rows disappear only when the first
				// page arrives.
				data = new ArrayList<VolunteerExchangeReCordBean>();
				PageIndex = 1;
				refreshHomeView();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// PageIndex is advanced before the request and is not rolled back if the request
				// fails; the page that arrives is appended to data.
				PageIndex++;
				refreshHomeView();
			}

		});
	}

	private void initData() {
		// data must exist before the first response, because disposeBean calls addAll on it.
		data = new ArrayList<VolunteerExchangeReCordBean>();
		adapter = new VolunteerExchangeReCordAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		refreshHomeView();
	}

	private void refreshHomeView() {
		GetIntgExchangesList();
	}

	private void GetIntgExchangesList() {
		ApiService.getInstance();
		ApiService.service.GetIntgExchangesList(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), PageIndex, PageSize, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				// The overlay is hidden before Status is checked. TotalSize is read before the
				// check too, so a body without it throws JSONException.
				rlLoading.setVisibility(View.GONE);
				int status = meta.getInt("Status");
				meta.getString("Message");
				int TotalSize = response.getInt("TotalSize");
				if (status == ApiStatusCode.OK) {
					String responseString = response.getString("Response");
					Type listType = new TypeToken<List<VolunteerExchangeReCordBean>>() {
					}.getType();
					List<VolunteerExchangeReCordBean> data = new Gson().fromJson(responseString, listType);
					disposeBean(TotalSize, data);
				} 
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-to-refresh animation once the handler finishes.
				listView.onRefreshComplete();
			}
		});
	}

	private void disposeBean(int TotalSize, List<VolunteerExchangeReCordBean> list) {
		// Example with PageSize 20 and TotalSize 45: after pages 1 and 2, data holds 40, so the
		// mode stays BOTH; page 3 brings it to 45, the sizes match, and pull-up is turned off.
		data.addAll(list);
		// all pages loaded: only pull-down refresh stays enabled
		if (TotalSize == data.size()) {
			listView.setMode(Mode.PULL_FROM_START);
		}else {
			listView.setMode(Mode.BOTH);
		}
		
		// Page 1 gets a new adapter because pull-down replaced data with a list the old adapter
		// does not hold; later pages only notify the existing adapter.
		if (PageIndex == 1) {
			adapter = new VolunteerExchangeReCordAdapter(getActivity(), data);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

}
