/*
 * Shows the detail screen for one service package. On view setup it reads the "projectId" extra
 * from the host activity's intent and requests the package details. After a successful reply it
 * builds two list headers and a footer around a list of evaluations, then fills in price, labels,
 * sales count, banner images and collection state. Two tab texts above the list follow the scroll
 * position and jump the list to fixed positions. The buttons add the package to the cart, toggle
 * collection through add and delete requests, open customer service or start the order screen. The
 * dialog in mDialog is shared by the cart and collection requests, which open it before calling
 * and close it in their callbacks.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldHosFragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.valnetix.guotaiyayi.activities.technician.CustomEvaluateActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.Evaluate;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.HelpOldHosServiceCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosDetailActivity;
import com.valnetix.guotaiyayi.myadapters.OldHelpServiceDetailAdapter;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosServiceDetailBean;
import com.valnetix.guotaiyayi.utils.AdcolumnUtil;
import com.valnetix.guotaiyayi.utils.CustomerUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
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
 * Holds the list in a PullToRefreshListView with pulling turned off. The headers and footer are
 * added only after the first successful detail reply, so tvTitle, more, adcolumnRoot and the other
 * header fields stay null until then.
 */
public class HelpOldHosServiceDetailFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HelpOldHosServiceDetailFragment.class.getSimpleName();
    /**
     * Host activity, captured in onInitView; used for inflation, dialogs, toasts and request
     * headers in every later step.
     */
    Activity activity;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.btKefu)
    private RelativeLayout btKefu;
    @InjectView(R.id.btJoin)
    private Button btJoin;
    @InjectView(R.id.btPay)
    private Button btPay;
    @InjectView(R.id.rlCollect)
    private RelativeLayout rlCollect;
    @InjectView(R.id.healthListView)
    private PullToRefreshListView healthListView;

    @InjectView(R.id.llB)
    private LinearLayout llB;
    @InjectView(R.id.bt_all)
    private TextView bt_all;
    @InjectView(R.id.bt_server)
    private TextView bt_server;

    @InjectView(R.id.v_all)
    private View v_all;
    @InjectView(R.id.v_server)
    private View v_server;
    //加入加载数据失败的布局
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.ivCol)
    private ImageView ivCol;
    @InjectView(R.id.tvCol)
    private TextView tvCol;

    /**
     * Views inside the first header, looked up in addHeaderView; all are null until the detail
     * reply has been handled.
     */
    private LinearLayout llBusiness;
    private LinearLayout llLevel;
    private View vLevel;
    App app;

    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvPriceHow;
    private TextView tvNum;
    private TextView tvIntro;
    private TextView tvBusiness;

    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;

    private FixedAspectRatioFrameLayout adcolumnRoot;
    /**
     * Rebuilt from scratch by initBannerAds on each call; mImageUrl keeps the same order as
     * bannerAdsList, one photo path per banner.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;

    /**
     * Which tab is highlighted: 1 for bt_all, 2 for bt_server. The tab clicks also pass this value
     * to listView.setSelection as a list position.
     */
    private int index = 1;
    private ListView listView;

    private LinearLayout more;
    View view;
    private int flag ;

    /**
     * Page shown in the second header's WebView; set from getItemDetl just before addHeaderView2
     * loads it.
     */
    private String url = "";
    /**
     * Backing list handed to adapterNO; evaluations are appended to it in place, so the adapter
     * shows them after notifyDataSetChanged.
     */
    public List<Evaluate> mEvaluate = new ArrayList<Evaluate>();
    private OldHelpServiceDetailAdapter adapterNO;

    @InjectView(R.id.lltitle)
    private LinearLayout lltitle;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.other)
    private ImageView other;
    /**
     * Parsed detail reply, null until the first successful request. AddDrugCart and
     * collectionTechnician return early on null, and the header and footer click listeners only
     * exist once it is set.
     */
    HelpOldHosServiceDetailBean dataBean;

    /**
     * Package id from the "projectId" extra, 0 when the extra is absent; sent as the package id to
     * the detail, cart and order requests.
     */
    private int id;
    /**
     * strPriceType is the unit suffix shown after the price; strPriceType2 is sent as "PriceType"
     * to the order screen. Both stay empty when getUnitCd is not 0, 1 or 2.
     */
    private String strPriceType = "";
    private String strPriceType2 = "";

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // The whole screen, including the tab bar, loading overlay and bottom buttons, comes from
        // this layout; the list headers are inflated separately later.
        return R.layout.fragment_family_doc_detail;
    }

    /**
     * Wires all listeners and starts the first detail request. listView must be taken from
     * healthListView before the tab and scroll listeners use it. initLoadingUi runs before
     * getCashDetail so the GIF and retry button are ready when the overlay appears.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        this.view = view;
        // With the mode DISABLED the pull gestures do not trigger refreshes; the refresh callbacks
        // below are empty in any case.
        healthListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Inner ListView that receives the headers and footer; positions given to setSelection and
        // reported by onScroll count those header views.
        listView = healthListView.getRefreshableView();


        back.setOnClickListener(this);
        btJoin.setOnClickListener(this);
        rlCollect.setOnClickListener(this);

        // Shows the tab bar and title row and hides the plain title text, since this screen uses
        // tabs instead.
        llB.setVisibility(View.VISIBLE);

        lltitle.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);

        // Read from the host activity's intent, not from fragment arguments, so the activity must
        // carry the extra.
        id = getActivity().getIntent().getIntExtra("projectId", 0);

        // The adapter starts on the empty mEvaluate list; rows appear only after onData appends
        // evaluations and notifies again.
        adapterNO = new OldHelpServiceDetailAdapter(mEvaluate, activity);
        healthListView.setAdapter(adapterNO);
        adapterNO.notifyDataSetChanged();
        // Item clicks pass through the double-click guard and then do nothing more.
        healthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
            }
        });
        healthListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


            }
        });

        btKefu.setOnClickListener(this);
        btPay.setOnClickListener(this);
        initLoadingUi();
        // Passes healthListView so onData can call onRefreshComplete on it when the reply arrives.
        getCashDetail(healthListView);

        // Acts only when bt_all is not already selected. It swaps the text and underline colors of
        // the two tabs and jumps to list position 1. The scroll listener then keeps index at 1
        // because firstVisibleItem is 0 or 1.
        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != 1) {
                    index = 1;
                    bt_all.setTextColor(Color.WHITE);
                    bt_server.setTextColor(0xff94d3ff);
                    v_all.setBackgroundColor(Color.WHITE);
                    v_server.setBackgroundColor(0xff0096ff);
                    listView.setSelection(1);
                }
            }
        });
        // Mirror of the bt_all handler: selects tab 2 and jumps to position 2. Once scrolling
        // reports firstVisibleItem 2 or more, onScroll also keeps bt_server highlighted.
        bt_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != 2) {
                    index = 2;
                    bt_all.setTextColor(0xff94d3ff);
                    bt_server.setTextColor(Color.WHITE);
                    v_all.setBackgroundColor(0xff0096ff);
                    v_server.setBackgroundColor(Color.WHITE);
                    listView.setSelection(2);
                }
            }
        });

        // Recomputes the tab from the first visible position on every scroll callback, repainting
        // both tabs even when index has not changed. For example, first visible 0 or 1 gives tab
        // 1, and 2, 5 or any higher position gives tab 2.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                    index = 1;
                    bt_all.setTextColor(Color.WHITE);
                    bt_server.setTextColor(0xff94d3ff);
                    v_all.setBackgroundColor(Color.WHITE);
                    v_server.setBackgroundColor(0xff0096ff);
                } else {
                    index = 2;
                    bt_all.setTextColor(0xff94d3ff);
                    bt_server.setTextColor(Color.WHITE);
                    v_all.setBackgroundColor(0xff0096ff);
                    v_server.setBackgroundColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Loads the ball drawable as an animated GIF into ivLoading with source-level disk caching.
     * tvAgain reruns the same detail request that failed.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCashDetail(healthListView);
            }
        });
    }

    /**
     * Adds the footer holding "more", which opens CustomEvaluateActivity with technicianId set to
     * dataBean's id and typeId 3. It must run after dataBean is parsed and before onData sets the
     * visibility of more, or more would still be null.
     */
    private void addFootView() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater
                .from(activity).inflate(R.layout.item_my_family_doc_foot_layout, null);

        listView.addFooterView(hearderViewLayout);
        more = (LinearLayout) hearderViewLayout.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CustomEvaluateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("technicianId", dataBean.getId());
                bundle.putInt("typeId", 3);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Inflates the first header, which holds the banner, title, price, sales count and labels, and
     * keeps references to its views for onData to fill. It sets the icon and shows llLevel, cb1
     * and tv1 up front; the second and third label rows stay hidden until onData finds text for
     * them.
     */
    private void addHeaderView() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater
                .from(activity).inflate(R.layout.fragment_help_old_service_detail_head, null);

        listView.addHeaderView(hearderViewLayout);

        adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout.findViewById(R.id.adcolumn_root);

        tvTitle = (TextView) hearderViewLayout.findViewById(R.id.tvTitle);

        tvPrice = (TextView) hearderViewLayout.findViewById(R.id.tvPrice);

        tvPriceHow = (TextView) hearderViewLayout.findViewById(R.id.tvPriceHow);

        tvNum = (TextView) hearderViewLayout.findViewById(R.id.tvNum);

        tvIntro = (TextView) hearderViewLayout.findViewById(R.id.tvIntro);

        vLevel = hearderViewLayout.findViewById(R.id.vLevel);

        llLevel = (LinearLayout) hearderViewLayout.findViewById(R.id.llLevel);

        llBusiness = (LinearLayout) hearderViewLayout.findViewById(R.id.llBusiness);

        tvBusiness = (TextView) hearderViewLayout.findViewById(R.id.tvBusiness);

        cb1 = (CheckBox) hearderViewLayout.findViewById(R.id.cb1);
        cb2 = (CheckBox) hearderViewLayout.findViewById(R.id.cb2);
        cb3 = (CheckBox) hearderViewLayout.findViewById(R.id.cb3);
        tv1 = (TextView) hearderViewLayout.findViewById(R.id.tv1);
        tv2 = (TextView) hearderViewLayout.findViewById(R.id.tv2);
        tv3 = (TextView) hearderViewLayout.findViewById(R.id.tv3);
        ImageView iv = (ImageView) hearderViewLayout.findViewById(R.id.iv00);
        iv.setImageResource(R.drawable.ylytg_icon);
        llLevel.setVisibility(View.VISIBLE);
        cb1.setVisibility(View.VISIBLE);
        tv1.setVisibility(View.VISIBLE);

        // Starts HelpOldHosDetailActivity from the host activity with request code 2, passing the
        // provider id from getNursId as "projectId". The result goes to the activity's
        // onActivityResult; this fragment's handler only reacts to code 1.
        llBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpOldHosDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", dataBean.getNursId());
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Inflates the second header, holding a WebView for the detail page and the count of good
     * reviews. It must run after url is set from the reply.
     */
    private void addHeaderView2() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater
                .from(activity).inflate(R.layout.item_view_head_my_family_doc_detail_no, null);

        listView.addHeaderView(hearderViewLayout);
        /*主要WebView*/
        WebView webView = (WebView) hearderViewLayout.findViewById(R.id.webView);
        TextView evaluate_text_num = (TextView) hearderViewLayout.findViewById(R.id.evaluate_text_num);
        if (url != null) {
            // Enables JavaScript and fits the page to the screen width using a wide viewport and
            // overview mode.
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            /*加载需要显示的网页*/
            webView.loadUrl(url);
            /*设置Web视图*/
            webView.setWebViewClient(new WebViewClient() {
                // On any SSL error the load is cancelled instead of continuing.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returns the default WebViewClient result, so links keep loading inside this
                    // WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
        // For example, getGoods returning 12 shows "好评数:12次".
        evaluate_text_num.setText("好评数:" + dataBean.getGoods() + "次");

    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }


    /**
     * Every button first passes the double-click guard. btPay requires a logged-in user, otherwise
     * it toasts and opens login.
     */
    @Override
    public void onClick(View v) {
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.btKefu:
                CustomerUtil.getInstance().GoCustomer(getActivity());
                break;
            case R.id.rlCollect:
                collectionTechnician(getActivity());
                break;
            case R.id.btJoin:
                AddDrugCart();
                break;
            case R.id.btPay:
                App app1 = (App) activity.getApplication();
                if (!app1.isUserLogin()) {
                    ToastUtils.showToastShort(activity, "请先登录！");
                    goLoginAct(getActivity());
                    return;
                }
                // Uses the fragment's own startActivityForResult with request code 1, so the
                // result returns to this fragment's onActivityResult. The extras carry the package
                // id and the unit text from strPriceType2.
                startActivityForResult(new Intent(getActivity(), HelpOldHosServiceCreatOrderActivity.class)
                                .putExtra("ServiceId", id)
                                .putExtra("PriceType", strPriceType2)
                        , 1);
                break;
        }
    }

    /**
     * Adds one unit of this package to the cart. It does nothing before details are loaded because
     * dataBean is null. The dialog is opened here and closed in onFailure or onData, since this
     * handler has no onFinish override.
     */
    private void AddDrugCart() {
        if (dataBean == null) {
            return;
        }
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {
            // getInstance is called, and its result discarded, before the static
            // ApiService.service field is used; every request in this class follows the same
            // pairing.
            ApiService.getInstance();
            // Arguments are 4, the package id, the provider id from getNursId and quantity 1.
            ApiService.service.SetCustCartAddOrEdit(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    4
                    , id//参数1：服务包ID
                    , dataBean.getNursId()//参数2：服务商ID
                    , 1//参数3：数量
                    , new ApiResponHandler() {
                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            hidenLoadingDialog();
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            // OK shows a success toast. A token-timeout status shows nothing, and
                            // any other status shows the server's Message.
                            if (status == ApiStatusCode.OK) {
                                ToastUtils.showToastShort(activity, "添加购物车成功");
                            } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            } else {
                                ToastUtils.showToastShort(activity, msg);
                                return;
                            }

                        }
                    });
        }

    }

    /**
     * Login is checked before dataBean, so a logged-out user is sent to login even before details
     * arrive. When logged in and loaded, it opens the dialog, then isCollection 0 adds and 1
     * deletes; both requests pass dataBean's id and collection type 17.
     */
    private void collectionTechnician(Context context) {
        App app = (App) getActivity().getApplication();
        if (app.isUserLogin()) {
            if (dataBean == null) {
                return;
            }
            showLoadingDialog(activity);
            int isCollect = dataBean.getIsCollection();
            if (isCollect == 0) {
                doAddCollectionTask(context, app.getLoginUser().getToken(), app.getLoginUser().getId(), dataBean.getId(), 17);
            }
            if (isCollect == 1) {
                doDeleteCollectionTask(context, app.getLoginUser().getToken(), app.getLoginUser().getId(), dataBean.getId(), 17);
            }
        } else {
            ToastUtils.showToastShort(activity, "请先登录！");
            goLoginAct(getActivity());
        }
    }

    /**
     * On a missing network this method closes the loading dialog that collectionTechnician
     * opened. Otherwise onFinish always hides it. The token and userId
     * parameters go unused; the request header comes from the logged-in user.
     */
    public void doAddCollectionTask(final Context mContext, String token,
                                    final int userId, final int objId, int collId) {

        // The dialog opened by collectionTechnician is already showing, so each branch must close
        // it: here directly, otherwise in the request callbacks.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            hidenLoadingDialog();
            DialogUtil.NoNetWorkDialog(activity);
        } else {
            ApiService.getInstance();
            ApiService.service.addCollection(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    objId, collId, new ApiResponHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hidenLoadingDialog();
                        }

                        // Status code 0 gets the no-network message; any other failure code gets
                        // the data-error message.
                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            hidenLoadingDialog();
                            if (statusCode == 0) {
                                ToastUtils.showToastLong(mContext,
                                        R.string.network_status_no_network_error);
                            } else {
                                ToastUtils.showToastLong(mContext,
                                        R.string.network_status_data_error);
                            }
                        }

                        // On OK the local flag becomes 1 and the button is redrawn from it, so a
                        // second tap goes to doDeleteCollectionTask. Other statuses toast the
                        // server message, and a token timeout also opens login.
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            // Closing here and again in onFinish is harmless, because
                            // hidenLoadingDialog clears mDialog and later calls do nothing.
                            hidenLoadingDialog();
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK) {
                                ToastUtils.showToastShort(mContext, "收藏成功");
                                dataBean.setIsCollection(1);
                                updateCollection(dataBean.getIsCollection());
                            } else {
                                ToastUtils.showToastShort(mContext, msg);
                                if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                    goLoginAct(getActivity());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Maps 0 to the uncollected text and sc_btn_nl icon, and 1 to the collected text and sc_btn_hl
     * icon; any other value leaves the button as it is.
     */
    private void updateCollection(int value) {
        if (value == 0) {
            tvCol.setText("收藏");
            ivCol.setImageResource(R.drawable.sc_btn_nl);
        } else if (value == 1) {
            tvCol.setText("已收藏");
            ivCol.setImageResource(R.drawable.sc_btn_hl);
        }
    }

    /**
     * Mirror of doAddCollectionTask that calls deleteCollection with objId and the collection type
     * in cid. On OK it sets isCollection to 0, so the next tap adds again. The token and userId
     * parameters are not read.
     */
    public void doDeleteCollectionTask(final Context mContext, String token,
                                       final int userId, final int objId, final int cid) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            hidenLoadingDialog();
            DialogUtil.NoNetWorkDialog(activity);
        } else {
            ApiService.getInstance();
            ApiService.service.deleteCollection(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), objId, cid,
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hidenLoadingDialog();
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            hidenLoadingDialog();
                            if (statusCode == 0) {
                                ToastUtils.showToastLong(mContext,
                                        R.string.network_status_no_network_error);
                            } else {
                                ToastUtils.showToastLong(mContext,
                                        R.string.network_status_data_error);
                            }
                        }

                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            hidenLoadingDialog();
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == ApiStatusCode.OK) {
                                dataBean.setIsCollection(0);
                                updateCollection(dataBean.getIsCollection());
                                ToastUtils.showToastShort(mContext, "取消收藏成功");
                            } else {
                                ToastUtils.showToastShort(mContext, msg);
                                if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                    goLoginAct(getActivity());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Reacts only to request code 1, the order screen, with result code 1. It sends two broadcasts
     * by action name, then sets result 1 on the host activity with an empty intent and finishes
     * it, passing the result one level up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {

            Intent intent2 = new Intent();
            intent2.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
            getActivity().sendBroadcast(intent2);

            Intent intent1 = new Intent();
            intent1.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver");
            getActivity().sendBroadcast(intent1);
            Intent i0 = new Intent();
            activity.setResult(1, i0);
            activity.finish();
        }

    }

    /**
     * Parses each element of the array into a BannerAds with Gson and collects the photo paths in
     * the same order, then hands them to AdcolumnUtil.autoPager in adcolumnRoot. It must run after
     * addHeaderView, where adcolumnRoot is found. An element that is not an object makes
     * getJSONObject throw.
     */
    private void initBannerAds(JSONArray obj) throws JSONException {
        bannerAdsList = new ArrayList<BannerAds>();
        mImageUrl = new ArrayList<String>();
        for (int i = 0; i < obj.length(); i++) {
            BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i).toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }

        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl,
                new ImageCycleView.ImageCycleViewListener() {

                    // Loads each banner with Glide, showing banner_pic until the image arrives.
                    @Override
                    public void displayImage(String imageURL, ImageView imageView) {
                        if (imageURL != null || !"".equals(imageURL)) {
                            Glide.with(HelpOldHosServiceDetailFragment.this.getActivity())
                                    .load(imageURL)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.banner_pic)
                                    .into(imageView);
                        }
                    }

                    // Banner taps only pass through the double-click guard.
                    @Override
                    public void onImageClick(int position, View imageView) {
                        if (KeyboardUtil.isFastDoubleClick()) {
                            return;
                        }
                    }
                });
    }

    /**
     * Requests the package details for id. The loading overlay is shown in onStart, replaced by
     * the failure panel in onFailure and hidden in onData. onData builds the headers and footer
     * and fills every header view. The tvAgain button calls this method again.
     */
    public void getCashDetail(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetNusingPackDet(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                id,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // rlLoading0 holds the spinner state and rlLoading60 the failure state;
                        // exactly one of them is visible while rlLoading is shown.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // The overlay stays up with rlLoading60 in place of rlLoading0, so the
                        // screen behind it stays covered until a retry succeeds.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Ends any refresh state first, before any parsing that could throw.
                        refreshView.onRefreshComplete();
                        JSONObject meta = response.getJSONObject("Meta");

                        JSONObject responseObj = null;
                        // A missing or non-object Response becomes null instead of throwing, so it
                        // falls into the toast branch below with the server's Message.
                        try {
                            responseObj = response.getJSONObject("Response");
                        } catch (Exception e) {
                            responseObj = null;
                        }

                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        // Hidden for every parsed reply, including error statuses, so an error
                        // leaves only the toast and an empty list.
                        rlLoading.setVisibility(View.GONE);

                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();

                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<HelpOldHosServiceDetailBean>() {
                                }.getType();
                                // The TypeToken here is for a plain class, so it gives the same
                                // result as passing HelpOldHosServiceDetailBean.class.
                                dataBean = (HelpOldHosServiceDetailBean) new Gson().fromJson(responseObjStr, lt);

                                // url must be set before addHeaderView2, which loads it. The calls
                                // add header 1, then header 2, then the footer. This order fixes
                                // the list positions the tabs jump to, and more must exist before
                                // its visibility is set below.
                                url = dataBean.getItemDetl();

                                addHeaderView();
                                addHeaderView2();
                                addFootView();

                                // getJSONArray throws a JSONException, which onData declares, when
                                // picList is absent. The try only catches errors from
                                // initBannerAds, and an empty array skips the banner setup.
                                JSONArray obj = responseObj.getJSONArray("picList");
                                try {
                                    if (obj.length() > 0)
                                        initBannerAds(obj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Appends rather than replaces, so mEvaluate holds every
                                // evaluation from every successful reply.
                                List<Evaluate> list = dataBean.getOrderEval();
                                for (Evaluate shop : list) {
                                    mEvaluate.add(shop);
                                }

                                // "more" shows only beyond three evaluations: 3 keeps it hidden
                                // and 4 shows it.
                                if (mEvaluate.size() > 3)
                                    more.setVisibility(View.VISIBLE);
                                else
                                    more.setVisibility(View.GONE);

                                // Unit codes: 0 gives month, 1 quarter, 2 year. For example, code
                                // 1 shows "/季度" after the price and sends "一季度" to the order
                                // screen.
                                if (dataBean.getUnitCd()==0){
                                    strPriceType = "月";
                                    strPriceType2 = "一月";
                                }
                                else if (dataBean.getUnitCd()==1){
                                    strPriceType = "季度";
                                    strPriceType2 = "一季度";
                                }
                                else if (dataBean.getUnitCd()==2){
                                    strPriceType = "年";
                                    strPriceType2 = "一年";
                                }
                                tvBusiness.setText("该服务由"+dataBean.getNursName()+"提供");
                                tvTitle.setText(dataBean.getPackName());
                                tvIntro.setText(dataBean.getSubtitle());
                                tvPrice.setText(PriceUtil.price(dataBean.getPrice()));
                                tvPriceHow.setText("/"+strPriceType);
                                // Counts above 10000 are shown in units of ten thousand with
                                // "#.#", which prints at most one decimal and drops a trailing
                                // zero: a quotient of 1.5 prints "1.5" and 2.0 prints "2". Smaller
                                // counts print as they are.
                                if (dataBean.getSelectCnt() > 10000){
                                    double num = dataBean.getSales() / 10000;
                                    DecimalFormat df   = new DecimalFormat("#.#");
                                    String d = df.format(num);
                                    tvNum.setText(d + "万人已选择");
                                }else {
                                    tvNum.setText(dataBean.getSales() + "人已选择");
                                }
                                // Each non-empty label shows its check box and sets its text. The
                                // first label also shows vLevel and llLevel, while cb1, tv1 and
                                // llLevel were already made visible in addHeaderView.
                                if (!dataBean.getLabelOne().equals("")) {
                                    vLevel.setVisibility(View.VISIBLE);
                                    llLevel.setVisibility(View.VISIBLE);
                                    cb1.setVisibility(View.VISIBLE);
                                    tv1.setText(dataBean.getLabelOne());
                                }
                                if (!dataBean.getLabelTwo().equals("")) {
                                    cb2.setVisibility(View.VISIBLE);
                                    tv2.setText(dataBean.getLabelTwo());
                                }
                                if (!dataBean.getLabelThr().equals("")) {
                                    cb3.setVisibility(View.VISIBLE);
                                    tv3.setText(dataBean.getLabelThr());
                                }

                                // Only the collected state is applied here; for 0 the button keeps
                                // the text and icon from the layout.
                                if (dataBean.getIsCollection()==1){
                                    tvCol.setText("已收藏");
                                    ivCol.setImageResource(R.drawable.sc_btn_hl);
                                }


                                // Needed because the evaluations were added to mEvaluate directly,
                                // without going through the adapter.
                                adapterNO.notifyDataSetChanged();

                            }
                        } else {
                            // Reached for a non-OK status or a missing Response; the overlay is
                            // already hidden.
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    /******************
     * loading dialog
     ***************/
    private Dialog mDialog = null;

    /**
     * Creates a new dialog on each call and stores it in mDialog, where hidenLoadingDialog finds
     * it.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing, then clears the field so repeated calls from one
     * request, such as onData followed by onFinish, do nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * Lazily created progress dialog, together with a flag that its cancel listener resets to
     * false.
     */
    private ProgressDialog progressDialog;
    private boolean progressShow;


    /**
     * Creates the dialog once and returns the same instance on later calls. Touching outside does
     * not close it, and cancelling it sets progressShow to false.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
        }
        return progressDialog;
    }
}
