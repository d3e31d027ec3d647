/*
 * Lets the user pick a hospital, a department or a post title from one list, chosen by the CHTYPE
 * extra in the hosting activity's intent. For chtype 1 it waits for a device location fix and then
 * requests hospitals near that point, filtered by a typed keyword. Chtype 2 loads the departments
 * of the hospital ID from the intent, and chtype 3 loads post titles. Each loader adds rows to one
 * list that the adapter shares, and one loading dialog field is shown and hidden around each
 * request. Tapping a hospital opens a second selection fragment; tapping a department or post
 * returns it to the calling activity and finishes.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.RehabDoctorChooseActivity;
import com.valnetix.guotaiyayi.myadapters.HosDepAdapter;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button and the keyword search button; list row taps are handled by
 * an anonymous listener set in onInitView.
 */
public class RehabDoctorChooseFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RehabDoctorChooseFragment.class.getSimpleName();
    @InjectView(R.id.doctor_choose_back)
    private ImageView doctor_choose_back;
    @InjectView(R.id.doctor_choose_title)
    private TextView doctor_choose_title;
    @InjectView(R.id.doctor_choose_listview)
    private ListView doctor_choose_listview;
    @InjectView(R.id.keyword_layout)
    private LinearLayout keyword_layout;
    @InjectView(R.id.keyword_edittext)
    private EditText keyword_edittext;
    @InjectView(R.id.keyword_search)
    private LinearLayout keyword_search;

    /**
     * The same list instance is handed to HDOneAdapter, so the loaders change it in place and then
     * call notifyDataSetChanged rather than replacing it.
     */
    private List<HospitalandDepBean> Hosp_one_data = new ArrayList<HospitalandDepBean>();
    private Activity activity;
    App app;
    private Dialog mDialog = null;
    private HosDepAdapter HDOneAdapter;
    /**
     * Taken from the intent's "ID" extra. It is sent as a parameter of the hospital list request
     * and used as the hospital id for the department request.
     */
    int ID = 0;
    /**
     * Selection mode from the intent's "CHTYPE" extra: 1 means hospitals, 2 departments, 3 post
     * titles. Any other value loads nothing, and row taps do nothing.
     */
    int chtype = 0;
    /**
     * Keyword sent with each hospital request. An empty string means no filter; it is set by the
     * search button and by every edit in the keyword box.
     */
    String KeyWord = "";

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.rehab_doctor_choose_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // Runs before any view field is used, since the injected views are dereferenced straight
        // after.
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        doctor_choose_back.setOnClickListener(this);
        doctor_choose_title.setOnClickListener(this);
        keyword_search.setOnClickListener(this);
        keyword_edittext.addTextChangedListener(new EditChangedListener());
        // The adapter is built on Hosp_one_data before any data arrives, so the list starts empty
        // until a loader fills it.
        HDOneAdapter = new HosDepAdapter(activity, Hosp_one_data);
        doctor_choose_listview.setAdapter(HDOneAdapter);
        doctor_choose_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // chtype is read when the row is clicked, not when the listener is set. The
                // listener therefore sees the value assigned from the intent further down. With
                // chtype 1 the click opens RehabDoctorChooseTwoFragment for that hospital. With
                // chtype 2 or 3 it returns the choice to the caller and closes.
                HospitalandDepBean hd = Hosp_one_data.get(position);
                switch (chtype) {
                    case 1:
                        // The cast requires the host to be a RehabDoctorChooseActivity, because
                        // showFragment is called on it to swap in the next step.
                        RehabDoctorChooseActivity c = (RehabDoctorChooseActivity) activity;
                        Bundle b03 = new Bundle();
                        RehabDoctorChooseTwoFragment f;
                        f = new RehabDoctorChooseTwoFragment();
                        // The next fragment gets the tapped hospital's id and name plus the
                        // current mode under "HospId", "HospString" and "CHTYPE".
                        b03.putInt("HospId", hd.getId());
                        b03.putString("HospString", hd.getHospName());
                        b03.putInt("CHTYPE", chtype);
                        f.setArguments(b03);
                        c.showFragment(f);
                        break;
                    case 2:
                    case 3:
                        // The result carries the mode, the row id as "CHID" and the row's
                        // department name as "ChooString". Post rows have their post name copied
                        // into the department name, so this key works for both modes.
                        Bundle bundle = new Bundle();
                        bundle.putInt("CHTYPE", chtype);
                        bundle.putInt("CHID", hd.getId());
                        bundle.putString("ChooString", hd.getDepName());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // The result is set before finish so the caller receives RESULT_OK with
                        // these extras.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        });
        Bundle b = activity.getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so a missing CHTYPE falls to the default
        // branch and no request is made.
        ID = b.getInt("ID");
        chtype = b.getInt("CHTYPE");
        switch (chtype) {
            case 1:
                // Only the hospital mode shows the keyword bar, and only that mode starts
                // location-based loading.
                keyword_layout.setVisibility(View.VISIBLE);
                doctor_choose_title.setText("选择医院");
                initBaiduMap();
                break;
            case 2:
                doctor_choose_title.setText("选择科室");
                // 根据医院ID 获取科室
                getDEPByHosId();
                break;
            case 3:
                doctor_choose_title.setText("选择职称");
                // 获取职称
                GetHospitaPostList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_choose_back:
                getActivity().finish();
                break;
            case R.id.keyword_search:
                KeyWord = keyword_edittext.getText().toString();
                // A blank keyword shows a prompt and skips the search. The text watcher below has
                // already started a new search on every edit, including clearing the box.
                if (StringUtil.isEmpty(KeyWord)) {
                    ToastUtil.show("请输入医院名称");
                } else {
                    initBaiduMap();
                }
                break;
            default:
                break;
        }
    }

    private BaiduLocationHelper baidu;
    boolean isFrist;

    /**
     * Every call shows the loading dialog, stops any earlier helper and starts a fresh one with
     * isFrist reset. The dialog stays up until a usable fix leads to a request, or until onError
     * fires.
     */
    private void initBaiduMap() {
        showLoadingDialog(activity);
        if (baidu != null) {
            baidu.stop();
        }
        final BaiduLocationHelper helper = new BaiduLocationHelper(activity);
        baidu = helper;
        isFrist = true;
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onError() {
                // A location error only closes the dialog; the list is left as it was and no
                // request is sent.
                hidenLoadingDialog();
            }

            @Override
            public void onChange(BDLocation location, double latitude,
                                 double lontitude) {
                // Fixes with no location or no city are ignored, and the helper keeps running, so
                // the dialog stays open until a fix with a city arrives.
                if (location == null || location.getCity() == null) {
                    return;
                }
                // The captured helper is stopped, not the field, so a callback from this helper
                // stops only itself even if baidu has since been replaced.
                helper.stop();
                Location data = new Location();
                data.setLatitude(latitude);
                data.setLontitude(lontitude);
                // The fix is stored on the application object whether or not a hospital request
                // follows.
                app.setLocation(data);
                // isFrist lets only the first usable fix after initBaiduMap trigger a request. A
                // second onChange that arrives before stop takes effect does not repeat it.
                if (isFrist) {
                    isFrist = false;
                    // The arguments are passed as longitude then latitude, matching the parameter
                    // order of getHospitalByCityId.
                    getHospitalByCityId(lontitude, latitude);

                }
            }
        });
        baidu.start();
    }

    @Override
    public void onDestroy() {
        // Stops the last helper made by initBaiduMap so location callbacks do not keep arriving
        // after the fragment is gone.
        if (baidu != null) {
            baidu.stop();
        }
        super.onDestroy();
    }

    private void getHospitalByCityId(final double Longitude, final double Latitude) {
        // Clearing first makes each hospital search replace the earlier results. The adapter is
        // told at once, so the old rows vanish even if the request fails.
        Hosp_one_data.clear();
        HDOneAdapter.notifyDataSetChanged();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            // The dialog closed here was opened by initBaiduMap, because this method does not show
            // one itself.
            hidenLoadingDialog();
        } else {
            // getInstance is called before the static service field is read.
            ApiService.getInstance();
            ApiService.service.GetHospitalListByCityId(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), ID,
                    Longitude, Latitude, KeyWord, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            // The dialog is hidden before parsing, so it closes even if a missing
                            // "Meta" object makes getJSONObject throw JSONException out of onData.
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            // If "Response" is absent or not an array, the exception is swallowed
                            // and responseObj stays null, so no rows are added.
                            try {
                                responseObj = response
                                        .getJSONArray("Response");
                            } catch (Exception e) {
                            }

                            int status = meta.getInt("Status");
                            meta.getString("Message");
                            if (status == ApiStatusCode.OK && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!com.valnetix.guotaiyayi.utils.StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<HospitalandDepBean>>() {
                                    }.getType();
                                    Gson gs = new Gson();
                                    List<HospitalandDepBean> list = gs.fromJson(
                                            responseObjStr, lt);
                                    for (HospitalandDepBean hosdep : list) {
                                        // Hospital rows get flag 0; department rows get 1 and post
                                        // rows get 3.
                                        hosdep.setFlag(0);
                                        Hosp_one_data.add(hosdep);
                                    }
                                }
                            }
                            // Runs even when the status is not OK, so the list cleared above is
                            // shown empty.
                            HDOneAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                        }
                    });
        }
    }

    /**
     * Unlike the hospital loader, this method opens its own dialog and does not clear the list
     * first. The rows are appended to whatever Hosp_one_data already holds.
     */
    private void GetHospitaPostList() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            showLoadingDialog(activity);
            ApiService.getInstance();
            ApiService.service.GetHospitaPostList(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                responseObj = response
                                        .getJSONArray("Response");
                            } catch (Exception e) {
                            }

                            int status = meta.getInt("Status");
                            meta.getString("Message");
                            if (status == ApiStatusCode.OK
                                    && responseObj != null) {
                                String responseObjStr = responseObj
                                        .toString();
                                if (!com.valnetix.guotaiyayi.utils.StringUtil
                                        .isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<HospitalandDepBean>>() {
                                    }.getType();
                                    Gson gs = new Gson();
                                    List<HospitalandDepBean> list = gs.fromJson(
                                            responseObjStr, lt);
                                    for (HospitalandDepBean hosdep : list) {
                                        hosdep.setFlag(3);
                                        // Post rows reuse the department name field, so a tap in
                                        // mode 3 returns the post name under "ChooString".
                                        hosdep.setDepName(hosdep.getPostName());
                                        Hosp_one_data.add(hosdep);
                                    }
                                    // The adapter is notified only when rows were added; a non-OK
                                    // status leaves the view unchanged.
                                    HDOneAdapter.notifyDataSetChanged();
                                }
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                        }
                    });
        }

    }

    /**
     * Loads departments of hospital ID for chtype 2. The list is never cleared here, and a row
     * click with chtype 2 returns that department to the caller.
     */
    private void getDEPByHosId() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            showLoadingDialog(activity);
            ApiService.getInstance();
            ApiService.service.GetHospitaDepartmentList(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    ID, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                responseObj = response
                                        .getJSONArray("Response");
                            } catch (Exception e) {
                            }

                            int status = meta.getInt("Status");
                            meta.getString("Message");
                            if (status == ApiStatusCode.OK
                                    && responseObj != null) {
                                String responseObjStr = responseObj
                                        .toString();
                                if (!com.valnetix.guotaiyayi.utils.StringUtil
                                        .isEmpty(responseObjStr)) {
                                    // A JSONArray with no elements still prints as "[]", which is
                                    // not empty. An empty department list therefore still gets the
                                    // synthetic first row below.
                                    Type lt = new TypeToken<List<HospitalandDepBean>>() {
                                    }.getType();
                                    Gson gs = new Gson();
                                    List<HospitalandDepBean> list = gs.fromJson(
                                            responseObjStr, lt);
                                    // A synthetic first row with id 0 is added before the real
                                    // departments, so tapping it returns CHID 0. For example, two
                                    // departments in the response give three rows, with that row
                                    // at position 0.
                                    HospitalandDepBean hosdep0 = new HospitalandDepBean();
                                    hosdep0.setId(0);
                                    hosdep0.setFlag(1);
                                    hosdep0.setDepName("全部");
                                    Hosp_one_data.add(hosdep0);
                                    for (HospitalandDepBean hosdep : list) {
                                        hosdep.setFlag(1);
                                        Hosp_one_data.add(hosdep);
                                    }
                                    HDOneAdapter.notifyDataSetChanged();
                                }
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                        }
                    });
        }

    }

    /**
     * Each call dismisses the dialog still showing, then builds a new dialog and replaces mDialog.
     * hidenLoadingDialog only dismisses the one held at that moment.
     */
    private void showLoadingDialog(Context context) {
        hidenLoadingDialog();
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * The reference is cleared only when the dialog was showing. A dialog that was built but not
     * showing stays in mDialog until the next showLoadingDialog.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Each change to the keyword box starts a new location fix and hospital search with the
     * current text as KeyWord. Typing three characters therefore restarts the lookup three times.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Both branches restart the search. An emptied box resets KeyWord to "", so the next
            // request is unfiltered.
            if (StringUtil.isEmpty(s.toString())) {
                KeyWord = "";
                initBaiduMap();
            } else {
                KeyWord = s.toString();
                initBaiduMap();
            }

        }
    }
}
