/*
 * Shows a help-fund home screen with a banner carousel, a headline, an anonymous-helper count and
 * a list of activity cards, loaded through ApiService and loaded again on pull-down or on the
 * retry text. The first load and every refresh run the same three steps in order: initAutoPager
 * loads the banners, GetHomeConfigure loads the activity list into baseBeanlist and rebuilds
 * llContent through showUi, and initOnClickListener wires the three entry panels. The isPullDown
 * flag is shared by the refresh listener and the response callbacks, and decides between the
 * full-screen loading panel and only ending the pull spinner. A tap on the need panel goes through
 * ValidIsHelp, which refreshes and saves the logged-in user's help status and picks the next
 * screen; onActivityResult handles what those screens return.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.IWantActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionDetailActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyLoveWallActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.PublicMoneyActivity;
import com.valnetix.guotaiyayi.mybeans.HelpHomePageBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshScrollView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the shared click listener for back, llNonet, llContent and the three entry
 * panels; onClick tells them apart by view id.
 */
public class InterestActionFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = InterestActionFragment.class.getSimpleName();
	private Activity activity;// 上下文
	App app;
	@InjectView(R.id.back)
	private ImageView back; // 返回按钮
	@InjectView(R.id.tvtitle)
	private TextView tvtitle;
	@InjectView(R.id.prScrollView)
	private PullToRefreshScrollView prScrollView;
	@InjectView(R.id.llContent)
	private LinearLayout llContent;
	@InjectView(R.id.llMoney)
	private LinearLayout llMoney;
	@InjectView(R.id.llWall)
	private LinearLayout llWall;
	@InjectView(R.id.llNeed)
	private LinearLayout llNeed;
	// 广告条
	@InjectView(R.id.adcolumn_root)
	private FixedAspectRatioFrameLayout adcolumnRoot;
	/**
	 * Filled in step with bannerAdsList, so index i here is the image of the banner at index i
	 * there; initAutoPager replaces both lists on each call.
	 */
	private ArrayList<String> mImageUrl = null;// ad的url
	private ArrayList<BannerAds> bannerAdsList = null;// banner的实例list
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
	@InjectView(R.id.loading)
	private LinearLayout loading;//加载数据时的View
	@InjectView(R.id.llNonet)
	private LinearLayout llNonet; //无网络时的VIew
	@InjectView(R.id.tvAnonNum)
	private TextView tvAnonNum;//无名人数
	/**
	 * Set from ResponParam.AnonNum on each response, with 0 when the key is missing.
	 */
	private int AnonNum = 0;
	/**
	 * True only from a pull gesture until the next response, failure or offline check resets it.
	 */
	private boolean isPullDown = false;
	/**
	 * Cleared and refilled only on a response whose status is OK.
	 */
	private List<HelpHomePageBean> baseBeanlist = new ArrayList<HelpHomePageBean>();//数据
	Dialog loadingDialog;
	/**
	 * Both codes are 2: MyHelpActivity is started with this request code, and when it returns
	 * SERLIST_RESULT_CODE_OK the host activity finishes with the same code.
	 */
	public static final int SERDEC_REQUEST_CODE = 2;// 请求code
	public static final int SERLIST_RESULT_CODE_OK = 2;// 返回code

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.interest_action_fragment;
	}

	@Override
	protected void onInitView(View contentView, Bundle savedInstanceState) {
		super.onInitView(contentView, savedInstanceState);
		// The flag is set before refreshing so onStart keeps the current content on screen and
		// only the pull spinner shows.
		prScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isPullDown = true;
				refreshHomeView();
			}
		});
		llNonet.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		initLoadingUi();
		/* 初始化轮播广告 */
		initAutoPager();
		GetHomeConfigure();
		/* 初始化监听事件(监听事件和事件处理函数 */
		initOnClickListener();
	}

	private void initLoadingUi() {
		// Plays the animated ball drawable in the loading panel, keeping the GIF source in Glide's
		// disk cache.
		Glide.with(InterestActionFragment.this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry does not set isPullDown, so the reload hides the content and shows the full
		// loading panel.
		tvAgain.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshHomeView();

			}
		});

	}

	/**
	 * 刷新视图
	 */
	private void refreshHomeView() {
		/* 初始化轮播广告 */
		initAutoPager();
		GetHomeConfigure();
		/* 初始化监听事件(监听事件和事件处理函数 */
		initOnClickListener();
	}

	/**
	 * 获取帮助首页的配置项
	 * 
	 */
	private void GetHomeConfigure() {
		// With no network nothing is requested, so the loading and retry panels keep whatever
		// state they had; a pull-down only ends its refresh spinner.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// The request carries the login user's headers; all UI changes happen in the handler
			// callbacks below.
			ApiService.getInstance().service.GetHelpActiveInfoList(HeaderUtil
					.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// On a first load or a retry, the content is hidden and the loading panel
					// shows its spinner part (rlLoading0) rather than its retry part
					// (rlLoading60).
					if (!isPullDown) {
						prScrollView.setVisibility(View.GONE);
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					// A failure always ends the pull-down state and shows the retry panel
					// (rlLoading60). isPullDown is reset here, so the next retry shows the
					// content again like a first load.
					isPullDown = false;
					prScrollView.onRefreshComplete();
					prScrollView.setVisibility(View.GONE);
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
					// A status code of 0 shows the retry panel without a toast.
					if (statusCode != 0) {
						ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
					}
				}

				@Override
				public void onData(JSONObject response) throws JSONException {
					// getJSONObject throws when Meta or ResponParam is missing, which ends onData
					// before any view changes.
					JSONObject meta = response.getJSONObject("Meta");
					int status = meta.getInt("Status");
					String msg = meta.getString("Message");
					JSONArray responseObj = null;// 活动列表
					// A missing or non-array Response leaves responseObj null, and the parse step
					// below treats that as an empty list.
					try {
						responseObj = response.getJSONArray("Response");
					} catch (Exception e) {
					}
					JSONObject responseObj0 = response.getJSONObject("ResponParam");
					// optString gives an empty title when HeadLine is missing.
					String title = responseObj0.optString("HeadLine");
					AnonNum = responseObj0.optInt("AnonNum", 0);
					tvtitle.setText(title);
					tvAnonNum.setText(""+AnonNum);
					// The content is shown before the status check, so a non-OK status still
					// reveals the content with the cards from the last OK load.
					if (!isPullDown) {
						prScrollView.setVisibility(View.VISIBLE);
						rlLoading.setVisibility(View.GONE);

					} else {// 下拉刷新时结束刷新状态
						prScrollView.onRefreshComplete();
					}
					isPullDown = false;
					// Only an OK status rebuilds the cards; any other status leaves the old cards
					// in place and shows no message.
					if (status == ApiStatusCode.OK) {
						// 解析数据
						baseBeanlist.clear();
						// A null array becomes an empty string, so StringUtil.isEmpty skips the
						// Gson parse and baseBeanlist stays empty, which makes showUi clear all
						// cards.
						String responseObjStr = responseObj == null ? "" : responseObj.toString();
						if (!StringUtil.isEmpty(responseObjStr)) {
							Type lt = new TypeToken<List<HelpHomePageBean>>() {
							}.getType();
							List<HelpHomePageBean> list = new Gson().fromJson(responseObjStr, lt);
							for (HelpHomePageBean technician : list) {
								baseBeanlist.add(technician);
							}
						}
						// activity is set to null in onDestroy, so a response that arrives after
						// the fragment is destroyed does not rebuild the cards.
						if (baseBeanlist != null && activity != null) {
							showUi();
						}

					}

				}
			});

		} else {
			isPullDown = false;
			prScrollView.onRefreshComplete();
		}
	}

	private void showUi() {
		// All cards are removed first, then one card is inflated per bean in list order; an empty
		// list leaves llContent empty.
		llContent.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		if (baseBeanlist != null && baseBeanlist.size() > 0) {
			for (int i = 0; i < baseBeanlist.size(); i++) {
				final HelpHomePageBean item = baseBeanlist.get(i);
				llContent.addView(getItemView(inflater, item));
			}
		}
		llContent.setOnClickListener(this);
	}

	/**
	 * Builds one card bound to the bean's name, description and donation count; a tap on the card
	 * opens the detail screen, and the button opens IWantActivity.
	 */
	private View getItemView(LayoutInflater inflater, final HelpHomePageBean item) {
		View view = inflater.inflate(R.layout.item_view_action, null, false);
		ImageView ivActionPic = (ImageView) view.findViewById(R.id.ivActionPic);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
		Button btAdd = (Button) view.findViewById(R.id.btAdd);
		btAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iWant(item.getId());
			}
		});
		tvTitle.setText(item.getActvName());
		tvContent.setText(item.getActvDesc());
		tvNum.setText("" + item.getDonaNum());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goInterestActionDetail(item.getId());
			}
		});
		// ImageLoader来展示图片，加载完后按屏幕宽度和图片宽高比计算图片高度
		ImageLoader.getInstance().displayImage(item.getPhotoPath(), ivActionPic, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View imageView, Bitmap bitmap) {
				if (bitmap != null) {
					int width = imageView.getResources().getDisplayMetrics().widthPixels;
					int height = width * bitmap.getHeight() / bitmap.getWidth();
					imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
				}
			}
		});
		return view;
	}

	private void iWant(int id) {
		// Request code 1 is also used by the check-status screens; onActivityResult treats result
		// 1 from either the same way.
		startActivityForResult(new Intent(getActivity(), IWantActivity.class).putExtra("id", id), 1);
	}

	/**
	 * Runs on every refresh; setting the same listener again replaces the previous one.
	 */
	private void initOnClickListener() {
		llMoney.setOnClickListener(this);
		llWall.setOnClickListener(this);
		llNeed.setOnClickListener(this);
	}

	/**
	 * 初始化轮播广告
	 */
	private void initAutoPager() {
		// The city name stays empty when the app has no located city.
		String CityName = "";
		if (app.getLocCity() != null) {
			CityName = app.getLocCity().getCityName();
		}
		// New lists on each call keep banners from an earlier load from piling up.
		mImageUrl = new ArrayList<String>();
		bannerAdsList = new ArrayList<BannerAds>();
		if (activity != null) {
			if (NetworkUtil.isNetworkAvailable(activity)) {
				ApiService.getInstance().service.getAdvertPath(HeaderUtil.getHeader(activity, app.getLoginUser()), CityName, 6, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						if (status == ApiStatusCode.OK) {
							// The loading view is hidden only on an OK status; otherwise it stays
							// on screen.
							loading.setVisibility(View.GONE);
							JSONArray obj = response.getJSONArray("Response");
							// 缓存ADs的数据
							JsonDataUtil.updataJsonDataJsonarray(activity, "HELPBANNERADS_JSON_KEY", obj);
							try {
								initBannerAds(obj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} else {
				// Offline, the carousel is built from the last cached array; with no cache, the
				// loading view stays and no banners are shown.
				JSONArray obj = JsonDataUtil.getJsonArray(activity, "HELPBANNERADS_JSON_KEY");
				if (obj != null) {
					try {
						loading.setVisibility(View.GONE);
						initBannerAds(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 生成bannerAdsList
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	private void initBannerAds(JSONArray obj) throws JSONException {
		// Each JSON element is parsed into a BannerAds with Gson, and its photo path is appended
		// in the same order.
		for (int i = 0; i < obj.length(); i++) {
			BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i).toString(), BannerAds.class);
			bannerAdsList.add(bannerAds);
			mImageUrl.add(bannerAds.getPhotoPath());
		}
		// AdcolumnUtil drives the carousel from the URL list; the listener loads each image with
		// Glide using a placeholder and maps a tap back to its banner.
		AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				if (imageURL != null || !"".equals(imageURL)) {
					Glide.with(getActivity()).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.banner_pic).into(imageView);
				}
			}

			@Override
			public void onImageClick(int position, View imageView) {
				// Rapid repeat taps are ignored, and positions past the end of bannerAdsList are
				// skipped.
				if (!KeyboardUtil.isFastDoubleClick()) {
					if (position < bannerAdsList.size()) {
						BannerAds data = bannerAdsList.get(position);
						BannerAdsClick.getInstance(getActivity()).onClick(data);
					}
				}
			}
		});
	}

	private void goRehabilitationHospital() {
		startActivity(new Intent(getActivity(), RehabilitationHospitalActivity.class));
	}

	@Override
	public void onClick(View v) {
		// Every click is dropped while KeyboardUtil reports a fast double click.
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back:
				getActivity().finish();
				break;
			case R.id.llNonet:
				// The no-network view opens the system wireless settings.
				setNet();
				break;
			case R.id.llMoney:
				startActivity(new Intent(getActivity(), PublicMoneyActivity.class));// 跳转到公益基金
				break;
			case R.id.llWall:
				// The love wall requires login; otherwise the login screen opens.
				if (app.isUserLogin()) {
					startActivity(new Intent(getActivity(), MyLoveWallActivity.class));// 跳转到爱心墙
				} else {
					goLoginAct(activity);
				}
				break;
			case R.id.llNeed:
				// A logged-in user's help status is checked with the server first; a guest goes
				// straight to MyBenefitFundNOActivity with bftype 1.
				if (app.isUserLogin()) {
					ValidIsHelp();
				} else {
					Bundle bundle = null;
					Intent bfintent = null;
					bundle = new Bundle();
					bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
					bundle.putInt("bftype", 1);
					bfintent.putExtras(bundle);
					startActivity(bfintent);// 跳转到最初的申请绑定
				}
				break;
			default:
				break;
			}
		}
	}

	private void goInterestActionDetail(int id) {
		startActivity(new Intent(getActivity(), InterestActionDetailActivity.class).putExtra("Id", id));
	}

	private void goInterestAction() {
		startActivity(new Intent(getActivity(), InterestActionActivity.class));
	}

	private void goMyBenefitFundN() {
		Bundle bundle = null;
		Intent bfintent = null;
		bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
		bundle = new Bundle();
		bundle.putInt("bftype", 1);
		bfintent.putExtras(bundle);
		startActivity(bfintent);// 跳转到最初的申请绑定
	}

	private void setNet() {
		Intent intent;
		// SDK levels above 10 use the public wireless-settings action; older ones name the
		// settings app's activity class directly.
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
		}
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the help screen returns OK, the host activity passes the same result on and closes.
		if (requestCode == SERDEC_REQUEST_CODE && resultCode == SERLIST_RESULT_CODE_OK) {
			// 将结果传回上一页面并关闭
			Intent intent = new Intent();
			activity.setResult(SERLIST_RESULT_CODE_OK, intent);
			activity.finish();
		}
		// Result 1 on request 1, from either IWantActivity or a check-status screen, opens the
		// love wall for a logged-in user or the login screen otherwise.
		if (resultCode == 1 && requestCode == 1) {
			if (app.isUserLogin()) {
				startActivity(new Intent(getActivity(), MyLoveWallActivity.class));// 跳转到爱心墙
			} else {
				goLoginAct(activity);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that a late list response skips showUi at the activity check.
		activity = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void ValidIsHelp() {
		// The dialog is created before the network check and is dismissed on each path: offline,
		// data and failure.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
		} else {
			ApiService.getInstance().service.ValidIsHelp(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					// 关闭进度框
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == ApiStatusCode.OK) {
						JSONObject responseObj = response.getJSONObject("Response");
						// The Response object is parsed into a User, and its help fields are
						// copied onto the stored login user.
						User ValidUser = new Gson().fromJson(responseObj.toString(), User.class);
						User user = app.getLoginUser();
						user.setIsHelp((ValidUser.getIsHelp()));
						// When IsHelp is 2, FirstStatus is not copied here, so case 2 below
						// branches on the stored value from before this call; the new value is
						// saved only after the screen is started, e.g. stored 0 and server 1 opens
						// CheckStatusActivity and then stores 1.
						if (ValidUser.getIsHelp() != 2) {
							user.setFirstStatus(ValidUser.getFirstStatus());
						}
						user.setRejReason(ValidUser.getRejReason());
						user.setRejRID(ValidUser.getId());
						app.setLoginUser(user);
						// The updated user is saved through TokenSpUtil as well as set on the app.
						TokenSpUtil.saveUser(activity, user);
						Bundle bundle;
						// 0 opens the application screen, 1 and 3 open CheckStatusActivity, 2
						// branches on FirstStatus, and any other value opens nothing.
						switch (user.getIsHelp()) {
						case 0:// 无数据的
							Intent bfintent;
							bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
							bundle = new Bundle();
							bundle.putInt("bftype", 1);
							bfintent.putExtras(bundle);
							startActivity(bfintent);// 跳转到最初的申请绑定
							break;
						case 1:// 已经申请等待或者拒绝
							Intent chea = new Intent(activity, CheckStatusActivity.class);
							bundle = new Bundle();
							// The check-status screen receives the IsHelp value as CheckStatus,
							// started with request code 1.
							bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
							chea.putExtras(bundle);
							startActivityForResult(chea, 1);
							break;
						case 3:
							Intent che = new Intent(activity, CheckStatusActivity.class);
							bundle = new Bundle();
							bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
							che.putExtras(bundle);
							startActivityForResult(che, 1);
							break;
						case 2:
							if (user.getFirstStatus() == 0) {
								Intent che0 = new Intent(activity, CheckStatusActivity.class);
								bundle = new Bundle();
								bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
								che0.putExtras(bundle);
								startActivityForResult(che0, 1);
							} else {
								Intent myhelp = new Intent(getActivity(), MyHelpActivity.class);
								// Started with SERDEC_REQUEST_CODE so that an OK result closes the
								// host activity in onActivityResult.
								startActivityForResult(myhelp, SERDEC_REQUEST_CODE);
							}
							User user2 = app.getLoginUser();
							user2.setFirstStatus(ValidUser.getFirstStatus());
							app.setLoginUser(user2);
							TokenSpUtil.saveUser(activity, user2);
							break;
						}
					} else {
						// A non-OK status shows the server's message.
						ToastUtil.show(msg);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A transport failure closes the dialog and shows the no-network warning
					// toast.
					super.onFailure(statusCode, headers, responseString, throwable);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
				}
			});
		}

	}

}
