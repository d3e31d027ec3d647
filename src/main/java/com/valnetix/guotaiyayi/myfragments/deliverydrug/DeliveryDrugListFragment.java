/*
 * Shows a two-tab screen: one tab lists drug categories in two levels, the other lists pharmacies
 * near the device, paged by pull-to-refresh. Each list is filled first from a JSON cache kept by
 * JsonDataUtil under fixed keys. It is fetched through ApiService when that cache is empty, or to
 * refresh it. Replies carrying a Meta status and a Response array are parsed with Gson into the
 * bean lists that the adapters share. Pharmacy requests run only after a Baidu location fix, along
 * the path initBaiduMap, onChange, GetPharmacyListByPage. Clearing the self-reference in onDestroy
 * makes later replies skip the list updates.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.data.JsonDataUtil;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myadapters.DrugSortListOneAdapter;
import com.valnetix.guotaiyayi.myadapters.DrugSortListTwoAdapter;
import com.valnetix.guotaiyayi.myadapters.PharmacyListAdapter;
import com.valnetix.guotaiyayi.mybeans.DrugSortListOneBean;
import com.valnetix.guotaiyayi.mybeans.DrugSortListTwoBean;
import com.valnetix.guotaiyayi.mybeans.PharmacyListByBean;
import com.valnetix.guotaiyayi.myfragments.SearchChineseMFragment;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送药上门列表目录
 * 
 */
public class DeliveryDrugListFragment extends BaseFragment implements View.OnClickListener{

	public static final String TAG = DeliveryDrugListFragment.class.getSimpleName();
	private Activity activity;
	/**
	 * Supplies the login user for request headers, the shared location that is written after each
	 * fix, and the city id sent with pharmacy requests.
	 */
	App app;

	// 二级目录
	@InjectView(R.id.drug_home_RadioGroup)
	private RadioGroup drug_home_RadioGroup; // RadioGroup

	@InjectView(R.id.drug_home_back)
	private ImageView drug_home_back; //  大块药品分类返回
	@InjectView(R.id.drug_home_searc)
	private LinearLayout drug_home_searc; // 大块药品分类搜索
	@InjectView(R.id.drug_home_searc_img)
	private ImageView drug_home_searc_img;

	/**
	 * Tracks the visible tab: 0 is the drug categories, 1 is the pharmacies. onClick reads it to
	 * decide what the top search button opens.
	 */
	private int currIndex = 0; // 当前页
	private DrugSortListOneAdapter drugSortListOneAdapter;
	private DrugSortListTwoAdapter drugSortListTwoAdapter;
	@InjectView(R.id.drug_sort_list_layout)
	private LinearLayout drug_sort_list_layout;
	@InjectView(R.id.drug_sort_listview_one)
	private ListView drug_sort_listview_one; // 第一级药品分类
	@InjectView(R.id.drug_sort_listview_two)
	private ListView drug_sort_listview_two; // 第二级药品分类

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	@InjectView(R.id.rlLoading_two)
	private RelativeLayout rlLoading_two;
	@InjectView(R.id.rlLoading0_two)
	private RelativeLayout rlLoading0_two;
	@InjectView(R.id.ivLoading_two)
	private ImageView ivLoading_two;
	@InjectView(R.id.rlLoading60_two)
	private RelativeLayout rlLoading60_two;
	@InjectView(R.id.tvAgain_two)
	private TextView tvAgain_two;

	@InjectView(R.id.rlLoading_three)
	private RelativeLayout rlLoading_three;
	@InjectView(R.id.rlLoading0_three)
	private RelativeLayout rlLoading0_three;
	@InjectView(R.id.ivLoading_three)
	private ImageView ivLoading_three;
	@InjectView(R.id.rlLoading60_three)
	private RelativeLayout rlLoading60_three;
	@InjectView(R.id.tvAgain_three)
	private TextView tvAgain_three;


	// 加载对话框
	private Dialog mDialog = null;

	//药品分类列表类
	private List<DrugSortListOneBean> drugSortListOneBeans = new ArrayList<DrugSortListOneBean>();
	private List<DrugSortListTwoBean> drugSortListTwoBeans = new ArrayList<DrugSortListTwoBean>();

