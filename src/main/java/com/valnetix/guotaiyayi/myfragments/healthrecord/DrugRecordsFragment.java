/*
 * Lists the records returned by the PattDrugRecList service for the person passed in the
 * "perSeOne" argument, and opens add and detail screens for that person. onInitView wires the
 * views, binds the shared datas list to a DrugRecordAdapter and starts the first request. The
 * response handler fills datas and refreshes the adapter, while a loading overlay tracks the
 * request state. Item taps and the done button push DrugDetailsRecordsFragment or
 * AddDrugRecordsFragment into HealthUserRecordActivity, with this fragment as target under request
 * code 17170. onActivityResult reloads the list when a result comes back under that code.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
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
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myadapters.DrugRecordAdapter;
import com.valnetix.guotaiyayi.mybeans.DrugRecordList;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugRecordsFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = DrugRecordsFragment.class.getSimpleName();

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
    private TextView iv_title;

    @InjectView(R.id.tv_record_class_more_done)
    private TextView iv_done;

    @InjectView(R.id.no_null_layout)
    private LinearLayout no_null_layout;

    @InjectView(R.id.drug_list_record)
    private PullToRefreshListView drug_list_record;

    private DrugRecordAdapter mAdapter = null;


    /**
     * Backing list shared by reference with mAdapter; onData changes it in place and then notifies
     * the adapter.
     */
    private List<DrugRecordList> datas = new ArrayList<>();

    /**
     * Page number sent with each request, at a fixed page size of 10; when it is 1, a successful
     * response replaces datas instead of appending to it.
     */
    int PageIndex = 1;

    /**
     * Person the records belong to, read from the "perSeOne" argument. Its id selects the records,
     * its name titles the screen, and it is forwarded to the add and detail fragments.
     */
    PerSeekbean perSeOne;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.drug_records_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        app = (App) activity.getApplication();

        // Precondition: the fragment must be created with arguments carrying "perSeOne", since
        // PattDrugRecList reads its id.
        perSeOne = (PerSeekbean) getArguments().getSerializable("perSeOne");
        if (perSeOne != null) {
            iv_title.setText(perSeOne.getPattName());
        }

        iv_back.setOnClickListener(this);
        iv_done.setOnClickListener(this);

        drug_list_record.setMode(PullToRefreshBase.Mode.BOTH);
        drug_list_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                drug_list_record.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                drug_list_record.onRefreshComplete();
            }
        });

        drug_list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the host is HealthUserRecordActivity, whose showFragment
                // displays the detail screen.
                HealthUserRecordActivity healthActivity = (HealthUserRecordActivity) activity;
                Bundle bundle = new Bundle();
                DrugDetailsRecordsFragment detailsFragment = new DrugDetailsRecordsFragment();
                // Request code 17170 is the one onActivityResult checks, so a result sent back
                // under it reloads this list.
                detailsFragment.setTargetFragment(DrugRecordsFragment.this, 17170);
                bundle.putSerializable("perSeOne", perSeOne);
                // Positions from the list view run one ahead of datas indexes, so position 1 maps
                // to datas[0]; that record's Taketime is handed to the detail fragment.
                bundle.putLong("Taketime", datas.get(position - 1).getTaketime());
                detailsFragment.setArguments(bundle);
                healthActivity.showFragment(detailsFragment);
            }
        });

        // datas is recreated before the adapter is built so the adapter and onData hold the same
        // list; assigning a new list after this point would leave the adapter showing the old one.
        datas = new ArrayList<>();
        mAdapter = new DrugRecordAdapter(datas);
        drug_list_record.setAdapter(mAdapter);

        // Prepares the animated image and retry handler before the first request, so the overlay
        // is ready when onStart shows it.
        initLoadingUi();
        PattDrugRecList();
    }

    /**
     * Plays R.drawable.ball as a GIF in ivLoading with its source cached on disk, and makes
     * tvAgain rerun the same request.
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
                PattDrugRecList();
            }
        });
    }

    /**
     * Requests page PageIndex, 10 per page, for perSeOne's id, with headers built from the
     * logged-in user. onStart shows rlLoading with rlLoading0 and hides rlLoading60. onFailure
     * keeps rlLoading up but swaps to rlLoading60, where tvAgain can retry. onData hides the whole
     * overlay whatever the status.
     */
    public void PattDrugRecList() {
        ApiService.getInstance().service.PattDrugRecList(HeaderUtil.getHeader(activity, app.getLoginUser()), perSeOne.getId(),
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
                        // Responses are an envelope: Meta holds Status and Message, and on success
                        // Response holds a JSON array of records.
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            // On the first page earlier rows are cleared so a reload replaces
                            // rather than duplicates them; for example, a reload returning 3
                            // records after 5 were shown leaves 3.
                            if (PageIndex == 1) {
                                datas.clear();
                            }
                            JSONArray arrData = response.getJSONArray("Response");
                            Type type = new TypeToken<List<DrugRecordList>>() {
                            }.getType();
                            // Gson maps each array element onto DrugRecordList through the
                            // TypeToken's generic list type.
                            List<DrugRecordList> recordBeen = new Gson().fromJson(arrData.toString(), type);
                            for (DrugRecordList bean : recordBeen) {
                                datas.add(bean);
                            }
                            // With any rows the list is shown and refreshed. An empty first page
                            // hides the list and shows no_null_layout, while an empty later page
                            // keeps the current view.
                            if (datas != null && datas.size() > 0) {
                                no_null_layout.setVisibility(View.GONE);
                                drug_list_record.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (PageIndex == 1) {
                                    no_null_layout.setVisibility(View.VISIBLE);
                                    drug_list_record.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A non-OK status only shows the server message; datas and the list
                            // stay as they were.
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_record_class_more_back:
                // Back pops this fragment from the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_record_class_more_done:
                // Opens the add screen for the same person, targeting this fragment under 17170 so
                // its result triggers a reload.
                HealthUserRecordActivity healthActivity = (HealthUserRecordActivity) activity;
                Bundle bundle = new Bundle();
                AddDrugRecordsFragment addFragment = new AddDrugRecordsFragment();
                addFragment.setTargetFragment(DrugRecordsFragment.this, 17170);
                bundle.putSerializable("perSeOne", perSeOne);
                addFragment.setArguments(bundle);
                healthActivity.showFragment(addFragment);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 17170 triggers a reload; resultCode and data are not checked, so any
        // result under that code refetches.
        if (requestCode == 17170) {
            PattDrugRecList();
        }
    }
}
