/*
 * Shows a paged, two-column list of cash packages filtered by category, with a banner carousel and
 * a category strip as list headers, plus a pinned copy of the strip that appears once the list
 * scrolls past those headers. onInitView wires the pull-to-refresh list and starts two requests:
 * GetCashPackTypeList loads the category map and then builds both strips, and getCashPackageByPage
 * loads a page for typeId. Picking a category in either strip or in the popup grid sets
 * curPosition, typeId and pageIndex, then reloads page 1. The flags getData, changeH and changeH0
 * coordinate those requests with the scroll listener that keeps both strips in step. Each page
 * response is added to outBean and rebuilt into row pairs in datas, which backs the list adapter.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.RecommendServices;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyBenefitFundNOActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.myadapters.HealthHorListViewAdapter;
import com.valnetix.guotaiyayi.myadapters.HealthList0Adapter;
import com.valnetix.guotaiyayi.myadapters.HealthTypeGridViewAdapter;
import com.valnetix.guotaiyayi.mybeans.CashPackageBean;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBaseBean0;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBean0;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.CommonHorizonetalScrollView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FixedAspectRatioFrameLayout;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by HealthActivity; it also acts as the click listener for the back button, which
 * the private onClick() registers.
 */
public class HealthFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HealthFragment.class.getSimpleName();


    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.other)
    private TextView other;

    Activity activity;
    App app;
    @InjectView(R.id.healthListView)
    private PullToRefreshListView healthListView;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.llHeadType)
    private LinearLayout llHeadType;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Inner ListView of healthListView; headers are added to it directly, and its first visible
     * position drives the pinned strip.
     */
    private ListView listView;
    private FixedAspectRatioFrameLayout adcolumnRoot;
    private HealthList0Adapter adapter;
    /**
     * Both category strips are given this one adapter, so setFlag followed by notifyDataSetChanged
     * moves the highlight in each of them.
     */
    private HealthHorListViewAdapter mAdapter;//分类headerview
    private ArrayList<String> mImageUrl = null;//图片轮播
    private ArrayList<BannerAds> bannerAdsList = null;
    private ArrayList<RecommendServices> serviecsList = new ArrayList<>();
    /**
     * 1-based page requested next; reset to 1 on pull-down and on every category change,
     * incremented on pull-up, and stepped back when a later page fails, so the same page is
     * requested again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Every package loaded so far for the current category, across pages; it is cleared only when
     * a page 1 reply succeeds, so a failed page 1 leaves the old items in place.
     */
    private List<HealthAllListBaseBean0> outBean = new ArrayList<>();
    /**
     * Rows shown by adapter, each holding up to two packages; rebuilt from outBean after every
     * successful page.
     */
    private List<HealthAllListBean0> datas = new ArrayList<>();
    private LinearLayout loading;
    private Dialog mDialog = null;
    /**
     * True only until the first page 1 request starts; while it is true, loading shows the
     * full-screen rlLoading overlay instead of the dialog. Pulls also set it to false.
     */
    boolean fresh = true;
    private CommonHorizonetalScrollView mHlistView;
    @InjectView(R.id.mHlistView0)
    private CommonHorizonetalScrollView mHlistView0;
    /**
     * Category id sent with each page request; 0 before any category is chosen, otherwise parsed
     * from IdKEYlist at the chosen position.
     */
    private int typeId = 0;
    @InjectView(R.id.llMore0)
    private LinearLayout llMore0;
    /**
     * Index of the selected category in IdKEYlist, shared by both strips and the popup grid.
     */
    private int curPosition = 0;
    @InjectView(R.id.ivMore0)
    private ImageView ivMore0;
    private ImageView ivMore;
    PopupWindow popupWindow;
    /**
     * Pending-sync flags: each category choice sets them, and the scroll listener clears them once
     * it has moved mHlistView0 (changeH0) or mHlistView (changeH) to curPosition.
     */
    boolean changeH0 = false;
    boolean changeH = false;
    boolean getData = true;
    /**
     * Request code used when ValidIsHelp opens MyHelpActivity; CheckStatusActivity is opened with
     * 1.
     */
    public int SERDEC_REQUEST_CODE = 2;
    /**
     * Ids are kept in sorted string order; IdKEYlist holds the same ids in the same order, so one
     * strip position indexes both.
     */
    public LinkedHashMap<String, String> TypeListBean = new LinkedHashMap<String, String>();//健康模块分类
    public List<String> IdKEYlist = new ArrayList<String>();//健康模块分类ID
    Dialog loadingDialog;

    /**
     * Hold the left and right package while outBean is paired into rows; leftBean persists across
     * loop iterations until its partner at the next odd index arrives.
     */
    private HealthAllListBaseBean0 leftBean, rightBean;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_health;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // activity and app are kept in fields because later callbacks and the page requests read
        // them.
        activity = getActivity();

        app = (App) activity.getApplication();


        onClick();

        // BOTH enables pull-down (reload page 1) and pull-up (next page), handled by the listener
        // below.
        healthListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = healthListView.getRefreshableView();

        // Built from the still-empty category map and id list; GetCashPackTypeList clears and
        // refills these same objects when it succeeds.
        mAdapter = new HealthHorListViewAdapter(TypeListBean, IdKEYlist);
        // The banner header is added first so it sits at list position 0; the category strip
        // header is added later by GetCashPackTypeList, at position 1.
        addHeaderView();
        GetCashPackTypeList();

        adapter = new HealthList0Adapter(datas, activity);
        healthListView.setAdapter(adapter);

        healthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick()) {


                }
            }
        });

        //监听下拉刷新
        healthListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                /**下拉刷新的操作**/
                pageIndex = 1;
                // fresh is cleared so a pull shows the dialog, not the full-screen overlay, and
                // getData is set so the request is not skipped after a scroll sync has cleared it.
                fresh = false;
                getData = true;
                getCashPackageByPage(refreshView, typeId);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                /**上拉刷新的操作**/
                pageIndex++;
                // Same flags as pull-down; pageIndex has already been advanced, and onFailure
                // steps it back if this page fails.
                fresh = false;
                getData = true;
                getCashPackageByPage(refreshView, typeId);
            }
        });
        adapter.notifyDataSetChanged();
        // Page and category are reset so that the first request, at the end of this method, asks
        // for page 1 with typeId 0.
        pageIndex = 1;
        initLoadingUi();
        typeId = 0;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  //滑动
                // Positions 0 and 1 are the banner and category strip headers; once the first
                // visible item is past both, the inline strip has scrolled away, so the pinned
                // llHeadType strip is shown with the current highlight.
                if (firstVisibleItem != 0 && firstVisibleItem != 1) {
                    llHeadType.setVisibility(View.VISIBLE);
                    mAdapter.setFlag(curPosition);
                    mAdapter.notifyDataSetChanged();
                    // The pinned strip is scrolled to curPosition only once per category change;
                    // clearing changeH0 stops later scroll events from resetting its position
                    // again.
                    if (changeH0) {
                        if (mHlistView0 != null) {
                            mHlistView0.setSelectItemIndex(curPosition);
                            changeH0 = false;
                            getData = false;
                        }
                    }

                } else {
                    llHeadType.setVisibility(View.GONE);
                    // Same one-time sync for the inline strip mHlistView while the headers are
                    // visible.
                    if (changeH) {
                        if (mHlistView != null) {
                            mHlistView.setSelectItemIndex(curPosition);
                            getData = false;
                            changeH = false;
                        }
                    }

                }
            }
        });
        // First page load; getData and fresh are both still true, so it is sent and shows the
        // full-screen overlay.
        getCashPackageByPage(healthListView, typeId);
    }

    /**
     * 初始化加载
     */
    private void initLoadingUi() {
        // Animated image for the loading overlay; tvAgain retries with the current typeId and
        // page, subject to the getData check in getCashPackageByPage.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCashPackageByPage(healthListView, typeId);
            }
        });

    }

    /**
     * Inflates the banner header into the list and keeps adcolumnRoot, which initBannerAds fills
     * on each successful page.
     */
    private void addHeaderView() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_health_head, null);
        listView.addHeaderView(hearderViewLayout);
        adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout.findViewById(R.id.adcolumn_root);
        loading = (LinearLayout) hearderViewLayout.findViewById(R.id.loading);
    }

    /**
     * Inflates the category strip header, binds it to the shared mAdapter and handles taps on the
     * strip and on its more control. It runs from GetCashPackTypeList's success callback, so this
     * strip exists only after the categories have loaded.
     */
    private void addHeaderView2() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_health_head2, null);
        listView.addHeaderView(hearderViewLayout);
        mHlistView = (CommonHorizonetalScrollView) hearderViewLayout.findViewById(R.id.mHlistView);
        LinearLayout llMore = (LinearLayout) hearderViewLayout.findViewById(R.id.llMore);
        ivMore = (ImageView) hearderViewLayout.findViewById(R.id.ivMore);
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more control toggles the popup: a second tap dismisses it and turns the
                // arrow back down.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    ivMore.setImageResource(R.drawable.contentbar_btn_down);
                } else {
                    popWindow(llMore, ivMore);
                }
            }
        });
        mHlistView.setAdapter(mAdapter);
        mHlistView.setOnItemClickListener(new CommonHorizonetalScrollView.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // While the popup is open, a strip tap only closes it and the selection stays as
                // it was.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    ivMore0.setImageResource(R.drawable.contentbar_btn_down);
                } else {
                    // Choosing a category marks both strips for one scroll sync, re-enables
                    // requests and reloads page 1 for the new typeId.
                    curPosition = pos;
                    mAdapter.setFlag(pos);
                    mAdapter.notifyDataSetChanged();
                    changeH0 = true;
                    changeH = true;
                    getData = true;
                    // Ids are string map keys in strip order, e.g. keys "1","2","5" give pos 2 ->
                    // typeId 5; a non-numeric key throws NumberFormatException here.
                    typeId = Integer.parseInt(IdKEYlist.get(pos));
                    pageIndex = 1;
                    getCashPackageByPage(healthListView, typeId);


                }
            }
        });
    }

    /**
     * 弹出popupwindow
     */

    public void popWindow(View view, ImageView ivMore) {
        // Builds a full-size popup holding a grid of all categories, shows it under the tapped
        // more control, and makes a grid tap act like a strip tap. The caller passes its own arrow
        // image, so the matching strip's arrow turns up and later back down.
        LinearLayout layout = new LinearLayout(getActivity());
        // 0xffffff has a zero alpha byte, so the wrapper background is fully transparent.
        layout.setBackgroundColor(0xffffff);
        View view1 = (LayoutInflater.from(getActivity())).inflate(R.layout.item_health_type_pop, null);
        layout.addView(view1);
        GridView gridview = (GridView) view1.findViewById(R.id.gridview);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // The popup neither takes focus nor closes on outside touches, so the back button, banner
        // and strip handlers each check isShowing and dismiss it themselves.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //如果希望PopupWindow在指定元素的下方弹出，可以通过PopupWindow的showAsDropDown()方法实现，该方法针对编程元素进行定位，指定组件位于PopupWindow的下方。
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);
        ivMore.setImageResource(R.drawable.contentbar_btn_up);
        // A new grid adapter per popup, over the same category map and ids, starts with the
        // current selection highlighted.
        final HealthTypeGridViewAdapter mAdapter1 = new HealthTypeGridViewAdapter(TypeListBean, IdKEYlist);
        gridview.setAdapter(mAdapter1);
        mAdapter1.setFlag(curPosition);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter1.setFlag(position);
                mAdapter1.notifyDataSetChanged();
                curPosition = position;
                mAdapter.setFlag(curPosition);
                mAdapter.notifyDataSetChanged();
                // A grid choice scrolls both strips directly and also sets the changeH flags, so
                // the scroll listener syncs them once more.
                mHlistView.setSelectItemIndex(curPosition);
                mHlistView0.setSelectItemIndex(curPosition);
                ivMore.setImageResource(R.drawable.contentbar_btn_down);
                popupWindow.dismiss();
                changeH0 = true;
                changeH = true;
                getData = true;
                // Same reload path as a strip tap: page 1 of the chosen typeId.
                typeId = Integer.parseInt(IdKEYlist.get(position));
                pageIndex = 1;
                getCashPackageByPage(healthListView, typeId);
            }
        });

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void onClick() {
        back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored.
        if (!KeyboardUtil.isFastDoubleClick()) {
            // This cast requires the host activity to be a HealthActivity; any other host throws
            // ClassCastException on the first accepted click.
            HealthActivity activity = (HealthActivity) this.activity;
            switch (v.getId()) {


                case R.id.back://返回

                    // Back closes an open popup first and finishes the activity only when no popup
                    // is showing.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        ivMore.setImageResource(R.drawable.contentbar_btn_down);
                    } else {
                        getActivity().finish();
                    }
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * 显示加载等待对话框
     */
    private void showLoadingDialog(Context context) {
        // A new dialog is created on each call and stored in mDialog; hidenLoadingDialog dismisses
        // only the one held in that field.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    private void hidenLoadingDialog() {
        // Clearing the field lets a later showLoadingDialog create a fresh dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 初始化轮播图
     */
    private void initBannerAds(CashPackageBean bean) throws JSONException {
        // Rebuilds the carousel from the advert list of the latest page reply; bannerAdsList and
        // mImageUrl are filled in step, so one carousel position indexes both.
        bannerAdsList = new ArrayList<>();
        //获取轮播图
        mImageUrl = new ArrayList<String>();
        List<BannerAds> advertList = bean.getAdvertList();
        for (int i = 0; i < advertList.size(); i++) {
            BannerAds bannerAds = advertList.get(i);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        // autoPager places the carousel in adcolumnRoot and calls back here to load each image and
        // to handle taps.
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                if (imageURL != null || !"".equals(imageURL)) {
                    Glide.with(HealthFragment.this.getActivity())

                            .load(imageURL)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.banner_pic).into(imageView);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // A banner tap closes an open popup and does nothing else; otherwise the advert at
                // that position goes to BannerAdsClick, with positions beyond the list ignored.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        ivMore.setImageResource(R.drawable.contentbar_btn_down);
                    } else {
                        if (position < bannerAdsList.size()) {
                            BannerAds data = bannerAdsList.get(position);
                            BannerAdsClick.getInstance(getActivity()).onClick(data);
                        }

                    }
                }
            }
        });
    }

    /**
     * 跳转VIP活动页面
     */
    private void goVipAct(String vipLinkUrl) {
        // Opens PropagandaActivity with the link, the fixed AdvCd 5 and a fixed title as extras.
        Intent propagandaIntent = new Intent(getActivity(), PropagandaActivity.class);
        propagandaIntent.putExtra("linkUrl", vipLinkUrl);
        propagandaIntent.putExtra("AdvCd", 5);
        propagandaIntent.putExtra("title", "就医全程VIP");
        startActivity(propagandaIntent);
    }

    /**
     * 跳转手机叫药列表
     */
    private void goDeliveryDrugList(int type, int position) {
        // Opens DeliveryDrugListActivity with the given type and an ID of 0 in its extras bundle.
        int id = 0;
        Intent drugintent = new Intent(getActivity(), DeliveryDrugListActivity.class);
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("ID", id);
        b.putString("title", "");
        drugintent.putExtras(b);
        startActivity(drugintent);
    }

    /**
     * 跳转家属帮办服务主页
     */
    private void goFamilyServiceAct(int tabId) {
        // Opens ServiceMainActivity with tabId as an extra.
        startActivity(new Intent(getActivity(), ServiceMainActivity.class).putExtra("tabId", tabId));
    }

    /**
     * Asks the server for the user's help status, merges it into the logged-in user, saves that
     * user, then opens the screen that matches the status.
     */
    private void ValidIsHelp() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // Without a network no request is sent, and a warning toast is shown instead.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(),
                    getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.ValidIsHelp(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Meta carries Status and Message; Response is read only when Status is OK.
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");

                    if (status == ApiStatusCode.OK) {

                        JSONObject responseObj = response.getJSONObject("Response");

                        // The server's copy of the user is parsed into a separate User and copied
                        // field by field onto the stored user, so the login user's other fields
                        // are kept.
                        User ValidUser = new Gson().fromJson(responseObj.toString(), User.class);
                        User user = app.getLoginUser();
                        user.setIsHelp(ValidUser.getIsHelp());
                        // For status 2, firstStatus is not copied yet, because the branch below
                        // must decide on the old stored value first.
                        if (!(ValidUser.getIsHelp() == 2)) {
                            user.setFirstStatus(ValidUser.getFirstStatus());
                        }
                        user.setRejReason(ValidUser.getRejReason());
                        user.setRejRID(ValidUser.getId());

                        app.setLoginUser(user);
                        TokenSpUtil.saveUser(activity, user);
                        Bundle bundle = new Bundle();
                        // 0 opens MyBenefitFundNOActivity with bftype 1; 1 and 3 open
                        // CheckStatusActivity for result 1; any other value opens nothing.
                        switch (user.getIsHelp()) {
                            case 0:

                                //0未申请福利基金
                                Intent bfintent = new Intent(activity, MyBenefitFundNOActivity.class);
                                bundle.putInt("bftype", 1);
                                bfintent.putExtras(bundle);
                                HealthFragment.this.startActivity(bfintent);
                                break;
                            case 1:
                            case 3:
                                //1已申请福利基金，审核中
                                //3 还不是福利基金申请人（被驳回）
                                Intent chea = new Intent(activity, CheckStatusActivity.class);
                                bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
                                chea.putExtras(bundle);
                                startActivityForResult(chea, 1);
                                break;
                            case 2:
                                //2已申请福利基金，申请成功
                                if (user.getFirstStatus() == 0) {  //0 未进入过申请界面
                                    Intent che = new Intent(activity, CheckStatusActivity.class);

                                    bundle.putInt("CheckStatus", app.getLoginUser().getIsHelp());
                                    che.putExtras(bundle);
                                    startActivityForResult(che, 1);

                                } else {
                                    startActivityForResult(new Intent(getActivity(), MyHelpActivity.class), SERDEC_REQUEST_CODE);
                                }

                                // The server's firstStatus is copied and saved only after the
                                // screen has been chosen.
                                User user2 = app.getLoginUser();
                                user2.setFirstStatus(ValidUser.getFirstStatus());
                                app.setLoginUser(user2);
                                TokenSpUtil.saveUser(activity, user2);
                                break;


                        }

                    } else {
                        ToastUtil.show(msg);
                    }

                }

                // A failed request closes the dialog and shows the same no-network toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showWarmBottomToast(getActivity(),
                            getActivity().getResources().getString(R.string.network_status_no_network_error), 150);

                }
            });

        }
    }

    /**
     * 根据typeId 获取列表
     */
    public void getCashPackageByPage(final PullToRefreshBase<ListView> refreshView, int typeId) {
        // Requests are sent only while getData is true. Tab and popup-grid selections and pulls
        // set it to true. The scroll listener sets it to false once it has synced a header strip
        // to curPosition, and after that retry sends nothing until another category is chosen or
        // the list is pulled.
        if (getData) {
            // Sends the header, page, page size, the current city name and typeId; App must
            // already hold a location city.
            App app = (App) activity.getApplication();
            ApiService.getInstance();
            ApiService.service.getCashPackageByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, pageSize, app.getLocCity().getCityName(), typeId, new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Only the first page 1 load shows the full-screen overlay; fresh is cleared,
                    // so every later request, category changes included, shows the dialog.
                    if (pageIndex == 1 && fresh) {
                        fresh = false;
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    } else {
                        showLoadingDialog(getActivity());
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    // The refresh spinner and the dialog are closed on failure as well as on
                    // success.
                    refreshView.onRefreshComplete();
                    hidenLoadingDialog();
                    // Undoes the pull-up increment so the next pull-up asks for the same page
                    // again; page 1 stays at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    // Shows the overlay over the list in its rlLoading60 state, with rlLoading0
                    // hidden.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    refreshView.onRefreshComplete();
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    // A missing or non-object Response is caught and left null, which leads to the
                    // message toast below.
                    JSONObject responseObj = null;
                    try {
                        responseObj = response.getJSONObject("Response");
                    } catch (Exception e) {

                    }
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");

                    // The overlay is hidden on any reply, including one whose Status is not OK.
                    rlLoading.setVisibility(View.GONE);
                    if (status == ApiStatusCode.OK && responseObj != null) {
                        //初始化轮播图
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<CashPackageBean>() {
                            }.getType();
                            CashPackageBean bean = new Gson().fromJson(responseObjStr, lt);
                            // datas is always rebuilt from the whole of outBean, so the previous
                            // rows are dropped before pairing.
                            datas.clear();
                            // Page 1 (first load, pull-down or category change) replaces the
                            // loaded items; later pages append to them.
                            if (pageIndex == 1) {
                                outBean.clear();

                            }
                            outBean.addAll(bean.getCashPackageLists());
                            if (outBean.size() > 0) {
                                // Even indexes set the left cell, and each odd index closes a row
                                // with the even one before it; an odd total leaves the last item
                                // alone with a null right cell. Example: five items a-e give rows
                                // (a,b), (c,d), (e,null).
                                for (int j = 0; j < outBean.size(); j++) {
                                    if (j % 2 == 0) {
                                        leftBean = outBean.get(j);
                                        if ((outBean.size() % 2 == 1) && j == outBean.size() - 1) {
                                            datas.add(new HealthAllListBean0(leftBean, null));
                                        }
                                    } else {
                                        rightBean = outBean.get(j);
                                        datas.add(new HealthAllListBean0(leftBean, rightBean));
                                    }

                                }
                            }

                            adapter.notifyDataSetChanged();

                            // The banner is rebuilt from every page reply, not only from page 1.
                            initBannerAds(bean);
                            // An empty later page only shows a no-more-data toast; pageIndex stays
                            // at the advanced value.
                            if (pageIndex > 1) {
                                if (bean.getCashPackageLists().size() == 0) {
                                    com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil.show("无更多数据！");
                                }
                            }

                        }
                    } else {

                        // A non-OK status or a missing Response shows the server's Message.
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                }
            });
        }
    }

    /**
     * 获取栏目列表
     */
    public void GetCashPackTypeList() {
        // Loads the category map; on success it fills TypeListBean and IdKEYlist, then builds the
        // inline strip header and wires the pinned strip. onFailure does nothing more, so no strip
        // header is added.
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetCashPackTypeList(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                try {
                    responseObj = response.getJSONObject("Response");
                } catch (Exception e) {

                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                if (status == ApiStatusCode.OK && responseObj != null) {

                    JSONObject object = response.getJSONObject("Response");
                    TypeListBean.clear();
                    IdKEYlist.clear();
                    LinkedHashMap<String, String> TypeListBean0 = new LinkedHashMap<String, String>();
                    // Response is an object of id-to-name pairs, parsed first into a temporary
                    // map.
                    TypeListBean0 = new Gson().fromJson(object.toString(), new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());
                    Collection<String> keyset = TypeListBean0.keySet();
                    List<String> list = new ArrayList<String>(keyset);
                    // Ids are sorted as strings, not as numbers, so "10" comes before "2";
                    // TypeListBean keeps that order because it is a LinkedHashMap.
                    Collections.sort(list);
                    for (int i = 0; i < list.size(); i++) {
                        TypeListBean.put(list.get(i), TypeListBean0.get(list.get(i)));
                    }


                    // IdKEYlist is filled from the same key set, so index i in the list matches
                    // entry i of the map.
                    Set<String> keys = TypeListBean.keySet();
                    for (String o : keys) {
                        IdKEYlist.add(o);
                    }
                    // Adding the strip header here puts it at list position 1, below the banner
                    // header, which is the layout the scroll listener relies on.
                    addHeaderView2();
                    initHeaderViewType();
                }
            }
        });
    }

    /**
     * Wires the pinned strip mHlistView0 and its more control the same way as the inline strip,
     * sharing mAdapter, curPosition and the request path.
     */
    private void initHeaderViewType() {

        llMore0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    ivMore0.setImageResource(R.drawable.contentbar_btn_down);
                } else {
                    popWindow(llMore0, ivMore0);
                }
            }
        });
        mHlistView0.setAdapter(mAdapter);
        mHlistView0.setOnItemClickListener(new CommonHorizonetalScrollView.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    ivMore0.setImageResource(R.drawable.contentbar_btn_down);
                } else {

                    curPosition = pos;
                    mAdapter.setFlag(pos);

                    mAdapter.notifyDataSetChanged();
                    changeH0 = true;
                    changeH = true;
                    getData = true;
                    // As in the inline strip, the tapped position selects the id from IdKEYlist,
                    // and page 1 of that typeId is requested.
                    typeId = Integer.parseInt(IdKEYlist.get(pos));
                    pageIndex = 1;
                    getCashPackageByPage(healthListView, typeId);


                }
            }
        });
    }
}