	// 药店列表的标题栏
	@InjectView(R.id.drugstore_title_one_lay)
	private LinearLayout drugstore_title_one_lay;
	@InjectView(R.id.drugstore_title_one_text)
	private TextView drugstore_title_one_text;
	@InjectView(R.id.drugstore_title_one_line)
	private LinearLayout drugstore_title_one_line;

	@InjectView(R.id.drugstore_title_two_lay)
	private LinearLayout drugstore_title_two_lay;
	@InjectView(R.id.drugstore_title_two_text)
	private TextView drugstore_title_two_text;
	@InjectView(R.id.drugstore_title_two_line)
	private LinearLayout drugstore_title_two_line;

	@InjectView(R.id.drugstore_title_three_lay)
	private LinearLayout drugstore_title_three_lay;
	@InjectView(R.id.drugstore_title_three_text)
	private TextView drugstore_title_three_text;
	@InjectView(R.id.drugstore_title_three_line)
	private LinearLayout drugstore_title_three_line;	
	
	@InjectView(R.id.list_durgstore_null_lay)
	private LinearLayout list_durgstore_null_lay;
	
	@InjectView(R.id.drugstore_listview)
	private PullToRefreshListView drugstore_listview;
	/**
	 * One-based page of the pharmacy list. Page 1 replaces the list and is the only page written
	 * to the cache; higher pages are appended.
	 */
	private int pageIndex=1;
	private int pharmType = 1; // 1门店 2网络 3 门店和网络（默认门店）
	private PharmacyListAdapter pharmacyListAdapter;
	private List<PharmacyListByBean> pharmacyList = new ArrayList<PharmacyListByBean>();
	@InjectView(R.id.drugstore_home_Search)
	private LinearLayout drugstore_home_Search;// 头部小块药品分类搜索
	@InjectView(R.id.drugstore_list_layout)
	private LinearLayout drugstore_list_layout; // 底部布局
	

	/**
	 * Category id taken from the arguments. When type is 1, the first-level category with this id
	 * is preselected once the categories load.
	 */
	private int drugmid = 0;
	int type = 0; // 1是从首页头搜索药品进来的跳入 0是从送药上门进来的 2是从全部药品分类跳转

	/**
	 * Points to this fragment while it is alive and is set to null in onDestroy. DrugsOneInData,
	 * DrugsTwoInData and PharmacyInData check it, so replies that arrive after destruction leave
	 * the lists untouched.
	 */
	private DeliveryDrugListFragment deliveryDrugListFragment;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.delivery_drug_list_fagment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		// The arguments must be present, since ID and type are read from them without a null
		// check. Listeners are attached before the loaders run, and the category adapter is
		// created in drugSortoninit before any cached data is bound to it.
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		deliveryDrugListFragment = this;
		Bundle bundle = getArguments();
		drugmid = bundle.getInt("ID");
		type = bundle.getInt("type",0);
		drug_home_back.setOnClickListener(this);
		drug_home_searc.setOnClickListener(this);
		drugstore_home_Search.setOnClickListener(this);
		drug_home_RadioGroup.setOnCheckedChangeListener(new MyOnCheckChangeChangeListener());
		
