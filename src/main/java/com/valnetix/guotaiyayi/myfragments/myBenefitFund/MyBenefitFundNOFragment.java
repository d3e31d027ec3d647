/*
 * Shows the benefit-fund landing screen in one of two modes picked by the "bftype" extra on the
 * host activity's intent. Mode 1 is the rehabilitation care fund and uses advert type 7; any other
 * value is the public-support fund and uses advert type 8. onInitView runs titlebar first, which
 * fixes bftype and TypeId; initAutoPager and initWeb then read both fields, so that order matters.
 * Banner JSON is cached under a shared key and replayed when offline. Buttons lead to login,
 * apply, condition-page or helper-list screens and pass bftype along.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.InformationDetail;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.myactivities.chinesem.ChineseMedicineActiviyt;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyBenefitFundActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyTragetInfoListActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.mybeans.ApplyTragetiInfoListBen;
import com.valnetix.guotaiyayi.myfragments.HealthIntructionFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBenefitFundNOFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = MyBenefitFundNOFragment.class.getSimpleName();
	Activity activity;
	App app;
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;// 转圈
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;// 转圈
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.loading)
	private LinearLayout loading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;// 无数据
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;// 有数据


	@InjectView(R.id.adcolumn_root)
	private FixedAspectRatioFrameLayout adcolumnRoot;
	@InjectView(R.id.apply_condition_btn)
	private Button apply_condition_btn;
	@InjectView(R.id.apply_addfun_btn)
	private Button apply_addfun_btn;

	@InjectView(R.id.my_volunteer_layout)
	private LinearLayout my_volunteer_layout;
	@InjectView(R.id.volunteer_layout)
	private LinearLayout volunteer_layout;
	@InjectView(R.id.my_volunteer_text)
	private TextView my_volunteer_text;
	@InjectView(R.id.benfun_no_web)
	private WebView benfun_no_web;
	/**
	 * Filled together in initBannerAds, so index i of mImageUrl is the photo path of bannerAdsList
	 * entry i; the pager's click position relies on that match.
	 */
	private ArrayList<String> mImageUrl = null;
	private ArrayList<BannerAds> bannerAdsList = null;


	/**
	 * Shared by ValidIsHelp and GetHelpHomeShare: each call replaces it with a new dialog, which
	 * is then dismissed in that request's callbacks or on the offline branch.
	 */
	Dialog loadingDialog;
	/**
	 * Holds the last share payload fetched by GetHelpHomeShare.
	 */
	InformationDetail informationDetail;
	/**
	 * Stays 1 when the host intent has no extras or no "bftype" key, so the fragment falls back to
	 * the rehabilitation mode.
	 */
	int bftype = 1;
    /**
     * Set again in titlebar before initAutoPager sends it as the advert type.
     */
    int TypeId = 7;//AdvDP 7=康复护理基金 8=公益扶持基金

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_benefit_fund_no_fragment;
	}

	/**
	 * titlebar must run before initAutoPager and initWeb, because it sets the bftype and TypeId
	 * values they read.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		titlebar();
		initAutoPager();
		initWeb();

	}
	private void titlebar() {

		// Reads the host activity's intent, not this fragment's arguments.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			bftype = bundle.getInt("bftype", 1);
		}
		if (bftype == 1) {
            TypeId = 7;
			titleBar.setTitle("我的康复护理基金");
			volunteer_layout.setVisibility(View.GONE);

			// In mode 1 the helper layout depends only on login state, with no server check.
			if (app.isUserLogin()) {
				my_volunteer_layout.setVisibility(View.VISIBLE);
			} else {
				my_volunteer_layout.setVisibility(View.GONE);
			}
		}else{

			// In mode 2 the record request is only sent when a user is logged in, so
			// GetHelpApplyRecordList can read that user's id. The helper layout is then shown or
			// hidden when the response arrives.
			if (app.getLoginUser() != null) {
				GetHelpApplyRecordList();
			} else {
				my_volunteer_layout.setVisibility(View.GONE);
			}
            TypeId = 8;
			titleBar.setTitle("公益扶持基金申请");
			volunteer_layout.setVisibility(View.GONE);
		}
		titleBar.setOther("分享");
		titleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		titleBar.setOnClick();

		titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
			@Override
			public void onOtherClick(View v) {
				GetHelpHomeShare();
			}
		});
		// All three views are routed to this fragment's onClick, which tells them apart by view
		// id.
		apply_condition_btn.setOnClickListener(this);
		apply_addfun_btn.setOnClickListener(this);
		volunteer_layout.setOnClickListener(this);

	}
	@JavascriptInterface
	private void initWeb() {
		String url = "";
		if (bftype == 1) {
			url = ApiService.prefix + "/PageConf/29";
		} else {
			url = ApiService.prefix + "/PageConf/30";
		}
		if (url != null) {
			WebSettings settings = benfun_no_web.getSettings();
			settings.setDomStorageEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			settings.setJavaScriptEnabled(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			if (!(url.indexOf("www") != -1 || url.indexOf("http") != -1)) {
				url = "http://" + url;
			}
			benfun_no_web.loadUrl(url);
			// The client is attached after loadUrl is called. It handles every link by loading it
			// in this same WebView and returning true, so no outside browser opens. On a
			// certificate error the load is cancelled.
			benfun_no_web.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view,
											   SslErrorHandler handler, SslError error) {
					handler.cancel();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});

		}
	}



	/**
	 * The city name stays empty when no location city is known. Both banner lists are recreated on
	 * each call, so banners from earlier calls are dropped.
	 */
	private void initAutoPager() {
		String CityName = "";

		if (app.getLocCity() != null) {
			CityName = app.getLocCity().getCityName();
		}
		mImageUrl = new ArrayList<>();
		bannerAdsList = new ArrayList<>();
		if (activity != null) {
			if (NetworkUtil.isNetworkAvailable(activity)) {
                ApiService.getInstance().service.getAdvertPath(HeaderUtil.getHeader(activity, app.getLoginUser()), CityName,TypeId, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject Meta = response.getJSONObject("Meta");
						int Status = Meta.getInt("Status");
						// Only an OK status hides the loading view and refreshes the cache. With
						// any other status the loading view stays visible and no message is shown.
						if (Status == ApiStatusCode.OK) {
							loading.setVisibility(View.GONE);
							JSONArray obj = response.getJSONArray("Response");
							// Overwrites the cached array, so the offline branch shows the banners
							// from the last successful fetch.
							JsonDataUtil.updataJsonDataJsonarray(activity, "BANNERADS_JSON_KEY", obj);
							try {
								initBannerAds(obj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} else {
				// Offline with nothing cached: the loading view stays visible and no banners are
				// built.
				JSONArray obj = JsonDataUtil.getJsonArray(activity, "BANNERADS_JSON_KEY");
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
	 * Each element is turned back into a string and parsed by Gson into a BannerAds object. A
	 * JSONException on element i leaves the earlier items in both lists and skips building the
	 * pager, because the exception is thrown before autoPager runs.
	 */
	private void initBannerAds(JSONArray obj) throws JSONException {
		for (int i = 0; i < obj.length(); i++) {
			BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i).toString(), BannerAds.class);
			bannerAdsList.add(bannerAds);
			mImageUrl.add(bannerAds.getPhotoPath());
		}



		AdcolumnUtil.autoPager(activity,adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				if (imageURL != null || !"".equals(imageURL)) {
					// Glide caches the source image on disk and shows banner_pic until the image
					// has loaded.
					Glide.with(getActivity()).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.banner_pic).into(imageView);
				}
			}

			@Override
			public void onImageClick(int position, View imageView) {
				// Ignores a tap that comes too soon after the previous one.
				if (KeyboardUtil.isFastDoubleClick()) return;
				// Guards the index, since the pager's position could fall outside the banner list.
				if (position < bannerAdsList.size()) {
					BannerAds imageInfo = bannerAdsList.get(position);
				}
			}
		});
	}
	/**
	 * Opens the propaganda screen with the given link, advert code 5 and a fixed title.
	 */
	private void goVipAct(String vipLinkUrl) {

		Intent propagandaIntent = new Intent(getActivity(), PropagandaActivity.class);
		propagandaIntent.putExtra("linkUrl", vipLinkUrl);
		propagandaIntent.putExtra("AdvCd", 5);
		propagandaIntent.putExtra("title","就医全程VIP");
		startActivity(propagandaIntent);
	}

	private void goInterestAction() {
	}

	private void goHealthUserRecord() {
		Intent interestIntent = new Intent(getActivity(), HealthUserRecordActivity.class);
		startActivity(interestIntent);
	}

	private void goAllInformation() {
		Intent intent = new Intent(getActivity(), MyAllInformationActivity.class);
		startActivity(intent);
	}

	/**
	 * Passes type through. ID is always sent as 0 and the title as an empty string.
	 */
	private void goDeliveryDrugList(int type, int position) {
		Intent drugintent = new Intent(getActivity(), DeliveryDrugListActivity.class);
		Bundle b = new Bundle();
		b.putInt("type", type);//页面的值根据    type和 ID的值 来判断
		int ID = 0;
		b.putInt("ID", ID);
		b.putString("title","");
		drugintent.putExtras(b);
		startActivity(drugintent);
	}

	private void goHealthAct() {
		Intent common = new Intent(getActivity(), HealthActivity.class);
		startActivity(common);
	}

	/**
	 * The tab to open is passed as the "tabId" extra.
	 */
	private void goFamilyServiceAct(int tabId) {
		Intent common = new Intent(getActivity(), ServiceMainActivity.class).putExtra("tabId", tabId);
		startActivity(common);
	}

	private void goChineseMedicine() {
		Intent common = new Intent(getActivity(), ChineseMedicineActiviyt.class);
		startActivity(common);
	}

	private void goRehabilitationHospital() {
		Intent common = new Intent(getActivity(), RehabilitationHospitalActivity.class);
		startActivity(common);
	}

	@Override
	public void onClick(View v) {
		// The cast happens before the switch, so any click fails with a ClassCastException unless
		// the host is a MyBenefitFundNOActivity.
		MyBenefitFundNOActivity c = (MyBenefitFundNOActivity)activity;
		Bundle bundle = new Bundle();
		switch (v.getId()){
			// The helper list needs a login. Without one the user goes to login and nothing else
			// happens.
			case R.id.volunteer_layout://"我要帮助"
				if (!app.isUserLogin()) {
					goLoginAct(getActivity());

					return;
				}
				Intent bfintent = new Intent(activity, ApplyTragetInfoListActivity.class);
				bundle.putInt("bftype", bftype);
				bfintent.putExtras(bundle);
				startActivity(bfintent);
				break;
			// Needs no login. The same page 31 is shown in both modes, inside the host activity as
			// a HealthIntructionFragment with TyrpInt 5.
			case R.id.apply_condition_btn:
				bundle.putInt("TyrpInt",5);
				bundle.putString("Url",ApiService.prefix + "/PageConf/31");
				HealthIntructionFragment fm1 = new HealthIntructionFragment();
				fm1.setArguments(bundle);
				c.showFragment(fm1);
				break;
			// Applying needs a login, and bftype is forwarded so the apply screen knows which fund
			// it is for.
			case R.id.apply_addfun_btn:
				if(!app.isUserLogin()){
					goLoginAct(getActivity());

					return;
				}
				Intent applyIntent = new Intent(activity,ApplyBenefitFundActivity.class);
				bundle.putInt("bftype", bftype);
				applyIntent.putExtras(bundle);
				startActivity(applyIntent);
				break;
		}

	}
	private void ValidIsHelp() {
		// The dialog is created before the network check so that the offline branch can dismiss it
		// too.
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
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JSONObject Meta = response.getJSONObject("Meta");
					String msg = Meta.getString("Message");
					int Status = Meta.getInt("Status");
					if (Status == ApiStatusCode.OK) {
						JSONObject responseObj  = response.getJSONObject("Response");
						// Copies the help status, first status, rejection reason and id (stored as
						// RejRID) from the server user onto the current login user. That user must
						// not be null. The result is then stored in the App and saved with
						// TokenSpUtil.
						User ValidUser = new Gson().fromJson(responseObj.toString(),User.class);
						User user = app.getLoginUser();
						user.setIsHelp(ValidUser.getIsHelp());
						user.setFirstStatus(ValidUser.getFirstStatus());
						user.setRejReason(ValidUser.getRejReason());
						user.setRejRID(ValidUser.getId());
						app.setLoginUser(user);

						//保存更新后的用户信息
						TokenSpUtil.saveUser(activity, user);

						Bundle bundle = new Bundle();
						// Status 0 opens the apply screen. Status 1 or 3 opens CheckStatusActivity
						// for a result with request code 1. Status 2 opens MyHelpActivity and
						// finishes the host. Any other value does nothing.
						switch (user.getIsHelp()){
							case 0:
								Intent bfintent = new Intent(activity,ApplyBenefitFundActivity.class);
								bundle.putInt("bftype", bftype);
								bfintent.putExtras(bundle);
								startActivity(bfintent);
								break;
							case 1:
							case 3:
								Intent chea = new Intent(activity, CheckStatusActivity.class);
								bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
								chea.putExtras(bundle);
								startActivityForResult(chea, 1);
								break;
							case 2:
								//帮助人的信息列表
								startActivity(new Intent(getActivity(),MyHelpActivity.class));
								activity.finish();
								break;
						}

					} else {
						// A non-OK status shows the server's Message text.
						ToastUtil.show(msg);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
				}

			});
		}

	}

	/**
	 * Sends bftype so the server returns the share content for the current fund mode.
	 */
	private void GetHelpHomeShare() {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
		} else {

			ApiService.getInstance().service.GetHelpHomeShare(HeaderUtil.getHeader(activity, app.getLoginUser()), bftype, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JSONObject Meta = response.getJSONObject("Meta");
					String msg = Meta.getString("Message");
					int Status = Meta.getInt("Status");

					if (Status == ApiStatusCode.OK) {
						JSONObject responseObj  = response.getJSONObject("Response");
						informationDetail = new Gson().fromJson(responseObj.toString(),InformationDetail.class);
						// The network is checked again after the response arrives. If it has been
						// lost, or parsing yields null, the no-network dialog is shown instead of
						// the share dialog.
						if (informationDetail != null && NetworkUtil.isNetworkAvailable(activity)) {
							// Copies the share-specific URL, image, description and title into the
							// general link, photo, content and title fields of the same object
							// before it is passed to the share dialog.
							informationDetail.setLinkUrl(informationDetail.getShareUrl());
							informationDetail.setPhotoPath(informationDetail.getShareImage());
							informationDetail.setShareContent(informationDetail.getShareDesc());
							informationDetail.setTitle(informationDetail.getShareTitle());
							DialogUtil.showShareDialog(activity, informationDetail, app);
						} else {
							DialogUtil.NoNetWorkDialog(activity);
						}
					} else {
						ToastUtil.show(msg);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
				}
			});
		}
	}

	/**
	 * Requests the login user's help-apply records with arguments 1 and 4. The user must be logged
	 * in, which titlebar checks before calling.
	 */
	private void GetHelpApplyRecordList() {
		ApiService.getInstance().service.GetHelpApplyRecordListId(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
				app.getLoginUser().getId(), 1, 4,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// On failure the no-data and spinner layouts are shown and the has-data
						// layout is hidden.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject Meta = response.getJSONObject("Meta");
						int Status = Meta.getInt("Status");
						Meta.getString("Message");
						if (Status == ApiStatusCode.OK) {
							String responseObjStr = response.getString("Response");
							List<ApplyTragetiInfoListBen> list = null;
							Type listType = new TypeToken<List<ApplyTragetiInfoListBen>>() {}.getType();
							list = new Gson().fromJson(responseObjStr, listType);


							// A null or empty list shows the "no one helped yet" prompt. Any
							// records hide the helper layout.
							if (list == null || list.size() == 0) {

								my_volunteer_text.setText("您尚未帮助任何人申请");
								my_volunteer_layout.setVisibility(View.VISIBLE);
							} else {
								my_volunteer_layout.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
