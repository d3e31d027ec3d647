/*
 * Shows a paged list of home-doctor packages for the user's located city, fetching 20 per page
 * through ApiService into one shared list that backs the adapter. onFragmentCreated builds the
 * list and loads the first page. The two refresh callbacks set pageIndex before each request:
 * pull-down resets it to 1 and pull-up advances it. getDataByPage's handler reads pageIndex to
 * decide whether to replace or append the rows. Tapping a row opens the detail activity with
 * request code 1, and a result of 1 from it finishes the host activity with the same result.
 */
package com.valnetix.guotaiyayi.myfragments.familyDoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
import com.valnetix.guotaiyayi.myadapters.FamilyDocList2Adapter;
import com.valnetix.guotaiyayi.mybeans.RecPackListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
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

public class FamilyDoctorAllFragment extends BaseFragment implements View.OnClickListener {

    private static final String Tag = FamilyDoctorAllFragment.class.getSimpleName();

    @InjectView(R.id.back)
    private ImageView back;

    @InjectView(R.id.title)
    private TextView title;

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

    @InjectView(R.id.lvData)
    private PullToRefreshListView lvData;
    Activity activity;
    App app;
    /**
     * 1-based page number sent with each request; onData reads it too, so it must not change
     * between a request and its response.
     */
    private int pageIndex = 1;
    private ListView listView;
    /**
     * This same list instance is handed to the adapter, so rows are changed in place and the
     * adapter is notified, never given a new list.
     */
    private List<RecPackListBean> datas = new ArrayList<>();
    private FamilyDocList2Adapter adapter;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_family_doc_all;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        onClick();
        activity = getActivity();
        app = (App) activity.getApplication();

        title.setText("全部套餐");

        // BOTH enables pull-down and pull-up gestures, which drive the two callbacks of the
        // OnRefreshListener2 set below.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        listView = lvData.getRefreshableView();
        initLoadingUi();

        adapter = new FamilyDocList2Adapter(activity, datas);
        lvData.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        getDataByPage(lvData);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position is offset by the list header
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Request code 1 is the one onActivityResult checks; the package id comes from
                    // the row the user tapped.
                    startActivityForResult(
                            new Intent(getActivity(), FamilyDoctorDetailActivity.class).putExtra("buyFlag", "no").putExtra("id", datas.get(i - 1).getId())
                            , 1);
                }
            }
        });

        //刷新view
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes onData clear datas before adding, so the list is
                // replaced rather than extended.
                pageIndex = 1;
                getDataByPage(lvData);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the fetch, so after the first pull-up the request asks for page
                // 2 and onData appends its rows.
                pageIndex++;
                getDataByPage(lvData);
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }

    private void initLoadingUi() {
        // Plays the animated ball GIF in the loading overlay, caching the source data on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Lets the full-screen loading overlay appear only for the first page-1 request; later
     * pull-downs rely on the list's own refresh indicator.
     */
    boolean fresh = true;

    public void getDataByPage(final PullToRefreshBase<ListView> refreshView) {

        ApiService.getInstance();
        // Requests page pageIndex with a page size of 20 for the city the app has located, with
        // headers built from the logged-in user.
        ApiService.service.GetHomeDoctorPackPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 20, app.getLocCity().getCityId(), new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (pageIndex == 1 && fresh) {
                    fresh = false;
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                refreshView.onRefreshComplete();
                // On a failed request the overlay is shown again, with the rlLoading60 panel in
                // place of the rlLoading0 spinner panel.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // The refresh indicator is stopped as soon as any response arrives; onFailure
                // stops it as well.
                refreshView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // Response is optional: getJSONArray throws when it is absent or not an array,
                // leaving responseObj null, so a reply with OK status sends its Message to the
                // toast branch.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // The overlay is hidden for any parsed reply, whatever its status.
                rlLoading.setVisibility(View.GONE);

                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    // An empty array on page 2 or later means paging has run out and a toast says
                    // so; an empty page 1 shows nothing and leaves datas as it was.
                    if (!StringUtil.isEmpty(responseObjStr) && !responseObjStr.equals("[]")) {
                        Type lt = new TypeToken<List<RecPackListBean>>() {
                        }.getType();
                        List<RecPackListBean> list = new Gson().fromJson(responseObjStr, lt);
                        if (pageIndex == 1) {
                            datas.clear();
                        }
                        for (RecPackListBean shop : list) {
                            datas.add(shop);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (pageIndex > 1) {
                        ToastUtil.show("无更多数据！");
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }

            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when the detail screen reports result 1 is that result passed on to whatever
        // started the host activity, which then closes.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            activity.setResult(1, intent);
            activity.finish();
        }
    }

    private void onClick() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too quickly after the previous one are ignored.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
            }
        }
    }

}
