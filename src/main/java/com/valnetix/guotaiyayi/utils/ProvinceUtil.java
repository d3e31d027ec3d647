/*
 * Loads provinces, cities and counties from a local database into two-column string arrays of id
 * and name, and shows them in a wheel picker anchored to the bottom of the screen. It also fetches
 * the streets of a county from the server and shows them in a second picker.
 * requestprovinceList(View, CdBack) reads the provinces and then the cities and counties for the
 * remembered or first entries, and getGetAreaList builds the picker. Confirming a picker ends in
 * addCdToAddressEdit or addStreetList, which store the chosen ids and report them through CdBack
 * or StreetBack. The ids live in the shared singleton between calls, so SetCd can preload them and
 * Clean resets them.
 */
package com.valnetix.guotaiyayi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.MyLocalSetCitywheel;
import com.valnetix.guotaiyayi.WheelView.MyLocalSetCitywheel3;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.NetworkHelper;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.LocalDataBase.MyDatabase;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceUtil {
    private int provinceCount = 0;
    private int cityCount = 0;
    private int areaCount = 0;
    /**
     * Built once in the constructor, which runs only when the singleton is first created.
     */
    MyDatabase myDB = null;
    private MyLocalSetCitywheel mycity;
    private MyLocalSetCitywheel3 mycity3;
    /**
     * Each row is {id as text, name}, read from cursor columns 0 and 2; cities and areas have the
     * same layout.
     */
    private String[][] provinces;
    private String[][] cities;
    private String[][] areas;
    /**
     * These remembered ids override the defaults when nonzero; zero means "no selection" and lets
     * the first row be used instead.
     */
    protected int mCurrentProviceID = 0;
    protected int mCurrentCityID = 0;
    protected int mStreetId = 0;
    protected int mCurrentDistrictId = 0;
    private String mCurrentProvicename;
    private String mCurrentCityname;
    private View rootView;

    /**
     * Ids from the last confirmed pick, set together with the current ids in addCdToAddressEdit
     * and zeroed by Clean.
     */
    private int ProvCd = 0;
    private int CityCd = 0;
    private int ContCd = 0;

    private CdBack cdBack;
    private StreetBack streetBack;
    private Dialog mDialog = null;

    private Context context = null;

    private ProvinceUtil(Context context) {
        if (myDB == null) {
            myDB = new MyDatabase(context);
        }
        this.context = context;
    }

    /**
     * The instance keeps the context it was built with, and GetStreetList replaces it; later
     * getInstance calls ignore their argument.
     */
    private static ProvinceUtil sInstance;

    public static synchronized ProvinceUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProvinceUtil(context);
        }
        return sInstance;
    }

    /**
     * Stores the root view and callback for the picker, then reads every province; at least one
     * province row is needed because provinces[0] is read. The remembered province id is used when
     * set, otherwise the first row's id.
     */
    public void requestprovinceList(final View rootView, CdBack cdBack) {
        this.rootView = rootView;
        this.cdBack = cdBack;
        Cursor cProvinces = myDB.getProvinces();
        provinceCount = cProvinces.getCount();
        provinces = new String[provinceCount][2];
        for (int j = 0; j < provinceCount; j++) {
            provinces[j][0] = cProvinces.getString(0);
            provinces[j][1] = cProvinces.getString(2);
            cProvinces.moveToNext();
        }
        int ID = Integer.parseInt(provinces[0][0]);
        if (mCurrentProviceID != 0) {
            ID = mCurrentProviceID;
        }
        requestprovinceList(ID, mCurrentCityID, 1);

    }

    /**
     * Reads the cities of proviceId into cities. With flag 1 it goes on to load counties and open
     * a new picker; with flag 0 it refreshes the city column of the existing picker. The county
     * list comes from cityId when nonzero, otherwise from the first city row.
     */
    private void requestprovinceList(int proviceId, int cityId, int flag) {

        Cursor Ccities = myDB.getCities(proviceId);
        cityCount = Ccities.getCount();
        cities = new String[cityCount][2];
        for (int j = 0; j < cityCount; j++) {
            cities[j][0] = Ccities.getString(0);
            cities[j][1] = Ccities.getString(2);
            Ccities.moveToNext();
        }
        if (flag == 0) {
            mycity.updateCity(cities, mCurrentCityID);
            getGetAreaList(proviceId, Integer.parseInt(provinces[0][0]), 0, 0);
        } else if (cityId != 0) {
            getGetAreaList(proviceId, cityId, mCurrentDistrictId, 1);
        } else {
            getGetAreaList(proviceId, Integer.parseInt(cities[0][0]), mCurrentDistrictId, 1);

        }
    }

    /**
     * Reads the counties of CityId into areas, then either refreshes the existing picker (flag 0)
     * or builds and shows a new one with all three arrays.
     */
    private void getGetAreaList(int proviceId, int CityId, int AreaId, int flag) {
        Cursor CArea = myDB.getCounties(CityId);
        areaCount = CArea.getCount();
        areas = new String[areaCount][2];
        for (int j = 0; j < areaCount; j++) {
            areas[j][0] = CArea.getString(0);
            areas[j][1] = CArea.getString(2);
            CArea.moveToNext();
        }
        // With no counties, a single placeholder row {"0", ""} is used so the third column is
        // never empty.
        if (areaCount == 0) {
            areas = new String[1][2];
            for (int j = 0; j < 1; j++) {
                areas[j][0] = "0";
                areas[j][1] = "";
            }
        }
        if (flag == 0) {
            mycity.updateArea(areas, mCurrentDistrictId);

        } else {
            // The remembered province id wins over the one passed in, so a preset selection from
            // SetCd opens on that province.
            int prid = proviceId;
            if (mCurrentProviceID != 0) {
                prid = mCurrentProviceID;
            }

            // The stored context must be an Activity or this cast throws ClassCastException; the
            // listener reports the picker's final selection.
            mycity = new MyLocalSetCitywheel((Activity) context, prid, mCurrentCityID, mCurrentDistrictId, provinces,
                    cities, areas, 0, new ONMycityOcListerner());
            mycity.setTitle("活动地区");
            // rootView must contain the view with id root_view_record_info, which anchors the
            // popup.
            mycity.showAtLocation((View) rootView.findViewById(R.id.root_view_record_info), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Records the confirmed ids as both last-picked and current, so the next picker opens on them,
     * then passes the ids and a space-joined address to CdBack. Note that the county id is stored
     * in mStreetId.
     */
    private void addCdToAddressEdit(int pc, int cc, int dc, String pn, String cn, String dn) {
        ProvCd = pc;
        CityCd = cc;
        ContCd = dc;

        mCurrentProviceID = pc;
        mCurrentCityID = cc;
        mStreetId = dc;

        String address = "";
        // Municipalities leave the city name out of the address
        if (pn.contains("北京") || pn.contains("天津") || pn.contains("上海") || pn.contains("重庆")) {
            // For example, pn "北京市", cn "北京市", dn "X区" gives " 北京市 X区", while other provinces give
            // " P C D"; both start with a space.
            address = " " + pn + " " + dn;
        } else {
            address = " " + pn + " " + cn + " " + dn;
        }
        if (cdBack != null) {
            cdBack.cd(ProvCd, CityCd, ContCd, address);
        }
        // Cleared after every confirmed pick, so the district or street preset is not carried into
        // the next picker unless SetCd or addStreetList sets it again.
        mCurrentDistrictId = 0;
    }

    /**
     * Presets the selection that both pickers open on; the last argument becomes
     * mCurrentDistrictId, which the street picker also receives.
     */
    public void SetCd(int provCd, int cityCd, int contCd, int mCurrentDistrictId) {
        mCurrentProviceID = provCd;
        mCurrentCityID = cityCd;
        mStreetId = contCd;
        this.mCurrentDistrictId = mCurrentDistrictId;
    }

    /**
     * Replaces the stored context and root view with the ones given, so later province pickers use
     * them too. The loading dialog is shown before the network check and is hidden both when the
     * network is missing and when a reply arrives.
     */
    public void GetStreetList(final Activity context, final View rootView, int AreaId, StreetBack streetBack) {
        this.rootView = rootView;
        this.streetBack = streetBack;
        this.context = context;

        showLoadingDialog(context);
        if (!NetworkHelper.isNetworkAvailable(context)) {
            hidenLoadingDialog();
            ToastUtil.show(context.getResources().getString(R.string.no_network));
        } else {
            ApiService.getInstance();
            ApiService.service.GetStreetList(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), 0,
                    AreaId, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            // On a non-OK status the server's Message is shown instead of a
                            // picker.
                            if (status == ApiStatusCode.OK) {
                                try {
                                    JSONArray object = response.getJSONArray("Response");
                                    String responseObjStr = object.toString();
                                    Type type = new TypeToken<List<HospitalandDepBean>>() {
                                    }.getType();
                                    List<HospitalandDepBean> list = new Gson().fromJson(responseObjStr, type);
                                    if (list != null && list.size() > 0) {
                                        // Rebuilt on each successful reply; each row is {street id
                                        // as text, street name}, the same layout as the province
                                        // arrays.
                                        StreetL = new String[list.size()][2];
                                        for (int j = 0; j < list.size(); j++) {
                                            StreetL[j][0] = "" + list.get(j).getStreetId();
                                            StreetL[j][1] = list.get(j).getStreetName();
                                        }

                                        mycity3 = new MyLocalSetCitywheel3(context, mCurrentDistrictId, StreetL,
                                                new ONMycityOcListerner2());
                                        mycity3.showAtLocation((View) rootView.findViewById(R.id.root_view_record_info),
                                                Gravity.BOTTOM, 0, 0);
                                    } else {
                                        ToastUtil.show("当前地区无街道可选");
                                    }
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
     * Street rows from the latest reply, read only inside the GetStreetList handler.
     */
    String[][] StreetL;

    /**
     * Stores the chosen street id in mCurrentDistrictId, so the next street picker opens on it,
     * then reports it through StreetBack.
     */
    public void addStreetList(int pc, String pn) {
        mCurrentDistrictId = pc;
        if (streetBack != null) {
            streetBack.cd(mCurrentDistrictId, pn);
        }
    }

    private class ONMycityOcListerner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the picker's current selection at the moment of the click and hands it on for
            // storing and reporting.
            addCdToAddressEdit(mycity.getmCurrentProviceID(), mycity.getmCurrentCityID(), mycity.getmCurrentDistrictID(),
                    mycity.getmCurrentProviceName(),
                    mycity.getmCurrentCityName(), mycity.getmCurrentDistrictName());
        }
    }

    private class ONMycityOcListerner2 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The street picker's getmCurrentProviceID and getmCurrentProviceName supply the
            // values that reach StreetBack as the street id and name.
            addStreetList(mycity3.getmCurrentProviceID(), mycity3.getmCurrentProviceName());
        }
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * keeps its reference until the next showLoadingDialog replaces it.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Receives the confirmed province, city and county ids and the joined address text.
     */
    public interface CdBack {
        void cd(int ProvCd, int CityCd, int ContCd, String adress);
    }

    public interface StreetBack {
        void cd(int StreetId, String StreetName);
    }

    /**
     * Resets only the ids; the arrays, callbacks, root view and context stay as they were.
     */
    public void Clean() {
        ProvCd = 0;
        CityCd = 0;
        ContCd = 0;

        mCurrentProviceID = 0;
        mCurrentCityID = 0;
        mStreetId = 0;
        mCurrentDistrictId = 0;
    }

}
