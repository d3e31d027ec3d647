/*
 * Shows one pharmacy's details. It reads the list bean and display flags from the fragment
 * arguments, then starts a Baidu location lookup. On the first fix that carries a city, it
 * requests the pharmacy detail with those coordinates. The parsed PharmacyDetailBean fills the
 * address, distance, photo, rating stars, collection icon, description and a two-level drug
 * category list, where picking a first-level row filters the second level by pid. The collection
 * toggle and the chat button act only once pharmacyDetailBean has been loaded, while the loading
 * overlay switches between a progress view and a retry view that restarts location.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myadapters.DrugSortListOneAdapter;
import com.valnetix.guotaiyayi.myadapters.DrugSortListTwoAdapter;
import com.valnetix.guotaiyayi.mybeans.DrugSortListOneBean;
import com.valnetix.guotaiyayi.mybeans.DrugSortListTwoBean;
import com.valnetix.guotaiyayi.mybeans.PharmacyDetailBean;
import com.valnetix.guotaiyayi.mybeans.PharmacyListByBean;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.ParentScrollView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back bar, the chat button, the collection toggle and the phone row
 * through one onClick that switches on the view id.
 */
public class PharmacyDetailFragment extends BaseFragment implements
		OnClickListener {
	public static final String TAG = PharmacyDetailFragment.class
			.getSimpleName();
	@InjectView(R.id.pharm_detail_back)
	private LinearLayout pharm_detail_back;
	@InjectView(R.id.pharmacy_scoro)
	private ParentScrollView pharmacy_scoro;
	@InjectView(R.id.pharm_detail_title)
	private TextView pharm_detail_title;
	@InjectView(R.id.pharm_detail_address)
	private TextView pharm_detail_address;
	@InjectView(R.id.pharm_detail_distance)
	private TextView pharm_detail_distance;
	@InjectView(R.id.pharm_detail_grade_one)
	private ImageView pharm_detail_grade_one;
	@InjectView(R.id.pharm_detail_grade_two)
	private ImageView pharm_detail_grade_two;
	@InjectView(R.id.pharm_detail_grade_three)
	private ImageView pharm_detail_grade_three;
	@InjectView(R.id.pharm_detail_grade_four)
	private ImageView pharm_detail_grade_four;
	@InjectView(R.id.pharm_detail_grade_five)
	private ImageView pharm_detail_grade_five;
	@InjectView(R.id.pharm_detail_centname)
	private TextView pharm_detail_centname;
	@InjectView(R.id.pharm_detail_photopath)
	private ImageView pharm_detail_photopath;
	@InjectView(R.id.detail_text_bnum)
	private TextView detail_text_bnum;
	@InjectView(R.id.telePhone_text)
	private TextView telePhone_text;

	@InjectView(R.id.pharmacy_detail_list_one)
	private ListView pharmacy_detail_list_one;
	@InjectView(R.id.pharmacy_detail_list_two)
	private ListView pharmacy_detail_list_two;
	@InjectView(R.id.phardesc_text)
	private TextView phardesc_text;
	@InjectView(R.id.phardesc_layout)
	private LinearLayout phardesc_layout;
	@InjectView(R.id.pham_detail_ay_drug)
	private LinearLayout pham_detail_ay_drug;
	/**
	 * Despite its name, this view is the collection toggle, and pharmacy_detaill_search_img shows
	 * whether the pharmacy is already collected.
	 */
	@InjectView(R.id.pharmacy_detaill_search)
	private LinearLayout pharmacy_detaill_search;
	@InjectView(R.id.pharmacy_detaill_search_img)
	private ImageView pharmacy_detaill_search_img;
	/**
	 * Opens the chat with the pharmacy's customer service; when pharmacytype is 1 it gets no
	 * listener, so tapping it does nothing.
	 */
	@InjectView(R.id.pharmacy_detail_button)
	private Button pharmacy_detail_button;
	@InjectView(R.id.telePhone_text_layout)
	private LinearLayout telePhone_text_layout;
	App app;
	/**
	 * Stays null until the detail response is parsed, and onClick checks it before the chat and
	 * collection actions.
	 */
	PharmacyDetailBean pharmacyDetailBean;
	private DrugSortListOneAdapter drugSortListOneAdapter;
	private DrugSortListTwoAdapter drugSortListTwoAdapter;
	private Activity activity;
	// 百度地图助手
	private BaiduLocationHelper baidu;
	/**
	 * Holds the dialog from the last showLoadingDialog call, and hidenLoadingDialog sets it back
	 * to null after dismissing it.
	 */
	private Dialog mDialog = null;
	/**
	 * From the arguments: 1 makes the back bar finish the whole activity, and any other value pops
	 * the fragment back stack.
	 */
	private int type;

	/**
	 * Loading overlay: rlLoading covers the page, rlLoading0 is the progress state with the
	 * ivLoading gif, and rlLoading60 is the failure state whose tvAgain retries.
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

	/**
	 * Makes sure each initBaiduMap run requests the detail at most once, even if more fixes
	 * arrive; each run sets it back to true, so a retry requests again.
	 */
	boolean isFrist;

	// 药店类型标识，为 1 时隐藏药品分类与搜索
	int pharmacytype =0;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.pharmacy_detail_fragment;
	}

	/**
	 * Placeholder photo, decoded once on first need and reused when the detail has no photo path.
	 */
	Bitmap bitmap;

	/**
	 * Order matters: arguments are read before the views are shown or hidden, and drugSortoninit
	 * creates the adapters that GetPharmacyDetail and durgtwoad use.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		pharm_detail_back.setOnClickListener(this);
		telePhone_text_layout.setOnClickListener(this);
		Bundle bundle = getArguments();
		drugMoreListBean = (PharmacyListByBean) bundle
				.getSerializable("pharmacyList");
		pharmacytype =bundle.getInt("pharmacytype",0);
		type = bundle.getInt("type", 0);
		// Base list height: 300dp in pixels, for example 600 px at density 2.0. Both category
		// lists start at twice this value and shrink to it once data arrives.
		height = Dp2Px(getActivity(), 300);
		//如果药店回执过来 不用调药品数据、药品搜索不显示
		if(pharmacytype ==1){
			pham_detail_ay_drug.setVisibility(View.GONE);
			pharmacy_detaill_search.setVisibility(View.INVISIBLE);
			pharmacy_detail_button.setBackgroundResource(R.drawable.bg_bt_e7e7e7l);
			pharmacy_detail_button.setText("近期开通网上购药 敬请期待");
		}else{
			pharmacy_detaill_search.setVisibility(View.VISIBLE);
			pharmacy_detaill_search.setOnClickListener(this);
			pharmacy_detail_button.setOnClickListener(this);
		}

		initLoadingUi();

		// The list bean supplies the pharmacy id for the request, so without it no location lookup
		// or detail request starts.
		if (drugMoreListBean != null) {
			initBaiduMap();
		}

		drugSortoninit();

	}

	/**
	 * The retry text calls initBaiduMap, which builds a new location helper and resets isFrist, so
	 * a failed request is sent again with a fresh fix.
	 */
	private void initLoadingUi() {
		// 设置Gif图片源
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

		// 重试
		tvAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initBaiduMap();
			}
		});
	}

	/**
	 * Multiplies dp by the screen density and adds 0.5 before truncating, so it rounds to the
	 * nearest pixel: 300dp at density 1.5 gives 450.5, which becomes 450. Each call is also
	 * logged.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		Log.e("now", "高：" + (int) (dp * scale + 0.5f));
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Full second-level list from the detail response; drugSortListTwoBeans is the subset shown
	 * for the selected first-level row.
	 */
	private List<DrugSortListTwoBean> listTwoBeans = new ArrayList<DrugSortListTwoBean>();
	private List<DrugSortListOneBean> drugSortListOneBeans = new ArrayList<DrugSortListOneBean>();
	private List<DrugSortListTwoBean> drugSortListTwoBeans = new ArrayList<DrugSortListTwoBean>();
	private int height;

	/**
	 * Creates both adapters over the field lists and sets both ListViews to height*2. Tapping a
	 * first-level row sets istrue to 1 on that row and 0 on all others, refills the second-level
	 * list and then redraws the first list.
	 */
	private void drugSortoninit() {
		drugSortListOneAdapter = new DrugSortListOneAdapter(activity,
				drugSortListOneBeans);
		pharmacy_detail_list_one.setAdapter(drugSortListOneAdapter);
		ViewGroup.LayoutParams params = pharmacy_detail_list_one
				.getLayoutParams();
		params.height = height*2;
		pharmacy_detail_list_one.setLayoutParams(params);
		ViewGroup.LayoutParams params1 = pharmacy_detail_list_two
				.getLayoutParams();
		params1.height = height*2;
		pharmacy_detail_list_two.setLayoutParams(params1);
		pharmacy_detail_list_one
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						for (int y = 0; y < drugSortListOneBeans.size(); y++) {
							if (y == position) {
								drugSortListOneBeans.get(y).setIstrue(1);
							} else {
								drugSortListOneBeans.get(y).setIstrue(0);
							}
						}
						durgtwoad(drugSortListOneBeans.get(position).getId());
						drugSortListOneAdapter.notifyDataSetChanged();
					}
				});

		drugSortListTwoAdapter = new DrugSortListTwoAdapter(activity,
				drugSortListTwoBeans);
		drugSortListTwoAdapter.setDrugsorttype(2);
		pharmacy_detail_list_two.setAdapter(drugSortListTwoAdapter);
	}

	/**
	 * Needs a non-null pharmacyDetailBean and the adapters from drugSortoninit, and is called only
	 * after a successful detail response.
	 */
	private void pharmacydetailint() {
		pharm_detail_address.setText("地址：" + pharmacyDetailBean.getAddress());
		pharm_detail_centname.setText(pharmacyDetailBean.getPharName());
		// The int cast truncates before each comparison. Up to 1000 is shown in metres (999.7
		// shows "999m", exactly 1000 shows "1000m"). From 1001 to 9999 it shows km with up to two
		// decimals (2340 gives "2.34km", 1500 gives "1.5km"). From 10000 up it shows whole km
		// (15678 gives "16km").
		if((int) pharmacyDetailBean.getDistance() > 1000){
			if((int) pharmacyDetailBean.getDistance() >= 10000){
				double c = pharmacyDetailBean.getDistance() / 1000.0;
				DecimalFormat df = new DecimalFormat("#");
				String d = df.format(c);
				pharm_detail_distance.setText("距您" + d + "km");
			}else{
				double c = pharmacyDetailBean.getDistance() / 1000.0;
				DecimalFormat df = new DecimalFormat("#.##");
				String d = df.format(c);
				pharm_detail_distance.setText("距您" + d + "km");
			}
		}else{
			pharm_detail_distance.setText("距您"
					+ (int) pharmacyDetailBean.getDistance() + "m");
		}

		// Loads a remote photo when a path exists; otherwise it shows the cached placeholder
		// bitmap.
		if (!StringUtil.isEmpty(pharmacyDetailBean.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(
					pharmacyDetailBean.getPhotoPath(), pharm_detail_photopath);
		} else {
			if (bitmap != null) {
				pharm_detail_photopath.setImageBitmap(bitmap);
			} else {
				bitmap = ImageUtil.readBitMap(activity, R.drawable.hospital_pic);
				pharm_detail_photopath.setImageBitmap(bitmap);
			}
		}
		detail_text_bnum.setText(pharmacyDetailBean.getBrowseNum() + "次");

		// Sets the collection icon from the server flag; addCollection and deleteCollection later
		// flip both the icon and this flag together.
		if (pharmacyDetailBean.getIsCollection() == 1) {
			pharmacy_detaill_search_img
					.setImageResource(R.drawable.appbar_collection_icon_hl);
		} else {
			pharmacy_detaill_search_img
					.setImageResource(R.drawable.appbar_collection_icon);
		}

		telePhone_text.setText(pharmacyDetailBean.getTelePhone());
		// Only dims stars and never lights them: grade n sets stars n+1 to 5 to the empty icon,
		// and grade 5 or any value outside 0 to 4 leaves all five images untouched.
		getGrade(pharmacyDetailBean.getGrade());

		if (StringUtil.isEmpty(pharmacyDetailBean.getPharDesc())) {
			phardesc_layout.setVisibility(View.GONE);
		} else {
			phardesc_layout.setVisibility(View.VISIBLE);
			phardesc_text.setText(pharmacyDetailBean.getPharDesc());
		}
		// 药品二级分类的总数据
		listTwoBeans = pharmacyDetailBean.getDrugsClassLists();

		// 药品一级分类
		if (pharmacyDetailBean.getDrugsClassList() != null
				&& !pharmacyDetailBean.getDrugsClassList().isEmpty()) {
			// Replaces the field with the bean's own list, so the item click listener, which reads
			// the field on each tap, works on the same list the adapter shows.
			drugSortListOneBeans = pharmacyDetailBean.getDrugsClassList();
			drugSortListOneAdapter
					.setDrugSortListOneBeans(drugSortListOneBeans);
			// Selects the first category by default and shows its children. An empty or null
			// first-level list hides the whole drug section instead.
			drugSortListOneBeans.get(0).setIstrue(1);
			//药品二级分类
			durgtwoad(drugSortListOneBeans.get(0).getId());
			ViewGroup.LayoutParams params = pharmacy_detail_list_one
					.getLayoutParams();
			params.height = height;
			pharmacy_detail_list_one.setLayoutParams(params);
			drugSortListOneAdapter.notifyDataSetChanged();
		} else {
			pham_detail_ay_drug.setVisibility(View.GONE);
		}
	}

	/**
	 * 二级药品分类
	 * @param pid
     */
	public void durgtwoad(int pid) {
		// Rebuilds the children of pid from listTwoBeans. When none match, the list height is
		// left as it was.
		drugSortListTwoBeans.clear();
		// Notifying right after the clear empties the visible list at once, so a category with no
		// children shows an empty list.
		drugSortListTwoAdapter.notifyDataSetChanged();
		if (listTwoBeans != null) {
			// Keeps the rows whose pid equals the selected id, in their original order; for
			// example, children with pids 3, 5, 3 give two rows for pid 3.
			for (int i = 0; i < listTwoBeans.size(); i++) {
				if (pid == listTwoBeans.get(i).getPid()) {
					drugSortListTwoBeans.add(listTwoBeans.get(i));
				}
			}
			if (drugSortListTwoBeans.size() > 0) {
				drugSortListTwoAdapter
						.setDrugSortListTwoBeans(drugSortListTwoBeans);
				drugSortListTwoAdapter.setDrugsorttype(2);
				ViewGroup.LayoutParams params = pharmacy_detail_list_two
						.getLayoutParams();
				params.height = height;
				pharmacy_detail_list_two.setLayoutParams(params);
				drugSortListTwoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each case dims only the stars above the grade, for example grade 2 dims stars three to five,
	 * and grade 0 dims all five.
	 */
	private void getGrade(int grade) {
		switch (grade) {
		case 1:
			pharm_detail_grade_two
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_three
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_four
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_five
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 2:
			pharm_detail_grade_three
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_four
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_five
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 3:
			pharm_detail_grade_four
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_five
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 4:
			pharm_detail_grade_five
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 0:
			pharm_detail_grade_one
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_two
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_three
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_four
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			pharm_detail_grade_five
					.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		}

	}

	/**
	 * A fix without a city is ignored and the helper keeps running. The first fix with a city
	 * stops the helper, saves the coordinates on the App and requests the detail. onError is
	 * empty, so a location error leaves the overlay as it is.
	 */
	private void initBaiduMap() {
		isFrist = true;
		baidu = new BaiduLocationHelper(activity);
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

			@Override
			public void onError() {

			}

			@Override
			public void onChange(BDLocation location, double latitude,
								 double lontitude) {
				if (location != null && location.getCity() != null) {
					baidu.stop();
					// 保存经纬度
					Location data = new Location();
					data.setLatitude(latitude);
					data.setLontitude(lontitude);
					app.setLocation(data);
					// 首次定位成功后加载药房详情
					if (isFrist) {
						isFrist = false;
						GetPharmacyDetail(latitude, lontitude);
					}

				}

			}
		});
		baidu.start();
	}

	/**
	 * Stops the location helper so it delivers no more fixes after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (baidu != null) {
			baidu.stop();
		}
		super.onDestroy();
	}

	/**
	 * Pharmacy from the arguments; its id drives the detail request and the second-level adapter's
	 * pharId.
	 */
	PharmacyListByBean drugMoreListBean;

	/**
	 * 药房详情
	 */
	private void GetPharmacyDetail(double Latitude, double Longitude) {
		// Gives the adapter the pharmacy id before the request is sent.
		drugSortListTwoAdapter.setPharId(drugMoreListBean.getId());
		ApiService.getInstance().service
				.GetPharmacyDetail(HeaderUtil.getHeader(activity,
								app.getLoginUser()), drugMoreListBean.getId(),
						Latitude, Longitude, new ApiResponHandler() {
							@Override
							public void onData(JSONObject response)
									throws JSONException {
								JSONObject meta = response
										.getJSONObject("Meta");
								JSONObject responseObj = null;
								// A missing or non-object Response is swallowed, which leaves
								// responseObj null so the bean is not filled.
								try {
									responseObj = response
											.getJSONObject("Response");
								} catch (Exception e) {

								}
								int status = meta.getInt("Status");
								meta.getString("Message");
								// The overlay is hidden for any parsed reply; only status OK with
								// a Response body fills the page, so other statuses leave it
								// blank.
								rlLoading.setVisibility(View.GONE);

								if (status == ApiStatusCode.OK
										&& responseObj != null) {
									String responseObjStr = responseObj
											.toString();
									if (!StringUtil.isEmpty(responseObjStr)) {
										Type lt = new TypeToken<PharmacyDetailBean>() {
										}.getType();
										pharmacyDetailBean = new Gson()
												.fromJson(responseObjStr, lt);
										pharmacydetailint();
									} else {
										hidenLoadingDialog();
									}
								}
							}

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

						});
	}

	/**
	 * 添加收藏
	 */
	private void addCollection() {
		showLoadingDialog(activity);
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
		} else {
			// 添加收藏
			ApiService.getInstance().service.addCollection(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					pharmacyDetailBean.getId(),
					9,
					new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response
									.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == ApiStatusCode.OK) {
								ToastUtils
										.showToastShort(activity, "收藏成功");
								pharmacy_detaill_search_img
										.setImageResource(R.drawable.appbar_collection_icon_hl);
								pharmacyDetailBean.setIsCollection(1);
							} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								// 提示登录
								goLoginAct(getActivity());
							} else {
								ToastUtils.showToastShort(activity, msg);
							}
						}
					});
		}
	}

	/**
	 * 取消收藏
	 */
	private void deleteCollection() {
		showLoadingDialog(activity);
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			hidenLoadingDialog();
			ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
		} else {
			// 取消收藏
			ApiService.getInstance().service.deleteCollection(HeaderUtil
							.getHeader(activity, app.getLoginUser()),
					pharmacyDetailBean.getId(),
					9,
					new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							hidenLoadingDialog();
							JSONObject meta = response
									.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == ApiStatusCode.OK) {
								ToastUtils.showToastShort(activity,
										"取消收藏成功");
								pharmacy_detaill_search_img
										.setImageResource(R.drawable.appbar_collection_icon);
								pharmacyDetailBean.setIsCollection(0);
							} else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
								// 提示登录
								goLoginAct(getActivity());
							} else {
								ToastUtils.showToastShort(activity, msg);
							}
						}
					});
		}
	}

	/**
	 * Each call builds a new dialog and overwrites mDialog.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so extra calls do no harm.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pharm_detail_back:
			if(type == 1){
				getActivity().finish();
			}else{
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;

		case R.id.pharmacy_detail_button:
			if (pharmacyDetailBean != null) {

				// A custId of 0 means the pharmacy has no customer service. Otherwise chat needs a
				// logged-in user with a non-empty nickname, a nonzero birthday and a nonzero sex;
				// if any is missing, showDialog1 asks the user to complete the profile. The custId
				// is passed as doctorId with TechCd 5.
				if (pharmacyDetailBean.getCustId() == 0) {
					ToastUtils.showToastShort(activity, "暂未开通客服功能");
				} else {
					if (!app.isUserLogin()) {
						goLoginAct(getActivity());
					} else {
						if (app.getLoginUser().getNickName().equals("")
								|| app.getLoginUser().getBirthday() == 0
								|| app.getLoginUser().getSex() == 0) {
							showDialog1();
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ChattingActivity.class);
							intent.putExtra("doctorId",
									pharmacyDetailBean.getCustId());
							intent.putExtra("TechCd", 5);
							getActivity().startActivity(intent);
						}
					}
				}

			}
			break;
		case R.id.pharmacy_detaill_search:
			if (pharmacyDetailBean != null) {
				// Chooses add or delete from the bean's current collection flag, which both
				// requests keep up to date.
				if (pharmacyDetailBean.getIsCollection() == 1) {
					deleteCollection();
				} else {
					addCollection();
				}
			}
			break;
		case R.id.telePhone_text_layout:
			// Reads the number from the shown text, so an empty phone field makes the tap do
			// nothing.
			final String phoneno = telePhone_text.getText().toString();
			if (StringUtil.isEmpty(phoneno)) {
				return;
			}
			String[] dialogTexts = new String[]{"", "是否拨打号码：" + phoneno + "?",
					"取消", "拨打"};
			DialogUtil.showNormalDialog(activity, dialogTexts,
					new DialogOnClickListenter() {
						@Override
						public void cancle(Dialog dialog) {
						}

						@Override
						public void sure(Dialog dialog) {
							// ACTION_DIAL opens the dialer with the number filled in, and the user
							// still has to place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + phoneno));
							startActivity(intent);
						}

					});
			break;

		default:
			break;
		}
	}

	/**
	 * The cancel button only dismisses the dialog. The ok button dismisses it and opens
	 * UserCenterActivity with userCentype 3, using request code 100.
	 */
	private void showDialog1() {
		final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
		View view = showDialog(getActivity(), R.layout.dialog_info_layout,
				dialog);
		TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
		view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog_item_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, UserCenterActivity.class);
				intent.putExtra("userCentype", 3);
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * Inflates the layout with no parent, centers it with wrap-content size, shows it and then
	 * turns off closing by touching outside. It returns the view so the caller can find and wire
	 * its buttons.
	 */
	public View showDialog(Context context, int layout, Dialog dialog) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.getWindow()
				.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		return view;
	}
}
