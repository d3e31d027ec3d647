/*
 * Shows a paged two-column grid of health class videos for the ID extra on the host activity's
 * intent, titled from the VIDEOCDNAME extra. onInitView binds an adapter to the shared datas list
 * and fires the first request. Pull-down, pull-up and the retry label all call GetVideoListByType,
 * with pageIndex as the shared page cursor. Successful pages are appended to datas, while failures
 * and empty pages step pageIndex back. Tapping a cell opens the detail screen for that video, and
 * the share icon's click shows a search fragment in the host activity.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassMoreActivity;
import com.valnetix.guotaiyayi.myadapters.HealthClassListMoreAdapter;
import com.valnetix.guotaiyayi.mybeans.HealthClassListMoreBean;
import com.valnetix.guotaiyayi.myfragments.SearchChineseMFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthClassMoreFragment extends BaseFragment implements OnClickListener {
	public static final String TAG = HealthClassMoreFragment.class.getSimpleName();
	private Activity activity;
	private HealthClassListMoreAdapter mAdapter = null;
	@InjectView(R.id.imv_health_class_more_title)
	private TextView mTv_title;
	@InjectView(R.id.health_class_more_gridview)
	private PullToRefreshGridView mHealthClassMoreGridView;
	/**
	 * One-based page number sent with each request; pull-down resets it to 1 and the failure paths
	 * never lower it below 1.
	 */
	private int pageIndex = 1;
	/**
	 * The one list the adapter reads, appended page by page and cleared only on pull-down, so grid
	 * positions are indexes into it.
	 */
	private List<HealthClassListMoreBean> datas = null;
	private int VIDEOtype = 1;
	@InjectView(R.id.imv_health_class_more_share)
	private ImageView iv_share;
	@InjectView(R.id.imv_health_class_more_back)
	private ImageView iv_back;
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
	/**
	 * Sent with every list request; getIntExtra gives 0 when the ID extra is missing.
	 */
	private int id;
	private String videoCdName;
	App app;
	/**
	 * False until the first response, so the first successful load shows no toast, while a first
	 * failed status shows the server's Message instead of the generic text.
	 */
	boolean isFristState;
	Dialog loadingDialog;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_health_class_more;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		// Mode.BOTH turns on both pull-down refresh and pull-up load-more on the grid.
		mHealthClassMoreGridView.getRefreshableView().setNumColumns(2);//设置两列显示
		mHealthClassMoreGridView.setMode(Mode.BOTH);

	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Values come from the host activity's intent, not from fragment arguments.
		id = getActivity().getIntent().getIntExtra("ID", 0);
		VIDEOtype = getActivity().getIntent().getIntExtra("VIDEOtype", 1);
		videoCdName = getActivity().getIntent().getStringExtra("VIDEOCDNAME");
		mTv_title.setText(videoCdName);
		datas = new ArrayList<HealthClassListMoreBean>();
		// The adapter holds this same list instance, so later addAll or clear on datas plus
		// notifyDataSetChanged updates the grid without a new adapter.
		mAdapter = new HealthClassListMoreAdapter(datas, activity);
		mHealthClassMoreGridView.setAdapter(mAdapter);
		mHealthClassMoreGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, HealthClassDetailActivity.class);
				// The click position is used directly as an index into datas.
				int video_id = datas.get(position).getId();
				Bundle bundle = new Bundle();
				bundle.putInt("VIDEO_ID", video_id);
				bundle.putString("lastPage", "健康课更多列表");
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});

		// 设置上拉下拉监听
		mHealthClassMoreGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The pull indicator is dismissed at once, and the loading overlay from onStart
				// shows progress instead.
				mHealthClassMoreGridView.onRefreshComplete();
				// Resetting to page 1 and emptying the list before the request makes the reload
				// replace the list rather than extend it; after pages 1 to 3, a pull-down leaves
				// only the new page 1.
				pageIndex = 1;
				if (datas != null) {
					datas.clear();
					mAdapter.notifyDataSetChanged();
				}
				iv_share.setVisibility(View.INVISIBLE);
				GetVideoListByType();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				mHealthClassMoreGridView.onRefreshComplete();
				// pageIndex is raised before the request and lowered again if the request fails or
				// returns no page, so the next request asks for the same page.
				pageIndex++;
				iv_share.setVisibility(View.INVISIBLE);
				GetVideoListByType();
			}

		});

		iv_share.setVisibility(View.INVISIBLE);
		initLoadingUi();
		// 请求网络
		GetVideoListByType();

	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry asks again for the page that failed; after a failed load-more pageIndex
				// was lowered, so it is raised again here.
				if (!datas.isEmpty()) {
					// With nothing loaded, the failed request was page 1, which onFailure never
					// lowers, so page 1 is asked for as is.
					pageIndex++;
				}
				GetVideoListByType();
			}
		});
	}

	private void GetVideoListByType() {
		ApiService.getInstance();
		// Each request carries the header built from the logged-in user, the current pageIndex and
		// id.
		ApiService.service.GetVideoListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, id,
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// onStart shows the rlLoading container with rlLoading0 visible and
						// rlLoading60 hidden; onFailure swaps those two, and onData hides the
						// whole container.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// Undoes a pull-up or retry increment: a failed page 3 sets pageIndex to
						// 2, and a retry with data on screen raises it back to 3.
						if (pageIndex > 1) {
							pageIndex--;
						}
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// Any parsed response ends the pull state and hides the overlay, whatever
						// its status.
						mHealthClassMoreGridView.onRefreshComplete();
						rlLoading.setVisibility(View.GONE);

						// getJSONObject, getString and getInt throw JSONException if Meta, Message
						// or Status is missing.
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");

						if (status == ApiStatusCode.OK) {
							JSONArray object = response.getJSONArray("Response");
							Type type = new TypeToken<List<HealthClassListMoreBean>>() {
							}.getType();
							// Gson maps the Response array onto a list of beans through the
							// TypeToken's generic type.
							List<HealthClassListMoreBean> list = new Gson().fromJson(object.toString(), type);

							// An empty or null page leaves datas untouched, so paging past the end
							// adds nothing and pageIndex goes back to the last loaded page.
							if (list != null && !list.isEmpty()) {
								datas.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else if (pageIndex > 1) {
								pageIndex--;
							}
							if (isFristState) {
								ToastUtils.showToastShort(activity, "加载成功！");
							}
							isFristState = true;
						} else {
							// A non-OK status steps the page back the same way as a failure, so
							// the next pull-up asks for the same page.
							if (pageIndex > 1) {
								pageIndex--;
							}
							// After the first response, any non-OK status shows the generic
							// no-new-data toast rather than the server's message.
							if (isFristState) {
								ToastUtils.showToastShort(activity, "无最新数据！");
							} else {
								isFristState = true;
								ToastUtils.showToastShort(activity, msg);
							}
						}

					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_health_class_more_back:
			getActivity().finish();
			break;

		case R.id.imv_health_class_more_share:
			Bundle bundle = new Bundle();
			// The TyrpString argument with value RecoveryVideo is handed to the search fragment.
			bundle.putString("TyrpString", "RecoveryVideo");
			// The cast requires the host to be HealthClassMoreActivity; any other host throws
			// ClassCastException here.
			HealthClassMoreActivity c = (HealthClassMoreActivity) activity;
			SearchChineseMFragment fm = new SearchChineseMFragment();
			fm.setArguments(bundle);
			c.showFragment(fm);
			break;

		default:
			break;
		}
	}
}
