/*
 * Two-level department picker for one hospital, whose id is read from the activity's "hos_id"
 * extra. On view setup it asks the server for the top-level departments, fills the first list,
 * selects the first entry and loads that entry's sub-departments into the second list. Tapping a
 * top-level entry reloads the second list behind a modal dialog. Tapping a sub-department ends the
 * activity with RESULT_OK and the extras "DepId", "DepTwoId" and "DepName". A full-screen overlay
 * (rlLoading) holds either a spinner panel or a retry panel, and both requests show or hide it.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.valnetix.guotaiyayi.myadapters.DepartmentListAdapter;
import com.valnetix.guotaiyayi.mybeans.DepartmentBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDepFragment extends BaseFragment {
    private static final String Tag = DoctorDepFragment.class.getSimpleName();

    @InjectView(R.id.dep_list)
    private ListView dep_list;
    /**
     * Null until the first successful top-level response creates a new list, which then reaches
     * the adapter through setDepartmentList.
     */
    private List<DepartmentBean> DepartmentList;// 科室数据
    /**
     * Replaced by a new list on each successful sub-department response. On an error status the
     * previous list stays on screen.
     */
    private List<DepartmentBean> DepartmentListTWO;// 科室数据
    private DepartmentListAdapter HDOneAdapterOne;
    private DepartmentListAdapter doctoradapterTWO;
    Activity activity;
    private int HospId;
    /**
     * Id of the currently selected top-level department. It is returned as the "DepId" result
     * extra together with the tapped sub-department.
     */
    private int DepId;

    @InjectView(R.id.doctor_dep_listview_two)
    private ListView doctor_dep_listview_two;
    /**
     * Overlay container. rlLoading0 is its spinner panel and rlLoading60 its failure panel, whose
     * tvAgain retries the top-level load.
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
     * Set by showLoadingDialog and cleared by hidenLoadingDialog once the dialog has been
     * dismissed.
     */
    private Dialog mDialog = null;
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_doc_dep;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app=(App)activity.getApplication();
        HDOneAdapterOne = new DepartmentListAdapter(DepartmentList, activity);
        dep_list.setAdapter(HDOneAdapterOne);
        // Clears the flag on every item and sets 1 on the tapped one, so only one entry is marked.
        // For example, tapping index 2 of 4 gives the flags 0,0,1,0. Type 1 makes the
        // sub-department request show a modal dialog.
        dep_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < DepartmentList.size(); j++) {
                    DepartmentList.get(j).setOffintboo(0);
                }
                DepartmentList.get(i).setOffintboo(1);
                HDOneAdapterOne.notifyDataSetChanged();
                DepId = DepartmentList.get(i).getId();
                GetSecondHospDepartList(DepartmentList.get(i).getId(), 1);
            }
        });
        doctoradapterTWO = new DepartmentListAdapter(DepartmentListTWO, activity);
        doctor_dep_listview_two.setAdapter(doctoradapterTWO);
        doctor_dep_listview_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read from the field list, so it must match the list the adapter is
                // showing.
                DepartmentBean hd = DepartmentListTWO.get(i);
                int DepTwoId = hd.getId();
                String DepName = hd.getDepName();
                Intent intent = new Intent();
                intent.putExtra("DepId", DepId);
                intent.putExtra("DepTwoId", DepTwoId);
                intent.putExtra("DepName", DepName);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // Sets up the spinner and the retry button before the first request so that the overlay is
        // ready when onStart shows it.
        initLoadingUi();
        getDEPByHosId();
    }

    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF, with Glide caching the source data on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole top-level load, which again auto-selects the first
                // department.
                getDEPByHosId();
            }
        });
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Falls back to hospital id 0 when the "hos_id" extra is absent.
        HospId = getActivity().getIntent().getExtras().getInt("hos_id", 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    /**
     * 获取科室
     */
    private void getDEPByHosId() {
        // The returned instance is discarded, and the request goes through the static
        // ApiService.service field.
        ApiService.getInstance();
        ApiService.service.GetOneHospDepartList(HeaderUtil.getHeader(activity,app.getLoginUser()), HospId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the spinner panel and hides the retry panel for the duration of the
                // request.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Keeps the overlay up but swaps to the retry panel so the user can tap tvAgain.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // getJSONArray throws when "Response" is missing or is not an array. The exception
                // is swallowed, and the null result routes to the error branch, which toasts
                // Meta.Message.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }
                // Meta.Status and Meta.Message are read with getInt and getString, which throw
                // JSONException if they are absent, so that failure leaves onData.
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<DepartmentBean>>() {
                        }.getType();
                        // A fresh list with every flag reset to 0 drops any earlier selection.
                        DepartmentList = new ArrayList<DepartmentBean>();
                        List<DepartmentBean> list1 = new Gson().fromJson(responseObjStr, lt);
                        for (DepartmentBean hosdep : list1) {
                            hosdep.setOffintboo(0);
                            DepartmentList.add(hosdep);
                        }
                        HDOneAdapterOne.setDepartmentList(DepartmentList);
                        // Auto-selects the first department and loads its children without the
                        // dialog; rlLoading stays up until that second request returns or fails.
                        if (DepartmentList != null && DepartmentList.size() > 0) {
                            DepartmentList.get(0).setOffintboo(1);
                            DepId = DepartmentList.get(0).getId();
                            GetSecondHospDepartList(DepId, 0);
                            HDOneAdapterOne.setDepartmentPo(DepartmentList.size());
                        }
                        HDOneAdapterOne.notifyDataSetChanged();
                    } else {
                        // Hides the overlay when the serialized array is judged empty.
                        rlLoading.setVisibility(View.GONE);
                    }
                } else {
                    rlLoading.setVisibility(View.GONE);
                    ToastUtil.show(msg);
                }
            }

        });
    }

    /**
     * 二级科室
     *
     * @param depid
     */
    private void GetSecondHospDepartList(int depid, int type) {
        // Without a network it toasts and dismisses any dialog, then returns before any request.
        // rlLoading is left as it was.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
            return;
        }
        // Type 1 comes from a user tap and gets a modal dialog. The initial automatic load passes
        // 0 and relies on the rlLoading overlay instead.
        if (type == 1) {
            showLoadingDialog(activity);
        }
        ApiService.getInstance();
        ApiService.service.GetSecondHospDepartList(HeaderUtil.getHeader(activity,app.getLoginUser()), HospId, depid, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Any data response, success or error status, removes both the dialog and the
                // overlay.
                hidenLoadingDialog();
                rlLoading.setVisibility(View.GONE);
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<DepartmentBean>>() {
                        }.getType();
                        DepartmentListTWO = new ArrayList<DepartmentBean>();
                        List<DepartmentBean> list1 = new Gson().fromJson(responseObjStr, lt);
                        for (DepartmentBean hosdep : list1) {
                            // Every sub-department gets the flag 2. Its meaning is defined by
                            // DepartmentListAdapter.
                            hosdep.setOffintboo(2);
                            DepartmentListTWO.add(hosdep);
                        }
                        doctoradapterTWO.setDepartmentList(DepartmentListTWO);
                        if (DepartmentListTWO != null) {
                            doctoradapterTWO.setDepartmentPo(DepartmentListTWO.size());
                        }
                        doctoradapterTWO.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
                rlLoading.setVisibility(View.GONE);
                // On failure it hides the overlay instead of showing the retry panel, and shows a
                // fixed warning toast.
                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
            }
        });
    }

    /**
     * Creates a new dialog from DialogUtil on each call and stores it in mDialog so that
     * hidenLoadingDialog can find it.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Dismisses and clears the dialog only while it is showing. Calling it with no dialog does
        // nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