		initLoadingUi();
		setPageItem(currIndex);
		drugSortoninit(); // 初始化一级目录 到三级目录
		drugstoreinit(); // 添加药店初始化
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restores the self-reference each time the fragment starts, so the data-binding methods
		// keep running while it is visible.
		deliveryDrugListFragment = this;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		deliveryDrugListFragment = null;
		// Stops the location helper from the latest initBaiduMap call, so no fix is delivered to a
		// destroyed fragment.
		if (baidu != null) {
			baidu.stop();
		}
	}

	// 初始化加载提示
	private void initLoadingUi() {
		// The same animated drawable is loaded into the three in-progress views: the second-level
		// list, the pharmacy list and the first-level list.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.ivLoading);
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.ivLoading_two);
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.ivLoading_three);
		this.tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the second-level request for the category at twoListPos, the index of
				// the last category requested. Offline, the retry panel stays up instead of the
				// in-progress panel.
				if (NetworkUtil.isNetworkAvailable(activity)) {
					rlLoading.setVisibility(View.GONE);
					// A nonzero twoListPos makes the request show its own in-progress and failure
					// panels. At index 0 the overlay stays hidden, because it was set to GONE just
					// above.
					GetDrugsListByOneDrugsId(1,drugSortListOneBeans.get(twoListPos).getId(),twoListPos);
				}else{
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				}
			}
		});
		this.tvAgain_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(activity)) {
					rlLoading_two.setVisibility(View.GONE);
					// The retry reloads the pharmacy list from page 1, which goes through a new
					// location fix.
					pageIndex=1;
					initBaiduMap(false);
				}else{
					rlLoading_two.setVisibility(View.VISIBLE);
					rlLoading0_two.setVisibility(View.GONE);
					rlLoading60_two.setVisibility(View.VISIBLE);
				}
			}
		});
		this.tvAgain_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(activity)) {
					rlLoading_three.setVisibility(View.GONE);
					// Passing 0 makes GetDrugsClassList manage the first-level overlay and store
					// the reply in the cache.
					GetDrugsClassList(0);
				}else{
					rlLoading_three.setVisibility(View.VISIBLE);
					rlLoading0_three.setVisibility(View.GONE);
					rlLoading60_three.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 添加药店初始化
	 */
	private void drugstoreinit() {
		drugstore_title_one_lay.setOnClickListener(this);
		drugstore_title_two_lay.setOnClickListener(this);
		drugstore_title_three_lay.setOnClickListener(this);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		// Both go through a new location fix.
		drugstore_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pharmacyListAdapter=new PharmacyListAdapter(activity, pharmacyList);
		drugstore_listview.setAdapter(pharmacyListAdapter);
		drugstore_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fast repeated taps are ignored, so only one detail screen opens per tap.
				if (!KeyboardUtil.isFastDoubleClick()) {
					Bundle bundle = new Bundle();
					// 列表带下拉头部，位置需减一
					bundle.putSerializable("pharmacyList",(Serializable) pharmacyList.get(position - 1));
					DeliveryDrugListActivity c = (DeliveryDrugListActivity) activity;
					PharmacyDetailFragment fm = new PharmacyDetailFragment();
					fm.setArguments(bundle);
					c.showFragment(fm);
				}
			}
		});
		drugstore_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Offline, the pull gesture must still be ended here; otherwise the refresh
				// indicator stays visible, because no request runs to end it.
				if (NetworkUtil.isNetworkAvailable(activity)) {
					pageIndex=1;
					initBaiduMap(false);
				} else {
					ToastUtils.showToastLong(activity, R.string.connect_failuer_toast);
					drugstore_listview.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (NetworkUtil.isNetworkAvailable(activity)) {
					// The page number rises before the fix. If the request then fails, pageIndex
					// stays at the higher value, and a later pull-up asks for the page after it.
					pageIndex+=1;
					initBaiduMap(false);
				} else {
					ToastUtils.showToastLong(activity, R.string.connect_failuer_toast);
					drugstore_listview.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 初始化一级目录 到三级目录 1、
	 */
	private void drugSortoninit() {
		drugSortListOneAdapter = new DrugSortListOneAdapter(activity, drugSortListOneBeans);
		drug_sort_listview_one.setAdapter(drugSortListOneAdapter);
		drug_sort_listview_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//修改显示下标
				for (int y=0;y<drugSortListOneBeans.size();y++){
					if(y==position){
						drugSortListOneBeans.get(y).setIstrue(1);
					}else {
						drugSortListOneBeans.get(y).setIstrue(0);
					}
				}

				// Only the first category has a cached second-level list under
				// DRUGS_CLASS_TWO_LIST. Other categories are fetched on every tap, and those
				// requests neither read nor write the cache.
				if(position==0){
					JSONArray drugstwolist = JsonDataUtil.getJsonArray(activity,"DRUGS_CLASS_TWO_LIST");
					if(drugstwolist==null){
						GetDrugsListByOneDrugsId(0,drugSortListOneBeans.get(position).getId(),position);
					}else{
						rlLoading.setVisibility(View.GONE);
						String responseObj = drugstwolist.toString();
						DrugsTwoInData(responseObj);
					}
				}else {
					GetDrugsListByOneDrugsId(0,drugSortListOneBeans.get(position).getId(),position);
				}
				drugSortListOneAdapter.notifyDataSetChanged();
			}
		});

		drugSortListTwoAdapter = new DrugSortListTwoAdapter(activity, drugSortListTwoBeans);
		drug_sort_listview_two.setAdapter(drugSortListTwoAdapter);
		// 有缓存时先显示缓存，再后台刷新
		JSONArray drugslist = JsonDataUtil.getJsonArray(activity,"DRUGS_CLASS_LIST");
		// With no cache, jsontype 0 shows the overlay and fills the list from the reply. With a
		// cache, the cached list is bound at once, and jsontype 1 makes the request refresh it
		// silently, only when the reply differs.
		if(drugslist==null){
			GetDrugsClassList(0);
		} else {
			GetDrugsClassList(1);
			String responseObjStr = drugslist.toString();
			DrugsOneInData(responseObjStr);
		}
	}
	// 切换标签
	class MyOnCheckChangeChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The first tab shows the search icon and the second shows a map icon. onClick makes
			// the same button open the drug search on tab 0 and the pharmacy map on tab 1.
			switch (checkedId) {
				case R.id.drug_home_hospital:
					setPageItem(0);
					drug_home_searc_img.setImageResource(R.drawable.appbar_search_icon_hl);
					break;
				case R.id.drug_home_doctor:
					setPageItem(1);
					drug_home_searc_img.setImageResource(R.drawable.map_appbar_icon);
					break;
			}
		}
	}

	/**
	 * 切换到指定页
	 */
	public void setPageItem(int point) {
		// Any point other than 0 or 1 leaves checkedId at -1, and check(-1) clears the selection
		// while neither layout changes.
		int checkedId = -1;
		if (point == 0) {
			checkedId = R.id.drug_home_hospital;
		} else if (point == 1) {
			checkedId = R.id.drug_home_doctor;
		}
		// When the tab changes, check fires MyOnCheckChangeChangeListener, which calls back into
		// this method. The nested check passes the id that is already checked, so the platform
		// RadioGroup ignores it and the calls stop there.
		drug_home_RadioGroup.check(checkedId);
		if (point == 0) {
			currIndex = 0;
			drug_sort_list_layout.setVisibility(View.VISIBLE);
			drugstore_list_layout.setVisibility(View.GONE);
		} else if (point == 1) {
			currIndex = 1;
			drug_sort_list_layout.setVisibility(View.GONE);
			drugstore_list_layout.setVisibility(View.VISIBLE);
			// Opening the pharmacy tab always restarts at page 1, so the cached list or a fresh
			// first page replaces whatever was shown.
			pageIndex = 1;
			GetPharmaJson();

		}
	}


	// 获取添加药店初始化
	private void GetPharmaJson(){
		JSONArray pharmlist = null;
		// pharmType 3 has no cache key, so pharmlist stays null and that type always goes to a
		// location fix and a network request.
		switch (pharmType) {
			case 1:
				pharmlist = JsonDataUtil.getJsonArray(activity, "PHARMACY_CLASS_ONE_LIST");
				break;
			case 2:
				pharmlist = JsonDataUtil.getJsonArray(activity, "PHARMACY_CLASS_TWO_LIST");
				break;
		}
		if(pharmlist==null){
			initBaiduMap(true);
		} else {
			String responseObjStr = pharmlist.toString();
			PharmacyInData(responseObjStr);
		}
	}
	// 1获取药品分类 到三级目录
	private void GetDrugsClassList(final int jsontype) {
		// The numeric arguments 1 and 0 are passed as they stand. jsontype does not change the
		// request; it only decides whether the overlay is shown and how the reply is compared with
		// the cache.
		ApiService.getInstance().service.GetDrugsClassList(HeaderUtil.getHeader(activity, app.getLoginUser()), 1, 0,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if(jsontype==0){
							rlLoading_three.setVisibility(View.VISIBLE);
							rlLoading0_three.setVisibility(View.VISIBLE);
							rlLoading60_three.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						if(jsontype==0){
							rlLoading_three.setVisibility(View.VISIBLE);
							rlLoading0_three.setVisibility(View.GONE);
							rlLoading60_three.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						// A missing Meta object throws JSONException out of onData. A missing
						// Response array is caught and leaves responseObj null, which the check at
						// the end treats as a failure.
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							if(responseObj!=null){
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									// The overlay is hidden before binding whenever a non-empty
									// reply arrives, even in silent-refresh mode, where it was
									// never shown.
									rlLoading_three.setVisibility(View.GONE);
									if (jsontype==0){
										JsonDataUtil.updataJsonDataJsonarray(activity,"DRUGS_CLASS_LIST",responseObj);
										DrugsOneInData(responseObjStr);
									}else {
										// In mode 1 the cache was non-null when the request began.
										// The reply is compared with it as text, and both the
										// cache write and the rebind are skipped when they match.
										JSONArray drugslist = JsonDataUtil.getJsonArray(activity,"DRUGS_CLASS_LIST");
										String drugslistString = drugslist.toString();
										if (!responseObjStr.equals(drugslistString)){
											JsonDataUtil.updataJsonDataJsonarray(activity,"DRUGS_CLASS_LIST",responseObj);
											DrugsOneInData(responseObjStr);
										}
									}
								} else {
									if (jsontype==0){
										rlLoading_three.setVisibility(View.VISIBLE);
										rlLoading0_three.setVisibility(View.GONE);
										rlLoading60_three.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						// Covers a non-OK status and a missing Response array in mode 0, so the
						// first-level area never stays on the in-progress panel. A silent refresh
						// shows nothing on failure.
						if (jsontype==0 && (status != ApiStatusCode.OK || responseObj==null)) {
							rlLoading_three.setVisibility(View.VISIBLE);
							rlLoading0_three.setVisibility(View.GONE);
							rlLoading60_three.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	// 获取一级类别 到 二级关联3级
	private void DrugsOneInData(String responseObjStr) {
		if (deliveryDrugListFragment!=null){
			// Gson builds the first-level list from the JSON array text. The shared list is
			// cleared and refilled in place because the adapter holds this same list instance.
			Type lt = new TypeToken<List<DrugSortListOneBean>>() {}.getType();
			List<DrugSortListOneBean> list = new Gson().fromJson(responseObjStr, lt);
			drugSortListOneBeans.clear();
			for (DrugSortListOneBean oneBean : list) {
				drugSortListOneBeans.add(oneBean);
			}

			// When entered from the home search (type 1), each row whose id equals drugmid is
			// marked selected and its second level is requested. If no row matches, nothing is
			// selected and no second-level list is loaded.
			if (type==1){
				for(int i=0;i<drugSortListOneBeans.size();i++){
					if (drugmid==drugSortListOneBeans.get(i).getId()){
						drugSortListOneBeans.get(i).setIstrue(1);
						GetDrugsListByOneDrugsId(1,drugSortListOneBeans.get(i).getId(),i);
					}
				}
			}else {
				// Otherwise the first row is selected. Its second level comes from the cache when
				// available, or else from the network, and only if at least one category exists.
				if(drugSortListOneBeans!=null&&drugSortListOneBeans.size()>0){
					drugSortListOneBeans.get(0).setIstrue(1);
				}
				JSONArray drugstwolist = JsonDataUtil.getJsonArray(activity,"DRUGS_CLASS_TWO_LIST");
				if (drugstwolist==null){
					if (drugSortListOneBeans.size()>0){
						GetDrugsListByOneDrugsId(1,drugSortListOneBeans.get(0).getId(),0);
					}
				}else {
					String responseObj = drugstwolist.toString();
					DrugsTwoInData(responseObj);
				}
			}
			drugSortListOneAdapter.notifyDataSetChanged();
		}

	}

	// 获取二级类别 到 二级关联3级
	private void DrugsTwoInData(String responseObj) {
		if (deliveryDrugListFragment!=null){
			// Replaces the second-level rows in the shared list the adapter holds, then redraws
			// it.
			Type lt = new TypeToken<List<DrugSortListTwoBean>>() {}.getType();
			List<DrugSortListTwoBean> list = new Gson().fromJson(responseObj, lt);
			drugSortListTwoBeans.clear();
			for (DrugSortListTwoBean twoBean : list) {
				drugSortListTwoBeans.add(twoBean);
			}
			drugSortListTwoAdapter.notifyDataSetChanged();
		}
	}

	//  2获取这个id下面的详情
	int twoListPos=0;
	/**
	 * id is the category to fetch. twolisttype is that category's row index: index 0 reads and
	 * writes the DRUGS_CLASS_TWO_LIST cache, while other indexes show the overlay and bind the
	 * reply directly.
	 */
	private void GetDrugsListByOneDrugsId(int showbool,final int id,final int twolisttype) {
		twoListPos=twolisttype;
		ApiService.getInstance().service
				.GetDrugsListByOneDrugsId(
						HeaderUtil.getHeader(activity, app.getLoginUser()), id,
						new ApiResponHandler() {
							@Override
							public void onStart() {
								super.onStart();
								// The in-progress and retry panels are used only for a nonzero
								// index. Index 0 fails silently.
								if (twolisttype!=0){
									rlLoading.setVisibility(View.VISIBLE);
									rlLoading0.setVisibility(View.VISIBLE);
									rlLoading60.setVisibility(View.GONE);
								}
							}
							@Override
							public void onFailure(int statusCode) {
								super.onFailure(statusCode);
								if (twolisttype!=0){
									rlLoading.setVisibility(View.VISIBLE);
									rlLoading0.setVisibility(View.GONE);
									rlLoading60.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onData(JSONObject response) throws JSONException {
								JSONObject meta = response.getJSONObject("Meta");
								JSONArray responseObj = null;
								try{
									responseObj = response.getJSONArray("Response");
								}catch (Exception e){
								}
								int status = meta.getInt("Status");
								meta.getString("Message");
								// The overlay is hidden on every parsed reply, before the status
								// is checked. So a non-OK reply leaves the second-level list as it
								// was, with no retry panel.
								rlLoading.setVisibility(View.GONE);
								if (status == ApiStatusCode.OK) {
									if(responseObj!=null){
										String responseObjStr = responseObj.toString();
										if (!StringUtil.isEmpty(responseObjStr)) {
											if (twolisttype==0){
												JSONArray drugslist = JsonDataUtil.getJsonArray(activity,"DRUGS_CLASS_TWO_LIST");
												if (drugslist!=null){
													String drugslistString = drugslist.toString();
													// Rebinds when the reply differs from the cache, or
													// when the list is still empty, for example when the
													// cache matched but had never been shown. The cache
													// is then overwritten with the reply in every case.
													if (!responseObjStr.equals(drugslistString) || drugSortListTwoBeans.isEmpty()) {
														DrugsTwoInData(responseObjStr);
													}
												}else {
													DrugsTwoInData(responseObjStr);
												}
												JsonDataUtil.updataJsonDataJsonarray(activity,"DRUGS_CLASS_TWO_LIST",responseObj);
											}else {
												DrugsTwoInData(responseObjStr);
											}
										}
									}
								}
							}
						});
	}

	//  获取地理位置
	private BaiduLocationHelper baidu;
	boolean isFrist;
	private void initBaiduMap(final boolean btype) {
		// isFrist is reset on every call, so that each start of location issues exactly one
		// pharmacy request. onChange may fire again before stop takes effect, and the flag blocks
		// a duplicate page load. A fix without a city, or an error, ends the attempt with a retry.
		isFrist = true;
		// A new helper is created on each call, and the field holds only the latest one. onDestroy
		// and onLocateFailed stop whichever helper the field refers to at that moment.
		baidu = new BaiduLocationHelper(activity);
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
			@Override
			public void onChange(BDLocation location, double latitude, double lontitude) {
				// A fix counts only when it carries a city. It stops the helper, publishes the
				// coordinates through App, and, at most once per attempt, requests the current
				// pharmacy page at those coordinates.
				if (location != null && location.getCity() != null) {
					baidu.stop();
					Location data = new Location();
					data.setLatitude(latitude);
					data.setLontitude(lontitude);
					app.setLocation(data);
					if (isFrist) {
						isFrist = false;
						GetPharmacyListByPage(lontitude, latitude,btype);
					}
				} else {
					onLocateFailed();
				}
			}

			@Override
			public void onError() {
				onLocateFailed();
			}
		});
		baidu.start();
	}

	private void onLocateFailed() {
		// Reports only the first failure of an attempt, and nothing after a successful fix,
		// because both paths clear isFrist.
		if (!isFrist) {
			return;
		}
		isFrist = false;
		baidu.stop();
		drugstore_listview.onRefreshComplete();
		// Failing on page 1 shows the full retry panel over the empty list, while failing on a
		// later page only shows a toast, so the rows already loaded stay visible.
		if (pageIndex==1){
			rlLoading_two.setVisibility(View.VISIBLE);
			rlLoading0_two.setVisibility(View.GONE);
			rlLoading60_two.setVisibility(View.VISIBLE);
		}else{
			ToastUtils.showToastLong(activity, R.string.connect_failuer_toast);
		}
	}
	// 获取药店主页
	private void GetPharmacyListByPage(final double lontitude, final double latitude,final boolean btype) {
		ApiService.getInstance().service.GetPharmacyListByPage(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pharmType,
				latitude, lontitude, pageIndex, app.getLocCity().getCityId(), new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// Failure feedback is the same as in onLocateFailed: the retry panel on
						// page 1, a toast on later pages.
						if (pageIndex==1){
							rlLoading_two.setVisibility(View.VISIBLE);
							rlLoading0_two.setVisibility(View.GONE);
							rlLoading60_two.setVisibility(View.VISIBLE);
						}else{
							ToastUtils.showToastLong(activity, R.string.connect_failuer_toast);
						}
						hidenLoadingDialog();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try{
							responseObj = response.getJSONArray("Response");
						}catch (Exception e){
						}
						int status = meta.getInt("Status");
						meta.getString("Message");
						if (status == ApiStatusCode.OK) {
							if(responseObj!=null){
								rlLoading_two.setVisibility(View.GONE);
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									// Only page 1 is cached, and only for pharmType 1 or 2, the
									// two types that GetPharmaJson can read back. Type 3 replies
									// are bound but never stored.
									if(pageIndex==1){
										switch (pharmType) {
											case 1:
												JsonDataUtil.updataJsonDataJsonarray(activity,"PHARMACY_CLASS_ONE_LIST",responseObj);
												break;
											case 2:
												JsonDataUtil.updataJsonDataJsonarray(activity,"PHARMACY_CLASS_TWO_LIST",responseObj);
												break;
										}
									}
									PharmacyInData(responseObjStr);
								}
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, ending the pull-to-refresh gesture
						// that may have started this load.
						drugstore_listview.onRefreshComplete();
					}
				});
	}

	private void PharmacyInData(String responseObjStr) {
		if (deliveryDrugListFragment!=null){
			Type lt = new TypeToken<List<PharmacyListByBean>>() {}.getType();
			List<PharmacyListByBean> list = new Gson().fromJson(responseObjStr, lt);
			// Page 1 replaces the list and shows the empty layout when there are no results. A
			// later page with no rows shows a toast and leaves the list unchanged. For example,
			// page 2 with 0 items keeps the 10 rows from page 1.
			if(pageIndex==1){
				pharmacyList.clear();
				if (list.size()==0){
					list_durgstore_null_lay.setVisibility(View.VISIBLE);
				}else {
					list_durgstore_null_lay.setVisibility(View.GONE);
				}
			}else {
				if (list.size()==0){
					ToastUtils.showToastShort(getActivity(),"无更多数据！");
				}
			}
			for (PharmacyListByBean listBean : list) {
				pharmacyList.add(listBean);
			}
			// The adapter is given the row count explicitly, so its count follows the shared list
			// after each replace or append.
			pharmacyListAdapter.setCount(pharmacyList.size());
			pharmacyListAdapter.notifyDataSetChanged();
		}
	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Dismisses only a showing dialog and drops the reference, so a second call does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		DeliveryDrugListActivity c = (DeliveryDrugListActivity) activity;
		Bundle bundle=new Bundle();
		switch (v.getId()){
			case R.id.drug_home_searc:
				// On the category tab the button opens the drug search. On the pharmacy tab it
				// opens the nearby-pharmacy map for the selected pharmType.
				if(currIndex==0){
					bundle.putString("TyrpString","DrugList");
					SearchChineseMFragment fm=new SearchChineseMFragment();
					fm.setArguments(bundle);
					c.showFragment(fm);
				}else {
					bundle.putInt("pharmType", pharmType);  // 1门店  2网络
					PharmacyNearMapSubFragment fm=new PharmacyNearMapSubFragment();
					fm.setArguments(bundle);
					c.showFragment(fm);
				}
				break;
			case R.id.drugstore_home_Search: {
				bundle.putString("TyrpString","DrugList");
				SearchChineseMFragment fm=new SearchChineseMFragment();
				fm.setArguments(bundle);
				c.showFragment(fm);
				break;
			}
			case R.id.drug_home_back:
				getActivity().finish();
				break;
			case R.id.drugstore_title_one_lay:
				// pharmType and pageIndex must be set before SetBackText, because SetBackText
				// reloads the list through GetPharmaJson using these values.
				pharmType = 1;
				pageIndex=1;
				// The selected title takes the highlight color and the other two take the grey
				// text color. SetBackLay then applies the same pattern to the underline bars.
				SetBackText(getResources().getColor(R.color.driving_0096ff),getResources().getColor(R.color.textcolor_555555),getResources().getColor(R.color.textcolor_555555));
				SetBackLay(getResources().getColor(R.color.driving_0096ff),getResources().getColor(R.color.store_item_bg_unselect),getResources().getColor(R.color.store_item_bg_unselect));
				break;
			case R.id.drugstore_title_two_lay:
				pharmType = 2;
				pageIndex=1;
				SetBackText(getResources().getColor(R.color.textcolor_555555),getResources().getColor(R.color.driving_0096ff),getResources().getColor(R.color.textcolor_555555));
				SetBackLay(getResources().getColor(R.color.store_item_bg_unselect),getResources().getColor(R.color.driving_0096ff),getResources().getColor(R.color.store_item_bg_unselect));
				break;
			case R.id.drugstore_title_three_lay:
				pharmType = 3;
				pageIndex=1;
				SetBackText(getResources().getColor(R.color.textcolor_555555),getResources().getColor(R.color.textcolor_555555),getResources().getColor(R.color.driving_0096ff));
				SetBackLay(getResources().getColor(R.color.store_item_bg_unselect),getResources().getColor(R.color.store_item_bg_unselect),getResources().getColor(R.color.driving_0096ff));
				break;
		}
	}

	/**
	 * 添加药店 设置背景颜色
	 */
	private void SetBackLay(int color, int color2,int color3) {
		drugstore_title_one_line.setBackgroundColor(color);
		drugstore_title_two_line.setBackgroundColor(color2);
		drugstore_title_three_line.setBackgroundColor(color3);
	}

	/**
	 * 添加药店 设置背景字体颜色
	 */
	private void SetBackText(int color, int color2,int color3) {
		drugstore_title_one_text.setTextColor(color);
		drugstore_title_two_text.setTextColor(color2);
		drugstore_title_three_text.setTextColor(color3);
		// Each title tap reloads page 1 for the new pharmType: from its cache if one exists,
		// otherwise through a location fix and a network request.
		GetPharmaJson();
	}
}
