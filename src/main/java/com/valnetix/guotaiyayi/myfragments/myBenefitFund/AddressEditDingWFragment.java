/*
 * Lets the user pick a place for an address, either by keyword search or by reverse geocoding, and
 * saves a contact-plus-address form through the app's API service. Setup in onInitView reads
 * region fields from the arguments, wires the search box to ncHttpClientPost, starts a location
 * helper that records the first fix in point, and creates a GeoCoder whose results arrive in
 * onGetReverseGeoCodeResult. Both search routes append baiduBean entries to the shared
 * baiduAddress list that backs the ListView adapter. Tapping an entry returns the region fields
 * plus that place's coordinates and name to the host activity as RESULT_OK and finishes it. The
 * static aef holds the live instance between onStart and onStop, so the save callback can tell
 * whether the screen is still showing.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.ConfigManager;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.fragments.my.AddressFragment;
import com.valnetix.guotaiyayi.fragments.my.SelectAddressFragment;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GetContactsActivity;
import com.valnetix.guotaiyayi.myadapters.BaiDuAddressAdapter;
import com.valnetix.guotaiyayi.mybeans.baiduBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardListenRelativeLayout;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetUtils;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditDingWFragment extends BaseFragment implements View.OnClickListener, OnGetGeoCoderResultListener {
    /**
     * Address being edited, set from outside through setAddressData before the view is built;
     * onInitView reads it to choose fromFlag, 1 when it carries a positive ProvCd and 0 otherwise.
     */
    public Address addressData;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;

    @InjectView(R.id.add_contacts)
    private TextView add_contacts;
    @InjectView(R.id.address_fr)
    private FrameLayout address_fr;
    @InjectView(R.id.address_gps)
    private EditText address_gps;

    @InjectView(R.id.address_gps_lv)
    private ListView address_gps_lv;


    /**
     * Created in titlebar, so every path that calls notifyDataSetChanged must run after titlebar,
     * including the first search started at the end of onInitView.
     */
    private BaiDuAddressAdapter bAdapter;
    /**
     * Shared result list that both the keyword search and the reverse geocoder append to; the
     * adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<baiduBean> baiduAddress = new ArrayList<>();
    /**
     * Created in titlebar with this fragment as listener and destroyed in onDestroy;
     * reverseGeoCode results come back through onGetReverseGeoCodeResult.
     */
    GeoCoder mSearch = null;
    /**
     * Set in onInitView and onStart and cleared in onStop and onDestroy; the save response handler
     * checks it and ignores the reply when it is null.
     */
    public static AddressEditDingWFragment aef = null;
    private AddressEditDingWFragment addressEditFragment;
    private BaiduLocationHelper baidu;
    private Location gpsLocation1;
    private String Province = null;
    private String city = "";

    @InjectView(R.id.name)
    private EditText nameEdit;
    @InjectView(R.id.phone)
    private EditText phoneEdit;
    @InjectView(R.id.address)
    private EditText addressEdit;
    @InjectView(R.id.area)
    private TextView areaTxt;

    @InjectView(R.id.house_number)
    private EditText houseNumberEdit;

    @InjectView(R.id.root1)
    private KeyboardListenRelativeLayout root;

    /**
     * Chosen by setType; after a successful save, 1 makes the handler refresh a
     * SelectAddressFragment, and any other value an AddressFragment.
     */
    private int type;

    Activity activity;
    App app;

    String name;
    String phoneNumber;
    String address;
    String houseNumber;
    double lng;
    double lat;
    int addressId;
    private int fromFlag = 0;
    private int addfalg = 0;


    private int ContCd;
    private int CityCd;
    private int ProvCd = 0;//省份id
    private int ProvId = 0;//省份id
    private String ProvString="";//省份名称
    private int cityId = 0;//市ID
    private String cityString="";//市名称
    private int AreaId = 0;//区域ID
    private String AreaName="";//区域名称
    private int TyprId = 0;//类型ID
    private String TypeName="";//类型名称

    /**
     * Search endpoint built from the configured base URL; getaddress uses this field, while
     * ncHttpClientPost builds the same URL again locally.
     */
    private String url = ConfigManager.getInstance().getConfig().baiduApiUrl + "/place/search";
    /**
     * Reverse-geocode origin; it starts at 0,0 in titlebar, and initBaiduMap replaces it with the
     * first location fix that has a city.
     */
    LatLng point;
    /**
     * Ensures that only the first successful location fix sets point and Province; later fixes are
     * ignored.
     */
    boolean isFrist = true;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {

        return R.layout.my_address_edit_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    /**
     * Order matters here: titlebar must run before update, because update's response handler
     * notifies bAdapter, which titlebar creates. The first search uses the argument region names
     * joined together as the keyword.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        Log.e("now", "onInitView");
        aef = this;
        activity = getActivity();
        app = (App) activity.getApplication();
        // fromFlag is 1 only when an address with a positive ProvCd was handed in; a null address
        // or a ProvCd of 0 gives 0.
        if (addressData != null && addressData.getProvCd() > 0) {
            fromFlag = 1;
        } else {
            fromFlag = 0;
        }
        titlebar();
        // Called here for its side effect; in the save path a true result from the same call stops
        // the save.
        DialogUtil.NoNetWorkDialog(activity);
        areaTxt.setText("地址：");
        addressEdit.setHint(" 请选择您所在的小区或大厦");
        onClick();
        onClick1();
        add_contacts.setOnClickListener(this);
        addressEdit.setOnClickListener(this);
        update(ProvString+cityString+AreaName+TypeName);


    }




    /**
     * Besides the title bar, this sets up the whole search panel: it reads arguments, attaches the
     * text watcher and list, starts location and creates the geocoder.
     */
    private void titlebar() {
        point = new LatLng(0, 0);
        Bundle bundle = getArguments();
        // Without arguments the region fields keep their defaults of 0 and empty strings, and
        // those empty strings are what the first search and the returned intent then carry.
        if (bundle != null) {
            ProvId = bundle.getInt("ProvId");
            ProvString = bundle.getString("ProvString");
            cityId = bundle.getInt("cityId");
            cityString = bundle.getString("cityString");
            AreaId = bundle.getInt("AreaId");
            AreaName = bundle.getString("AreaName");
            TyprId = bundle.getInt("TyprId");
            TypeName = bundle.getString("TypeName");
        }

        titleBar.setRightVisible(false);
        address_fr.setVisibility(View.VISIBLE);
        address_gps.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each edit clears the list and redraws at once, so an emptied search box leaves an
            // empty list and sends no request.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                baiduAddress.clear();
                bAdapter.notifyDataSetChanged();
                Log.e("now", "填写的地址：" + charSequence.toString());
                if (charSequence.length() > 0) {
                    update(charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        addressEditFragment = this;
        bAdapter = new BaiDuAddressAdapter(getActivity(), baiduAddress);
        address_gps_lv.setAdapter(bAdapter);
        address_gps_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The chosen place's coordinates are also kept in lat and lng, which the save request
            // sends later.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                KeyboardUtil.hintKbTwo(activity);
                baiduBean b = baiduAddress.get(i);
                lat = b.getLat();
                lng = b.getLng();
                Intent intent = new Intent();
                //返回选中的地址
                intent.putExtra("ProvId",ProvId);
                intent.putExtra("ProvString",ProvString);
                intent.putExtra("cityId",cityId);
                intent.putExtra("cityString",cityString);
                intent.putExtra("AreaId",AreaId);
                intent.putExtra("AreaName",AreaName);
                intent.putExtra("TyprId",TyprId);
                intent.putExtra("TypeName",TypeName);
                intent.putExtra("lng",lng);
                intent.putExtra("lat",lat);
                intent.putExtra("baiduName",b.getName());
                intent.putExtra("TyrpInt",2);
                // The result goes to whatever started the host activity, and finishing here closes
                // the whole activity, not just this fragment.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        initBaiduMap();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);


    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        Log.e("now", "onFragmentCreated");
    }

    /**
     * Save action on the title bar's other button: checks the form, then posts the address and
     * refreshes the list screen underneath.
     */
    private void onClick() {
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {

            @Override
            public void onOtherClick(View v) {
                // Fast repeat taps are dropped here, and setUnOnClick below disables the button
                // until onFinish turns it back on, whether the request succeeds or fails.
                if (!KeyboardUtil.isFastDoubleClick()) {

                    // Checks run in a fixed order, and the first failure shows its warning and
                    // stops: name, phone present, phone format, address, house number, then
                    // network.
                    if (nameEdit.length() == 0) {
                        ToastUtils.showWarmToast(activity, "请填写联系人", 0);
                        return;
                    } else if (phoneEdit.length() == 0) {
                        ToastUtils.showWarmToast(activity, "请填写电话", 0);
                        return;
                    } else if (!StringUtil.isMobileNumber(phoneEdit.getText().toString())) {
                        ToastUtils.showWarmToast(activity, "请输入正确的手机号", 0);
                        return;
                    } else if (addressEdit.length() == 0) {
                        ToastUtils.showWarmToast(activity, "请填写地址", 0);
                        return;
                    } else if (houseNumberEdit.length() == 0) {
                        ToastUtils.showWarmToast(activity, "请填写详细地址", 0);
                        return;
                    } else if (DialogUtil.NoNetWorkDialog(activity)) {
                        return;
                    }
                    titleBar.setUnOnClick();
                    name = nameEdit.getText().toString();
                    address = addressEdit.getText().toString();
                    houseNumber = houseNumberEdit.getText().toString();
                    phoneNumber = phoneEdit.getText().toString();
                    ApiService.getInstance().service.addOrUpdateAddress(HeaderUtil.getHeader(activity, app.getLoginUser()),
                            addressId, name, phoneNumber, houseNumber, address, lat, lng,ProvCd, CityCd, ContCd,
                            new ApiResponHandler() {
                                @Override
                                public void onData(JSONObject response) throws JSONException {
                                    // A reply that arrives after onStop or onDestroy finds aef
                                    // null and is dropped without touching the views.
                                    if (aef != null) {
                                        JSONObject meta = response.getJSONObject("Meta");
                                        String msg = meta.getString("Message");
                                        int status = meta.getInt("Status");
                                        if (status == ApiStatusCode.OK) {
                                            KeyboardUtil.hiddenKeyboard(activity, root);
                                            // The cast assumes the host is AddressActivity. The
                                            // fragment at index 0 of its manager is taken to be
                                            // the list screen of the kind type selects, and it is
                                            // reloaded before this fragment pops itself.
                                            AddressActivity act = (AddressActivity) activity;
                                            act.backFun();
                                            if (type == 1) {
                                                SelectAddressFragment fm = (SelectAddressFragment) (act.getSupportFragmentManager().getFragments().get(0));
                                                fm.initAddressList();
                                            } else {
                                                AddressFragment fm = (AddressFragment) (act.getSupportFragmentManager().getFragments().get(0));
                                                fm.initAddressList();
                                            }
                                            titleBar.setOnClick();
                                            ToastUtil.show("保存成功");
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        } else {
                                            ToastUtils.showToastShort(activity, msg);
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    titleBar.setOnClick();
                                    super.onFinish();
                                }

                            });
                }

            }
        });
    }

    /**
     * Back arrow pops this fragment off the back stack instead of finishing the activity, unlike
     * onBackPressed.
     */
    private void onClick1() {
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                //定位
                checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        if (app.getBaiduLocCity() != null) {
                            if (app.getBaiduLocCity().getCityName().equals("定位失败")) {
                                address_fr.setVisibility(View.VISIBLE);
                                titleBar.setRightVisible(false);
                                // Uses whatever point holds: the first fix with a city, or 0,0 if
                                // no such fix came or the last fix had no city.
                                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));//定位错误，启用地图搜索
                            }
                        }
                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION);


                break;
            case R.id.add_contacts:
                //添加手机联系人//
                addContactsfromLocal();
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e("now", "onStart");
        aef = this;
    }

    @Override
    public void onStop() {
        Log.e("now", "onStop");
        KeyboardUtil.hiddenKeyboard(activity, root);
        aef = null;
        super.onStop();
    }

    public void setAddressData(Address addressData) {
        this.addressData = addressData;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only stores the flag in addfalg.
     */
    public void setSpecialFlag(int sflag) {
        this.addfalg = sflag;
    }

    // 添加手机联系人//
    private void addContactsfromLocal() {
        Intent intent = new Intent(activity, GetContactsActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Phone numbers longer than 11 characters have spaces removed: "138 0013 8000" (13
        // characters) splits into three parts that join to "13800138000". Exactly 11 characters is
        // used as is, and anything shorter leaves the phone field unchanged, though the name is
        // still filled in.
        if (requestCode == 1) {
            if (resultCode == getActivity().RESULT_OK) {
                Bundle bundle = data.getExtras();
                phoneNumber = bundle.getString("phone_num");
                name = bundle.getString("phone_name");
                if (phoneNumber.length() > 11) {
                    String[] temp = phoneNumber.split(" ");
                    String pho = "";
                    for (int i = 0; i < temp.length; i++) {
                        pho += temp[i];
                    }
                    phoneEdit.setText(pho);
                } else if (phoneNumber.length() == 11) {
                    phoneEdit.setText(phoneNumber);
                }
                nameEdit.setText(name);
            }
        }
    }

    /**
     * Hides the search panel and shows the save button if the panel is open; otherwise finishes
     * the host activity.
     */
    public void onBackPressed() {
        if (address_fr.getVisibility() == View.VISIBLE) {
            address_fr.setVisibility(View.GONE);
            titleBar.setRightVisible(true);
        } else {
            getActivity().finish();
        }
    }

    public boolean getisshow() {
        return (address_fr.getVisibility() == View.VISIBLE) ? true : false;
    }

    public void invisible() {
        address_fr.setVisibility(View.GONE);
    }
    /**
     * Sends an asynchronous GET search with the keyword limited to cityString as the region. In
     * onSuccess it parses results and appends one baiduBean per result to the shared list.
     */
    public   void ncHttpClientPost(String keyword) {
        // The list is cleared when the request is sent, not when the reply arrives, so replies
        // from earlier requests that land later are appended to the same list.
        if (baiduAddress != null && baiduAddress.size() > 0)
            baiduAddress.clear();
        AsyncHttpClient client = new AsyncHttpClient();
        String url =ConfigManager.getInstance().getConfig().baiduApiUrl + "/place/search";
        RequestParams params = new RequestParams();
        params.put("query",keyword);
        params.put("region",cityString);
        params.put("output","json");
        params.put("key","YOUR_BAIDU_MAP_KEY");
        client.get(url,params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("now",statusCode+"HttpPost方式请求成功，返回数据如下："+response);
                try {
                    Log.e("now", "result:" + response);
                    if (StringUtil.isEmpty(response.toString())) {
                        Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject response1 = response;

                        // Only a status of OK with at least one result changes the list; any other
                        // status leaves it as it is with no message.
                        if (response1.getString("status").equals("OK")) {
                            JSONArray results = response1.getJSONArray("results");
                            if (results.length() > 0) {
                                for (int i = 0; i < results.length(); i++) {
                                    // Each item is expected to hold a location object with lat and
                                    // lng; optDouble gives NaN when a field is missing.
                                    JSONObject itembean = results.optJSONObject(i);
                                    baiduBean bean = new baiduBean();
                                    JSONObject location = itembean.optJSONObject("location");
                                    bean.setName(itembean.optString("name"));
                                    bean.setAddress(itembean.optString("address"));
                                    bean.setLat(location.optDouble("lat"));
                                    bean.setLng(location.optDouble("lng"));
                                    baiduAddress.add(bean);
                                }
                                if (baiduAddress.size() == 0) {
                                    ToastUtils.showToastShort(getActivity(), "找不到相关地址");
                                }
                                bAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("now", "HttpPost方式请求失败" + statusCode);
                ToastUtil.show("抱歉，未能找到结果");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Runs the same place search as ncHttpClientPost, but synchronously through
     * NetUtils.getRequest, so it must run off the main thread, as it does in
     * UpdateTextTask.doInBackground. The adapter is not notified here; onPostExecute does that.
     */
    private void getaddress(String keyword) {
        Log.e("now", "百度keyword:" + keyword+"cityString:" +cityString);


        if (baiduAddress != null && baiduAddress.size() > 0)
            baiduAddress.clear();

        HashMap<String, String> temp = new HashMap<String, String>();
        temp.put("query", keyword);
        temp.put("region", cityString);
        temp.put("output", "json");
        temp.put("key", "YOUR_BAIDU_MAP_KEY");


        String result = NetUtils.getRequest(url, temp);

        try {
            Log.e("now", "result:" + result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            } else {
                JSONObject response = new JSONObject(result);
                // Parsing matches ncHttpClientPost: only a status of OK with results adds entries,
                // and a JSONException is only printed.
                if (response.getString("status").equals("OK")) {
                    JSONArray results = response.getJSONArray("results");
                    if (results.length() > 0) {
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject itembean = results.optJSONObject(i);
                            baiduBean bean = new baiduBean();
                            JSONObject location = itembean.optJSONObject("location");
                            bean.setName(itembean.optString("name"));
                            bean.setAddress(itembean.optString("address"));
                            bean.setLat(location.optDouble("lat"));
                            bean.setLng(location.optDouble("lng"));
                            baiduAddress.add(bean);
                        }

                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    UpdateTextTask updateTextTask;

    /**
     * Every search from the text box and from setup goes through here to the asynchronous client.
     */
    private void update(String keyword) {
        ncHttpClientPost(keyword);

    }


    /**
     * Runs getaddress on a background thread, then in onPostExecute, on the main thread, reports
     * an empty list and redraws the adapter.
     */
    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private String keyword;

        UpdateTextTask(Context context, String keyword) {
            this.context = context;
            this.keyword = keyword;
            Log.e("now", "UpdateTextTask:" + keyword);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {
            getaddress(keyword);
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (baiduAddress.size() == 0) {
                ToastUtils.showToastShort(getActivity(), "找不到相关地址");
            }
            bAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * POIs are appended without clearing the list first, so they add to whatever the last keyword
     * search left. An error or null result shows a toast, while a successful result with no POIs
     * changes nothing.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (reverseGeoCodeResult.getPoiList().size() > 0) {
                List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();

                for (int i = 0; i < poiList.size(); i++) {
                    PoiInfo poiInfo = poiList.get(i);
                    baiduBean bean = new baiduBean();
                    bean.setName(poiInfo.name);
                    bean.setAddress(poiInfo.address);
                    bean.setLat(poiInfo.location.latitude);
                    bean.setLng(poiInfo.location.longitude);
                    baiduAddress.add(bean);

                }
                bAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Starts continuous location updates that only adjust point and Province; onDestroy stops the
     * helper.
     */
    private void initBaiduMap() {
        baidu = new BaiduLocationHelper(getActivity());
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                if (location != null && location.getCity() != null) {

                    if (isFrist) {
                        isFrist = false;
                        point = new LatLng(location.getLatitude(), location.getLongitude());
                        Province = location.getProvince();
                    }
                } else {
                    //定位失败
                    point = new LatLng(0, 0);
                }
            }

            @Override
            public void onError() {

            }
        });
        baidu.start();

    }


    /**
     * Releases the geocoder and the location helper, drops the task reference and clears the
     * static instance before the base class teardown.
     */
    @Override
    public void onDestroy() {
        KeyboardUtil.hintKbTwo(activity);
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (baidu != null) {
            baidu.stop();
        }
        if (updateTextTask != null) {
            updateTextTask = null;
        }
        aef = null;
        super.onDestroy();
    }

}
