/*
 * Lists the records returned by the PattDxRecsList service for the person passed as "perSeOne",
 * titled with the logged-in user's nickname or telephone. onInitView binds the shared datas list
 * to an ElectronicRecordAdapter and starts the first request. The response handler fills datas and
 * refreshes the adapter, while a loading overlay tracks the request. Tapping a row pushes
 * ElectronicDetailsFragment into HealthUserRecordActivity with only that row's id. The detail
 * screen then fetches the full record itself.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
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
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myadapters.ElectronicRecordAdapter;
import com.valnetix.guotaiyayi.mybeans.ElectronicRecordBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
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

public class ElectronicRecordsFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = ElectronicRecordsFragment.class.getSimpleName();

    App app;

    private Activity activity;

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

    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;

    @InjectView(R.id.imv_record_class_more_title)
    private TextView more_title;

    @InjectView(R.id.no_null_layout)
    private LinearLayout no_null_layout;

    @InjectView(R.id.elect_list_record)
    private PullToRefreshListView elect_list_record;

    private ElectronicRecordAdapter mAdapter = null;

    /**
     * Shared by reference with mAdapter; onData changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<ElectronicRecordBean> datas = new ArrayList<>();

    /**
     * Page sent with each request at 10 items per page; on page 1 a successful load replaces datas
     * rather than appending.
     */
    int PageIndex = 1;

    /**
     * Person whose records are listed; PattDxRecsList sends its id, so the "perSeOne" argument
     * must be supplied.
     */
    PerSeekbean perSeOne;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.electronic_records_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        app = (App) activity.getApplication();

        perSeOne = (PerSeekbean) getArguments().getSerializable("perSeOne");

        // The title comes from the logged-in user rather than perSeOne: the nickname, or the
        // telephone when the nickname is empty.
        User user = app.getLoginUser();
        if (user != null) {
            String NickName = user.getNickName();
            if (StringUtil.isEmpty(NickName)) {
                more_title.setText(user.getTelephone());
            } else {
                more_title.setText(NickName);
            }
        }

        iv_back.setOnClickListener(this);

        elect_list_record.setMode(PullToRefreshBase.Mode.BOTH);
        elect_list_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                elect_list_record.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                elect_list_record.onRefreshComplete();
            }
        });

        elect_list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of datas indexes, so position 1 opens datas[0].
                ElectronicRecordBean recordBean = datas.get(position - 1);
                // Assumes the host is HealthUserRecordActivity, whose showFragment displays the
                // detail screen.
                HealthUserRecordActivity healthActivity = (HealthUserRecordActivity) activity;
                Bundle bundle = new Bundle();
                ElectronicDetailsFragment detailsFragment = new ElectronicDetailsFragment();
                // Only "Id" is passed, so eletype defaults to 0 in the detail fragment and its
                // back button pops back to this list.
                bundle.putInt("Id", recordBean.getId());
                detailsFragment.setArguments(bundle);
                healthActivity.showFragment(detailsFragment);
            }
        });

        // Recreated before the adapter is built so both hold one list; assigning a new list later
        // would leave the adapter showing the old one.
        datas = new ArrayList<>();
        mAdapter = new ElectronicRecordAdapter(datas);
        elect_list_record.setAdapter(mAdapter);

        initLoadingUi();
        PattDxRecsList();
    }

    /**
     * Plays R.drawable.ball as a GIF in ivLoading with its source cached on disk, and makes
     * tvAgain rerun the list request.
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
                PattDxRecsList();
            }
        });
    }

    /**
     * Requests page PageIndex, 10 per page, for perSeOne's id, with headers built from the
     * logged-in user. onStart shows rlLoading with rlLoading0. onFailure keeps rlLoading but swaps
     * to rlLoading60 so tvAgain can retry. onData hides the overlay for any status.
     */
    public void PattDxRecsList() {
        ApiService.getInstance().service.PattDxRecsList(HeaderUtil.getHeader(activity, app.getLoginUser()), perSeOne.getId(),
                PageIndex,
                10,
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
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
                        // Meta carries Status and Message; on success Response is a JSON array of
                        // records.
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            // Page 1 clears old rows first, so a reload returning 2 records after
                            // 4 were shown ends with 2.
                            if (PageIndex == 1) {
                                datas.clear();
                            }

                            JSONArray arrData = response.getJSONArray("Response");
                            Type type = new TypeToken<List<ElectronicRecordBean>>() {
                            }.getType();
                            // The TypeToken supplies the generic list type Gson needs to build
                            // ElectronicRecordBean items.
                            List<ElectronicRecordBean> recordBeen = new Gson().fromJson(arrData.toString(), type);
                            for (ElectronicRecordBean bean : recordBeen) {
                                datas.add(bean);
                            }
                            // With rows, the empty view is hidden and the adapter refreshed. An
                            // empty first page shows no_null_layout but, unlike the drug list,
                            // leaves the list view's visibility unchanged.
                            if (datas != null && datas.size() > 0) {
                                no_null_layout.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (PageIndex == 1) {
                                    no_null_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Non-OK statuses only show the server message; the current rows
                            // remain.
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_record_class_more_back:
                // Back pops this fragment off the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
