/*
 * Shows one center's detail screen. The center bean comes serialized in the host activity's intent
 * extras. Two inflated header rows show its name, distance, address, phone and a banner slot, and
 * a pull-to-refresh list below shows either its services or its doctors. One detail request fills
 * both bean lists, the banner pictures and the counts. The adapter that matches the selected tab
 * is then attached. Pull-up fetches the next page of 20 for the active tab and appends it. Tab
 * choice, scroll position and page counters are fields shared by the click, scroll and network
 * callbacks.
 */
package com.valnetix.guotaiyayi.myfragments.MedicalHelpAged;

import android.app.Activity;
import android.app.Dialog;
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
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.MedicalServerDetailActivity;
import com.valnetix.guotaiyayi.myactivities.ShareDoctorTimeActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.myadapters.MedicaqlDocListAdapter;
import com.valnetix.guotaiyayi.myadapters.MedicaqlServerListAdapter;
import com.valnetix.guotaiyayi.mybeans.HelCenterListBen;
import com.valnetix.guotaiyayi.mybeans.HelpDocListBen;
import com.valnetix.guotaiyayi.mybeans.HelpServerDetailBen;
import com.valnetix.guotaiyayi.mybeans.HelpServerListBen;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the back and share icons and both pairs of tab labels: the pair inside
 * the second list header and the copy outside the list in llChooseType.
 */
