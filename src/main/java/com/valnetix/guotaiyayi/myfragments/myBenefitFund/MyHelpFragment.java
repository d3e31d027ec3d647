/*
 * Shows a user's help-fund account summary and a paged list of subsidised orders, and routes taps
 * to related screens. Creation issues two requests back to back: the account request fills the
 * summary through showUi, and the order-list request appends each page to baseBeanlist and redraws
 * it through addList. The first list render shows at most two records, and llMore taps go through
 * getMore, which either expands the records already loaded or requests the next page. Paging state
 * is shared by getList, addList and getMore: pageIndex, getSize, totalSize, first and moreFirst.
 * Order buttons and the service entry start screens with SERDEC_REQUEST_CODE, and a
 * SERLIST_RESULT_CODE_OK result closes this screen with that same code.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.HelpServiceMainActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.MyHelpActivity;
import com.valnetix.guotaiyayi.mybeans.MyHelpBean;
import com.valnetix.guotaiyayi.mybeans.MyHelpListBean;
import com.valnetix.guotaiyayi.myfragments.HealthIntructionFragment;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.NumberUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for back, other, llMore, llProject, tvHealthCard and llList,
 * and onClick dispatches on the view id.
 */
public class MyHelpFragment extends BaseFragment implements android.view.View.OnClickListener {

