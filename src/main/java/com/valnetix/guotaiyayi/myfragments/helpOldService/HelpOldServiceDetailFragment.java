/*
 * Shows the detail page for one elder-help service, fetched by the id in the host activity's
 * intent, and lets the user favourite it, add it to the cart, open its provider, read its reviews
 * or start an order. onInitView wires the list and buttons, then getCashDetail loads the service.
 * Once that data arrives, it parses it into dataBean, fills the shared review list mEvaluate
 * behind the adapter, and adds the info header, the web detail header and the review footer to the
 * list. The collection, cart and order actions all read dataBean, so each of them returns early or
 * uses it only after the load has succeeded. Two top tabs stay in step with the list's scroll
 * position through the shared index field.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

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
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldBusinessDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldCreatOrderActivity;
import com.valnetix.guotaiyayi.myadapters.OldHelpServiceDetailAdapter;
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceDetailBean;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpOldServiceDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = com.valnetix.guotaiyayi.myfragments.helpOldService.HelpOldServiceDetailFragment.class.getSimpleName();

    /**
     * Returns the layout resource id that the base fragment works with for this screen.
     */
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_family_doc_detail;
    }

    Activity activity;
    private FixedAspectRatioFrameLayout adcolumnRoot; //轮播广告图外的父容器

    App app;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.btPay)
    private Button btPay;
    @InjectView(R.id.btJoin)
    private Button btJoin;
    @InjectView(R.id.btKefu)
    private RelativeLayout btKefu;
    @InjectView(R.id.rlCollect)
    private RelativeLayout rlCollect;
    @InjectView(R.id.healthListView)
    private PullToRefreshListView healthListView;
    /**
     * Adapter over mEvaluate, so anything appended to that list shows up after
     * notifyDataSetChanged.
     */
    private OldHelpServiceDetailAdapter adapterNO;
    @InjectView(R.id.other)
    private ImageView other;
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
    @InjectView(R.id.bt_all)
    private TextView bt_all;
    @InjectView(R.id.bt_server)
    private TextView bt_server;
    @InjectView(R.id.v_all)
    private View v_all;
    @InjectView(R.id.v_server)
    private View v_server;
    @InjectView(R.id.ivCol)
    private ImageView ivCol;
    @InjectView(R.id.tvCol)
    private TextView tvCol;
    @InjectView(R.id.llB)
    private LinearLayout llB;
    @InjectView(R.id.lltitle)
    private LinearLayout lltitle;

    /**
     * Footer row that opens the full review list; it is set only once addFootView has run.
     */
    private LinearLayout more;
    /**
     * Photo paths taken from bannerAdsList, in the same order, for the banner pager.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;


    View view;
    private boolean progressShow;
    /**
     * Selected top tab: 1 for the overview tab, 2 for the detail tab.
     */
    private int index = 1;

    private ListView listView;
    /**
     * Address of the rich-text detail page, taken from ItemDetl before addHeaderView2 loads it.
     */
    private String url = "";
    private TextView tvIntro; // 描述
    /**
     * Reviews from the last successful load; it is the same list the adapter displays.
     */
    public List<Evaluate> mEvaluate = new ArrayList<Evaluate>();

    private ProgressDialog progressDialog;
    /**
     * Parsed service data; it stays null until getCashDetail succeeds, and the click handlers rely
     * on that.
     */
    HelpOldServiceDetailBean dataBean;

    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvNum;
    private TextView tvBusiness;
    private LinearLayout llBusiness;

    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tvPriceHow;
    /**
     * Service id from the host intent's "id" extra, 0 when missing; it is sent with the detail,
     * cart and order requests.
     */
    private int id;
    private int flag;
    private LinearLayout llLevel;

    private View vLevel;

    /**
     * Short unit label shown after the price, e.g. "/小时" when UnitCd is 2.
     */
    private String strPriceType = "";
    /**
     * Longer unit label passed as PriceType to the order screen; it stays empty until load, or if
     * UnitCd is outside 0 to 3.
     */
    private String strPriceType2 = "";
    /**
     * Loading dialog for the collection and cart requests; it is set back to null once dismissed.
     */
    private Dialog mDialog = null;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        this.view = view;
        // Pull-to-refresh is turned off, so the list only loads through getCashDetail.
        healthListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = healthListView.getRefreshableView();
        back.setOnClickListener(this);
        btJoin.setOnClickListener(this);
        // The id must be read before getCashDetail runs below, because the request sends it.
        id = activity.getIntent().getIntExtra("id", 0);

        llB.setVisibility(View.VISIBLE);
        lltitle.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);


        // The adapter is bound to mEvaluate while that list is still empty; getCashDetail fills it
        // later and notifies.
        adapterNO = new OldHelpServiceDetailAdapter(mEvaluate, activity);
        healthListView.setAdapter(adapterNO);
        adapterNO.notifyDataSetChanged();

        healthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick()) {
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
        rlCollect.setOnClickListener(this);

        // The loading animation and retry handler are set up before the first request, so a
        // failure can be retried at once.
        initLoadingUi();
        getCashDetail(healthListView);

        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when the tab actually changes; setSelection(1) jumps to list position
                // 1, which counts the header views added in getCashDetail.
                if (index != 1) {
                    index = 1;
                    bt_all.setTextColor(Color.WHITE);
                    bt_server.setTextColor(Color.parseColor("#94D3FF"));
                    v_all.setBackgroundColor(Color.WHITE);
                    v_server.setBackgroundColor(Color.parseColor("#0096FF"));
                    listView.setSelection(1);
                }
            }
        });
        bt_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same as the first tab but for index 2; it jumps to list position 2, the slot
                // after the first added header.
                if (index != 2) {
                    index = 2;
                    bt_all.setTextColor(Color.parseColor("#94D3FF"));
                    bt_server.setTextColor(Color.WHITE);
                    v_all.setBackgroundColor(Color.parseColor("#0096FF"));
                    v_server.setBackgroundColor(Color.WHITE);
                    listView.setSelection(2);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Keeps the tabs in step with scrolling: with the first visible item at 0 or 1 the
                // overview tab is lit, from 2 on the detail tab, e.g. firstVisibleItem 3 selects
                // tab 2. This also runs after a tab tap's setSelection, so index agrees with what
                // is on screen.
                if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                    index = 1;
                    bt_all.setTextColor(Color.WHITE);
                    bt_server.setTextColor(Color.parseColor("#94D3FF"));
                    v_all.setBackgroundColor(Color.WHITE);
                    v_server.setBackgroundColor(Color.parseColor("#0096FF"));
                } else {
                    index = 2;
                    bt_all.setTextColor(Color.parseColor("#94D3FF"));
                    bt_server.setTextColor(Color.WHITE);
                    v_all.setBackgroundColor(Color.parseColor("#0096FF"));
                    v_server.setBackgroundColor(Color.WHITE);
                }

            }
        });


    }


    /**
     * Plays the looping GIF in the loading overlay and makes the retry text issue the detail
     * request again.
     */
    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCashDetail(healthListView);
            }
        });


    }

    /**
     * Adds the review footer; its "more" row opens the full review screen for dataBean's id with
     * typeId 1, so it must only be added after dataBean is set.
     */
    private void addFootView() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_my_family_doc_foot_layout, null);
        listView.addFooterView(hearderViewLayout);
        more = (LinearLayout) hearderViewLayout.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CustomEvaluateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("technicianId", dataBean.getId());
                bundle.putInt("typeId", 1);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

    }

    /**
     * Adds the first list header (banner, title, price, labels, provider row) and binds its views
     * to fields. getCashDetail calls it before writing those fields, since they are null until
     * this runs.
     */
    private void addHeaderView() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_help_old_service_detail_head, null);
        listView.addHeaderView(hearderViewLayout);

        adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout.findViewById(R.id.adcolumn_root); //轮播广告图外的父容器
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

        // The provider row opens the provider page for dataBean's MercId. It is started on the
        // host activity with request code 2, so the result goes to the activity's
        // onActivityResult, not this fragment's.
        llBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HelpOldBusinessDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", dataBean.getMercId());
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 2);


            }
        });


    }

    /**
     * Adds the second header, which holds the WebView with the service's detail page and the
     * good-review count. It reads url and dataBean, so it must run after both are set in
     * getCashDetail. Because it is added after addHeaderView, it follows the info header in the
     * list.
     */
    private void addHeaderView2() {
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_view_head_my_family_doc_detail_no, null);
        listView.addHeaderView(hearderViewLayout);
        WebView webView = (WebView) hearderViewLayout.findViewById(R.id.webView);
        TextView evaluate_text_num = (TextView) hearderViewLayout.findViewById(R.id.evaluate_text_num);
        if (url != null) {
            // JavaScript is enabled, and wide viewport with overview mode makes the page fit the
            // view's width.
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            webView.loadUrl(url);
            // The client cancels loading on any SSL certificate error. Link handling is left to
            // WebViewClient's default, which lets the WebView load links itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    //证书校验失败时不继续加载
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
        evaluate_text_num.setText("好评数:" + dataBean.getGoodNum() + "次");


    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    /**
     * Adds this service to the cart once data has loaded. The loading dialog is shown first and is
     * dismissed on every path: no network, failure, or a response. Status 0 shows a success toast,
     * 100 is ignored without a message, and any other status shows the server's message.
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
            ApiService.getInstance();
            // Sends the login header with the service id and the provider's MercId from dataBean;
            // the other numeric arguments are passed as they stand.
            ApiService.service.SetCustCartAddOrEdit(HeaderUtil.getHeader(activity, app.getLoginUser()), 2, id, dataBean.getMercId(), 1, new ApiResponHandler() {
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
                    switch (status) {
                        case 0:
                            ToastUtils.showToastShort(activity, "添加购物车成功");
                            break;
                        case 100:
                            break;
                        default:
                            ToastUtils.showToastShort(activity, msg);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast after the last one are dropped before any action runs, so a
        // double tap cannot send two requests.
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
            // Ordering needs a login; otherwise the order screen is opened with request code 1,
            // the service id and the unit label, and onActivityResult handles its result.
            case R.id.btPay:
                App app = (App) activity.getApplication();
                if (!app.isUserLogin()) {
                    ToastUtils.showToastShort(activity, "请先登录！");
                    goLoginAct(getActivity());
                } else {
                    // strPriceType2 is still empty if the user taps before the detail has loaded.
                    startActivityForResult(new Intent(getActivity(), HelpOldCreatOrderActivity.class).putExtra("ServiceId", id).putExtra("PriceType", strPriceType2), 1);
                }
                break;

        }
    }

    /**
     * 收藏或取消收藏当前服务
     *
     * @param context
     */
    private void collectionTechnician(Context context) {

        App app = (App) getActivity().getApplication();
        if (!app.isUserLogin()) {
            ToastUtils.showToastShort(activity, "请先登录！");
            goLoginAct(getActivity());
        } else {

            if (dataBean == null) {
                return;
            }
            // The dialog opens here, before the branch, and each request path then closes it.
            showLoadingDialog(activity);
            int isCollect = dataBean.getIsCollection();
            if (isCollect == 0) {
                doAddCollectionTask(context, app.getLoginUser().getToken(), app.getLoginUser().getId(), dataBean.getId(), 16);

            }
            if (isCollect == 1) {
                doDeleteCollectionTask(context, app.getLoginUser().getToken(), app.getLoginUser().getId(), dataBean.getId(), 16);
            }

        }
    }

    /**
     * Adds the service to the user's favourites. On status 0 it sets dataBean's flag to 1 and
     * redraws the button through updateCollection; on a token-timeout status it shows the message
     * and sends the user to login. Network loss closes the dialog and shows the no-network dialog
     * instead of calling the server.
     */
    public void doAddCollectionTask(final Context mContext, String token, int userId, int objId, int collId) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            hidenLoadingDialog();
            DialogUtil.NoNetWorkDialog(activity);
        } else {
            ApiService.getInstance();
            ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), objId, collId, new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // hidenLoadingDialog can be called from onFinish, onFailure and onData in any
                    // order, because it nulls mDialog after the first dismissal and later calls do
                    // nothing.
                    hidenLoadingDialog();

                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    hidenLoadingDialog();
                    // A status code of 0 is treated as no network; any other failure code shows
                    // the generic data-error toast.
                    if (statusCode == 0) {
                        ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                    } else {
                        ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                    }
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    hidenLoadingDialog();
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    switch (status) {
                        case 0:
                            ToastUtils.showToastShort(mContext, "收藏成功");
                            dataBean.setIsCollection(1);
                            updateCollection(dataBean.getIsCollection());
                            break;
                        default:
                            ToastUtils.showToastShort(mContext, msg);
                            if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            }
                            break;
                    }

                }
            });

        }
    }


    /**
     * Redraws the favourite button: 0 shows the plain icon and text, 1 the filled icon and "已收藏";
     * any other value leaves the button unchanged.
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
     * Mirror of doAddCollectionTask for removing the favourite: on status 0 it sets the flag back
     * to 0 before redrawing, so the next tap sends an add again.
     */
    public void doDeleteCollectionTask(final Context mContext, String token, int userId, int objId, int cid) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            hidenLoadingDialog();
            DialogUtil.NoNetWorkDialog(activity);
        } else {
            ApiService.getInstance();
            ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), objId, cid, new ApiResponHandler() {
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
                        ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                    } else {
                        ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                    }
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    hidenLoadingDialog();
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    switch (status) {
                        case 0:
                            dataBean.setIsCollection(0);
                            updateCollection(dataBean.getIsCollection());
                            ToastUtils.showToastShort(mContext, "取消收藏成功");
                            break;
                        default:
                            ToastUtils.showToastShort(mContext, msg);
                            if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                                goLoginAct(getActivity());
                            }
                            break;
                    }

                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the order screen; a result of 1 there means an order went
        // through.
        if (requestCode == 1 && resultCode == 1) {
            //发送广播让主页刷新
            Intent intent2 = new Intent();
            // Two broadcasts ask the home page and the main screen to reload, so they reflect the
            // new order.
            intent2.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
            getActivity().sendBroadcast(intent2);

            Intent intent1 = new Intent();
            intent1.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver");
            getActivity().sendBroadcast(intent1);
            Intent intent = new Intent();
            // Result 1 is passed up to whoever opened this activity before it closes, so that
            // caller can refresh too.
            activity.setResult(1, intent);
            activity.finish();
        }
    }

