/*
 * Shows the charity fund summary: a head view with the used amount and help count, above an
 * expandable list of activities, each holding its service entries. GetHelpServiceInfoHome loads
 * everything at creation and on retry, fills the head view, builds a new adapter and expands every
 * group. LoadMore takes a group position and either flips that group's isOpen once all its entries
 * are loaded, or fetches the next page of NUNBER entries and appends it to that group's list. The
 * data and adapter fields are shared by these paths, so LoadMore and getAdapter only give results
 * after a successful home load.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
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
import com.valnetix.guotaiyayi.myadapters.PublicMoneyAdapter;
import com.valnetix.guotaiyayi.mybeans.PublicMoneyActivityBean;
import com.valnetix.guotaiyayi.mybeans.PublicMoneyBean;
import com.valnetix.guotaiyayi.mybeans.PublicMoneyMainBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.LogUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicMoneyFragment extends BaseFragment {
	public static String TAG = "PublicMoneyFragment";

	/**
	 * Page size for the per-activity entry requests; LoadMore also divides by it to pick the next
	 * page.
	 */
	public static int NUNBER = 3;
	private Activity activity;
	private App app;
	@InjectView(R.id.topBar)
	private TopBarView topBarView;
	@InjectView(R.id.expandableListView)
	private ExpandableListView listView;
	private PublicMoneyAdapter adapter;
	private PublicMoneyHeadView headView;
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
	Dialog loadingDialog;

	private List<PublicMoneyActivityBean> data;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_public_money;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		if (!NetworkUtil.isNetworkAvailable(activity)) {
			DialogUtil.NoNetWorkDialog(activity);
		}
		initView();
		GetHelpServiceInfoHome();
	}

	private void initView() {
		headView = new PublicMoneyHeadView(activity);
		// The head view is attached once here, before GetHelpServiceInfoHome sets any adapter.
		listView.addHeaderView(headView.getView());

		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the tap on a group row, so users cannot collapse or
				// expand groups; they stay as expanded after loading.
				return true;
			}
		});

		topBarView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		initLoadingUi();
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetHelpServiceInfoHome();
			}
		});
	}

	private void GetHelpServiceInfoHome() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			// Unlike the love-wall list, an offline call here only shows a toast; no overlay or
			// retry state is shown.
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
		} else {
			ApiService.getInstance().service.GetHelpServiceInfoHome(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");

					int status = meta.getInt("Status");
					meta.getString("Message");
					JSONObject responseObj = null;
					try {
						responseObj = response.getJSONObject("Response");
					} catch (Exception e) {
					}
					if (status == ApiStatusCode.OK && responseObj != null) {
						rlLoading.setVisibility(View.GONE);
						// Logs the raw response body at error level under TAG.
						LogUtil.e(TAG, responseObj.toString());
						Gson gson = new Gson();
						PublicMoneyMainBean bean = gson.fromJson(responseObj.toString(), PublicMoneyMainBean.class);
						// UseAmt and HelpNum are passed to the head view as given, with no
						// formatting.
						headView.setData(bean.UseAmt, bean.HelpNum);
						data = bean.HelpActiveInfoList;

						adapter = new PublicMoneyAdapter(activity, data);
						listView.setAdapter(adapter);

						// A missing activity list leaves an empty adapter and skips expansion.
						if (data != null) {
							for (int i = 0; i < data.size(); i++) {
								listView.expandGroup(i);
							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void LoadMore(int groupPosition) {
		// Once an activity's loaded entries equal its TotalSize, nothing more is fetched; the tap
		// only flips isOpen and redraws.
		if (data.get(groupPosition).HelpServiceInfoList.size() == data.get(groupPosition).TotalSize) {
			data.get(groupPosition).isOpen = !data.get(groupPosition).isOpen;
			adapter.notifyDataSetChanged();
		} else {
			// With NUNBER 3, six loaded entries give 6 / 3 = 2, so page 3 is requested.
			int PageIndex = data.get(groupPosition).HelpServiceInfoList.size() / NUNBER;
			GetHelpServicePageByActiveId(groupPosition, PageIndex + 1);
		}
	}

	private void GetHelpServicePageByActiveId(final int groupPosition, int PageIndex) {
		// The dialog is created before the network check, so both branches must dismiss it: the
		// offline branch here, and the request through onFinish.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
		} else {
			// The activity's Id selects the entries; the page number and NUNBER choose which slice
			// comes back.
			ApiService.getInstance().service.GetHelpServicePageByActiveId(HeaderUtil.getHeader(activity, app.getLoginUser()), data.get(groupPosition).Id, PageIndex, NUNBER, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");

					int status = meta.getInt("Status");
					meta.getString("Message");
					JSONArray responseObj = null;
					try {
						responseObj = response.getJSONArray("Response");
					} catch (Exception e) {
					}
					if (status == ApiStatusCode.OK && responseObj != null) {
						rlLoading.setVisibility(View.GONE);
						LogUtil.e(TAG, responseObj.toString());
						Gson gson = new Gson();
						Type type = new TypeToken<List<PublicMoneyBean>>() {
						}.getType();
						// This local list shadows the field, so the field is reached through
						// PublicMoneyFragment.this.data to append into the right group.
						List<PublicMoneyBean> data = gson.fromJson(responseObj.toString(), type);

						if (data != null) {
							PublicMoneyFragment.this.data.get(groupPosition).HelpServiceInfoList.addAll(data);
							adapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Returns null until the first successful home load has built an adapter.
	 */
	public PublicMoneyAdapter getAdapter() {
		return adapter;
	}
}
