/*
 * Shows a paged, pull-to-refresh list of service packages for the user's current city and opens a
 * detail screen for a tapped item. doServiceProjectListTask drives every load. It checks the
 * network, then requests page pageIndex of 20 items with a header built from the logged-in user
 * and the city id. It switches rlLoading between showing rlLoading0 while loading, showing
 * rlLoading60 after a failure, and hidden. Pull-down restarts at page 1, pull-up moves to the next
 * page, and tvAgain repeats the current page. A result of 1 from the detail screen finishes the
 * host activity with SERLIST_RESULT_CODE_OK.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldHosFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosServiceDetailActivity;
import com.valnetix.guotaiyayi.myadapters.HelpOldHosServiceListAdapter;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosServiceListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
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

public class HelpOldHosServiceListFragment extends BaseFragment {

  private static final String Tag = HelpOldHosServiceListFragment.class.getSimpleName();

  public static final int SERLIST_RESULT_CODE_OK = 2;
  public static final int SERDEC_REQUEST_CODE = 2;
  private static final int SERVICE_TYPE = 1;

  @InjectView(R.id.projectListView) private PullToRefreshListView projectListView;
  @InjectView(R.id.ivLoading) private ImageView ivLoading;
  @InjectView(R.id.rlLoading) private RelativeLayout rlLoading;
  @InjectView(R.id.rlLoading0) private RelativeLayout rlLoading0;
  @InjectView(R.id.rlLoading60) private RelativeLayout rlLoading60;
  @InjectView(R.id.tvAgain) private TextView tvAgain;
  @InjectView(R.id.llBlank) private LinearLayout llBlank;
  private List<HelpOldHosServiceListBean> projectList = new ArrayList<HelpOldHosServiceListBean>();
  private HelpOldHosServiceListAdapter adapter;
  /**
   * The page to request next; it starts at 1 and only the refresh listeners change it.
   */
  private int pageIndex = 1;
  private int pageSize = 10;
  private boolean isFristLoad = true;
  private Dialog mDialog = null;
  private int mAppointMentType = 0;

  App app;
  /**
   * Stays true until the first response is parsed; it controls the initial load in onInitView and
   * the first-load panel in onStart.
   */
  private boolean first = true;
  /**
   * Set by tvAgain and never cleared; once set, a missing network is reported with a toast.
   */
  private boolean again = false;
  private boolean lastLoadFailed = false;
  private Activity activity;
  /**
   * totalSize is copied from each response, and getSize counts the items received since the last
   * page-1 load.
   */
  private int totalSize = 0;
  private int getSize = 0;
  private boolean isNoData = false;// 是否有数据

  @Override
  protected int onViewRes(Bundle savedInstanceState) {
    return R.layout.service_project_fagment;
  }

  @Override
  protected void onArguments(Bundle savedInstanceState) {
    super.onArguments(savedInstanceState);
    mAppointMentType = getActivity().getIntent().getIntExtra("AppointMentType", 0);
  }

  @Override
  protected void onInitView(View view, Bundle savedInstanceState) {
    super.onInitView(view, savedInstanceState);
    activity = getActivity();
    app = (App) activity.getApplication();
    adapter = new HelpOldHosServiceListAdapter(getActivity(), projectList);
    projectListView.setMode(PullToRefreshBase.Mode.BOTH);
    projectListView.setAdapter(adapter);
    projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap is skipped when isFastDoubleClick returns true; the list position is reduced by
        // one, so position 1 opens projectList[0].
        if (!KeyboardUtil.isFastDoubleClick())
          goServiceProjectDetailAct(projectList.get(position - 1));
      }
    });

    projectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only pageIndex is reset here; the old items stay until page 1's response arrives.
        pageIndex = 1;
        doServiceProjectListTask(activity, refreshView);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is advanced before the request unless the previous request failed, so the
        // failed page is asked for again; after an empty page the next pull-up asks for the page
        // after that.
        if (!lastLoadFailed) {
          pageIndex++;
        }
        doServiceProjectListTask(activity, refreshView);
      }
    });

    // Once data has arrived, first is false, so recreating the view does not load again on its
    // own.
    if (first) {
      initLoadingUi();
      doServiceProjectListTask(getActivity(), projectListView);
    }
  }

  private void initLoadingUi() {
    Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
        .into(ivLoading);

    tvAgain.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Retrying keeps pageIndex, so the same page is requested again.
        again = true;
        doServiceProjectListTask(getActivity(), projectListView);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the detail screen started in goServiceProjectDetailAct; its result of 1 is
    // passed up as 2 and the host activity closes.
    if (requestCode == 1 && resultCode == 1) {
      Intent intent = new Intent();
      activity.setResult(SERLIST_RESULT_CODE_OK, intent);
      activity.finish();
    }
  }

  private void showLoadingDialog(Context context) {
    if (isFristLoad) {
      isFristLoad = false;
      mDialog = DialogUtil.loadingDialog(context);
      mDialog.show();
    }
  }

  private void hidenLoadingDialog() {
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        if (mDialog != null && mDialog.isShowing()) {
          mDialog.dismiss();
          mDialog = null;
        }

      }
    }, 350);

  }

  private void goServiceProjectDetailAct(HelpOldHosServiceListBean project) {

    Intent intent = new Intent(getActivity(), HelpOldHosServiceDetailActivity.class);
    Bundle bundle = new Bundle();
    // The detail screen gets the item id and SERVICE_TYPE 1, and it is started with request code
    // 1, which onActivityResult checks.
    bundle.putInt("projectId", project.getId());
    bundle.putInt("type", SERVICE_TYPE);
    intent.putExtras(bundle);
    startActivityForResult(intent, 1);
  }

  /**
   * 获取养老院服务列表
   * 
   * @param mContext
   */
  public void doServiceProjectListTask(Context mContext, final PullToRefreshBase<ListView> rf) {

    // Offline: stop the refresh animation, mark the load as failed so the next pull-up repeats the
    // page, and show rlLoading60 instead of rlLoading0.
    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
      rf.onRefreshComplete();
      lastLoadFailed = true;

      if (again) {
        ToastUtils.showToastShort(activity, "当前无网络");
      }

      rlLoading.setVisibility(View.VISIBLE);
      rlLoading0.setVisibility(View.GONE);
      rlLoading60.setVisibility(View.VISIBLE);
      return;
    }
    // The page size sent is the literal 20, so each request covers 20 items.
    ApiService.getInstance().service.GetNusingPackList(
        HeaderUtil.getHeader(activity, app.getLoginUser()), app.getLocCity().getCityId(),
        pageIndex, 20, new ApiResponHandler() {

          @Override
          public void onStart() {
            super.onStart();
            // The full-screen panel appears only for page 1 of the first load; later loads show
            // only the list's pull indicator.
            if (pageIndex == 1 && first) {
              rlLoading.setVisibility(View.VISIBLE);
              rlLoading0.setVisibility(View.VISIBLE);
              rlLoading60.setVisibility(View.GONE);
            }
          }

          @Override
          public void onFailure(int statusCode) {
            super.onFailure(statusCode);
            rf.onRefreshComplete();
            // Marking the load as failed keeps pageIndex unchanged for the next pull-up, and the
            // same panels as the offline case are shown.
            lastLoadFailed = true;
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
          }

          @Override
          public void onData(JSONObject response) throws JSONException {
            rf.onRefreshComplete();
            lastLoadFailed = false;
            JSONArray responseObj;
            // getJSONObject and getInt throw JSONException when Meta, Status or TotalSize is
            // missing, which ends onData before the list is touched.
            JSONObject meta = response.getJSONObject("Meta");
            int status = meta.getInt("Status");
            totalSize = response.getInt("TotalSize");
            String msg = meta.getString("Message");
            // The overlay is hidden for any parsed response, whatever its status.
            rlLoading.setVisibility(View.GONE);
            first = false;
            if (status == ApiStatusCode.OK) {
              responseObj = null;
              try {
                // A missing or non-array Response is caught and leaves responseObj null, which
                // falls through to showing the server message.
                responseObj = response.getJSONArray("Response");
              } catch (Exception e) {
              }

              if (responseObj != null) {
                // An empty JSON array serializes as "[]", so this check separates a page with
                // items from an empty one.
                if (!StringUtil.isEmpty(responseObj.toString())
                    && !responseObj.toString().equals("[]")) {
                  // The TypeToken subclass keeps the generic List type, so Gson builds
                  // HelpOldHosServiceListBean objects rather than maps.
                  Type lt = new TypeToken<List<HelpOldHosServiceListBean>>() {}.getType();
                  List<HelpOldHosServiceListBean> list =
                      new Gson().fromJson(responseObj.toString(), lt);
                  if (pageIndex == 1) {
                    getSize = 0;
                  }
                  getSize += list.size();
                  // Page 1 replaces the list and later pages append; the list is cleared only
                  // here, so an empty page 1 leaves earlier items in place alongside the blank
                  // view.
                  if (pageIndex == 1) {
                    projectList.clear();
                  }
                  for (HelpOldHosServiceListBean shop : list) {
                    projectList.add(shop);
                  }
                  adapter.notifyDataSetChanged();

                } else {
                  if (pageIndex > 1) {
                    ToastUtil.show("无更多数据！");
                  } else {

                    llBlank.setVisibility(View.VISIBLE);
                  }
                }

              } else {
                ToastUtils.showToastLong(getActivity(), msg);
              }
            } else {
              ToastUtils.showToastLong(getActivity(), msg);
            }

          }
        });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the reference to the hosting activity once the fragment is destroyed.
    activity = null;
  }
}
