/*
 * Shows the logged-in user's donation records in a pull-to-refresh list, loaded from GetMyHelpList
 * in pages of 10. onFragmentCreated wires the back button, item clicks and both pull directions in
 * initView, then asks for the first page. Every later request also goes through GetHelpRecordList,
 * started by a pull or by the retry text. The PageIndex field and the data list are shared: page 1
 * replaces the list and builds a new adapter, and later pages append to it. After each answer, the
 * response's TotalSize is compared with the list size to decide whether pull-up stays available.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionDetailActivity;
import com.valnetix.guotaiyayi.myadapters.MyLoveWallAdapter;
import com.valnetix.guotaiyayi.mybeans.LoveWallBean;
import com.valnetix.guotaiyayi.mybeans.LoveWallBeans;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLoveWallFragment extends BaseFragment {

	public static String TAG = "MyLoveWallFragment";

	private Activity activity;
	private App app;
	@InjectView(R.id.topBar)
	private TopBarView topBarView;
	@InjectView(R.id.listView)
	private PullToRefreshListView listView;
	@InjectView(R.id.head_img)
	private RectangleImageView head_img;
	@InjectView(R.id.name)
	private TextView name;
	@InjectView(R.id.null_layout)
	private LinearLayout null_layout;
	@InjectView(R.id.text_one)
	private TextView text_one;
	@InjectView(R.id.text_two)
	private TextView text_two;
	@InjectView(R.id.text_three)
	private TextView text_three;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	/**
	 * One-based page number sent to the server; pull-down resets it to 1 and pull-up advances it
	 * by one, and it goes back by one when a later page is refused or can't be asked for offline
	 * (after a failed request, 重新加载 asks for that page again).
	 */
	private int PageIndex=1;
	/**
	 * Page 1 builds a fresh adapter over data; later pages add to data and then call
	 * notifyDataSetChanged on this adapter.
	 */
	private MyLoveWallAdapter adapter;
	private List<LoveWallBean> data;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_love_wall;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		// Going offline at start only shows a warning dialog; initView still runs, and
		// GetHelpRecordList then shows its own toast and sends no request.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			DialogUtil.NoNetWorkDialog(activity);
		}
		initView();
		GetHelpRecordList();
	}

	private void initView() {
		ImageLoader.getInstance().displayImage(app.getLoginUser().getPhotoPath(), head_img,App.imageOptionsHead);

		name.setText("亲爱的" + app.getLoginUser().getNickName());
		topBarView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, InterestActionDetailActivity.class);
				// Positions run one ahead of data, so the record at data index 0 arrives as
				// position 1; its HelpActvId goes to the detail screen under the key "Id".
				intent.putExtra("Id", data.get(position - 1).HelpActvId);
				activity.startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PageIndex = 1;
				GetHelpRecordList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				PageIndex++;
				GetHelpRecordList();
			}
		});

		initLoadingUi();
	}

	private void initLoadingUi() {
		// The animated ball GIF plays in ivLoading while the overlay is up, with its source cached
		// on disk.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		// Retry sends the current PageIndex again, because onFailure does not change it; a failed
		// page 3 is asked for again rather than page 1.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetHelpRecordList();
			}
		});
	}

	private void GetHelpRecordList() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			// Offline, no request is sent and no onFinish will come, so a page number raised by
			// pull-up is taken back here and the pull animation is ended directly.
			if (PageIndex > 1) {
				PageIndex--;
			}
			listView.onRefreshComplete();
		} else {
			ApiService.getInstance().service.GetMyHelpList(HeaderUtil.getHeader(activity, app.getLoginUser()), PageIndex, 10, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					// A missing Meta or Status throws JSONException out of onData. A missing
					// Response is swallowed and leaves responseObj null, which counts as a refused
					// page. TotalSize falls back to 0 when absent.
					JSONObject meta = response.getJSONObject("Meta");
					int TotalSize = response.optInt("TotalSize");
					int status = meta.getInt("Status");
					meta.getString("Message");
					JSONObject responseObj = null;
					try {
						responseObj = response.getJSONObject("Response");
					} catch (Exception e) {
					}
					if (status == ApiStatusCode.OK && responseObj != null) {
						rlLoading.setVisibility(View.GONE);
						Gson gson = new Gson();
						LoveWallBeans bean = gson.fromJson(responseObj.toString(), LoveWallBeans.class);
						// Page 1 replaces the whole list. An empty or missing list shows
						// null_layout and hides text_two and text_three instead of showing
						// DonaTotal.
						if (PageIndex == 1) {
							data = bean.MyHelpRecordList;
							if (data != null && data.size() != 0) {
								text_one.setText("感谢您累计捐赠的善款");
								text_three.setVisibility(View.VISIBLE);
								text_two.setVisibility(View.VISIBLE);
								text_two.setText(bean.DonaTotal);
								null_layout.setVisibility(View.GONE);
							} else {
								text_one.setText("感谢您关注康复护理 · 公益活动");
								text_three.setVisibility(View.GONE);
								text_two.setVisibility(View.GONE);
								null_layout.setVisibility(View.VISIBLE);
							}
							adapter = new MyLoveWallAdapter(activity, data);
							listView.setAdapter(adapter);

						} else if (bean.MyHelpRecordList != null) {
							data.addAll(bean.MyHelpRecordList);
							adapter.notifyDataSetChanged();
						}
					} else if (PageIndex > 1) {
						PageIndex--;
					}
					// Once every record is loaded (for example TotalSize 25 after three pages of
					// 10, 10 and 5), or page 1 has no list, only pull-down stays enabled. Until
					// then both directions are allowed.
					if (data == null || TotalSize == data.size()) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Ends the pull animation once the handler reports the request done; the
					// offline branch above does this itself.
					listView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					// Shows the loading overlay with rlLoading60 instead of rlLoading0, so tvAgain
					// can be tapped to retry.
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				}
			});
		}

	}

}
