/*
 * Fetches and shows a home screen made of a header banner, membership info and two paged lists
 * (centers and service items) that share one pull-to-refresh list, with a tab pair choosing which
 * list's adapter is attached. onInitView builds both adapters and two header views, then
 * initBaiduMap requests a location; its callback calls GetHelAgeHomePage when pageIndex is 1 or
 * GetHelpAgeCenterList otherwise. Responses pass through the undata* methods, which fill listBens
 * and ItemList and notify the adapters. The page counters, loaded and total counts and isService
 * are shared by refresh, load-more, item clicks and tab switching. Pull-down and a result code of
 * 1 from the started screens reset both counters to 1 and reload through a new location request.
 */
package com.valnetix.guotaiyayi.myfragments.MedicalHelpAged;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.valnetix.guotaiyayi.myactivities.MedicalServerDetailActivity;
import com.valnetix.guotaiyayi.myactivities.MedicalServerListActivity;
import com.valnetix.guotaiyayi.myactivities.MedicalhelpAgedActivity;
import com.valnetix.guotaiyayi.myactivities.WisdomHouseDetActivity;
import com.valnetix.guotaiyayi.myadapters.MedicaqlHelpAgeListAdapter;
import com.valnetix.guotaiyayi.myadapters.MedicaqlServerListAdapter;
import com.valnetix.guotaiyayi.mybeans.HelCenterListBen;
import com.valnetix.guotaiyayi.mybeans.HelpServerListBen;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalhelpAgedFrangment extends BaseFragment implements View.OnClickListener {
    /**
     * Unused by the shown code.
     */
    private static final String Tag = MedicalhelpAgedFrangment.class.getSimpleName();

    @InjectView(R.id.back)
    private ImageView back;
    /**
     * Host activity, captured in onInitView; onClick casts it to MedicalhelpAgedActivity on every
     * click, so the fragment must be hosted by that activity.
     */
    Activity activity;
    /**
     * Application object, read for the login user (request headers), the located city id, and as
     * the store for the last location.
     */
    App app;

    @InjectView(R.id.help_aged_listview)
    private PullToRefreshListView help_aged_listview;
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
     * Empty-state layout inside the second header; the undata methods and the tab switches show it
     * when the active list has no real rows.
     */
    private LinearLayout list_null_lay;

    /**
     * Detail URL from the home-page WisHouse object; both header buttons forward it to
     * WisdomHouseDetActivity, and it stays null until the first home page loads.
     */
    private String DetUrl;

    /**
     * Service-item rows for the service tab; listAdapter0 is built over this same list, so
     * additions show after notifyDataSetChanged.
     */
    private ArrayList<HelpServerListBen> ItemList = new ArrayList<>();
    /**
     * Center rows for the other tab, backing listAdapter; on an empty first page it holds one
     * blank placeholder bean.
     */
    private List<HelCenterListBen> listBens = new ArrayList<>();
    /**
     * Page number of the center list; 1 means the next location callback loads the whole home
     * page, while higher values load only more centers.
     */
    private int pageIndex = 1;
    /**
     * Page number of the service-item list, raised only by pull-up on the service tab.
     */
    private int pageIndex0 = 1;

    private Dialog mDialog = null;
    /**
     * Total center count from the top-level TotalSize field of the home page; load-more on the
     * center tab stops once getSize equals it.
     */
    int totalSize = 0;
    /**
     * Total item count from the ItemsCount field inside the home-page Response; load-more on the
     * service tab stops once getSize0 equals it.
     */
    int totalSize0 = 0;

    /**
     * Number of real centers loaded so far; the empty placeholder is not counted, so it is 0 for
     * an empty city.
     */
    private int getSize = 0;
    /**
     * Number of real service items loaded so far, compared with totalSize0 on pull-up.
     */
    private int getSize0 = 0;
    /**
     * True while the service tab is selected; chooses the adapter, which list item clicks index
     * and which list pull-up extends.
     */
    boolean isService = true;


    private TextView vipinfo_num_text;
    private ImageView vipinfo_btn;
    private LinearLayout vipinfo_lay_one;
    private LinearLayout vipinfo_lay_two;
    private LinearLayout mind_more;
    private ImageView topimage;
    /**
     * Most recently created location helper; each initBaiduMap call replaces it, and onDestroy
     * stops only this one.
     */
    private BaiduLocationHelper baidu;

    private ListView listView;
    /**
     * First visible row, kept by the scroll listener so a tab switch can restore a similar scroll
     * position.
     */
    private int curPosition = 0;
    /**
     * Lets only the first callback of a location request start a network load; each initBaiduMap
     * resets it to true.
     */
    boolean isFrist;
    private MedicaqlHelpAgeListAdapter listAdapter;
    private MedicaqlServerListAdapter listAdapter0;

    /**
     * Floating copy of the tab pair, shown once the in-list tab header has scrolled off;
     * tvDocList0/tvServiceList0 mirror tvDocList/tvServiceList in the second header.
     */
    @InjectView(R.id.llChooseType)
    private LinearLayout llChooseType;
    @InjectView(R.id.tvDocList0)
    private TextView tvDocList0;
    @InjectView(R.id.tvServiceList0)
    private TextView tvServiceList0;
    @InjectView(R.id.vDocList0)
    private View vDocList0;
    @InjectView(R.id.vServiceList0)
    private View vServiceList0;

    private TextView tvDocList;
    private TextView tvServiceList;
    private View vDocList;
    private View vServiceList;
    private ImageView ivEmpty;
    private TextView tvEmpty;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // Layout that holds the pull-to-refresh list, the floating tab bar and the loading
        // overlays bound by @InjectView.
        return R.layout.help_aged_home_fram;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // The super call runs first so the @InjectView fields are presumably bound before use
        // below.
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        initLoadingUi();
        back.setOnClickListener(this);
        listView = help_aged_listview.getRefreshableView();
        // BOTH enables pull-down (full reload) and pull-up (next page) gestures.
        help_aged_listview.setMode(PullToRefreshBase.Mode.BOTH);
        listAdapter = new MedicaqlHelpAgeListAdapter(activity, listBens);
        listAdapter0 = new MedicaqlServerListAdapter(activity, ItemList);
        // The service adapter goes on first because isService starts true.
        help_aged_listview.setAdapter(listAdapter0);
        tvServiceList0.setOnClickListener(this);
        tvDocList0.setOnClickListener(this);
        // Headers are added in this order, banner then tabs, which yields the row offsets the item
        // click and scroll listeners rely on.
        addHeader();
        addHeader2();
        // true lets initBaiduMap show the loading overlay for this first page-1 load.
        initBaiduMap(true);
        help_aged_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the first three rows are list headers
                if (position > 2) {
                    if (isService) {
                        Intent intent = new Intent(activity, MedicalServerDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("serviceId", ItemList.get(position - 3).getHsi_sev_id());
                        bundle.putInt("itemType", ItemList.get(position - 3).getItem_type());
                        intent.putExtras(bundle);
                        // Request code 1 is handled in onActivityResult, where result code 1
                        // reloads and closes the host activity.
                        startActivityForResult(intent, 1);
                    } else {
                        HelCenterListBen listBen = listBens.get(position - 3);
                        Intent intent = new Intent(activity, MedicalServerListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("HelCenterListBen", listBen);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        help_aged_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both counters are reset, so the page-1 home-page request rebuilds both lists and
                // undataHelCenterList/undataHcItemList clear old rows.
                pageIndex = 1;
                pageIndex0 = 1;
                // false skips the overlay; the pull-to-refresh indicator shows progress instead,
                // closed in onFinish.
                initBaiduMap(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isService) {
                    // Stops when every item is loaded; e.g. totalSize0 45 with pages of 20 gives
                    // getSize0 20, 40, 45, and the fourth pull-up ends here with a toast.
                    if (totalSize0 == getSize0) {
                        refreshView.onRefreshComplete();
                        ToastUtil.show("无更多数据！");
                    } else {
                        pageIndex0++;
                        // Items are paged without a new location fix; the request uses the city
                        // from App.
                        GetHelpAgeItemListByHelId();
                    }
                } else {
                    if (totalSize == getSize) {
                        refreshView.onRefreshComplete();
                        ToastUtil.show("无更多数据！");
                    } else {
                        // Center pages go through a location request again, and since pageIndex is
                        // now above 1 its callback calls GetHelpAgeCenterList.
                        pageIndex++;
                        initBaiduMap(false);
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                curPosition = firstVisibleItem;
                // Rows 0 and 1 hold the pull header and the banner header, so from index 2 on the
                // in-list tabs have scrolled off and the floating tab bar replaces them.
                if (firstVisibleItem != 0 && firstVisibleItem != 1) {
                    llChooseType.setVisibility(View.VISIBLE);
                } else {
                    llChooseType.setVisibility(View.GONE);
                }
            }
        });
    }

    private void addHeader() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_help_aged_head, null);
        // Added first, so it sits above the tab header added by addHeader2.
        listView.addHeaderView(hearderViewLayout);
        topimage = (ImageView) hearderViewLayout.findViewById(R.id.topimage);
        mind_more = (LinearLayout) hearderViewLayout.findViewById(R.id.mind_more);
        vipinfo_lay_one = (LinearLayout) hearderViewLayout.findViewById(R.id.vipinfo_lay_one);
        vipinfo_lay_two = (LinearLayout) hearderViewLayout.findViewById(R.id.vipinfo_lay_two);
        vipinfo_num_text = (TextView) hearderViewLayout.findViewById(R.id.vipinfo_num_text);
        vipinfo_btn = (ImageView) hearderViewLayout.findViewById(R.id.vipinfo_btn);
        mind_more.setOnClickListener(this);
        vipinfo_btn.setOnClickListener(this);
    }

    private void addHeader2() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_help_aged_list_head2, null);
        listView.addHeaderView(hearderViewLayout);
        tvServiceList = (TextView) hearderViewLayout.findViewById(R.id.tvServiceList);
        tvDocList = (TextView) hearderViewLayout.findViewById(R.id.tvDocList);
        vServiceList = hearderViewLayout.findViewById(R.id.vServiceList);
        vDocList = hearderViewLayout.findViewById(R.id.vDocList);
        // The empty-state views live in this header, so they scroll with the list instead of
        // replacing it.
        list_null_lay = (LinearLayout) hearderViewLayout.findViewById(R.id.list_null_lay);
        ivEmpty = (ImageView) hearderViewLayout.findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) hearderViewLayout.findViewById(R.id.tvEmpty);

        // Fetches the same four views again; the results match the assignments above.
        tvServiceList = (TextView) hearderViewLayout.findViewById(R.id.tvServiceList);
        tvDocList = (TextView) hearderViewLayout.findViewById(R.id.tvDocList);
        vServiceList = hearderViewLayout.findViewById(R.id.vServiceList);
        vDocList = hearderViewLayout.findViewById(R.id.vDocList);
        tvDocList.setText("附近的医养中心");
        tvServiceList.setOnClickListener(this);
        tvDocList.setOnClickListener(this);
    }

    private void initLoadingUi() {
        // SOURCE disk caching keeps the original GIF bytes, so each decode reads them from disk
        // instead of the network or resources.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void initBaiduMap(boolean bad) {
        // The full-screen overlay is shown only for the first page of a first load; refresh and
        // load-more pass false.
        if (pageIndex == 1 && bad) {
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.VISIBLE);
            rlLoading60.setVisibility(View.GONE);
        }
        // A fresh helper and listener per call; the previous helper is not stopped here.
        baidu = new BaiduLocationHelper(activity);
        isFrist = true;
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                // A fix counts as good only when it carries a city; otherwise the coordinates are
                // replaced by 0.0/0.0 below.
                if (location != null && location.getCity() != null) {
                    // Stopping at the first good fix prevents further callbacks, and isFrist still
                    // guards against any that arrive.
                    baidu.stop();
                    Location data = new Location();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    // Saved in App so other code can read the last location, including the zero
                    // fallback below.
                    app.setLocation(data);
                    if (isFrist) {
                        isFrist = false;
                        // Page 1 loads the whole home page, later pages only more centers; this is
                        // how pull-up on the center tab reaches GetHelpAgeCenterList.
                        if (pageIndex == 1) {
                            // Arguments go longitude first, matching the parameter order of
                            // GetHelAgeHomePage.
                            GetHelAgeHomePage(app.getLocCity().getCityId(), lontitude, latitude);
                        } else {
                            GetHelpAgeCenterList(app.getLocCity().getCityId(), lontitude, latitude);
                        }
                    }
                } else {
                    Location location2 = new Location();
                    location2.setLatitude(0.0);
                    location2.setLontitude(0.0);
                    app.setLocation(location2);
                    if (isFrist) {
                        // The user is told once, then the request still runs with 0,0 coordinates
                        // and the city id from App.
                        ToastUtil.show("定位失败,请检查是否有开启定位权限！");
                        isFrist = false;
                        if (pageIndex == 1) {
                            GetHelAgeHomePage(app.getLocCity().getCityId(), 0, 0);
                        } else {
                            GetHelpAgeCenterList(app.getLocCity().getCityId(), 0, 0);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                // An error also ends the request and falls back to the same 0,0 load, so the
                // screen loads content even without location.
                baidu.stop();
                if (isFrist) {
                    ToastUtil.show("定位失败,请检查是否有开启定位权限！");
                    isFrist = false;
                    if (pageIndex == 1) {
                        GetHelAgeHomePage(app.getLocCity().getCityId(), 0, 0);
                    } else {
                        GetHelpAgeCenterList(app.getLocCity().getCityId(), 0, 0);
                    }
                }
            }
        });
        baidu.start();
    }

    @Override
    public void onDestroy() {
        if (baidu != null) {
            // Stops location updates so no callback reaches this fragment after it is destroyed.
            baidu.stop();
        }
        super.onDestroy();
    }

    /**
     * Parameters are declared longitude first but sent to the API latitude first; the request
     * always uses pageIndex with a page size of 20.
     */
    public void GetHelAgeHomePage(int CityId, final double lontitude, final double latitude) {
        ApiService.getInstance().service.GetHelAgeHomePage(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                CityId, pageIndex, 20, latitude, lontitude, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Overlay shows rlLoading0 while waiting; onFailure swaps it for
                        // rlLoading60, and onData hides the whole overlay.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends both the pull-down and pull-up animations whatever the outcome.
                        help_aged_listview.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int httpStatus) {
                        super.onFailure(httpStatus);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject responseObj) throws JSONException {
                        JSONObject meta = responseObj.getJSONObject("Meta");
                        // Stays null when Response is missing or not an object, which routes to
                        // the message toast below.
                        JSONObject responseObjj = null;
                        try {
                            responseObjj = responseObj.getJSONObject("Response");
                        } catch (Exception e) {

                        }
                        // Read before the status check and outside the try, so a missing TotalSize
                        // throws before the overlay is hidden.
                        totalSize = responseObj.getInt("TotalSize");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        rlLoading.setVisibility(View.GONE);
                        // Each getJSONObject/getJSONArray below throws on a missing key, which
                        // stops the remaining updates, so a response without VipInfo also leaves
                        // both lists untouched.
                        if (status == ApiStatusCode.OK && responseObjj != null) {
                            String responseObjStr = responseObjj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                JSONObject WisHouseobj = responseObjj.getJSONObject("WisHouse");
                                undataWisHouse(WisHouseobj);
                                JSONObject VipInfo = responseObjj.getJSONObject("VipInfo");
                                undataVipInfo(VipInfo);
                                JSONArray HelCenterList = responseObjj.getJSONArray("HelCenterList");

                                JSONArray HcItemList = responseObjj.getJSONArray("HcItemList");
                                // Item total comes from inside Response, unlike the center total
                                // read from the top level.
                                totalSize0 = responseObjj.getInt("ItemsCount");
                                // The latitude is passed on so listAdapter can use it with each
                                // center row.
                                undataHelCenterList(HelCenterList, latitude);
                                undataHcItemList(HcItemList);
                                // Reattaches the adapter of the current tab, with the matching
                                // empty-state text, after both lists are replaced.
                                if (isService) {
                                    tvEmpty.setText("暂无服务项目~");
                                    help_aged_listview.setAdapter(listAdapter0);
                                } else {
                                    tvEmpty.setText("该城市还未开通服务~");
                                    help_aged_listview.setAdapter(listAdapter);
                                }
                            }
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Loads a further center page with pageIndex and 20 rows; Response must be an array, appended
     * by undataHelCenterList since pageIndex is above 1 here.
     */
    public void GetHelpAgeCenterList(int CityId, double lontitude, final double latitude) {
        ApiService.getInstance().service.GetHelpAgeCenterList(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                CityId, pageIndex, 20, latitude, lontitude, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        help_aged_listview.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int httpStatus) {
                        super.onFailure(httpStatus);
                    }

                    @Override
                    public void onData(JSONObject responseObj) throws JSONException {
                        JSONObject meta = responseObj.getJSONObject("Meta");
                        // getJSONArray throws when Response is missing, so the null check below
                        // only covers an explicit null.
                        JSONArray HelCenterListtwo = responseObj.getJSONArray("Response");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK && HelCenterListtwo != null) {
                            undataHelCenterList(HelCenterListtwo, latitude);
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Appends a service-item page using pageIndex0, passing 0 as the first argument and the city
     * id from App.
     */
    public void GetHelpAgeItemListByHelId() {
        ApiService.getInstance().service.GetHelpAgeItemListByHelId(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                0, pageIndex0, 20, app.getLocCity().getCityId(), new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        help_aged_listview.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int httpStatus) {
                        super.onFailure(httpStatus);
                    }

                    @Override
                    public void onData(JSONObject responseObj) throws JSONException {
                        JSONObject meta = responseObj.getJSONObject("Meta");
                        JSONArray responseObjj = null;
                        try {
                            responseObjj = responseObj.getJSONArray("Response");
                        } catch (Exception e) {

                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK && responseObjj != null) {
                            String responseObjStr = responseObjj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<HelpServerListBen>>() {
                                }.getType();
                                List<HelpServerListBen> listBenOne = new Gson().fromJson(responseObjStr, lt);
                                // Adds to the running count checked by pull-up; the first page is
                                // counted in undataHcItemList instead.
                                getSize0 += listBenOne.size();
                                for (HelpServerListBen centerListBen : listBenOne) {
                                    ItemList.add(centerListBen);
                                }
                                // The adapter already holds ItemList, so this passes the same list
                                // again before the refresh.
                                listAdapter0.setListBens(ItemList);
                                listAdapter0.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * On page 1 replaces the center list, otherwise appends; e.g. an empty first page gives
     * getSize 0, one blank placeholder row, empty flag 1 and the empty layout shown.
     */
    private void undataHelCenterList(JSONArray helCenterList, double latitude) {
        Type lt = new TypeToken<List<HelCenterListBen>>() {
        }.getType();
        List<HelCenterListBen> listBenOne = new Gson().fromJson(helCenterList.toString(), lt);
        if (pageIndex == 1) {
            // Clearing only on page 1 stops a pull-down from repeating rows already loaded.
            listBens.clear();
            getSize = listBenOne.size();
            listAdapter.setServiceEmptyFlag(0);
            if (getSize > 0) {
                for (HelCenterListBen centerListBen : listBenOne) {
                    listBens.add(centerListBen);
                }
                list_null_lay.setVisibility(View.GONE);
            } else {
                // The placeholder keeps one row in the adapter, which the empty flag presumably
                // tells it to draw differently; it is not counted in getSize.
                listBens.add(new HelCenterListBen());
                listAdapter.setServiceEmptyFlag(1);
                list_null_lay.setVisibility(View.VISIBLE);
            }
        } else {
            getSize += listBenOne.size();
            for (HelCenterListBen centerListBen : listBenOne) {
                listBens.add(centerListBen);
            }
        }
        // Stored on every call, so the latest request's latitude is what listAdapter holds.
        listAdapter.setLatitude(latitude);
        listAdapter.setListBens(listBens);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Same replace-or-append rule as undataHelCenterList, keyed on pageIndex0 and filling
     * ItemList; it runs only from the home page, where pageIndex0 is 1.
     */
    private void undataHcItemList(JSONArray helCenterList) {
        Type lt = new TypeToken<List<HelpServerListBen>>() {
        }.getType();
        List<HelpServerListBen> listBenOne = new Gson().fromJson(helCenterList.toString(), lt);
        if (pageIndex0 == 1) {
            ItemList.clear();
            getSize0 = listBenOne.size();
            listAdapter0.setServiceEmptyFlag(0);
            if (getSize0 > 0) {
                for (HelpServerListBen centerListBen : listBenOne) {
                    ItemList.add(centerListBen);
                }
                list_null_lay.setVisibility(View.GONE);
            } else {
                list_null_lay.setVisibility(View.VISIBLE);
                // As with centers, the blank bean keeps a row for the adapter while getSize0 stays
                // 0.
                ItemList.add(new HelpServerListBen());
                listAdapter0.setServiceEmptyFlag(1);
            }
        } else {
            getSize0 += listBenOne.size();
            for (HelpServerListBen centerListBen : listBenOne) {
                ItemList.add(centerListBen);
            }
        }
        listAdapter0.setListBens(ItemList);
        listAdapter0.notifyDataSetChanged();
    }

    /**
     * VipGrade 0 shows the second layout; any other grade shows the first with the remaining
     * count, and IsOverdue 1 then forces that count to 0; a missing key ends the method early with
     * the views as they were.
     */
    private void undataVipInfo(JSONObject vipInfo) {
        try {
            int VipGrade = vipInfo.getInt("VipGrade");
            int VipFreeCount = vipInfo.getInt("VipFreeCount");
            int VipLeftCount = vipInfo.getInt("VipLeftCount");
            int IsOverdue = vipInfo.getInt("IsOverdue");
            if (VipGrade == 0) {
                vipinfo_lay_one.setVisibility(View.GONE);
                vipinfo_lay_two.setVisibility(View.VISIBLE);
            } else {
                vipinfo_lay_one.setVisibility(View.VISIBLE);
                vipinfo_lay_two.setVisibility(View.GONE);
                vipinfo_num_text.setText("" + VipLeftCount);
            }
            if (IsOverdue == 1) {
                vipinfo_num_text.setText("" + 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps DetUrl for the two header buttons and loads the banner only when MainImg is non-empty,
     * so an empty value leaves the previous image in place.
     */
    private void undataWisHouse(JSONObject wisHouseobj) {
        try {
            DetUrl = wisHouseobj.getString("DetUrl");
            String MainImg = wisHouseobj.getString("MainImg");
            if (!StringUtil.isEmpty(MainImg)) {
                ImageLoader.getInstance().displayImage(MainImg, topimage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog.
     *
     * @param context
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Nulls the field after dismissing, so the next showLoadingDialog call builds a new dialog.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from a screen opened by an item click reloads both lists, then passes result 1
        // to the host and closes it.
        if (requestCode == 1 && resultCode == 1) {
            pageIndex = 1;
            pageIndex0 = 1;
            initBaiduMap(false);
            activity.setResult(1);
            activity.finish();
        }
        // Request 201 comes from the two header buttons; result 1 only reloads both lists from
        // page 1.
        if (requestCode == 201 && resultCode == 1) {
            pageIndex = 1;
            pageIndex0 = 1;
            initBaiduMap(false);
        }
    }

    @Override
    public void onClick(View view) {
        MedicalhelpAgedActivity activity = ((MedicalhelpAgedActivity) this.activity);
        // The intent is built before the switch; only the two header-button cases use it.
        Intent intent = new Intent(this.activity, WisdomHouseDetActivity.class);
        Bundle b = new Bundle();
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.mind_more:
                b.putString("DetUrl", DetUrl);
                // UrlType 0 and 1 tell WisdomHouseDetActivity which button opened it; both send
                // the same DetUrl.
                b.putInt("UrlType", 0);
                intent.putExtras(b);
                startActivityForResult(intent, 201);
                break;
            case R.id.vipinfo_btn:
                b.putString("DetUrl", DetUrl);
                b.putInt("UrlType", 1);
                intent.putExtras(b);
                startActivityForResult(intent, 201);
                break;
            case R.id.tvServiceList:
            // The in-list and floating tab buttons share this case, so both copies of the tab bar
            // are restyled together to stay in step.
            case R.id.tvServiceList0:
                isService = true;
                // Selected tab gets 0xff0096ff text and underline; the other gets 0xff555555 text
                // and a 0xffebebeb underline.
                tvServiceList0.setTextColor(0xff0096ff);
                tvServiceList.setTextColor(0xff0096ff);
                tvDocList0.setTextColor(0xff555555);
                tvDocList.setTextColor(0xff555555);
                vServiceList0.setBackgroundColor(0xff0096ff);
                vDocList0.setBackgroundColor(0xffebebeb);
                vServiceList.setBackgroundColor(0xff0096ff);
                vDocList.setBackgroundColor(0xffebebeb);
                ivEmpty.setImageResource(R.drawable.myff_icon);
                tvEmpty.setText("暂无服务项目~");
                // Emptiness is judged by list size here, so the blank placeholder row from an
                // empty load counts as content.
                if (ItemList.size() > 0) {
                    list_null_lay.setVisibility(View.GONE);
                } else {
                    listAdapter0.setServiceEmptyFlag(1);
                    list_null_lay.setVisibility(View.VISIBLE);
                }
                // Setting the adapter resets the scroll position, hence the setSelection that
                // follows.
                help_aged_listview.setAdapter(listAdapter0);
                listAdapter0.notifyDataSetChanged();
                // Restores the old position, capped at list size plus 2 so it stays within the
                // rows; e.g. curPosition 30 with 10 items selects row 12.
                if (curPosition <= (ItemList.size() + 2)) {
                    listView.setSelection(curPosition);
                } else {
                    listView.setSelection(ItemList.size() + 2);
                }

                break;
            case R.id.tvDocList:
            case R.id.tvDocList0:
                // Mirror of the service case for the center list, with the other empty icon and
                // text.
                isService = false;
                tvServiceList0.setTextColor(0xff555555);
                tvServiceList.setTextColor(0xff555555);
                tvDocList0.setTextColor(0xff0096ff);
                tvDocList.setTextColor(0xff0096ff);
                vServiceList0.setBackgroundColor(0xffebebeb);
                vDocList0.setBackgroundColor(0xff0096ff);
                vServiceList.setBackgroundColor(0xffebebeb);
                vDocList.setBackgroundColor(0xff0096ff);
                ivEmpty.setImageResource(R.drawable.ysfw_icon);
                tvEmpty.setText("该城市还未开通服务~");
                // Uses the loaded count getSize instead of the list size, so a placeholder-only
                // list still shows the empty layout.
                if (getSize > 0) {
                    list_null_lay.setVisibility(View.GONE);
                } else {
                    listAdapter.setServiceEmptyFlag(1);
                    list_null_lay.setVisibility(View.VISIBLE);
                }
                help_aged_listview.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
                // Same capping as the service tab, using the center list size: 4 centers and
                // curPosition 9 select row 6.
                if (curPosition <= (listBens.size() + 2)) {
                    listView.setSelection(curPosition);
                } else {
                    listView.setSelection(listBens.size() + 2);
                }
                break;
        }
    }
}
