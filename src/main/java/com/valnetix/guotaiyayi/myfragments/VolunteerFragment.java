/*
 * Shows a volunteer list under a head view that displays the server's total, with a top-bar button
 * that opens the logged-in user's own volunteer detail. refreshHomeView refreshes the head view
 * and requests the list. It runs at start, on pull-down, on retry and whenever the RefreshReveiver
 * broadcast arrives. Each response replaces data, which row clicks and disposeId read to pass a
 * volunteer's id and 1-based list position to VolunteerDetailActivity. The receiver is registered
 * in initData and unregistered in onDestroy.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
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
import com.valnetix.guotaiyayi.myactivities.VolunteerDetailActivity;
import com.valnetix.guotaiyayi.myadapters.VolunteerAdapter;
import com.valnetix.guotaiyayi.mybeans.VolunteerBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerFragment extends BaseFragment implements OnClickListener {

	@InjectView(R.id.listView)
	private PullToRefreshListView listView;
	@InjectView(R.id.top_bar)
	private TopBarView top_bar;

	private VolunteerAdapter adapter;
	/**
	 * List from the latest response, replaced whole on each load. It is null before the first
	 * response, and disposeId then returns 0.
	 */
	private List<VolunteerBean> data;
	private ListView mListView;
	private VolunteerHeadView headView;
	
	private App app;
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
	
	private RefreshReveiver receiver;

	/**
	 * Registered with the activity for the Name action only; each matching broadcast reloads both
	 * the head view and the list.
	 */
	public class RefreshReveiver extends BroadcastReceiver {
		public static final String Name = "com.valnetix.gukedayisheng.broadcast.volunteer_refresh";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Name)) {
				refreshHomeView();
			}
		}
	}
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_volunteer;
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
				refreshHomeView();
			}
		});
	}

	private void initView() {
		top_bar.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the user's own detail requires a login; otherwise the login screen is
				// opened through the base class. NUMBER is the user's 1-based position in the
				// loaded list, or 0 if the user is not in it.
				if (app.isUserLogin()) {
					startActivity(new Intent(getActivity(), VolunteerDetailActivity.class).putExtra("UserID", app.getLoginUser().getId()).putExtra("NUMBER", disposeId(app.getLoginUser().getId())));
				} else {
					goLoginAct(getActivity());
				}
			}
		});
		top_bar.setLeftButtonOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the refresh header and the head view
				if (position < 2) {
					return;
				}
				// Example: the first volunteer row arrives as position 2 and maps to data.get(0),
				// whose NUMBER is 1.
				startActivity(new Intent(getActivity(), VolunteerDetailActivity.class).putExtra("UserID", data.get(position - 2).Id).putExtra("NUMBER", disposeId(data.get(position - 2).Id)));
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshHomeView();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			
		});
	}

	private void initData() {
		receiver = new RefreshReveiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RefreshReveiver.Name);
		getActivity().registerReceiver(receiver, filter);
		// The head view is added to the inner ListView before the adapter is set, and this header
		// is why volunteer rows start at position 2.
		mListView = listView.getRefreshableView();
		headView = new VolunteerHeadView(getActivity());
		headView.setActivity(getActivity());
		mListView.addHeaderView(headView.getView());
		// data is still null here; the first response replaces this adapter.
		adapter = new VolunteerAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		refreshHomeView();
	}

	private void refreshHomeView() {
		// Every reload refreshes the head view and the list together.
		headView.RefreshView();
		GetVoltList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	private void GetVoltList() {
		ApiService.getInstance();
		// Always sends the located city with the fixed arguments 1 and 5, so each reload replaces
		// the list rather than extending it.
		ApiService.service.GetVoltList(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), app.getLocCity().getCityId(), 1, 5, new ApiResponHandler() {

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
				// The overlay is hidden and TotalSize is read before Status is checked; a body
				// without TotalSize throws JSONException.
				rlLoading.setVisibility(View.GONE);
				int status = meta.getInt("Status");
				meta.getString("Message");
				int TotalSize = response.getInt("TotalSize");
				if (status == ApiStatusCode.OK) {
					String responseString = response.getString("Response");
					Type listType = new TypeToken<List<VolunteerBean>>() {
					}.getType();
					// The field is assigned here, not a local, because disposeId and the row
					// clicks read the field later.
					data = new Gson().fromJson(responseString, listType);
					disposeBean(TotalSize, data);
				} 
			}

			@Override
			public void onFinish() {
				super.onFinish();
				listView.onRefreshComplete();
			}
		});
	}

	private void disposeBean(int TotalSize, List<VolunteerBean> data) {
		// The head view gets TotalSize regardless of how many rows came back.
		headView.setTotal(TotalSize);
		if (adapter != null) {
			adapter = new VolunteerAdapter(getActivity(), data);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Linear search for userId in data that returns its 1-based position. For ids [7, 3, 9],
	 * userId 3 gives 2, and an absent id gives 0.
	 */
	private int disposeId(int userId) {
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (userId == data.get(i).Id) {
					return i+1;
				}
			}
		} 
		return 0;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// getActivity() is null once the fragment is detached, and in that case the receiver is
		// not unregistered here.
		if (getActivity() != null) {
			if (receiver != null) {
				getActivity().unregisterReceiver(receiver);
			}
		}
	}

}
