/*
 * Lists the user's help-application records in a pull-to-refresh list, paged 20 at a time from
 * ApiService. PageIndex always names the next page to request: each non-empty page is appended and
 * then increments it, pull-down resets it to 1 so the next response replaces the list, and pull-up
 * requests whatever page it holds. GetHelpApplyRecordList serves the first load and both pulls;
 * its kere flag is true only for the first call and decides whether the full-screen loading
 * overlay reacts. Tapping a row opens VolunteerApplyRecordDetailActivity for that record.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.valnetix.guotaiyayi.myadapters.ApplyTragetInfoListAdapter;
import com.valnetix.guotaiyayi.mybeans.ApplyTragetiInfoListBen;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyTragetInfoListFragment extends BaseFragment implements View.OnClickListener {
    public final static String TAG = ApplyTragetInfoListFragment.class.getSimpleName();

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;

    @InjectView(R.id.apply_tragt_listview)
    private PullToRefreshListView apply_tragt_listview;

    @InjectView(R.id.apply_teage_list_null)
    private LinearLayout apply_teage_list_null;

    Activity activity;
    App app;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    private ApplyTragetInfoListAdapter applyTragetInfoListAdapter;
    /**
     * The adapter is bound to this list, which is only ever cleared and appended in place, so the
     * adapter keeps seeing the current contents.
     */
    private List<ApplyTragetiInfoListBen> applyTragetiInfoListBens=new ArrayList<>();
    /**
     * Example: it starts at 1, and after the first page arrives it becomes 2. A pull-up then
     * fetches page 2 and moves it to 3, while a pull-down resets it to 1 and the next success
     * clears and refills the list.
     */
    private int PageIndex = 1;
    private int PageSize =  20;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.apply_traget_infolist_fragment;
    }


    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        super.onInitView(view, savedInstanceState);

        activity=getActivity();
        app= (App)activity.getApplication();

        titlebar();
        initLoadingUi();
        // BOTH turns on the pull-down and pull-up gestures handled by the listener below.
        apply_tragt_listview.setMode(PullToRefreshBase.Mode.BOTH);
        applyTragetInfoListAdapter=new  ApplyTragetInfoListAdapter(activity,applyTragetiInfoListBens);
        apply_tragt_listview.setAdapter(applyTragetInfoListAdapter);
        apply_tragt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The launch is skipped when isFastDoubleClick reports true, so a rapid second tap
                // does not open a second detail screen.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // position - 1 maps the clicked row to applyTragetiInfoListBens, which treats
                    // position 1 as the first record. The extra key "ID" is the same one
                    // ApplyTragetDetailFragment reads.
                    startActivity(new Intent(getActivity(), VolunteerApplyRecordDetailActivity.class)
                            .putExtra("ID",applyTragetiInfoListBens.get(position-1).getId()));
                }
            }
        });

        apply_tragt_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reset must happen before the request so that onData sees page 1 and clears
                // the old rows. false keeps the overlay hidden during a pull.
                PageIndex=1;
                GetHelpApplyRecordList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page PageIndex currently holds, which is one past the last page
                // that succeeded.
                GetHelpApplyRecordList(false);
            }
        });


        // Only this first call passes true, so only it shows the loading and failure overlay.
        GetHelpApplyRecordList(true);
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
    }

    private void titlebar(){
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

        }

    }


    /**
     * The request sends the current PageIndex and PageSize. kere is final because the anonymous
     * callbacks read it.
     */
    public void GetHelpApplyRecordList(final boolean kere) {
        ApiService.getInstance();
        ApiService.service.GetHelpApplyRecordList(HeaderUtil.getHeader(activity, app.getLoginUser()),
                PageIndex,
                PageSize,
                new ApiResponHandler() {

                    public void onStart() {
                        super.onStart();
                        //请求开始时显示加载界面
                        if(kere){
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }
                    }

                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        //请求失败时更新界面
                        if(kere){
                            rlLoading.setVisibility(View.VISIBLE);
                            // Only the first load brings up the failure overlay; a failed refresh
                            // or page load keeps the loaded list visible.
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                    }

                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        // getJSONArray throws when Response is missing or is not an array. The
                        // exception is swallowed, leaving null, which is handled the same way as
                        // an empty page.
                        try{
                             responseObj = response.getJSONArray("Response");
                        }catch (Exception e){

                        }

                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Hidden on every response, including pulls, where it was never shown.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            // A null or empty result on page 1 shows the empty-state view; on a
                            // later page it toasts "no more data". PageIndex is not advanced, so
                            // the next pull-up asks for the same page again.
                            if (responseObj == null ) {
                                if (PageIndex == 1) {
                                    apply_teage_list_null.setVisibility(View.VISIBLE);
                                } else {
                                    ToastUtils.showToastShort(getActivity(), "无更多数据！");
                                }
                            } else {
                                String responseObjStr =  responseObj.toString();
                                // An empty JSON array serializes as "[]", so this string test
                                // catches a page with no records.
                                if (responseObjStr.equals("[]")) {
                                    if (PageIndex == 1) {
                                        apply_teage_list_null.setVisibility(View.VISIBLE);
                                    } else {
                                        ToastUtils.showToastShort(getActivity(), "无更多数据！");
                                    }
                                }else if (!StringUtil.isEmpty(responseObjStr)) {
                                    // The empty-state view is hidden only here, once records
                                    // actually arrive.
                                    apply_teage_list_null.setVisibility(View.GONE);

                                    Type lt = new TypeToken<List<ApplyTragetiInfoListBen>>() {
                                    }.getType();
                                   List<ApplyTragetiInfoListBen> list = (new Gson().fromJson(responseObjStr, lt));

                                    // Page 1 means a first load or a pull-down, so the new records
                                    // replace the old ones instead of being appended.
                                    if (PageIndex == 1) {
                                        applyTragetiInfoListBens.clear();
                                    }
                                    for (ApplyTragetiInfoListBen technician : list) {
                                        applyTragetiInfoListBens.add(technician);
                                    }
                                    applyTragetInfoListAdapter.notifyDataSetChanged();
                                    // The page advances only after a non-empty page has been
                                    // merged, so failed or empty requests repeat the same page.
                                    PageIndex++;
                                } else {
                                    if (PageIndex == 1) {
                                        apply_teage_list_null.setVisibility(View.VISIBLE);
                                    } else {
                                        ToastUtils.showToastShort(getActivity(), "无更多数据！");
                                    }
                                }
                            }
                        } else {
                            // A non-OK status toasts the server message and leaves both the list
                            // and PageIndex unchanged.
                            ToastUtils.showToastLong(getActivity(), msg);
                        }

                    }

                    // Ends the pull-to-refresh animation for first loads and pulls alike; without
                    // this the indicator would keep spinning.
                    public void onFinish() {
                        super.onFinish();
                        apply_tragt_listview.onRefreshComplete();
                    }
                });
    }

}
