/*
 * Lists one volunteer's application records, taking the user id and name from the hosting
 * activity's intent under the UserID and UserName keys. Records are fetched 20 per page; pull-down
 * resets to page 1 and pull-up asks for the next page, both through GetHelpApplyRecordList.
 * disposeList replaces the list on page 1 and appends on later pages, then turns pull-up paging on
 * or off by comparing the count held with the server's TotalSize. Tapping a row opens the detail
 * activity with that record's id, and an empty list shows null_layout.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Intent;
import android.os.Bundle;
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
import com.valnetix.guotaiyayi.myactivities.VolunteerApplyRecordDetailActivity;
import com.valnetix.guotaiyayi.myadapters.VolunteerDetailAdapter;
import com.valnetix.guotaiyayi.mybeans.ApplyTragetiInfoListBen;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 志愿者-申请记录
 */
public class VolunteerApplyRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    private int PageIndex = 1;
    private int PageSize = 20;
    @InjectView(R.id.pullToRefreshListView)
    private PullToRefreshListView listView;
    private ListView mListView;
    /**
     * Read from the intent with a default of 0 when the extra is absent, and sent with every
     * request.
     */
    private int userId;//userID 查看志愿者的申请详情
    private String username;
    private List<ApplyTragetiInfoListBen> data;
    private VolunteerDetailAdapter adapter;
    private App app;
    @InjectView(R.id.title_bar)
    private FragmentTopBar title_bar;
    /**
     * Intent extra keys the launching code uses to pass the user id and display name.
     */
    public static final String UserID="UserID";
    public static final String UserName="UserName";
    @InjectView(R.id.null_layout)
    private LinearLayout null_layout;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_volunteer_apply_record;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        app = (App) getActivity().getApplication();
        initLoadingUi();
        initView();
        initData();
    }

    private void initLoadingUi() {
        //首次加载 加载动画
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with whatever PageIndex was last set.
                GetHelpApplyRecordList();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is not cleared here; disposeList replaces it when the page-1 response
                // arrives.
                PageIndex = 1;
                GetHelpApplyRecordList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                GetHelpApplyRecordList();
            }
        });
    }

    private void initView() {
        // The inner ListView is taken so the empty view can be attached to it directly.
        mListView=listView.getRefreshableView();
        mListView.setEmptyView(null_layout);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        //获取userId
        userId = getActivity().getIntent().getIntExtra(UserID, 0);
        username = getActivity().getIntent().getStringExtra(UserName);
        // Java string concatenation prints null for the name if the UserName extra is absent.
        title_bar.setTitle(username + "的申请记录");
        data = new ArrayList<>();
        adapter = new VolunteerDetailAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        // The adapter is first bound to an empty list, which disposeList replaces when the page-1
        // response arrives.
        GetHelpApplyRecordList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is reduced by one before indexing data, so position 1 opens data
        // index 0; the record's id is passed under the key ID.
        startActivity(new Intent(getActivity(), VolunteerApplyRecordDetailActivity.class).putExtra("ID", data.get(position - 1).getId()));
    }

    /**
     * 查看志愿者的最近申请记录
     */
    private void GetHelpApplyRecordList() {
        ApiService.getInstance();
        // Requests the records of userId rather than of the logged-in user, who only supplies the
        // header.
        ApiService.service.GetHelpApplyRecordListId(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), userId, PageIndex, PageSize, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Failure brings the rlLoading container back with rlLoading60 shown and
                // rlLoading0 hidden.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject jsonObject = response.getJSONObject("Meta");
                rlLoading.setVisibility(View.GONE);
                int status = jsonObject.getInt("Status");
                jsonObject.getString("Message");
                int TotalSize = response.getInt("TotalSize");
                // Only an OK status changes the list; otherwise the displayed records stay as they
                // were.
                if (status == ApiStatusCode.OK) {
                    String responseObjStr = response.getString("Response");
                    Type lt = new TypeToken<List<ApplyTragetiInfoListBen>>() {
                    }.getType();
                    List<ApplyTragetiInfoListBen> list = new Gson().fromJson(responseObjStr, lt);
                    disposeList(TotalSize, list);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull indicator whether the request succeeded or failed.
                listView.onRefreshComplete();
            }
        });
    }

    private void disposeList(int TotalSize, List<ApplyTragetiInfoListBen> list) {
        // A new list is made only for page 1, so a pull-down drops earlier pages while later pages
        // extend the list the adapter already holds.
        if (PageIndex == 1) {
            data = new ArrayList<>();
        }
        data.addAll(list);
        // Example: with TotalSize 25, pages of 20 and 5 reach 25 and turn pull-up off, while a
        // first page of 20 against 25 keeps BOTH.
        if (TotalSize == data.size()) {
            //已加载全部数据，只保留下拉刷新
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            //启用上拉加载更多功能
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Page 1 needs a new adapter because data was just replaced and the old adapter still
        // refers to the discarded list.
        if (PageIndex == 1) {
            adapter = new VolunteerDetailAdapter(getActivity(), data);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
