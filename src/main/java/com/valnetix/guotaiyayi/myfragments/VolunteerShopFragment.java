/*
 * Shows a paged grid of shop items loaded from ApiService and lets the user open an item's detail
 * screen. Each request sends the current PageIndex and PageSize. On success the JSON "Response"
 * array is decoded with Gson, and disposeBean either replaces the list (page 1) or appends to it
 * (later pages). Pulling down resets the paging to page 1, pulling up asks for the next page, and
 * a failed request shows an overlay whose retry text repeats the request. When the detail screen
 * returns a result, the matching items get its RestNum.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.valnetix.guotaiyayi.myactivities.VolunteerExchangeReCordActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerShopDetailActivity;
import com.valnetix.guotaiyayi.myadapters.VolunteerShopAdapter;
import com.valnetix.guotaiyayi.mybeans.VolunteerShopBean;
import com.valnetix.guotaiyayi.mybeans.VolunteerShopDetailBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshGridView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerShopFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Overlay layouts: onFailure shows rlLoading and rlLoading60 and hides rlLoading0, and onData
     * hides rlLoading again.
     */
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
    /**
     * Request code used when starting the detail screen; onActivityResult only acts on results
     * carrying it.
     */
    public static final int REQUESTDETAIL=101;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_volunteer_shop;
    }


    @InjectView(R.id.title_bar)
   private FragmentTopBar title_bar;
    @InjectView(R.id.gridView)
    private PullToRefreshGridView gridView;
    private App app;
    /**
     * One-based page number; pull-down sets it to 1, pull-up increments it, and disposeBean reads
     * it to choose between replacing and appending.
     */
    private int PageIndex=1;
    private int PageSize=20;
    /**
     * List backing the adapter; on page 1 it is swapped for a new list, so the adapter must be
     * rebuilt at that point too.
     */
    private List<VolunteerShopBean> data;
    private VolunteerShopAdapter adapter;
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Kept so each request can build its header from the logged-in user.
        app=(App) getActivity().getApplication();

        // initData sends the first request, so it runs last, after the loading animation and the
        // listeners are in place.
        initLoadingUi();
        initView();
        initData();
    }

    /**
     * 加载中/断网/无数据
     */
    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF in ivLoading, with the source data cached on
        // disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the request with the current PageIndex, so a failed page is asked
                // for again.
                refreshHomeView();
            }
        });
    }

    private void initView() {
        gridView.setOnItemClickListener(this);
        title_bar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                // The top bar's extra action opens the exchange record screen.
                startActivity(new Intent(getActivity(), VolunteerExchangeReCordActivity.class));
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                PageIndex=1;
                // Keep the shown list until the new page arrives. disposeBean then replaces it
                // and builds a new adapter around the new list when PageIndex is 1.
                refreshHomeView();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                PageIndex++;
                refreshHomeView();
            }
        });
    }
    private void initData() {
        // The grid gets an empty adapter at once; the first page's response replaces both the list
        // and the adapter.
        data=new ArrayList<>();
        adapter = new VolunteerShopAdapter(getActivity(), data);
        gridView.setAdapter(adapter);
        refreshHomeView();
    }
    private void refreshHomeView() {

        GetIntegralMallList();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position indexes this.data; the item's Id goes out as the "ID" extra and the result
        // comes back under REQUESTDETAIL.
        startActivityForResult(new Intent(getActivity(), VolunteerShopDetailActivity.class)
        .putExtra("ID",data.get(position).Id),REQUESTDETAIL);
    }
    private void GetIntegralMallList(){
        // getInstance is called before the static field service is read; its return value is not
        // used.
        ApiService.getInstance();
        ApiService.service.GetIntegralMallList(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),PageIndex,PageSize,new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // rlLoading is hidden as soon as a response is parsed, whatever its status.
                JSONObject meta = response.getJSONObject("Meta");
                rlLoading.setVisibility(View.GONE);
                int status = meta.getInt("Status");
                meta.getString("Message");
                int TotalSize = response.getInt("TotalSize");
                // Only an OK status decodes and merges the page; any other status leaves the list
                // and the refresh mode unchanged.
                if (status == ApiStatusCode.OK) {
                    final String responseString = response.getString("Response");
                    // TypeToken keeps the generic element type so Gson can build
                    // List<VolunteerShopBean>.
                    Type lt = new TypeToken<List<VolunteerShopBean>>() {
                    }.getType();
                    List<VolunteerShopBean> data = new Gson().fromJson(responseString
                            , lt);
                    disposeBean(TotalSize, data);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the pull indicator always stops.
                gridView.onRefreshComplete();
            }});
    }

    /**
     * Example with TotalSize 45 and PageSize 20: page 1 gives 20 items and mode BOTH, page 2 gives
     * 40 and BOTH, and page 3 gives 45, which equals TotalSize, so the mode becomes
     * PULL_FROM_START and pull-up stops.
     */
    private void disposeBean(int TotalSize, List<VolunteerShopBean> data) {
        if(PageIndex==1){
            this.data=new ArrayList<>();
        }
        this.data.addAll(data);
        if (TotalSize == this.data.size()) {
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // A new list needs a new adapter; later pages add to the same list, so a change
        // notification is enough.
        if(PageIndex==1){
            adapter=new VolunteerShopAdapter(getActivity(),this.data);
            gridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a RESULT_OK reply from the detail screen that carries an Intent.
        if(requestCode==REQUESTDETAIL&&resultCode==Activity.RESULT_OK&&data!=null){
            VolunteerShopDetailBean bean=(VolunteerShopDetailBean)data.getSerializableExtra("data");
            // Every loaded item whose Id matches the returned bean takes its RestNum, and the grid
            // is then redrawn.
            for (VolunteerShopBean b:this.data) {
                if(b.Id==bean.Id){
                    b.RestNum=bean.RestNum;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