public class MedicalServerListFrangment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MedicalServerListFrangment.class.getSimpleName();
    /**
     * activity and app are set at the start of onInitView. Every request takes its header from
     * app's login user, and the service and detail requests also take the city from app.
     */
    Activity activity;
    App app;
    /**
     * These injected views must already be bound when onInitView runs, because it attaches
     * listeners to them right away.
     */
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.other)
    private ImageView other;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.help_aged_listview)
    private PullToRefreshListView help_aged_listview;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * rlLoading covers the screen while the detail loads or after it fails. rlLoading0 is shown
     * while a request is in progress and rlLoading60 after a failure; GetHelpDetail always toggles
     * the two in opposite directions.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    /**
     * The ...0 labels and underlines sit outside the list. onClick recolors them together with the
     * in-header copies, so both tab bars always show the same selection.
     */
    @InjectView(R.id.tvServiceList0)
    private TextView tvServiceList0;
    @InjectView(R.id.vServiceList0)
    private View vServiceList0;
    @InjectView(R.id.tvDocList0)
    private TextView tvDocList0;
    @InjectView(R.id.vDocList0)
    private View vDocList0;
    /**
     * The scroll listener shows this bar once the list has scrolled past its first two rows, and
     * hides it otherwise.
     */
    @InjectView(R.id.llChooseType)
    private LinearLayout llChooseType;
    // 列表
    private TextView tvServiceList;
    /**
     * Bound by addHeader2 from the second header row. list_null_lay, ivEmpty and tvEmpty form the
     * empty-state panel whose icon and text each tab sets.
     */
    private View vServiceList;
    private TextView tvDocList;
    private View vDocList;
    private LinearLayout list_null_lay;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private ListView listView;
    /**
     * initBannerAds hands this container to AdcolumnUtil.autoPager with the picture URLs from the
     * detail response.
     */
    private FixedAspectRatioFrameLayout adcolumnRoot;   // 广告滚动视图


    /**
     * Each adapter wraps one of the bean lists below, and only one is attached to the list at a
     * time.
     */
    private MedicaqlDocListAdapter docListAdapter;
    private List<HelpDocListBen> docListBens = new ArrayList<HelpDocListBen>();

    /**
     * Starts as an empty instance so that a tab click before the first response can still call
     * getItemList and getDoctList. Each successful detail response replaces it wholesale.
     */
    private HelpServerDetailBen detailBean = new HelpServerDetailBen();
    private MedicaqlServerListAdapter listAdapter;           //服务列表适配器


    /**
     * Holds the service rows shared with listAdapter. It is refilled by GetHelpDetail and appended
     * to by GetHelpAgeItemListByHelId.
     */
    private List<HelpServerListBen> listBens = new ArrayList<HelpServerListBen>();

    /**
     * Read from the host activity's extras in onInitView. Its hc id keys every request, and
     * addHeader reads its name, distance and address.
     */
    HelCenterListBen listBen;

    /**
     * pageIndex is the doctor page and pageIndex0 the service page. Both start at 1 and are reset
     * to 1 on pull-down, so the first pull-up after a load asks for page 2.
     */
    private int pageIndex = 1;
    private int pageIndex0 = 1;

    private Dialog mDialog = null;

    /**
     * totalSize is the doctor count and totalSize0 the service count, both taken from the detail
     * response. getSize0 and getSize count the loaded services and doctors: the detail sets them
     * to its list sizes and each appended page adds its size.
     */
    int totalSize = 0;
    private int getSize0 = 0;// 服务  下拉加载


    int totalSize0 = 0;
    private int getSize = 0;//  医生列表  下拉加载


    /**
     * Rebuilt on every initBannerAds call. Entries in mImageUrl and bannerAdsList match by index.
     */
    private ArrayList<String> mImageUrl = null;

    private ArrayList<BannerAds> bannerAdsList = null;
    private int curPosition = 0;  // 不同tab切换记录当前滚动的位置


    /**
     * Set by pull-down so that GetHelpDetail's onStart does not show the full loading overlay over
     * the pull-to-refresh indicator.
     */
    boolean reFresh = false;

    /**
     * Decides which adapter is attached, which list a row click indexes, and which list pull-up
     * pages.
     */
    boolean isService = true;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.help_aged_server_list_fram;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // The extras come from the host activity's intent, not from fragment arguments, so the
        // launching intent must carry "HelCenterListBen".
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            listBen = (HelCenterListBen) bundle.getSerializable("HelCenterListBen");
        }
        initLoadingUi();
        back.setOnClickListener(this);
        other.setOnClickListener(this);
        // Headers and the scroll listener go on this inner ListView. The adapter, item click and
        // refresh listeners go on the pull-to-refresh wrapper.
        listView = help_aged_listview.getRefreshableView();
        // BOTH lets pull-down reload the detail and pull-up load the next page of the active tab.
        help_aged_listview.setMode(PullToRefreshBase.Mode.BOTH);
        listAdapter = new MedicaqlServerListAdapter(activity, listBens);
        docListAdapter = new MedicaqlDocListAdapter(activity, docListBens);
        // The service adapter is attached first because isService starts true.
        help_aged_listview.setAdapter(listAdapter);
        GetHelpDetail();
        help_aged_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Ignores a second tap that comes right after the first, so one tap cannot open
                // two detail screens.
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                // Subtracting 3 turns a list position into a bean index. For example, position 5
                // opens listBens.get(2).
                if (position >= 3)// 3是标头数
                {
                    if (isService) {
                        Intent intent = new Intent(activity, MedicalServerDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("serviceId", listBens.get(position - 3).getHsi_sev_id());
                        bundle.putInt("itemType", listBens.get(position - 3).getItem_type());
                        intent.putExtras(bundle);
                        // Request code 1 is the one onActivityResult checks to close the host
                        // activity.
                        startActivityForResult(intent, 1);
                    } else {
                        // The doctor branch indexes docListBens, which includes doctors added by
                        // paging; the blank row of a center with no doctors is ignored.
                        if (detailBean.getDoctList() == null || detailBean.getDoctList().isEmpty()
                                || position - 3 >= docListBens.size()) {
                            return;
                        }
                        // A doctor type of 2 opens the expert detail screen. Any other value opens
                        // the regular doctor detail screen with type 0.
                        if (docListBens.get(position - 3).getDoctType() == 2) {
                            Intent intent = new Intent(activity, ExpertDoctorDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DocId", docListBens.get(position - 3).getDoctId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, DoctorDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DocId", docListBens.get(position - 3).getDoctId());
                            bundle.putInt("type", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        help_aged_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新详情
                pageIndex = 1;
                // Resetting both counters and re-fetching the detail replaces the first page of
                // both lists, so the next pull-up on either tab asks for page 2.
                pageIndex0 = 1;
                reFresh = true;
                GetHelpDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter is increased before the request is sent.
                if (isService) {
                    // 加载服务
                    pageIndex0++;
                    GetHelpAgeItemListByHelId();
                } else {
                    // 加载医生
                    pageIndex++;
                    GetHelpAgeDocListByHelId();
                }
            }
        });
        tvServiceList0.setOnClickListener(this);
        tvDocList0.setOnClickListener(this);

        // addHeader runs before addHeader2, so the center info row sits above the tab row.
        addHeader();
        addHeader2();


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recorded on every scroll callback. onClick uses it to restore the position when
                // the tab changes.
                curPosition = firstVisibleItem;
                // First visible item 0 or 1 hides the bar outside the list. At 2 or more it is
                // shown, standing in for the in-list tab row that has scrolled away.
                if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                    llChooseType.setVisibility(View.GONE);
                } else {
                    llChooseType.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Inflates the center info header and fills it from listBen, so listBen must be non-null by
     * this point.
     */
    private void addHeader() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.fragment_help_aged_list_head, null);
        listView.addHeaderView(hearderViewLayout);
        adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout.findViewById(R.id.adcolumn_root);

        TextView tvTitle = (TextView) hearderViewLayout.findViewById(R.id.tvTitle);
        TextView tvDis = (TextView) hearderViewLayout.findViewById(R.id.tvDis);
        TextView tvAddress = (TextView) hearderViewLayout.findViewById(R.id.tvAddress);
        TextView tvTel = (TextView) hearderViewLayout.findViewById(R.id.tvTel);
        tvTitle.setText(listBen.getHc_name());
        // Distances over 1000 m are shown in km. From 10000 m the value has no decimals, so
        // 12345.6 m shows as 12km. Below that it keeps up to two decimals, so 2345.6 m shows as
        // 2.35km. A distance of exactly 1000 m still shows as 1000m.
        if (((int) listBen.getDistance()) > 1000) {
            if (((int) listBen.getDistance()) >= 10000) {
                double c = listBen.getDistance() / 1000;
                DecimalFormat df = new DecimalFormat("#");
                String d = df.format(c);
                tvDis.setText("距您" + d + "km");
            } else {
                double c = listBen.getDistance() / 1000;
                DecimalFormat df = new DecimalFormat("#.##");
                String d = df.format(c);
                tvDis.setText("距您" + d + "km");
            }


        } else {
            // The int cast drops any fraction, so 850.7 m shows as 850m.
            tvDis.setText("距您" + ((int) listBen.getDistance()) + "m");
        }
        // The int cast also hides any distance below 1 m, not just exactly zero.
        if (((int) listBen.getDistance()) == 0) {
            tvDis.setVisibility(View.GONE);
        } else {
            tvDis.setVisibility(View.VISIBLE);
        }
        // The full address and the center address are joined with no separator.
        tvAddress.setText(listBen.getFull_address() + listBen.getHc_address());
        tvTel.setText(listBen.getHc_serv_tel());


    }


    /**
     * Inflates the tab header that holds the in-list labels and the empty-state panel. Its labels
     * share onClick with the copies outside the list.
     */
    private void addHeader2() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.fragment_help_aged_list_head2, null);
        listView.addHeaderView(hearderViewLayout);
        tvServiceList = (TextView) hearderViewLayout.findViewById(R.id.tvServiceList);
        tvDocList = (TextView) hearderViewLayout.findViewById(R.id.tvDocList);
        vServiceList = hearderViewLayout.findViewById(R.id.vServiceList);
        vDocList = hearderViewLayout.findViewById(R.id.vDocList);
        list_null_lay = (LinearLayout) hearderViewLayout.findViewById(R.id.list_null_lay);
        ivEmpty = (ImageView) hearderViewLayout.findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) hearderViewLayout.findViewById(R.id.tvEmpty);
        tvServiceList = (TextView) hearderViewLayout.findViewById(R.id.tvServiceList);
        tvDocList = (TextView) hearderViewLayout.findViewById(R.id.tvDocList);
        vServiceList = hearderViewLayout.findViewById(R.id.vServiceList);
        vDocList = hearderViewLayout.findViewById(R.id.vDocList);
        list_null_lay = (LinearLayout) hearderViewLayout.findViewById(R.id.list_null_lay);
        tvServiceList.setOnClickListener(this);
        tvDocList.setOnClickListener(this);
    }


    /**
     * Plays the animated loading GIF in ivLoading through Glide, with the source data kept in the
     * disk cache. The retry text runs the detail request again.
     */
    private void initLoadingUi() {
        Glide.with(this)//
                .load(R.drawable.ball).asGif()//
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新详情
                GetHelpDetail();
            }
        });
    }


    /**
     * Result code 1 from the service detail screen (request 1) is passed on to the host activity's
     * caller, and then the host activity closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            activity.setResult(1);
            activity.finish();
        }
    }


    /**
     * 根据老年护理中心ID,加载服务列表(分页)
     */
    public void GetHelpAgeItemListByHelId() {
        if (listBen != null) {
            ApiService.getInstance();
            ApiService.service.GetHelpAgeItemListByHelId(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    listBen.getHc_id(),
                    pageIndex0,
                    20,
                    app.getLocCity().getCityId(),// 城市
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Called in onFinish, so the refresh indicator stops after a success
                            // and after a failure.
                            help_aged_listview.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                // getJSONArray throws when Response is absent or not an array. The
                                // catch leaves responseObj null, so that reply goes to the toast
                                // branch.
                                responseObj = response.getJSONArray("Response");
                            } catch (final Exception e) {
                            }
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<HelpServerListBen>>() {
                                    }.getType();
                                    List<HelpServerListBen> listBenOne = new Gson().fromJson(responseObjStr, lt);
                                    // For example, 20 services from the detail plus a page of 7
                                    // gives 27.
                                    getSize0 = getSize0 + listBenOne.size();
                                    for (HelpServerListBen centerListBen : listBenOne) {
                                        listBens.add(centerListBen);
                                    }
                                    // The same list object is passed back before
                                    // notifyDataSetChanged redraws the rows.
                                    listAdapter.setListBens(listBens);
                                    listAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.showToastLong(getActivity(), msg);
                            }
                        }
                    });
        }
    }


    /**
     * 根据老年护理中心ID,加载医生列表(分页)
     */
    public void GetHelpAgeDocListByHelId() {
        ApiService.getInstance();
        ApiService.service.GetClinicScheduleById(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                listBen.getHc_id(),
                pageIndex,
                20,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull-up indicator whether the page arrived or not.
                        help_aged_listview.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (final Exception e) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<HelpDocListBen>>() {
                                }.getType();
                                List<HelpDocListBen> listBenOne = new Gson().fromJson(responseObjStr, lt);
                                // Adds this page's doctor count to the running total that the
                                // detail response started.
                                getSize = getSize + listBenOne.size();
                                for (HelpDocListBen centerListBen : listBenOne) {
                                    docListBens.add(centerListBen);
                                }
                                docListAdapter.setListBens(docListBens);
                                docListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }


    /**
     * 获取老年护理中心详情
     */
    public void GetHelpDetail() {
        if (listBen != null) {
            ApiService.getInstance();
            ApiService.service.GetHelpAgeCenterDet(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    listBen.getHc_id(),
                    0.0,
                    0.0,
                    app.getLocCity().getCityId(),// 城市
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // On a pull-down refresh, the full overlay is skipped and only the
                            // list's own indicator shows.
                            if (!reFresh) {
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.VISIBLE);
                                rlLoading60.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            help_aged_listview.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            // Switches the overlay to its failed panel; tapping tvAgain there
                            // sends the request again.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONObject responseObj = null;
                            try {
                                responseObj = response.getJSONObject("Response");
                            } catch (final Exception e) {
                            }
                            // TotalSize is read before the status check, and it is overwritten by
                            // the items count once the detail parses.
                            totalSize0 = response.getInt("TotalSize");
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK) {
                                // The overlay is hidden only when the status is OK and Response is
                                // an object.
                                if (responseObj != null) {
                                    rlLoading.setVisibility(View.GONE);
                                    String responseObjStr = responseObj.toString();
                                    if (!StringUtil.isEmpty(responseObjStr)) {
                                        Type lt = new TypeToken<HelpServerDetailBen>() {
                                        }.getType();
                                        detailBean = new Gson().fromJson(responseObjStr, lt);


                                        // Both flags are reset to 0 before refilling, and set back
                                        // to 1 for any list that comes back empty.
                                        listAdapter.setServiceEmptyFlag(0);
                                        docListAdapter.setServiceEmptyFlag(0);

                                        // 总条数
                                        totalSize0 = detailBean.getItemsCount();
                                        totalSize = detailBean.getDocsCount(); //医生

                                        if (detailBean.getItemList() != null && detailBean.getItemList().size() > 0) {
                                            // The old rows are cleared only when new items arrive.
                                            // An empty reply goes to the else branch instead.
                                            listBens.clear();
                                            getSize0 = detailBean.getItemList().size();
                                            for (HelpServerListBen centerListBen : detailBean.getItemList()) {
                                                listBens.add(centerListBen);
                                            }
                                        } else {
                                            // One blank bean plus flag 1 gives the adapter a
                                            // single row to draw in its empty mode.
                                            listBens.add(new HelpServerListBen());
                                            listAdapter.setServiceEmptyFlag(1);

                                        }


                                        if (detailBean.getDoctList() != null && detailBean.getDoctList().size() > 0) {
                                            docListBens.clear();
                                            getSize = detailBean.getDoctList().size();
                                            for (HelpDocListBen centerListBen : detailBean.getDoctList()) {
                                                docListBens.add(centerListBen);
                                            }
                                        } else {
                                            docListBens.add(new HelpDocListBen());
                                            docListAdapter.setServiceEmptyFlag(1);
                                        }


                                        // Only the active tab's adapter is reattached here. The
                                        // other list is shown when its tab is clicked. The
                                        // empty-state panel appears when the active list has no
                                        // real rows.
                                        if (isService) {
                                            // 刷新服务列表
                                            if (detailBean.getItemList() != null && detailBean.getItemList().size() > 0) {
                                                list_null_lay.setVisibility(View.GONE);
                                            } else {
                                                list_null_lay.setVisibility(View.VISIBLE);
                                            }
                                            help_aged_listview.setAdapter(listAdapter);
                                            listAdapter.notifyDataSetChanged();
                                        } else {
                                            // 刷新医生列表
                                            if (detailBean.getDoctList() != null && detailBean.getDoctList().size() > 0) {
                                                list_null_lay.setVisibility(View.GONE);
                                            } else {
                                                list_null_lay.setVisibility(View.VISIBLE);
                                            }
                                            help_aged_listview.setAdapter(docListAdapter);
                                            docListAdapter.notifyDataSetChanged();
                                        }
                                        // PicList comes from the same Response object.
                                        // getJSONArray throws JSONException when it is absent, so
                                        // the banners need that key.
                                        JSONArray obj = responseObj.getJSONArray("PicList");
                                        initBannerAds(obj);
                                    }
                                }
                            }
                            // Covers both a non-OK status and a missing Response object: the
                            // failed panel and the server message are shown.
                            if (status != ApiStatusCode.OK || responseObj == null) {
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                                ToastUtils.showToastLong(getActivity(), msg);
                            }
                        }
                    });
        }
    }


    // 广告滚动视图
    private void initBannerAds(JSONArray obj) throws JSONException {
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<BannerAds>();
        for (int i = 0; i < obj.length(); i++) {
            BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i).toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getHsip_photo_path());
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // A null or empty URL leaves the ImageView as it was.
                if (imageURL == null || "".equals(imageURL)) {
                } else {
                    Glide.with(getActivity())//
                            .load(imageURL)//
                            .into(imageView);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // A tap on a banner is only debounced and opens nothing.
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.other:
                Intent intent = new Intent(getActivity(), ShareDoctorTimeActivity.class);
                // The share screen gets the center's hc id under "ID".
                intent.putExtra("ID", listBen.getHc_id());
                startActivity(intent);
                break;
            case R.id.tvServiceList:
            case R.id.tvServiceList0:
                // Both label pairs are recolored so the two bars agree: the active label and
                // underline are blue 0xff0096FF, the inactive text gray and the inactive underline
                // light gray.
                isService = true;
                tvServiceList0.setTextColor(0xff0096FF);
                tvServiceList.setTextColor(0xff0096FF);
                tvDocList0.setTextColor(0xff555555);
                tvDocList.setTextColor(0xff555555);
                vServiceList0.setBackgroundColor(0xff0096FF);
                vDocList0.setBackgroundColor(0xffebebeb);
                vServiceList.setBackgroundColor(0xff0096FF);
                vDocList.setBackgroundColor(0xffebebeb);

                ivEmpty.setImageResource(R.drawable.myff_icon);
                tvEmpty.setText("该医养中心还未开通服务~");
                // Like the doctor branch, this branch null-checks getItemList, since the detail
                // response may not have loaded yet.
                if (detailBean.getItemList() != null && detailBean.getItemList().size() > 0) {
                    list_null_lay.setVisibility(View.GONE);
                } else {
                    listAdapter.setServiceEmptyFlag(1);
                    list_null_lay.setVisibility(View.VISIBLE);
                }
                help_aged_listview.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
                // The saved position is clamped to the last row, counting two headers. For
                // example, curPosition 30 with 10 services selects position 12.
                if (curPosition <= listBens.size() + 2) {
                    listView.setSelection(curPosition);
                } else {
                    listView.setSelection(listBens.size() + 2);
                }
                break;
            case R.id.tvDocList:
            case R.id.tvDocList0:
                isService = false;
                tvServiceList0.setTextColor(0xff555555);
                tvServiceList.setTextColor(0xff555555);
                tvDocList0.setTextColor(0xff0096FF);
                tvDocList.setTextColor(0xff0096FF);
                vServiceList0.setBackgroundColor(0xffebebeb);
                vDocList0.setBackgroundColor(0xff0096FF);
                vServiceList.setBackgroundColor(0xffebebeb);
                vDocList.setBackgroundColor(0xff0096FF);
                // The empty-state panel is shared by both tabs, so its icon and text are swapped
                // on each tab change.
                ivEmpty.setImageResource(R.drawable.ysfw_icon);
                tvEmpty.setText("无坐诊医生");

                if (detailBean.getDoctList() != null && detailBean.getDoctList().size() > 0) {
                    list_null_lay.setVisibility(View.GONE);
                } else {
                    docListAdapter.setServiceEmptyFlag(1);
                    list_null_lay.setVisibility(View.VISIBLE);
                }
                help_aged_listview.setAdapter(docListAdapter);
                docListAdapter.notifyDataSetChanged();
                // Same clamp for doctors. For example, curPosition 30 with 4 doctors selects
                // position 6.
                if (curPosition <= docListBens.size() + 2) {
                    listView.setSelection(curPosition);
                } else {
                    listView.setSelection(docListBens.size() + 2);
                }
                break;
        }
    }

}
