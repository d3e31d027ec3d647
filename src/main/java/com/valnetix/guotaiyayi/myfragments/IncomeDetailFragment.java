/*
 * Shows a pull-to-refresh, paged list of income records fetched from
 * ApiService.service.GetIncomeRecordList and parsed with Gson into IncomeDetailListBean items.
 * Setup in onInitView binds the adapter to the shared data list, wires pull-down (reload page 1)
 * and pull-up (next page), and starts the first load. getData is the single entry point for every
 * load and retry. Its callbacks share pageIndex and fresh: page 1 replaces the list, later pages
 * append, and the rlLoading overlays are toggled only for the first-page load while fresh is still
 * true. A back button finishes the hosting activity.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.IncomeDetailListAdapter;
import com.valnetix.guotaiyayi.mybeans.IncomeDetailListBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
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

public class IncomeDetailFragment extends BaseFragment implements View.OnClickListener {
	private final static String Tag = IncomeDetailFragment.class.getSimpleName();
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    Activity activity;
    App app;

    /**
     * Adapter and data share one list instance, so onData mutates data in place and then calls
     * notifyDataSetChanged.
     */
    private IncomeDetailListAdapter mIncomeListByMonthAdapter = null;
    private List<IncomeDetailListBean> data = null;
    private Dialog mDialog = null;
    /**
     * Next page to request; starts at 1 and moves forward only when a page returns rows. Example:
     * page 1 returns 20 rows, so pageIndex becomes 2 and the next pull-up asks for page 2; an
     * empty page leaves it unchanged, so the same page is asked again.
     */
    private int pageIndex = 1;
    private int chooseTypeId = 0;
    /**
     * Stays true until the first pull-down; while true, page-1 loads drive the rlLoading overlays.
     */
    private boolean fresh = true;
    @Override
    protected int onViewRes(Bundle savedInstanceState) { return R.layout.fragment_income_detail_new; }

    @InjectView(R.id.lvData)
    private PullToRefreshListView lvData;

    @Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
        activity = getActivity();
        lvData.setMode(PullToRefreshBase.Mode.BOTH); // 下拉刷新&上拉加载
        data = new ArrayList<IncomeDetailListBean>();
        mIncomeListByMonthAdapter = new IncomeDetailListAdapter(data);
        lvData.setAdapter(mIncomeListByMonthAdapter);
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and clears fresh, so later page-1 reloads no longer
                // switch the rlLoading overlays.
                pageIndex = 1;
                fresh = false;
                getData(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(refreshView);
            }
        });
        onClick();
        initLoadingUi();
        // Initial load runs with pageIndex 1 and fresh true, so onStart shows rlLoading with
        // rlLoading0.
        getData(lvData);
	}
    @InjectView(R.id.ll_blank)
    private LinearLayout ll_blank;
    private void initLoadingUi() {
        // Glide plays the ball drawable as an animated GIF into ivLoading, caching the source data
        // on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the current pageIndex and fresh, so it repeats whichever page last
                // failed.
                getData(lvData);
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
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Dismisses only a showing dialog and drops the reference; showLoadingDialog must run first
     * for this to do anything.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    public void getData(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        // Without a network no request is sent: the pull indicator is stopped and rlLoading is
        // shown with rlLoading60 in place of rlLoading0.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        }else {
            ApiService.getInstance();
            // Requests pageIndex with a page size of 20; results reach onStart, onFailure or
            // onData.
            ApiService.service.GetIncomeRecordList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 20, 0, 0,0, new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (pageIndex == 1&&fresh) {
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    // The pull indicator is always stopped, but the overlay switch to rlLoading60
                    // happens only for a first-page load while fresh.
                    refreshView.onRefreshComplete();
                    if (pageIndex == 1 && fresh) {
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The indicator is stopped and rlLoading hidden before any parsing, so a
                    // JSONException thrown below still leaves them cleared.
                    refreshView.onRefreshComplete();
                    rlLoading.setVisibility(View.GONE);
                    JSONObject meta = response.getJSONObject("Meta");
                    JSONArray responseObj = null;
                    // A missing or non-array Response leaves responseObj null, which sends control
                    // to the toast branch with Meta's Message.
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception e) {
                    }
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    if (status == ApiStatusCode.OK && responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<IncomeDetailListBean>>() {
                            }.getType();
                            List<IncomeDetailListBean> list = new Gson().fromJson(responseObjStr, lt);
                            // Page 1 replaces the list contents; later pages append to it.
                            if (pageIndex == 1) {
                                data.clear();
                            }
                            for (IncomeDetailListBean technician : list) {
                                data.add(technician);
                            }
                            mIncomeListByMonthAdapter.notifyDataSetChanged();
                            if (list.size() > 0) {
                                pageIndex++;
                            }
                            // The blank view appears only when the first page comes back empty,
                            // because pageIndex is then still 1; any rows keep the list visible.
                            if (pageIndex == 1 && list.size() == 0) {
                                ll_blank.setVisibility(View.VISIBLE);
                                lvData.setVisibility(View.GONE);
                            } else {
                                ll_blank.setVisibility(View.GONE);
                                lvData.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                    // Checked after the branch above whatever its outcome: status 100 shows the
                    // expired-credential toast and calls goLoginAct.
                    if (100 == status) {
                        ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                        goLoginAct(getActivity());
                    }
                }
            });
        }
    }



    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever KeyboardUtil.isFastDoubleClick() returns true.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inflates layout with no parent, sets it as the dialog's content, anchors the window at the
     * bottom at full width and content height, shows the dialog, then lets a touch outside cancel
     * it. The inflated view is returned so callers can look up its children.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.horizontalMargin = 10;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        return view;
    }

}