//-----------------------------------------------轮播广告--------------------------------------------------

    private void initBannerAds(JSONArray obj) throws JSONException {

        // Both lists are rebuilt on every call, so the banner shows only the latest ImgList. Each
        // JSON item is parsed by Gson into BannerAds, and its photo path is collected for the
        // pager.
        bannerAdsList = new ArrayList<BannerAds>();
        mImageUrl = new ArrayList<String>();
        for (int i = 0; i < obj.length(); i++) {
            Gson gson = new Gson();
            BannerAds bannerAds = gson.fromJson(obj.getJSONObject(i).toString(),
                    BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }

        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {

                // Null or empty paths are skipped, so that slot keeps whatever the pager view
                // already shows; the others load through Glide with the banner placeholder.
                if (imageURL != null && !"".equals(imageURL)) {
                    Glide.with(HelpOldServiceDetailFragment.this.getActivity())
                            .load(imageURL)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.banner_pic)
                            .into(imageView);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                if (KeyboardUtil.isFastDoubleClick()) {

                }
            }
        });

    }

    /**
     * 获取数据
     *
     * @param refreshView
     */

    public void getCashDetail(final PullToRefreshBase<ListView> refreshView) {
        // Loads the service detail and builds the whole page from it. The overlay goes from
        // loading, to the failure panel on error, to hidden once a response arrives. It is called
        // on first view and again from the retry text.
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetHoKeepingItemsDet(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Loading state: the overlay shows with the animated panel rlLoading0 and hides
                // the failure panel rlLoading60.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Failure state: the overlay stays up but swaps to rlLoading60, so the user can
                // retry.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                refreshView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                // A missing or non-object Response field leaves responseObj null, which sends this
                // to the error toast below instead of throwing.
                try {
                    responseObj = response.getJSONObject("Response");
                } catch (Exception e) {
                }

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                rlLoading.setVisibility(View.GONE);
                // Builds the page only when the status is OK and a body exists; otherwise only the
                // server message is shown.
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();

                    if (!StringUtil.isEmpty(responseObjStr)) {

                        Type lt = new TypeToken<HelpOldServiceDetailBean>() {
                        }.getType();

                        dataBean = new Gson().fromJson(responseObjStr, lt);

                        List<Evaluate> list = dataBean.getOrderEval();

                        // Reviews are appended to mEvaluate, the list behind the adapter, so the
                        // adapter sees them once notified below.
                        for (Evaluate shop : list) {
                            mEvaluate.add(shop);

                        }
                        // The headers and footer must be added before their fields are used below;
                        // tvTitle, more and the rest are null until then.
                        addHeaderView();
                        addFootView();

                        // The "more" link shows only when there are over three reviews, e.g. 4
                        // reviews shows it and 3 hides it.
                        if (mEvaluate.size() > 3) {
                            more.setVisibility(View.VISIBLE);
                        } else {

                            more.setVisibility(View.GONE);
                        }
                        JSONArray obj = responseObj.getJSONArray("ImgList");
                        try {
                            // The banner is built only when ImgList has entries; an empty list
                            // leaves the banner container as the layout has it.
                            if (obj.length() > 0) {
                                initBannerAds(obj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tvTitle.setText(dataBean.getItemName());
                        tvIntro.setText(dataBean.getItemDesc());
                        tvPrice.setText(PriceUtil.price(dataBean.getPrice()));
                        // UnitCd picks both unit labels: 0 per time, 1 per minute, 2 per hour, 3
                        // per month. For UnitCd 1 the price reads like "/分钟" and the order screen
                        // gets "每分钟".
                        if (dataBean.getUnitCd() == 0) {
                            strPriceType = "次";
                            strPriceType2 = "一次";
                        } else if (dataBean.getUnitCd() == 1) {
                            strPriceType = "分钟";
                            strPriceType2 = "每分钟";
                        } else if (dataBean.getUnitCd() == 2) {
                            strPriceType = "小时";
                            strPriceType2 = "每小时";
                        } else if (dataBean.getUnitCd() == 3) {
                            strPriceType = "月";
                            strPriceType2 = "每月";
                        }
                        tvPriceHow.setText("/" + strPriceType);
                        tvNum.setText(dataBean.getSalevol() + "人已选择");
                        tvBusiness.setText("该服务由" + dataBean.getMercName() + "提供");
                        // url must be set before addHeaderView2, which loads it into the WebView.
                        url = dataBean.getItemDetl();
                        addHeaderView2();

                        // Redraws the list so the reviews appended above appear under the new
                        // headers.
                        adapterNO.notifyDataSetChanged();
                        // Each non-empty label shows its checkbox and text; the first label also
                        // reveals the label row and its divider, which the others sit in.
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
                        // Only the collected state is drawn here; for 0 the button keeps its
                        // layout default until updateCollection changes it.
                        if (dataBean.getIsCollection() == 1) {
                            tvCol.setText("已收藏");
                            ivCol.setImageResource(R.drawable.sc_btn_hl);
                        }

                    }

                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }
            }
        });
    }

    /**
     * A new dialog is made on each call and replaces the mDialog reference, so the latest dialog
     * is the one hidenLoadingDialog closes.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Creates the progress dialog once on first use and reuses it after that; cancelling it with
     * back clears progressShow. Touches outside do not cancel it.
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
