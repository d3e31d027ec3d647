/*
 * Loads one package's details from the server by id, shows them in a list header with a title, a
 * current and an old price, a sale count, up to three level names and an image carousel, and adds
 * one list row built from the detail URL. onInitView reads flag, id and useFlag from the fragment
 * arguments or the host intent, wires the views and starts getCashDetail. When that request
 * succeeds it sets dataBean, which the pay button needs before it opens HealthCashPayForFragment.
 * When an owned card is used, GetCashPackItemListByType fetches service items and opens either a
 * picker dialog or a change-city dialog. A broadcast whose action is
 * HealthDetailBroadcastReceiver.Name0 makes the fragment notify another screen and pop itself off
 * the back stack.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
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
import com.valnetix.guotaiyayi.WheelView.PickerScrollView;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.beans.Pickers;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.myactivities.HealthDetailActivity;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myadapters.HealthDetailAdapter;
import com.valnetix.guotaiyayi.mybeans.CashPackageDetailBean;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBaseBean0;
import com.valnetix.guotaiyayi.mybeans.HealthDetailBean;
import com.valnetix.guotaiyayi.mybeans.HealthDetailLevBean;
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

/**
 * 描述：体检套餐详情
 */
public class HealthDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HealthDetailFragment.class.getSimpleName();
    Activity activity;
    App app;
    @InjectView(R.id.healthListView)
    private PullToRefreshListView healthListView;
    View view;

    private FixedAspectRatioFrameLayout adcolumnRoot;
    //轮播图
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.bt_server)
    private TextView bt_server;
    @InjectView(R.id.bt_all)
    private TextView bt_all;
    @InjectView(R.id.v_all)
    private View v_all;
    @InjectView(R.id.v_server)
    private View v_server;
    /**
     * Package passed in the arguments, or an empty instance when flag is 3. The pay handler copies
     * fields from dataBean into it and passes it on under the key "healthListBean".
     */
    private HealthAllListBaseBean0 bean;
    /**
     * Backing list for the adapter. getCashDetail clears it and puts in exactly one row that holds
     * the detail URL.
     */
    private List<HealthDetailBean> outBean=new ArrayList<>();
    private HealthDetailAdapter adapter;
    /**
     * Server id of the package that getCashDetail requests. It comes from the intent extra "id"
     * (default 1) when flag is 3, from bean.getId() when flag is 1, and from bean.getCashId()
     * otherwise.
     */
    private int id;
    /**
     * Entry mode. 3 means the page was opened from an ad, 1 means from a package list, and any
     * other value means a card the user already owns. The mode picks the pay button text, where
     * the id comes from, and which host activity class is cast to.
     */
    private int flag;
    /**
     * Selected tab: 1 is the overview tab (bt_all) and 2 is the service tab (bt_server). The tab
     * clicks and the scroll listener both set it.
     */
    private int index = 1;
    private TextView tvTitle,tvPrice,tvOldPrice,tvSailNum,tv1,tv2,tv3;
    private LinearLayout llRule,llLevel;
    private View vLevel;
    private CheckBox cb1,cb2,cb3;
    /**
     * Rule page URL shown in the popup WebView. It starts as an empty string and is replaced by
     * the instruction URL after a successful detail load.
     */
    private String url = "";
    /**
     * For an owned card, 1 makes the pay button read "立即使用" and start the booking flow. Any other
     * value makes it a repeat purchase.
     */
    private int useFlag;//优惠券状态

    @InjectView(R.id.btKefu)
    private Button btKefu;
    @InjectView(R.id.btPay)
    private Button btPay;

    private ListView listView;
    /**
     * Parsed detail response. It stays null until getCashDetail succeeds, and the pay handler
     * ignores taps while it is null.
     */
    CashPackageDetailBean dataBean;
    /**
     * Created and registered in onInitView. onDestroyView unregisters it and sets it to null, so
     * it is not unregistered twice.
     */
    HealthDetailBroadcastReceiver receiver;

    private ProgressDialog progressDialog;
    /**
     * Cleared by the cancel listener of the dialog built in getProgressDialog.
     */
    private boolean progressShow;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_health_detail;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app= (App) activity.getApplication();
        this.view = view;
        // Arguments take priority. Without them, only flag is read, from the host activity's
        // intent, and bean and useFlag keep their defaults.
        Bundle b = getArguments();
        if(b!=null){
            flag = b.getInt("flag",1);
            // The cast needs the arguments to carry a HealthAllListBaseBean0 under
            // "healthListBean" whenever flag is not 3, because the branches below call methods on
            // bean.
            bean = (HealthAllListBaseBean0) b.getSerializable("healthListBean");
            useFlag = b.getInt("useFlag", 0);
        }else{
            flag = getActivity().getIntent().getIntExtra("flag",1);
        }

        // When flag is 3 the id comes from the intent and an empty bean is created, so later
        // setters on bean do not fail.
        if(flag==3){
            //广告
            id = getActivity().getIntent().getIntExtra("id",1);
            bean = new HealthAllListBaseBean0();
            btPay.setText("立即购买");
        }else if(flag==1){
            id = bean.getId();
            btPay.setText("立即购买");
        }else{
            id = bean.getCashId();
            if (useFlag == 1) {
                btPay.setText("立即使用");
            } else {
                btPay.setText("再次购买");
            }
        }
        // Pull-to-refresh is turned off. Both refresh callbacks below are empty, and getCashDetail
        // only calls onRefreshComplete on the view.
        healthListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = healthListView.getRefreshableView();

        // The adapter keeps the outBean reference, so getCashDetail fills that same list and then
        // calls notifyDataSetChanged.
        adapter = new HealthDetailAdapter(outBean,activity);
        healthListView.setAdapter(adapter);
        healthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The double-click guard returns early. The item click then has no other effect.
                if(KeyboardUtil.isFastDoubleClick()){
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
        adapter.notifyDataSetChanged();
        initLoadingUi();
        getCashDetail(healthListView);

        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips the work when the tab is already selected. setSelection(1)
                // scrolls the list so that position 1 is at the top.
                if (index!=1) {
                    index = 1;
                    bt_all.setTextColor(0xff3998E9);
                    bt_server.setTextColor(0xff888888);
                    v_all.setBackgroundColor(0xff3998E9);
                    v_server.setBackgroundColor(0xffE8E8E8);
                    listView.setSelection(1);
                }
            }
        });
        // Mirrors the bt_all handler: it marks tab 2 and scrolls so that list position 2 is at the
        // top.
        bt_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index!=2) {
                    index = 2;
                    bt_all.setTextColor(0xff888888);
                    bt_server.setTextColor(0xff3998E9);
                    v_all.setBackgroundColor(0xffE8E8E8);
                    v_server.setBackgroundColor(0xff3998E9);
                    listView.setSelection(2);
                }
            }
        });

        //广播
        receiver = new HealthDetailBroadcastReceiver();
        // Only Name0 is matched. The receiver is an inner class, so it reaches this fragment's
        // handler.
        IntentFilter filter = new IntentFilter();
        filter.addAction(HealthDetailBroadcastReceiver.Name0);
        // The receiver is registered on the host activity and unregistered when this view is
        // destroyed.
        activity.registerReceiver(receiver, filter);


        // Keeps the tab highlight in step with scrolling. The bar is restyled on every onScroll
        // call, even when index does not change.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A first visible position of 0 or 1 counts as the overview tab, and any later
                // position counts as the service tab. For example, firstVisibleItem 3 sets index
                // to 2 and highlights bt_server.
                if (firstVisibleItem != 0&&firstVisibleItem!=1) {
                    index = 2;
                    bt_all.setTextColor(0xff888888);
                    bt_server.setTextColor(0xff3998E9);
                    v_all.setBackgroundColor(0xffE8E8E8);
                    v_server.setBackgroundColor(0xff3998E9);
                } else {
                    index = 1;
                    bt_all.setTextColor(0xff3998E9);
                    bt_server.setTextColor(0xff888888);
                    v_all.setBackgroundColor(0xff3998E9);
                    v_server.setBackgroundColor(0xffE8E8E8);
                }
            }
        });

    }

    /**
     * Runs the close sequence for the broadcast receiver. onReceive posts message 1 here with a 10
     * ms delay instead of acting inside the receiver callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Between the delayed post and this callback the fragment may have been detached.
            // getActivity() then returns null and nothing is done.
            if(getActivity() != null){
                Intent intent2 = new Intent();
                intent2.setAction("com.valnetix.gukedayisheng.broadcast.MyHealthFragmentReceiver");
                getActivity().sendBroadcast(intent2);

                // Notifies the receiver for that action string, then pops the top fragment
                // transaction so that this page closes.
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    };

    /**
     * Loads the animated ball GIF into the loading overlay. The retry text then reissues the
     * detail request; getCashDetail shows that text only after a failed request.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCashDetail(healthListView);
            }
        });
    }

    private void addHeaderView() {
        // Inflated with a null parent so that the ListView sets its layout params when the header
        // is added.
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_health_detail_head, null);
        // Called from getCashDetail on each successful response. The header fields below point to
        // the most recently inflated header.
        listView.addHeaderView(hearderViewLayout);
        // The carousel container that initBannerAds passes to AdcolumnUtil.autoPager.
        adcolumnRoot = (FixedAspectRatioFrameLayout) hearderViewLayout.findViewById(R.id.adcolumn_root);

        tvTitle = (TextView) hearderViewLayout.findViewById(R.id.tvTitle);
        tvPrice = (TextView) hearderViewLayout.findViewById(R.id.tvPrice);
        tvOldPrice = (TextView) hearderViewLayout.findViewById(R.id.tvOldPrice);
        tvSailNum = (TextView) hearderViewLayout.findViewById(R.id.tvSailNum);
        llRule = (LinearLayout) hearderViewLayout.findViewById(R.id.llRule);

        vLevel = hearderViewLayout.findViewById(R.id.vLevel);
        llLevel = (LinearLayout) hearderViewLayout.findViewById(R.id.llLevel);
        // The three level checkboxes and their labels. getCashDetail shows as many as there are
        // levels, up to three.
        cb1 = (CheckBox) hearderViewLayout.findViewById(R.id.cb1);
        cb2 = (CheckBox) hearderViewLayout.findViewById(R.id.cb2);
        cb3 = (CheckBox) hearderViewLayout.findViewById(R.id.cb3);
        tv1 = (TextView) hearderViewLayout.findViewById(R.id.tv1);
        tv2 = (TextView) hearderViewLayout.findViewById(R.id.tv2);
        tv3 = (TextView) hearderViewLayout.findViewById(R.id.tv3);
        // Tapping the rule row opens HealthDetailPopupDialog with the current url, through this
        // fragment's onClick.
        llRule.setOnClickListener(this);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            // Uses the activity captured in onInitView, the same one the receiver was registered
            // on.
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows a wheel picker of the service items held in list. The caller has already checked that
     * list is not empty, because list.get(0) is read below.
     */
    private void showDialogMes() {
        final Dialog dialog = new Dialog(getActivity(),R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_select_project, dialog);
        PickerScrollView project = (PickerScrollView) view.findViewById(R.id.project);
        TextView btn_submit = (TextView) view.findViewById(R.id.submit);
        TextView btn_cancel = (TextView) view.findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Set to the first item's name so that it matches project.setSelected(0) below. Submitting
        // without scrolling then chooses the first item.
        projectName = list.get(0).getServivceName();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Pickers project = null;
                // Finds the item by name with a linear scan. If two items share a name, the last
                // one wins. If none matches, project stays null and is stored as null.
                for (int i = 0; i < list.size(); i++) {
                    if (projectName.equals(list.get(i).getServivceName()))
                        project = list.get(i);
                }
                // Order creation assumes the owned-card flow, so the host must be a
                // MyHealthActivity. The order id comes from the bean passed in the arguments.
                MyHealthActivity c = (MyHealthActivity) activity;
                MyHealthCreatOrderFragment f = new MyHealthCreatOrderFragment();
                Bundle b = new Bundle();
                b.putSerializable("project", project);
                b.putInt("orderId", bean.getOrderId());
                f.setArguments(b);
                c.showFragment(f);
            }
        });
        // The listener only records the chosen name in projectName. The submit button reads it.
        project.setOnSelectListener(pickerListener);
        project.setData(list);
        project.setSelected(0);
    }
    @Override
    public void onClick(View v) {
        // One guard covers all three buttons. A tap that quickly follows another is dropped before
        // the view id is checked.
        if(KeyboardUtil.isFastDoubleClick()){
            return;
        }
        switch (v.getId()){
            case R.id.btKefu:
                CustomerUtil.getInstance().GoCustomer(getActivity());
                break;
            // Without a login the user gets a toast and the login screen. With a login, the flag
            // and useFlag decide between booking and paying.
            case R.id.btPay:
                App app= (App)activity.getApplication();
                if(!app.isUserLogin()){
                    ToastUtils.showToastShort(activity,"请先登录！");
                    goLoginAct(getActivity());
                }else {
                    // An owned card with useFlag 1 starts booking: it fetches the service items
                    // for the card's order in the current city.
                    if (flag == 2) {
                        //已拥有的卡详情
                        if (useFlag == 1) {
                            //预约
                            GetCashPackItemListByType();
                        }else{
                            // The detail has not loaded yet, so the tap does nothing. break leaves
                            // the switch.
                            if (dataBean == null) {
                                break;
                            }
                            HealthCashPayForFragment healthCashPayForFragment = new HealthCashPayForFragment();
                            Bundle b = new Bundle();
                            b.putInt("flag", flag);
                            // flag is always 2 inside this branch. Only description, id and
                            // validity text are copied, and bean keeps the name and prices it
                            // arrived with.
                            if(flag==2) {
                                bean.setCashDescription(dataBean.getCashDescription());
                                bean.setId(dataBean.getId());
                                bean.setValDesc(dataBean.getValDesc());
                            }else if(flag==3) {//体检套餐
                                bean.setCashName(dataBean.getCashName());
                                bean.setCashDescription(dataBean.getCashDescription());
                                bean.setCashPrice(dataBean.getCashPrice());
                                bean.setOldPrice(dataBean.getOldPrice());
                                bean.setId(dataBean.getId());
                                bean.setValDesc(dataBean.getValDesc());
                            }

                            // dataBean is set only after a successful detail load. Until then the
                            // tap is ignored above.
                            bean.setOffLineGiftFlag(dataBean.getOffLineGiftFlag());
                            // Serializes the bean, now holding the copied fields, into the
                            // arguments of the payment fragment.
                            b.putSerializable("healthListBean", bean);
                            healthCashPayForFragment.setArguments(b);
                            // The host must match the entry mode: HealthDetailActivity for 3,
                            // HealthActivity for 1, MyHealthActivity otherwise. Any other host
                            // fails the cast.
                            if (flag == 3) {
                                HealthDetailActivity c = (HealthDetailActivity) activity;
                                c.showFragment(healthCashPayForFragment);
                            } else if (flag == 1) {
                                HealthActivity c = (HealthActivity) activity;
                                c.showFragment(healthCashPayForFragment);
                            } else {
                                MyHealthActivity c = (MyHealthActivity) activity;
                                c.showFragment(healthCashPayForFragment);
                            }
                        }
                    } else {
                        // Purchase from a list or an ad. The guard is the same as in the
                        // owned-card branch.
                        if (dataBean == null) {
                            break;
                        }
                        HealthCashPayForFragment healthCashPayForFragment = new HealthCashPayForFragment();
                        Bundle b = new Bundle();
                        b.putInt("flag", flag);
                        if(flag==2) {
                            bean.setCashDescription(dataBean.getCashDescription());
                            bean.setId(dataBean.getId());
                            bean.setValDesc(dataBean.getValDesc());
                        }else if(flag==3) {//体检套餐
                            bean.setCashName(dataBean.getCashName());
                            bean.setCashDescription(dataBean.getCashDescription());
                            bean.setCashPrice(dataBean.getCashPrice());
                            bean.setOldPrice(dataBean.getOldPrice());
                            bean.setId(dataBean.getId());
                            bean.setValDesc(dataBean.getValDesc());
                        }

                        // This gift flag is copied in every mode, whatever the flag.
                        bean.setOffLineGiftFlag(dataBean.getOffLineGiftFlag());
                        b.putSerializable("healthListBean", bean);
                        healthCashPayForFragment.setArguments(b);
                        if (flag == 3) {
                            HealthDetailActivity c = (HealthDetailActivity) activity;
                            c.showFragment(healthCashPayForFragment);
                        } else if (flag == 1) {
                            HealthActivity c = (HealthActivity) activity;
                            c.showFragment(healthCashPayForFragment);
                        } else {
                            MyHealthActivity c = (MyHealthActivity) activity;
                            c.showFragment(healthCashPayForFragment);
                        }
                    }
                }
                break;
            case R.id.llRule:
                HealthDetailPopupDialog(activity,url);
                break;
        }

    }
    /**
     * Requests the bookable service items for the owned card. It sends the bean's order id, the
     * located city id and 0, and shows a blocking loading dialog while the call runs.
     */
    public void GetCashPackItemListByType() {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetCashPackItemListByType(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                bean.getOrderId(), app.getLocCity().getCityId(), 0, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows a new loading dialog and stores it in mDialog. hidenLoadingDialog
                        // closes it on both the failure path and the data path.
                        showLoadingDialog(getContext());
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        meta.getString("Message");
                        // The dialog is hidden before the status check, so it also closes on
                        // non-OK statuses.
                        hidenLoadingDialog();
                        // OK with items opens the picker, and OK with an empty array opens the
                        // change-city dialog. Status 100 means the login has expired and sends the
                        // user to log in. Other statuses have no visible effect besides closing
                        // the dialog.
                        if (status == ApiStatusCode.OK) {
                            JSONArray jsonArray = response.getJSONArray("Response");
                            String responseObjStr = jsonArray.toString();
                            Type lt = new TypeToken<List<Pickers>>() {
                            }.getType();
                            list.clear();
                            // Gson builds a new list that replaces the field. showDialogMes and
                            // its submit handler then read this new list.
                            list = new Gson().fromJson(responseObjStr, lt);
                            if (list.size() > 0) {
                                showDialogMes();
                            } else {
                                //0会显示当前服务城市不支持
                                showDialogMes2();
                            }
                        } else if(100 == status){
                            // Shows a toast that the login has expired and sends the user to the
                            // login screen.
                            ToastUtils.showToastShort(activity,"登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());

                        }
                    }


                });
    }

    /**
     * Request 99 is the city picker started from showDialogMes2. Other request codes fall through
     * to default with no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 99:
                // After a city is picked, two broadcasts tell the home and main screens to
                // refresh. The host activity then ends with result code 1 and an empty intent.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent2 = new Intent();
                    intent2.setAction("com.valnetix.guotaiyayi.broadcast.HomePage");
                    getActivity().sendBroadcast(intent2);

                    Intent intent1 = new Intent();
                    intent1.setAction("com.valnetix.gukedayisheng.broadcast.MainRefreshReceiver");
                    getActivity().sendBroadcast(intent1);

                    Intent intent3 = new Intent();
                    this.activity.setResult(1, intent3);
                    this.activity.finish();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shown when the service item list is empty. It names the located city and offers to change
     * the city.
     */
    private void showDialogMes2() {
        final Dialog dialog = new Dialog(getActivity(),R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.dialog_info5_layout, dialog);
        TextView frist_desc = (TextView) view.findViewById(R.id.frist_desc);
        TextView second_desc = (TextView) view.findViewById(R.id.second_desc);
        frist_desc.setTextColor(0xff4D4D4D);
        frist_desc.setTextSize(18);
        second_desc.setTextColor(0xff4D4D4D);
        // Reads the city name without a null check, so this path needs app.getLocCity() to be set.
        // GetCashPackItemListByType has already read its city id.
        second_desc.setText("检测到您的初始选择城市（"+ app.getLocCity().getCityName()+"）不在该套餐卡项目服务范围内，请更换城市或将卡赠送其他好友。");
        final TextView ok = (TextView) view.findViewById(R.id.ok);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        // ok and cancel from the shared info layout are relabelled as "更换城市" and "取消".
        ok.setText("更换城市");
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(activity, GetCityActivity.class);
                // GetCityActivity always gets a "local_city" extra. When there is no located city,
                // a placeholder with id 0 and name "定位失败" is saved on the App, so later calls
                // reuse it.
                if (app.getBaiduLocCity() != null)
                    intent.putExtra("local_city", app.getBaiduLocCity());
                else {
                    City city = new City();
                    city.setCityId(0);
                    city.setCityName("定位失败");
                    app.setBaiduLocCity(city);
                    intent.putExtra("local_city", app.getBaiduLocCity());
                }
                // Started from the fragment, so the result comes to this fragment's
                // onActivityResult with request code 99.
                startActivityForResult(intent, 99);
            }
        });

    }
    /**
     * Fetches carousel ads for the located city, or for an empty name when none is set, with the
     * value 15 as the second argument. It sends nothing when the network is unavailable.
     */
    private void initAutoPager() {

        String CityName = "";
        if(app.getLocCity() != null){
            CityName = app.getLocCity().getCityName();
        }
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            ApiService.getInstance();
            ApiService.service.getAdvertPath(HeaderUtil.getHeader(activity, app.getLoginUser()),CityName,15,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            int status = meta.getInt("Status");
                            // Builds the carousel only when the status is OK and the array is not
                            // empty. Other responses leave the current carousel as it is.
                            if(status == ApiStatusCode.OK){
                                JSONArray obj = response.getJSONArray("Response");
                                try {
                                    if(obj.length() >0){
                                        initBannerAds(obj);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Each JSON object becomes a BannerAds. The ads list and the URL list are filled in the same
     * order, so carousel position n maps to bannerAdsList entry n.
     */
    private void initBannerAds(JSONArray obj) throws JSONException {
        // Both lists are replaced, not appended to, so a second call does not keep images from an
        // earlier load.
        bannerAdsList = new ArrayList<>();
        mImageUrl = new ArrayList<>();
        for (int i = 0; i < obj.length(); i++) {
            BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i)
                    .toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getUrl());
        }
        // AdcolumnUtil gets the URL list and the header's carousel container, which addHeaderView
        // must have set first. Image display and clicks come back through the listener below.
        AdcolumnUtil.autoPager(activity, adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, android.widget.ImageView imageView) {
                if(imageURL!=null||!"".equals(imageURL)){
                    // Images are cached on disk in source form. The banner placeholder shows until
                    // each image arrives.
                    Glide
                            .with(getActivity())
                            .load(imageURL)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.banner_pic)
                            .into(imageView);

                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                if (KeyboardUtil.isFastDoubleClick())
                    return;
                else {
                    // The bounds check stops a stale position from indexing past the end of the
                    // current list. The matched ad is passed to the shared BannerAdsClick handler.
                    if (position < bannerAdsList.size()) {
                        BannerAds data = bannerAdsList.get(position);
                        BannerAdsClick.getInstance(getActivity()).onClick(data);
                    }
                }
            }
        });
    }

    /**
     * Name of the service item selected in the picker. showDialogMes resets it to the first item's
     * name, and the listener below updates it.
     */
    String projectName = "";
    /**
     * 选择项目
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener()
    {
        @Override
        public void onSelect(Pickers pickers)
        {
            projectName = pickers.getServivceName();
        }
    };
    /**
     * An inner, non-static receiver, so it can reach handler. Name0 is the action registered in
     * onInitView.
     */
    public class HealthDetailBroadcastReceiver extends BroadcastReceiver {
        public static final String Name0 = "com.valnetix.guotaiyayi.broadcast.healthdetail";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Does not close the page itself. It posts a message so the close runs 10 ms later on
            // the handler's thread.
            handler.sendEmptyMessageDelayed(1, 10);
        }
    }

    /**
     * Loads the package detail for id. On success it fills the header, the carousel, the level
     * rows and the single list row, and stores dataBean for the pay button. The refreshView
     * argument is only used to end the refresh state.
     */
    public void getCashDetail(final PullToRefreshBase<ListView> refreshView){
        App app= (App)activity.getApplication();
        ApiService.getInstance();
        ApiService.service.
                GetCashPackageDetailById(HeaderUtil.getHeader(activity, app.getLoginUser()), id
                        , new ApiResponHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // While the request runs, the overlay shows the loading animation
                                // and hides the retry panel.
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.VISIBLE);
                                rlLoading60.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                                // A failed request keeps the overlay up and swaps the animation
                                // for the retry panel. Tapping tvAgain there calls this method
                                // again.
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                refreshView.onRefreshComplete();
                                JSONObject meta = response.getJSONObject("Meta");
                                // A missing "Response", or one that is not an object, leaves
                                // responseObj null. The empty catch makes that case go to the else
                                // branch, which shows the server message.
                                JSONObject responseObj = null;
                                try {
                                    responseObj = response.getJSONObject("Response");
                                }catch (Exception e){

                                }
                                int status = meta.getInt("Status");
                                String msg = meta.getString("Message");
                                // The overlay is hidden for any parsed response, whatever the
                                // status.
                                rlLoading.setVisibility(View.GONE);
                                if(status == ApiStatusCode.OK && responseObj!=null){
                                    String responseObjStr = responseObj.toString();
                                    if(!StringUtil.isEmpty(responseObjStr)){
                                        Type lt = new TypeToken<CashPackageDetailBean>() {}.getType();//使用GSON转化JSON串
                                        // Must be set before the pay button can act. Both purchase
                                        // branches break out while dataBean is null.
                                        dataBean =  new Gson().fromJson(responseObjStr, lt);
                                        // The header has to exist before the carousel and the text
                                        // views below are used, because they live inside it.
                                        addHeaderView();
                                        // The package's own images feed the same carousel builder
                                        // as ads. An empty array leaves the carousel empty.
                                        JSONArray obj = responseObj.getJSONArray("CashImageList");
                                        try {
                                            if(obj.length() >0){
                                                initBannerAds(obj);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        tvTitle.setText(dataBean.getCashName());
                                        // Both prices are formatted by PriceUtil.price, and the
                                        // sale count is shown as plain text.
                                        tvPrice.setText(PriceUtil.price(dataBean.getCashPrice()));
                                        tvOldPrice.setText(PriceUtil.price(dataBean.getOldPrice()));
                                        tvSailNum.setText( dataBean.getSaleNum()+ "");
                                        // Saved for the rule popup that opens when llRule is
                                        // tapped.
                                        url = dataBean.getInstructionUrl();

                                        // The list always ends with exactly one row, built from
                                        // the detail page URL.
                                        outBean.clear();
                                        outBean.add(new HealthDetailBean(dataBean.getCashDetailUrl()));
                                        adapter.notifyDataSetChanged();
                                        // Level rows are revealed one by one, up to three. For
                                        // example, two levels show cb1 and cb2 with their names,
                                        // cb3 keeps its layout visibility, and a fourth level is
                                        // never shown.
                                        if(dataBean.getCashLevelList().size()>0){
                                            vLevel.setVisibility(View.VISIBLE);
                                            llLevel.setVisibility(View.VISIBLE);
                                            cb1.setVisibility(View.VISIBLE);
                                            tv1.setText(dataBean.getCashLevelList().get(0).getLevelName());
                                        }
                                        if(dataBean.getCashLevelList().size()>1){
                                            cb2.setVisibility(View.VISIBLE);
                                            tv2.setText(dataBean.getCashLevelList().get(1).getLevelName());
                                        }
                                        if(dataBean.getCashLevelList().size()>2){
                                            cb3.setVisibility(View.VISIBLE);
                                            tv3.setText(dataBean.getCashLevelList().get(2).getLevelName());
                                        }
                                    }
                                }else{
                                    ToastUtils.showToastLong(getActivity(),msg);
                                }
                            }
                        });
    }
    /**
     * Shows the rule page in a WebView inside a bottom-aligned, full-width dialog. A loading
     * dialog stays up until the page reports 100% progress.
     */
    public void HealthDetailPopupDialog(Context context,String url) {
        // Opened before the WebView loads. The progress callback below closes it at 100%.
        showLoadingDialog(getActivity());
        final Dialog dialog = new Dialog(context,R.style.NormalDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_health, null);
        WebView tvInfo = (WebView) view.findViewById(R.id.tvInfo);
        if (null!=url){
            // The settings allow JavaScript and pinch zoom, and fit the page to the wide viewport
            // in overview mode.
            WebSettings settings = tvInfo.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            tvInfo.loadUrl(url);

            tvInfo.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel(); //证书错误时停止加载
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            tvInfo.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress reaches 100 when the page finishes. Only then is the loading dialog
                    // closed.
                    if (newProgress == 100){
                        hidenLoadingDialog();
                    }
                }
            });
        }

        Button btn = (Button) view.findViewById(R.id.dialog_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        // The window is placed at the bottom of the screen, sized to the full width and the
        // content height, and can be closed by touching outside it.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
    /**
     * Service items from GetCashPackItemListByType. It is replaced on each successful request and
     * read by both picker methods.
     */
    private List<Pickers> list = new ArrayList<>();

    /**
     * The loading dialog currently shown. showLoadingDialog replaces it and hidenLoadingDialog
     * clears it.
     */
    private Dialog mDialog = null;

    /**
     * Creates a new dialog on every call. A dialog that is already open is overwritten in mDialog,
     * not closed.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Closes and clears the dialog only while it is showing, so repeated calls do nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Built lazily on first use and reused afterwards. Touching outside does not cancel it, and
     * cancelling it clears progressShow.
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
