/*
 * Shows one selectable list in one of three modes, read from the fragment arguments or, when there
 * are none, from the host activity's intent. Mode 1 loads support types and returns the pick to
 * the activity as a result. Mode 2 loads provinces and opens a city list fragment for the chosen
 * province. Mode 3 loads the streets of an area and hands the pick straight to the target
 * fragment. Each loader fills the shared list that backs the adapter, tags every bean with a
 * mode-specific flag (5, 6 or 9) and then refreshes the adapter.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplybfSupportTypeActivity;
import com.valnetix.guotaiyayi.myadapters.HosDepAdapterTwo;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.NetworkHelper;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择扶持类型、省份或街道
 */

public class applybfSupportTypeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = applyBenefitFundFragment.class.getSimpleName();
    Activity activity;
    App app;
    @InjectView(R.id.applybfst_type_list)
    private ListView applybfst_type_list;//选择列表
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;


    private HosDepAdapterTwo hosDepAdapterTwo;
    private Dialog mDialog = null;

    /**
     * Selected mode: 1, 2 or 3. It stays 0 until titlebar runs, and any other value leaves the
     * title unset, loads nothing and makes item clicks do nothing.
     */
    private int TyrpInt=0;
    /**
     * The adapter holds this same list instance, so the loaders change it in place and must call
     * notifyDataSetChanged afterwards; replacing the reference would detach it from the adapter.
     */
    private List<HospitalandDepBean> Hosp_one_data = new ArrayList<HospitalandDepBean>();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.applybf_support_type_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        titlebar();
        // titlebar has already started the request by this point, so the adapter must exist before
        // that callback refreshes it.
        hosDepAdapterTwo=new HosDepAdapterTwo(activity,Hosp_one_data);
        applybfst_type_list.setAdapter(hosDepAdapterTwo);
        applybfst_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes this list directly because the adapter shows exactly
                // this list.
                HospitalandDepBean hd = Hosp_one_data.get(position);
                // Only mode 3 uses this intent; mode 1 builds its own.
                Intent intent = new Intent();
                switch (TyrpInt){
                    case 1:
                        Intent intents = new Intent();
                        intents.putExtra("TypeName", hd.getName());
                        intents.putExtra("TyprId", hd.getId());
                        intents.putExtra("TyrpInt", TyrpInt);
                        getActivity().setResult(Activity.RESULT_OK, intents);
                        getActivity().finish();
                        break;
                    case 2:
                        // The cast assumes the host is ApplybfSupportTypeActivity; any other host
                        // throws ClassCastException when a province is clicked.
                        ApplybfSupportTypeActivity c= (ApplybfSupportTypeActivity) activity;
                        Bundle bundle=new Bundle();
                        bundle.putInt("ProvId",hd.getProvId());
                        bundle.putString("ProvString",hd.getProvName());
                        applybfCityListFragment fm2 =new applybfCityListFragment();
                        fm2.setArguments(bundle);
                        c.showFragment(fm2);
                        break;
                    case 3:
                        // Without a target fragment, a street click does nothing and the fragment
                        // stays on screen.
                        if (getTargetFragment() != null) {
                            intent.putExtra("TypeName", hd.getStreetName());
                            intent.putExtra("TyprId", hd.getStreetId());
                            intent.putExtra("TyrpInt", TyrpInt);
                            // The result goes straight to the target fragment's
                            // onActivityResult, not through the activity.
                            getTargetFragment().onActivityResult(applyBenefitFundFragment.APPLYBFSTYPR, Activity.RESULT_OK, intent);
                            // The fragment is popped off the back stack, not finished, so the
                            // activity and the target fragment stay alive to receive the result.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        break;
                }
            }
        });
    }

    private void titlebar() {
        // Arguments take priority over the intent. A bundle that is present but has no TyrpInt
        // yields 0, and then no mode matches.
        Bundle bundle = getArguments();
        if (bundle != null) {
            TyrpInt = bundle.getInt("TyrpInt");
        }else {
            TyrpInt = getActivity().getIntent().getIntExtra("TyrpInt", 0);
        }
        // Each mode sets its title and starts exactly one request; the item click handler later
        // switches on the same value.
        switch (TyrpInt){
            case 1:
                titleBar.setTitle("\u6276\u6301\u7c7b\u578b");
                getHospitalByCityId();
                break;
            case 2:
                titleBar.setTitle("\u6240\u5728\u7701\u4efd");
                requestprovinceList();
                break;
            case 3:
                titleBar.setTitle("\u6240\u5728\u8857\u9053");
                // Mode 3 reads AreaId from the arguments bundle, or from the activity intent when
                // arguments are absent. A missing AreaId falls back to 0.
                int AreaId = bundle != null ? bundle.getInt("AreaId", 0)
                        : getActivity().getIntent().getIntExtra("AreaId", 0);
                GetStreetList(AreaId);
                break;
        }
        // The back button finishes the host activity in every mode; it does not pop the fragment.
        titleBar.setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TyrpInt == 2) {
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Each call creates a new dialog and overwrites mDialog, so only the latest dialog can be
     * dismissed through hidenLoadingDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * It dismisses only a dialog that is still showing, then drops the reference so a second call
     * does nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 获取扶持类型
     */
    private void getHospitalByCityId() {
        showLoadingDialog(activity);
        // This loader clears the list before the request, so a failed or non-OK response leaves it
        // empty. The other two loaders clear it only on success.
        Hosp_one_data.clear();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            // The returned instance is ignored; the request goes through the static service field.
            ApiService.getInstance();
            ApiService.service.GetHelpTragType(HeaderUtil.getHeader(activity, app.getLoginUser()) , new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject Meta = response.getJSONObject("Meta");
                    // A missing or non-array Response is swallowed here and left null, which
                    // leaves the list empty.
                    JSONArray Responseobject = null;
                    try {
                        Responseobject = response.getJSONArray("Response");
                    } catch (Exception e) {
                    }
                    int Status = Meta.getInt("Status");
                    String msg = Meta.getString("Message");
                    // A non-OK status shows no message, unlike the province and street loaders.
                    if (Status == ApiStatusCode.OK) {
                        if (Responseobject != null) {
                            String responseObjStr = Responseobject.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type t = new TypeToken<List<HospitalandDepBean>>(){}.getType();
                                List<HospitalandDepBean> list = new Gson().fromJson(responseObjStr, t);
                                for (HospitalandDepBean hosdep:list) {
                                    hosdep.setFlag(5);
                                    Hosp_one_data.add(hosdep);
                                }
                            }
                        }
                    }
                    // The refresh runs whatever the status, so the cleared list is always shown.
                    hosDepAdapterTwo.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Loads the province list for mode 2; the 0 argument is passed to the request as it stands.
     */
    public void requestprovinceList() {
        showLoadingDialog(activity);
        if(!NetworkHelper.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
        }else {
            ApiService.getInstance();
            ApiService.service.getProvList(HeaderUtil.getHeader(activity, app.getLoginUser()),0,new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The dialog is dismissed before parsing, so a parse error cannot leave it
                    // showing.
                    hidenLoadingDialog();
                    JSONObject Meta = response.getJSONObject("Meta");
                    String msg = Meta.getString("Message");
                    int status = Meta.getInt("Status");
                    if (status==ApiStatusCode.OK) {
                        try {
                            // A missing Response throws JSONException, which is caught below,
                            // leaving the previous list and no message.
                            JSONArray object = response.getJSONArray("Response");
                            String responseObjStr = object.toString();
                            Type t = new TypeToken<List<HospitalandDepBean>>(){}.getType();
                            List<HospitalandDepBean> list = new Gson().fromJson(responseObjStr, t);
                            // The list is cleared only after a successful parse, so an error keeps
                            // the old entries visible.
                            Hosp_one_data.clear();
                            for (HospitalandDepBean hosdep:list) {
                                hosdep.setFlag(6);
                                Hosp_one_data.add(hosdep);
                            }
                            hosDepAdapterTwo.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        }
    }
    /**
     * 获取街道列表
     */
    public void GetStreetList(int AreaId) {
        showLoadingDialog(activity);
        if(!NetworkHelper.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
        }else {
            ApiService.getInstance();
            ApiService.service.GetStreetList(HeaderUtil.getHeader(activity, app.getLoginUser()),0,AreaId,new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject Meta = response.getJSONObject("Meta");
                    String msg = Meta.getString("Message");
                    int status = Meta.getInt("Status");
                    if (status==ApiStatusCode.OK) {
                        try {
                            JSONArray object = response.getJSONArray("Response");
                            String responseObjStr = object.toString();
                            Type t = new TypeToken<List<HospitalandDepBean>>(){}.getType();
                            List<HospitalandDepBean> list = new Gson().fromJson(responseObjStr, t);
                            Hosp_one_data.clear();
                            for (HospitalandDepBean hosdep:list) {
                                hosdep.setFlag(9);
                                Hosp_one_data.add(hosdep);
                            }
                            hosDepAdapterTwo.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View v) {

    }
}