    public static final String TAG = MyHelpFragment.class.getSimpleName();
    private Activity activity;
    App app;
    @InjectView(R.id.other)
    private ImageView other;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.prScrollView)
    private ScrollView prScrollView;
    @InjectView(R.id.tvHealthCard)
    private TextView tvHealthCard;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.tvTotalMoney)
    private TextView tvTotalMoney;
    @InjectView(R.id.tvUsedMoney)
    private TextView tvUsedMoney;
    @InjectView(R.id.tvTimes)
    private TextView tvTimes;
    @InjectView(R.id.tvLeftMoney)
    private TextView tvLeftMoney;
    @InjectView(R.id.llProject)
    private LinearLayout llProject;
    @InjectView(R.id.my_help_rate)
    private TextView my_help_rate;
    @InjectView(R.id.my_help_time)
    private TextView my_help_time;
    @InjectView(R.id.llList)
    private LinearLayout llList;
    @InjectView(R.id.llBlank)
    private LinearLayout llBlank;
    @InjectView(R.id.llMore)
    private LinearLayout llMore;
    @InjectView(R.id.vMore)
    private View vMore;
    @InjectView(R.id.bottom)
    private LinearLayout bottom;
    private int id;
    /**
     * One-based page number sent with the list request; refreshHomeView sets it back to 1 and
     * getMore derives later values from getSize.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Running count of records parsed from every list response so far; getMore compares it with
     * totalSize to decide whether more pages exist.
     */
    private int getSize = 0;
    /**
     * Overwritten from the TotalSize field of each list response, even when that response's status
     * is not OK.
     */
    private int totalSize = 0;
    /**
     * Cleared by the first addList call that has at least one record; refreshHomeView does not
     * reset it, so later renders show every loaded record.
     */
    private boolean first = true;
    /**
     * Replaced by each successful account response and read only by showUi.
     */
    private MyHelpBean bean = new MyHelpBean();
    /**
     * The request code and the result code are both 2, and onActivityResult needs both to match
     * before it closes the screen.
     */
    public static final int SERDEC_REQUEST_CODE = 2;
    public static final int SERLIST_RESULT_CODE_OK = 2;
    /**
     * Holds every record received so far, in arrival order; only refreshHomeView clears it, so
     * each page is appended to the earlier ones.
     */
    private List<MyHelpListBean> baseBeanlist = new ArrayList<>();
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_help_fragment;
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // activity must be set before the helpers below run, because they use it for the network
        // check, headers and toasts.
        activity = getActivity();
        initLoadingUi();
        initOnClickListener();
        GetHomeConfigure();
        getList();
    }
    private void initLoadingUi() {

        // Shows an animated GIF in the loading area and caches the source file on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        // Retry reloads both the summary and the first list page.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHomeView();
            }
        });
    }
    /**
     * 刷新界面
     */
    private void refreshHomeView() {
        // Paging state is reset so that the reloaded first page replaces the list instead of being
        // appended; totalSize and moreFirst keep their old values until the responses arrive.
        baseBeanlist.clear();
        getSize = 0;
        pageIndex = 1;
        GetHomeConfigure();
        getList();
    }
    /**
     * 获取额度信息
     */
    private void GetHomeConfigure() {
        // With no network no request is made and the views are left as they are.
        if (NetworkUtil.isNetworkAvailable(activity)) {// 判断网络
            app = (App) activity.getApplication();
            ApiService.getInstance();
            ApiService.service.GetMyHelpAccount(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    // While loading, the content scroll view is hidden and the loading area shows
                    // its rlLoading0 state.
                    prScrollView.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    // On failure the loading area switches to its rlLoading60 state; a status code
                    // of 0 changes the views but shows no toast.
                    prScrollView.setVisibility(View.GONE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                    rlLoading.setVisibility(View.VISIBLE);
                    if (statusCode != 0) {
                        ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
                    }
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    // getJSONObject and getInt throw JSONException when Meta, Status or Response
                    // is missing, and onData passes that exception on.
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    String message = meta.getString("Message");
                    JSONObject responseObj = response.getJSONObject("Response");
                    // The content is shown for any parsed response; if the status is not OK, the
                    // summary keeps its previous values.
                    prScrollView.setVisibility(View.VISIBLE);
                    rlLoading.setVisibility(View.GONE);
                    if (status == ApiStatusCode.OK) {
                        bean = new Gson().fromJson(responseObj.toString(), MyHelpBean.class);
                        if (bean != null) {
                            showUi();
                        }
                    }
                }
            });
        }
    }

    private void showUi() {
        // Amounts are turned into strings and passed through NumberUtil.clearZero for display.
        tvTotalMoney.setText(NumberUtil.clearZero("" + bean.getTotalAmt()));
        tvUsedMoney.setText(NumberUtil.clearZero("" + bean.getUsedAmt()));
        tvTimes.setText("" + bean.getHelpNum());
        // The remaining amount is computed here as total minus used, not read from the response.
        tvLeftMoney.setText(NumberUtil.clearZero("" + (bean.getTotalAmt() - bean.getUsedAmt())));
        // The ratio is scaled to a percentage and truncated by the int cast, so a ratio of 0.875
        // is shown as 87%.
        my_help_rate.setText("当前基金补助：" + (int) (bean.getFundRatio() * 100) + "%");
        // The validity line is shown only when an end time is present.
        if (!StringUtil.isEmpty(bean.getEndTime())) {
            my_help_time.setVisibility(View.VISIBLE);
            my_help_time.setText("有效期" + bean.getEndTime());
        } else {
            my_help_time.setVisibility(View.GONE);
        }
    }

    /**
     * 获取列表
     */
    private void getList() {
        // pageIndex is set by getMore from the records received so far; each call requests one
        // page of pageSize records.
        app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetMyHelpOrderList(HeaderUtil.getHeader(activity, app.getLoginUser()), 0, pageIndex, pageSize, new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            // A list failure only shows a toast; unlike the account request, it does not change
            // the loading views.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (statusCode != 0) {
                    ToastUtils.showToastLong(getActivity(), R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String message = meta.getString("Message");
                // getInt throws when TotalSize is missing, which skips all the list handling
                // below.
                totalSize = response.getInt("TotalSize");
                JSONArray responseObj = null;
                // A missing or non-array Response leaves responseObj null, and the page is then
                // treated as empty.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }
                prScrollView.setVisibility(View.VISIBLE);
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    String responseObjStr = responseObj == null ? "" : responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<MyHelpListBean>>() {
                        }.getType();
                        List<MyHelpListBean> list = new Gson().fromJson(responseObjStr, lt);
                        // getSize grows by the number of parsed records, so, for example, a second
                        // full page takes it from 10 to 20.
                        getSize = getSize + list.size();
                        for (MyHelpListBean technician : list) {
                            baseBeanlist.add(technician);
                        }
                    }
                    // addList runs after every OK response, including an empty page, so the blank
                    // and more views always reflect the latest totalSize.
                    if (baseBeanlist != null) {
                        addList();
                    }
                }
            }
        });

    }
    private boolean moreFirst = true;

    private void addList() {
        // When the server reports no records, the blank view replaces the more link and the bottom
        // area.
        if (totalSize == 0) {
            llBlank.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        } else {
            llBlank.setVisibility(View.GONE);
            // The more link and bottom area are shown while fewer records are loaded than
            // totalSize; once the counts match, their visibility is left unchanged.
            if (totalSize != baseBeanlist.size()) {
                llMore.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            }
        }
        // The list is rebuilt from scratch on every call, because baseBeanlist holds all pages and
        // not just the newest one.
        llList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (baseBeanlist != null && baseBeanlist.size() > 0) {
            int n = baseBeanlist.size();
            // the first display shows at most two records
            if (first) {
                first = false;
                if (baseBeanlist.size() > 2) {
                    n = 2;
                } else {
                    llMore.setVisibility(View.GONE);
                    n = baseBeanlist.size();
                }
            }
            for (int i = 0; i < n; i++) {
                final MyHelpListBean item = baseBeanlist.get(i);
                llList.addView(getItemView(inflater, item));
            }
        }
        llList.setOnClickListener(this);
    }

    private View getItemView(final LayoutInflater inflater, final MyHelpListBean item) {
        // Each row is inflated with no parent, and the caller adds it to llList.
        View view = inflater.inflate(R.layout.item_my_help_list_layout, null, false);
        TextView order_num = (TextView) view.findViewById(R.id.order_num);
        TextView orderStatusTv = (TextView) view.findViewById(R.id.orderStatusTv);
        RoundAngleImageView projectImageIv = (RoundAngleImageView) view.findViewById(R.id.projectImageIv);
        TextView projectNameTv = (TextView) view.findViewById(R.id.projectNameTv);
        TextView time = (TextView) view.findViewById(R.id.service_time);
        TextView num = (TextView) view.findViewById(R.id.count_tv);
        TextView tvHos = (TextView) view.findViewById(R.id.tvHos);
        TextView tvMoney = (TextView) view.findViewById(R.id.projectMonyTv);
        Button btAgain = (Button) view.findViewById(R.id.orderStatusActionButton);
        Glide.with(getActivity()).load(item.getPhotoPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.project_pic)
                .into(projectImageIv);
        order_num.setText("订单编号：" + item.getOrderNo());
        // The status label is fixed text and is not read from the item.
        orderStatusTv.setText("已完成");
        projectNameTv.setText(item.getServiceName());
        String tsStr = "";
        try {
            // The cast binds before the division, so the help time is cast to long and
            // integer-divided by 1000 (90500 becomes 90); if formatting throws, the time text
            // stays empty.
            tsStr = DateTimeUtil.format2String((long) item.getHelpTime() / 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {

        }
        // The hospital line is hidden when the name is null or empty.
        if (item.getHospName() == null || item.getHospName().equals("")) {
            tvHos.setVisibility(View.GONE);
        } else {
            tvHos.setVisibility(View.VISIBLE);
            tvHos.setText(item.getHospName()+"提供服务");
        }
        time.setText(tsStr);
        num.setText(item.getNum() + "份");
        // The row amount uses the value's plain string form, without the clearZero formatting used
        // in the summary.
        tvMoney.setText(item.getHelpMoney() + "");

        btAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = 1;
                // The order code picks the target screen: 1 and 3 open technician detail with type
                // 1 and 2, 2 and 4 open project detail with type 1 and 2, and 5 opens project
                // detail with type 3 plus hospital extras; any other code does nothing.
                switch (item.getOrderCd()) {
                    case 1:
                        type = 1;
                        startActivityForResult(new Intent(getActivity(), TechnicianDetailActivity.class).
                                putExtra("type", type).putExtra("technicianId", item.getTechId()), SERDEC_REQUEST_CODE);
                        break;
                    case 2:
                        type = 1;
                        startActivityForResult(new Intent(getActivity(), ProjectDetailActivity.class).
                                putExtra("type", type).putExtra("projectId", item.getServiceId()), SERDEC_REQUEST_CODE);
                        break;
                    case 3:
                        type = 2;
                        startActivityForResult(new Intent(getActivity(), TechnicianDetailActivity.class).
                                putExtra("type", type).putExtra("technicianId", item.getTechId()), SERDEC_REQUEST_CODE);
                        break;
                    case 4:
                        type = 2;
                        startActivityForResult(new Intent(getActivity(), ProjectDetailActivity.class).
                                putExtra("type", type).putExtra("projectId", item.getServiceId()), SERDEC_REQUEST_CODE);
                        break;
                    case 5:
                        type = 3;
                        startActivityForResult(new Intent(getActivity(), ProjectDetailActivity.class).
                                putExtra("type", type).putExtra("projectId", item.getServiceId())
                                .putExtra("hosType", item.getItemCd())
                                .putExtra("where", 1)
                                .putExtra("hospitalId", item.getHospId()), SERDEC_REQUEST_CODE);
                        break;
                }

            }
        });

        return view;
    }

    private void iwant() {
    }

    /**
     * llList is not registered here because addList sets its listener after each render.
     */
    private void initOnClickListener() {
        llMore.setOnClickListener(this);
        tvHealthCard.setOnClickListener(this);
        llProject.setOnClickListener(this);
        back.setOnClickListener(this);
        other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that KeyboardUtil reports as fast double clicks are ignored.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    activity.finish();
                    break;
                case R.id.other:
                    // The cast requires the host activity to be MyHelpActivity, which then shows
                    // the instruction fragment.
                    MyHelpActivity c = (MyHelpActivity) activity;
                    Bundle bundle = new Bundle();
                    bundle.putInt("TyrpInt", 46);
                    HealthIntructionFragment fm = new HealthIntructionFragment();
                    fm.setArguments(bundle);
                    c.showFragment(fm);
                    break;
                case R.id.llMore:
                    getMore();
                    break;
                case R.id.btIwantDo:
                    iwant();
                    break;
                case R.id.llProject:
                    // The service screen is started for a result so that its
                    // SERLIST_RESULT_CODE_OK result also closes this screen.
                    startActivityForResult(new Intent(getActivity(), HelpServiceMainActivity.class), SERDEC_REQUEST_CODE);
                    break;
                case R.id.tvHealthCard:
                    startActivity(new Intent(getActivity(), HealthActivity.class));
                    break;
            }
        }
    }

    private void getMore() {
        // With at most two records, the preview already shows everything, so the link is hidden
        // and a toast reports that there are no more.
        if (totalSize <= 2) {
            llMore.setVisibility(View.GONE);
            ToastUtils.showToastShort(getActivity(), "没有更多记录！");
        } else if (totalSize > 2 && totalSize <= 10) {
            // For 3 to 10 records the first page already holds them all, so addList only redraws
            // the full list; with 7 records, the first tap shows all 7 and the check at the end
            // then hides llMore.
            addList();
            if (!moreFirst) {
                llMore.setVisibility(View.GONE);
                ToastUtils.showToastShort(getActivity(), "没有更多记录！");
                return;
            } else {
                moreFirst = false;
            }
        } else if (totalSize > 10) {
            // Once every record has been received, a tap hides the link and reports that there are
            // no more.
            if (totalSize == getSize) {
                llMore.setVisibility(View.GONE);
                ToastUtils.showToastShort(getActivity(), "没有更多记录！");
                return;
            }
            // The first tap beyond ten records only expands the first page that is already loaded,
            // from 2 rows to 10.
            if (moreFirst) {
                moreFirst = false;
                addList();
            } else {
                // The next page follows from the records received so far: getSize 10 gives page 2,
                // and getSize 20 gives page 3.
                pageIndex = getSize / pageSize + 1;
                getList();
            }
        }
        // Hides llMore whenever getSize has reached totalSize; in the 3-to-10 case this runs right
        // after the first expansion.
        if (totalSize == getSize) {
            llMore.setVisibility(View.GONE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail or service screen that returns SERLIST_RESULT_CODE_OK makes this activity pass
        // the same code, with an empty Intent, to its own caller and then finish.
        if (requestCode == SERDEC_REQUEST_CODE && resultCode == SERLIST_RESULT_CODE_OK) {
            Intent intent = new Intent();
            activity.setResult(SERLIST_RESULT_CODE_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
