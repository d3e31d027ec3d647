/*
 * Shows a paged list of technicians for the located city and position, refreshed by pulling down
 * and extended by pulling up. The first load and both pull directions go through getTechList,
 * which shares pageIndex with the listeners. A successful page 1 replaces technicianList, later
 * pages append, and each success advances the index. Tapping a row opens the technician detail for
 * a result; result code 3 is passed up to the host activity, which then closes.
 */
package com.valnetix.guotaiyayi.fragments.technician;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.adapters.TechnicianListAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.Technician;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.TopBarView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技师专线：当前城市离我最近的技师，下拉刷新、上拉加载；在技师详情里预约成功(结果3)后把结果3交给上一页并关闭
 */
public class TechnicianListFragment extends BaseFragment {

    /**
     * Request code for the detail screen; onActivityResult only reacts to results that carry it.
     */
    public static final int TECH_DET_REQUEST_CODE = 1;
    public static final int TECH_DET_RESULT_CODE_OK = 3;

    @InjectView(R.id.topBar)
    private TopBarView topBar;
    @InjectView(R.id.technicianListView)
    private PullToRefreshListView technicianListView;

    private TechnicianListAdapter adapter;
    private List<Technician> technicianList = new ArrayList<Technician>();
    /**
     * Index of the next page to ask for. It starts at 1, is reset to 1 by pulling down and only
     * grows after a successful response, so a failed load asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private Activity activity;
    private App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.technician_selecte_fagment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        topBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // BOTH lets the list trigger both pull-down and pull-up, matching the two callbacks of the
        // OnRefreshListener2 set below.
        technicianListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TechnicianListAdapter(activity, technicianList);
        technicianListView.setAdapter(adapter);
        technicianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头占第0行
                Intent intent = new Intent(activity, TechnicianDetailActivity.class);
                // position counts the header row, so row 1 maps to technicianList index 0.
                intent.putExtra("technicianId", technicianList.get(position - 1).getId());
                startActivityForResult(intent, TECH_DET_REQUEST_CODE);
            }
        });
        technicianListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getTechList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTechList();
            }
        });
        getTechList();
    }

    /**
     * 按城市和位置取一页技师，第1页替换列表，之后的页追加
     */
    private void getTechList() {
        // With no located position, 0 is sent for both coordinates.
        Location location = app.getLocation();
        ApiService.getInstance().service.getTechListByLngLat(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, pageSize, app.getLocCity().getCityId(),
                location == null ? 0 : location.getLontitude(), location == null ? 0 : location.getLatitude(),
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // This is called before the status check, so the spinner also stops when
                        // the server answers with a non-OK status.
                        technicianListView.onRefreshComplete();
                        JSONObject meta = response.getJSONObject("meta");
                        JSONArray responseObj = response.optJSONArray("response");
                        if (meta.getInt("status") == ApiStatusCode.OK && responseObj != null) {
                            List<Technician> list = new Gson().fromJson(responseObj.toString(), new TypeToken<List<Technician>>() {
                            }.getType());
                            // Example with pageSize 10: a first load fills 10 items and sets
                            // pageIndex to 2. Pulling up appends up to 10 more and sets it to 3.
                            // Pulling down clears the list before adding page 1 again.
                            if (pageIndex == 1) {
                                technicianList.clear();
                            }
                            technicianList.addAll(list);
                            adapter.notifyDataSetChanged();
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // Ends the pull spinner when the request fails, including after a JSON
                        // error in onData.
                        technicianListView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail's success code is forwarded; other results, including a plain back
        // press, leave this list open.
        if (requestCode == TECH_DET_REQUEST_CODE && resultCode == TECH_DET_RESULT_CODE_OK) {
            activity.setResult(TECH_DET_RESULT_CODE_OK, new Intent());
            activity.finish();
        }
    }
}
