/*
 * Builds the home-care screen from two server requests: a banner-ad list for the located city and
 * a home-care configuration for the city's id. A refresh can be started from the first load, a
 * pull-to-refresh gesture or the retry text, and each one runs both requests independently. The
 * configuration response becomes baseBean, which drives the four-button grid and the ordered
 * sections added to container; the click handlers read baseBean later, so they depend on a
 * successful configuration response. A location listener runs alongside and pushes late location
 * fixes into the nursing views that section type 8 creates.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.ButtonConfigureBean;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorAllActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceLabActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceAllActivity;
import com.valnetix.guotaiyayi.myadapters.HouseKeepFourAdapter;
import com.valnetix.guotaiyayi.mybeans.CashPackageDetailBean;
import com.valnetix.guotaiyayi.mybeans.HouseKeepBean;
import com.valnetix.guotaiyayi.mybeans.HouseKeepingBean;
import com.valnetix.guotaiyayi.mybeans.RecPackBean;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageHeadView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageHomeCareView;
import com.valnetix.guotaiyayi.myfragments.homepageView.HomePageNusingView;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshScrollView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HouseKeepFragment - 管家界面
 */
public class HouseKeepFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds the sections built at run time; showUi empties it and rebuilds it on every successful
	 * configuration response.
	 */
	@InjectView(R.id.container)
	private LinearLayout container;// 父布局

	@InjectView(R.id.adcolumn_root)
	private FixedAspectRatioFrameLayout adcolumnRoot;// 广告

	@InjectView(R.id.helpconfig_image)
	private ImageView helpconfig_image;

	@InjectView(R.id.advert_layout)
	private LinearLayout advert_layout;// ad布局

	@InjectView(R.id.image1)
	private ImageView image1;// 广告1

	@InjectView(R.id.image2)
	private ImageView image2;// 广告2

	@InjectView(R.id.line)
	private View line;

	@InjectView(R.id.myGridView)
	private MyGridView myGridView;// 4个按钮

	@InjectView(R.id.prScrollView)
	private PullToRefreshScrollView prScrollView;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;// 加载中

	/**
	 * rlLoading is the outer overlay: onStart shows it with the in-progress child rlLoading0,
	 * onFailure swaps to rlLoading60 (which holds tvAgain), and onData hides the whole overlay
	 * whatever the status.
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;// 加载中

	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;// 加载中

	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;// 加载失败

	/**
	 * Hidden once the banner request returns an OK status.
	 */
	@InjectView(R.id.loading)
	private LinearLayout loading;

	@InjectView(R.id.tvAgain)
	private TextView tvAgain;// 再刷新

	private HomePageHeadView headView;

	private HomePageHomeCareView homeCareView;

	/**
	 * mImageUrl and bannerAdsList are filled in step from the same JSON elements, so banner
	 * position i maps to both entries at index i.
	 */
	private ArrayList<String> mImageUrl = null;

	private ArrayList<BannerAds> bannerAdsList = null;

	private HouseKeepFourAdapter fourAdapter;

	private DisplayImageOptions options;

	private BaiduLocationHelper baidu;

	private Location data = null;

	private BDLocation d_location = null;

	/**
	 * Keep the first two nursing rows so that later location fixes can reach them; clearView drops
	 * them before each rebuild.
	 */
	private HomePageNusingView nusingView, nusingView1;

	/**
	 * Last parsed configuration; it stays null until the first OK response, and the click handlers
	 * index into its lists.
	 */
	private HouseKeepBean baseBean;
	boolean isFrist;

	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_house_keep;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Must be assigned first, because refreshHomeView reads the located city and the login
		// user from it.
		app = (App) getActivity().getApplication();
		initLoadingUi();
		initView();
		initBaiduMap();
		initData();
	}

	private void initLoadingUi() {
		// Plays the animated ball GIF as the loading spinner; DiskCacheStrategy.SOURCE caches the
		// original file.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retry after a failure reruns both the banner and configuration requests.
				refreshHomeView();
			}
		});
	}

	private void initView() {
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		myGridView.setOnItemClickListener(this);
		prScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						refreshHomeView();
						// The refresh indicator is closed after a fixed 1500 ms, whether or not
						// the requests have finished.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								prScrollView.onRefreshComplete();
							}
						}, 1500);
					}
				});
		helpconfig_image.setOnClickListener(this);
	}

	private void initData() {
		// These options are used only for the help-config image, which shows banner_pic while
		// loading, for an empty URI or on failure; the advert images use ImageLoader's defaults.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.banner_pic)
				.showImageForEmptyUri(R.drawable.banner_pic)
				.showImageOnFail(R.drawable.banner_pic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The first load comes after options are built, because showUi may need them.
		refreshHomeView();
	}

	private void initBaiduMap() {
		baidu = new BaiduLocationHelper(getActivity());
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

			@Override
			public void onError() {

			}

			@Override
			public void onChange(BDLocation location, double latitude,
					double lontitude) {
				// Fixes without a city are ignored, so d_location and data keep their previous
				// values until a fix with a city arrives.
				if (location != null && location.getCity() != null) {
					d_location = location;
					baidu.setTime(5000);
					data = new Location();
					data.setLatitude(latitude);
					data.setLontitude(lontitude);
					// Only nursing views whose location is still null are told to set it, which
					// covers views that were created before any fix arrived.
					if (nusingView != null && nusingView.getBDLocation() == null) {
						nusingView.setBDLocation();
					}
					if (nusingView1 != null
							&& nusingView1.getBDLocation() == null) {
						nusingView1.setBDLocation();
					}
				}
			}
		});
		baidu.start();
	}

	private void refreshHomeView() {
		// The two requests are not chained; either response can arrive first.
		initAutoPager();// 广告
		GetHomeCareConfigure();// 管家
	}

	/**
	 * 广告图片数据
	 */
	private void initAutoPager() {
		// Without a stored located city the request is sent with an empty city name.
		String CityName = "";
		if (app.getLocCity() != null) {
			CityName = app.getLocCity().getCityName();
		}
		// Both lists are recreated on each refresh so that repeated refreshes do not pile up old
		// banner entries.
		mImageUrl = new ArrayList<String>();
		bannerAdsList = new ArrayList<BannerAds>();
		// When the fragment is detached, getActivity() returns null and no banner request is made.
		if (getActivity() != null) {
			ApiService.getInstance();
			ApiService.service.getAdvertPath(
					HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
					CityName, 19, new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							// Only an OK status hides the loading view and rebuilds the banner;
							// any other status leaves the previous banner in place.
							int status = response.getJSONObject("Meta").getInt(
									"Status");
							if (status == ApiStatusCode.OK) {
								loading.setVisibility(View.GONE);
								JSONArray obj = response
										.getJSONArray("Response");
								// A malformed element stops initBannerAds before autoPager runs,
								// so no new pager is built; the exception is only printed.
								try {
									initBannerAds(obj);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	/**
	 * Converts each JSON element to BannerAds with Gson, appends it and its photo path to the
	 * parallel lists, then passes the URL list to AdcolumnUtil.autoPager with Glide-backed
	 * display, ad click handling and the highlighted and normal indicator drawables.
	 */
	private void initBannerAds(JSONArray obj) throws JSONException {
		for (int i = 0; i < obj.length(); i++) {
			final BannerAds bannerAds = new Gson().fromJson(obj
					.getJSONObject(i).toString(), BannerAds.class);
			bannerAdsList.add(bannerAds);
			mImageUrl.add(bannerAds.getPhotoPath());
		}
		AdcolumnUtil.autoPager(getActivity(), adcolumnRoot, mImageUrl,
				new ImageCycleView.ImageCycleViewListener() {

					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						if (imageURL != null || !"".equals(imageURL)) {
							Glide.with(getActivity()).load(imageURL)
									.diskCacheStrategy(DiskCacheStrategy.SOURCE)
									.placeholder(R.drawable.banner_pic)
									.into(imageView);
						}
					}

					@Override
					public void onImageClick(int position, View imageView) {
						// Ignores a second tap that follows too quickly, so one ad action is not
						// started twice.
						if (KeyboardUtil.isFastDoubleClick()) {
							return;
						}
						// Bounds check, so a position beyond the parsed ads does nothing.
						if (position < bannerAdsList.size()) {
							final BannerAds data = bannerAdsList.get(position);
							BannerAdsClick.getInstance(getActivity())
									.onClick(data);
						}
					}
				}, R.drawable.main_indicaor_hl, R.drawable.main_indicaor);
	}

	/**
	 * Fetches the configuration for the located city's id and drives the loading overlay through
	 * onStart, onFailure and onData.
	 */
	private void GetHomeCareConfigure() {
		ApiService.getInstance();
		ApiService.service.GetHomeCareConfigure(
				HeaderUtil.getHeader(getActivity(), app.getLoginUser()), app
						.getLocCity().getCityId(), new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						// The overlay is hidden even when the status is not OK, and in that case
						// neither new content nor the retry button is shown.
						rlLoading.setVisibility(View.GONE);
						int status = meta.getInt("Status");
						meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							JSONObject responseObj = response
									.getJSONObject("Response");
							// Replaces baseBean with the parsed Response; the scroll view is made
							// visible only on this OK path.
							baseBean = new Gson().fromJson(
									responseObj.toString(),
									HouseKeepBean.class);
							prScrollView.setVisibility(View.VISIBLE);
							if (baseBean != null) {
								showUi();
							}
						}
					}
				});
	}

	/**
	 * Rebuilds the grid, then empties container and handles the entries in the order ConfigType
	 * lists them. Types 1 and 2 show fixed views outside container; types 3 to 8 append a header
	 * and one row per list entry. Example: types [2, 3] with one advert and two RecPackList
	 * entries show image1 alone (image2 and line are hidden), then add one header and two
	 * home-care rows.
	 */
	private void showUi() {
		initFour(baseBean.ButtonConfigure);
		// Drops the old nursing references so that location updates cannot reach views from the
		// previous layout.
		clearView();
		container.removeAllViews();
		// With a null ConfigType, container stays empty and the scroll position is not reset.
		if (baseBean.ConfigType != null) {
			for (int i = 0; i < baseBean.ConfigType.size(); i++) {
				switch (baseBean.ConfigType.get(i).Type) {
				case 1:
					if (baseBean.HelpConfig != null) {
						helpconfig_image.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								baseBean.HelpConfig.getPhotoPath(),
								helpconfig_image, options);
					}
					break;
				case 2:// 广告位
					if (baseBean.AdvertList != null
							&& baseBean.AdvertList.size() > 0) {
						advert_layout.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								baseBean.AdvertList.get(0).PhotoPath, image1);
						// The second advert is optional; with one advert the second image and the
						// divider line are hidden.
						if (baseBean.AdvertList.size() > 1) {
							image2.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									baseBean.AdvertList.get(1).PhotoPath,
									image2);
						} else {
							image2.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
						}
					}
					break;
				case 3:
					if (baseBean.RecPackList != null
							&& baseBean.RecPackList.size() > 0) {
						headView = new HomePageHeadView(getActivity());
						// Each section type passes its own value, 10 to 15, to setData on its
						// header.
						headView.setData(10);
						container.addView(headView.getView());
						for (RecPackBean bean : baseBean.RecPackList) {
							homeCareView = new HomePageHomeCareView(
									getActivity());
							homeCareView.setRecPackBean(bean);
							container.addView(homeCareView.getView());
						}
					}
					break;
				case 4:
					if (baseBean.HouseKeepingList != null
							&& baseBean.HouseKeepingList.size() > 0) {
						headView = new HomePageHeadView(getActivity());
						headView.setData(11);
						container.addView(headView.getView());
						for (HouseKeepingBean bean : baseBean.HouseKeepingList) {
							homeCareView = new HomePageHomeCareView(
									getActivity());
							homeCareView.setHouseKeepBean(bean);
							container.addView(homeCareView.getView());
						}
					}
					break;
				case 5:
					if (baseBean.KFServiceList != null
							&& baseBean.KFServiceList.size() > 0) {
						headView = new HomePageHeadView(getActivity());
						headView.setData(12);
						container.addView(headView.getView());
						for (ServiceListBean bean : baseBean.KFServiceList) {
							homeCareView = new HomePageHomeCareView(
									getActivity());
							homeCareView.setKFServiceList(bean);
							container.addView(homeCareView.getView());
						}
					}
					break;
				case 6:
					if (baseBean.HLServiceList != null
							&& baseBean.HLServiceList.size() > 0) {
						headView = new HomePageHeadView(getActivity());
						headView.setData(13);
						container.addView(headView.getView());
						for (ServiceListBean bean : baseBean.HLServiceList) {
							homeCareView = new HomePageHomeCareView(
									getActivity());
							homeCareView.setHLServiceList(bean);
							container.addView(homeCareView.getView());
						}
					}
					break;
				case 7:
					if (baseBean.CashCardList != null
							&& baseBean.CashCardList.size() > 0) {
						headView = new HomePageHeadView(getActivity());
						// Only the cash-card section hands the activity to its header and rows.
						headView.setActivity(getActivity());
						headView.setData(14);
						container.addView(headView.getView());
						for (CashPackageDetailBean bean : baseBean.CashCardList) {
							homeCareView = new HomePageHomeCareView(
									getActivity());
							homeCareView.setActivity(getActivity());
							homeCareView.setCashPackageDetailBean(bean);
							container.addView(homeCareView.getView());
						}
					}
					break;
				case 8:
					initNusing();
					break;
				default:
					break;
				}
			}
			// Returns to the top after the sections have been rebuilt.
			prScrollView.scrollTo(0, 0);
		}
	}

	private void clearView() {
		if (nusingView != null) {
			nusingView = null;
		}
		if (nusingView1 != null) {
			nusingView1 = null;
		}
	}

	/**
	 * A new adapter is made for each response, so grid positions match ButtonConfigure indexes,
	 * which onItemClick relies on.
	 */
	private void initFour(List<ButtonConfigureBean> data) {
		fourAdapter = new HouseKeepFourAdapter(getActivity(), data);
		myGridView.setAdapter(fourAdapter);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.helpconfig_image:
			bundle = new Bundle();
			// Opens the benefit-fund screen with bftype 2 in the extras.
			Intent bfintent = new Intent(getActivity(),
					MyBenefitFundNOActivity.class);
			bundle.putInt("bftype", 2);
			bfintent.putExtras(bundle);
			startActivity(bfintent);
			break;
		case R.id.image1:
			// image1 and image2 map to AdvertList entries 0 and 1, the same indexes showUi uses to
			// load them.
			BannerAdsClick.getInstance(getActivity()).onClick(
					baseBean.AdvertList.get(0));
			break;
		case R.id.image2:
			BannerAdsClick.getInstance(getActivity()).onClick(
					baseBean.AdvertList.get(1));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the Type of the button at that position, not on the position itself; type
		// 3 is started for a result with request code 1.
		switch (baseBean.ButtonConfigure.get(position).Type) {
		case 1:// 家庭医生
			startActivity(new Intent(getActivity(), FamilyDoctorAllActivity.class));
			break;
		case 2:
			startActivity(new Intent(getActivity(),
					HelpOldServiceLabActivity.class));
			break;
		case 3:
			startActivityForResult(
					new Intent(getActivity(), HealthActivity.class), 1);
			break;
		case 4:
			startActivity(new Intent(getActivity(), ServiceAllActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 or 2 closes the host activity; the request code is not checked.
		if (resultCode == 1 || resultCode == 2) {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		if (baidu != null) {
			// Stops location updates before the fragment is torn down.
			baidu.stop();
		}
		super.onDestroy();
	}

	/**
	 * Builds views for at most the first two nursing entries; later entries get none. Both views
	 * get the Id of the last entry as their after-id. Example: entries with Ids 4, 7 and 9 give
	 * two views, and each gets setAfterId(9).
	 */
	private void initNusing() {
		if (baseBean.NusingList != null && baseBean.NusingList.size() != 0) {
			int id = baseBean.NusingList.get(baseBean.NusingList.size() - 1).Id;
			headView = new HomePageHeadView(getActivity());
			headView.setData(15);
			container.addView(headView.getView());
			for (int i = 0; i < baseBean.NusingList.size(); i++) {
				if (i == 0) {
					nusingView = new HomePageNusingView(getActivity());
					nusingView.setAfterId(id);
					nusingView.setData(baseBean.NusingList.get(i), i);
					// The location is set at once; if it is still null, the location listener sets
					// it again on a later fix.
					nusingView.setBDLocation();
					container.addView(nusingView.getView());
				} else if (i == 1) {
					nusingView1 = new HomePageNusingView(getActivity());
					nusingView1.setAfterId(id);
					nusingView1.setData(baseBean.NusingList.get(i), i);
					nusingView1.setBDLocation();
					container.addView(nusingView1.getView());
				}
			}
		}
	}
}
