/*
 * Edits or creates a contact address (name, phone, address and house number) and posts it to the
 * server with coordinates and province, city and district codes. The address field works in one of
 * two modes. When the edited address already has a province code, or setSpecialFlag(1) was called,
 * tapping it opens a province/city/district wheel filled from a local database. Otherwise it lists
 * nearby places from a reverse geocode of the current location, and typing in the search box runs
 * a background place search that refills the same list. Picking a place sets lat/lng and the
 * address text, while confirming the wheel sets the three region codes. setAddressData, setType
 * and setSpecialFlag must be called before the view is initialised, because onInitView reads them.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.MyLocalSetCitywheel;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.ConfigManager;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GetContactsActivity;
import com.valnetix.guotaiyayi.myadapters.BaiDuAddressAdapter;
import com.valnetix.guotaiyayi.mybeans.CityBean;
import com.valnetix.guotaiyayi.mybeans.DistricBean;
import com.valnetix.guotaiyayi.mybeans.ProvinceBean;
import com.valnetix.guotaiyayi.mybeans.baiduBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardListenRelativeLayout;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.LocalDataBase.MyDatabase;
import com.valnetix.guotaiyayi.utils.NetUtils;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditFragment extends BaseFragment implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	/**
	 * Static handle to the live instance: set in onInitView and onStart, cleared in onStop and
	 * onDestroy. The save callback and the three region loaders do nothing while it is null.
	 */
	public static AddressEditFragment aef = null;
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
	@InjectView(R.id.title_bar)
	private FragmentTopBar titleBar;
	/**
	 * Filled from the edit fields only when saving; name and phoneNumber are also overwritten by a
	 * contact picked in onActivityResult.
	 */
	String name, address, houseNumber, phoneNumber;
	public Address addressData;
	/**
	 * Chooses which fragment is refreshed after a successful save: 1 means SelectAddressFragment,
	 * any other value means AddressFragment.
	 */
	private int type;
	/**
	 * Backing list of bAdapter, shared by the text search and the reverse geocode; a change in the
	 * search text clears it.
	 */
	private List<baiduBean> baiduAddress = new ArrayList<baiduBean>();
	/**
	 * Stays 0 unless initEdit copied the id of an edited address; it is passed unchanged to
	 * addOrUpdateAddress.
	 */
	int addressId;
	@InjectView(R.id.address_fr)
	private FrameLayout address_fr;
	@InjectView(R.id.address_gps_lv)
	private ListView address_gps_lv;
	@InjectView(R.id.address_gps)
	private EditText address_gps;
	@InjectView(R.id.root1)
	private KeyboardListenRelativeLayout root;
	@InjectView(R.id.add_contacts)
	private TextView add_contacts;
	Activity activity;
	App app;
	private BaiduLocationHelper baidu;
	private List<ProvinceBean> provincelist;// 省列表
	private List<CityBean> citylist;// 市列表
	private List<DistricBean> areAaList;
	private BaiDuAddressAdapter bAdapter;
	GeoCoder mSearch = null; // 搜索模块
	/**
	 * (0, 0) means no usable location fix yet; the address click tests latitude == 0 to decide
	 * between restarting location and showing nearby places.
	 */
	LatLng point = new LatLng(0, 0);
	/**
	 * Sent with the save request; taken from the edited address or from the picked place, never
	 * from the region wheel.
	 */
	double lat, lng;// 经纬度
	private String Province = null;
	private String city = "";
	private int fromFlag = 0;// 默认为0 设置地址 为1 编辑地址
	private int addfalg = 0;// 默认为0 设置地址 为1 省市区地址
	/**
	 * Region codes sent with the save request; they stay 0 unless initEdit copies them or the
	 * wheel is confirmed.
	 */
	private int ProvCd = 0, CityCd, ContCd;
	private MyLocalSetCitywheel mycity;
	private Location gpsLocation1;// gps对象
	private Dialog loadingDialog;
	/**
	 * 省的code
	 */
	protected int mCurrentProviceID = 0;
	/**
	 * 市的code
	 */
	protected int mCurrentCityID = 0;
	/**
	 * 区/县code
	 */
	protected int mCurrentDistrictId = 0;

	private String mCurrentProvicename;
	/**
	 * 市名称
	 */
	private String mCurrentCityname;
	/**
	 * 区/县名称
	 */
	private String mCurrentDistrictname;
	private int provinceCount = 0;
	private int cityCount = 0;
	private int areaCount = 0;
	/**
	 * Each row holds [code, name], read from cursor columns 0 and 2 by the region loaders.
	 */
	private String[][] provinces;
	private String[][] cities;
	private String[][] areas;
	private AddressEditFragment addressEditFragment;
	MyDatabase myDB = null;
	/**
	 * Place-search endpoint built on the configured base URL and used by getaddress.
	 */
	private String url = ConfigManager.getInstance().getConfig().baiduApiUrl + "/place/search";

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_address_edit_fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);

	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		aef = this;
		activity = getActivity();
		app = (App) activity.getApplication();
		// An address whose province code is above 0 is edited in region mode; a null address or a
		// code of 0 uses place mode.
		if (addressData != null) {
			if (addressData.getProvCd() > 0) {
				fromFlag = 1;
			} else {
				fromFlag = 0;
			}
		} else {
			fromFlag = 0;
		}
		DialogUtil.NoNetWorkDialog(activity);
		// The label and hint tell the user which kind of picker a tap on the address field opens.
		if (fromFlag == 1 || addfalg == 1) {
			areaTxt.setText("地区：");
			addressEdit.setHint(" 请选择您所在的省、市、区");
		} else {
			areaTxt.setText("地址：");
			addressEdit.setHint(" 请选择您所在的小区或大厦");
		}
		if (addressData != null) {
			initEdit();
		}
		// Private helpers that wire the title bar's save and back buttons, not the
		// View.OnClickListener callback below.
		onClick();
		onClick1();
		add_contacts.setOnClickListener(this);
		addressEdit.setOnClickListener(this);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Each text change clears the shown results at once and, for non-empty text, starts its
		// own search task; whichever task finishes last decides the list shown.
		address_gps.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				baiduAddress.clear();
				bAdapter.notifyDataSetChanged();
				if (s.length() > 0) {

					update(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		addressEditFragment = this;
		// The watcher above uses bAdapter only when the text changes, which happens after this
		// assignment.
		bAdapter = new BaiDuAddressAdapter(getActivity(), baiduAddress);
		address_gps_lv.setAdapter(bAdapter);
		address_gps_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The place's coordinates replace lat/lng and its name, not its street address,
				// becomes the address text; the list is then hidden and the save button shown
				// again.
				baiduBean baiduBean = baiduAddress.get(position);
				Log.e("now", " baiduBean.getLat():" + baiduBean.getLat());
				Log.e("now", " baiduBean.getLng():" + baiduBean.getLng());
				lat = baiduBean.getLat();
				lng = baiduBean.getLng();

				addressEdit.setText(baiduBean.getName());
				address_fr.setVisibility(View.GONE);
				titleBar.setRightVisible(true);
			}
		});
		// Location starts when the fragment is created, so a fix may already be stored in point by
		// the time the address field is tapped.
		initBaiduMap();
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Reverse-geocode answers arrive in onGetReverseGeoCodeResult on this fragment.
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void initEdit() {
		addressId = addressData.getAddressId();
		nameEdit.setText(addressData.getFullName());
		phoneEdit.setText(addressData.getTelephone());
		addressEdit.setText(addressData.getCoorAddress());
		houseNumberEdit.setText(addressData.getDetAddress());
		lat = addressData.getLatitude();
		lng = addressData.getLongitude();
		// Codes are copied only for a region-based address; a place-based one keeps 0 for all
		// three.
		if (addressData.getProvCd() > 0) {
			ProvCd = addressData.getProvCd();
			CityCd = addressData.getCityCd();
			ContCd = addressData.getContCd();
		}
	}

	private void onClick() {
		titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
			@Override
			public void onOtherClick(View v) {
				// Checks run in order and the first failure shows a warning and stops; the phone
				// must also pass StringUtil.isMobileNumber.
				if (!KeyboardUtil.isFastDoubleClick()) {
					if (nameEdit.length() == 0) {
						ToastUtils.showWarmToast(activity, "请填写联系人", 0);
						return;
					}
					if (phoneEdit.length() == 0) {
						ToastUtils.showWarmToast(activity, "请填写电话", 0);
						return;
					}
					if (!StringUtil.isMobileNumber(phoneEdit.getText()
							.toString())) {
						ToastUtils.showWarmToast(activity, "请输入正确的手机号", 0);
						return;
					}
					if (addressEdit.length() == 0) {
						ToastUtils.showWarmToast(activity, "请填写地址", 0);
						return;
					}
					if (houseNumberEdit.length() == 0) {
						ToastUtils.showWarmToast(activity, "请填写详细地址", 0);
						return;
					}
					if (DialogUtil.NoNetWorkDialog(activity)) {
						return;
					} else {
						// Paired with setOnClick in onFinish, so the title bar's click state is
						// restored when the request finishes.
						titleBar.setUnOnClick();

						name = nameEdit.getText().toString();
						address = addressEdit.getText().toString();
						houseNumber = houseNumberEdit.getText().toString();
						phoneNumber = phoneEdit.getText().toString();
						// The returned instance is discarded; only the static service field is
						// used for the request.
						ApiService.getInstance();
						ApiService.service.addOrUpdateAddress(
								HeaderUtil.getHeader(activity,
										app.getLoginUser()), addressId, name,
								phoneNumber, houseNumber, address, lat, lng,
								ProvCd, CityCd, ContCd,
								new ApiResponHandler() {

									@Override
									public void onFinish() {
										titleBar.setOnClick();
										super.onFinish();
									}

									@Override
									public void onData(JSONObject response)
											throws JSONException {
										// A null aef means the fragment has stopped, so the
										// response is ignored without touching the views.
										if (aef != null) {
											JSONObject meta = response
													.getJSONObject("Meta");

											String msg = meta
													.getString("Message");
											int status = meta.getInt("Status");
											if (status == ApiStatusCode.OK) {
												KeyboardUtil
														.hiddenKeyboard(
																activity, root);
												// After the activity goes back, the fragment at
												// index 0 is cast by type and reloads its list, so
												// type must match the kind of fragment held there.
												AddressActivity act = (AddressActivity) activity;
												act.backFun();
												if (type == 1) {
													SelectAddressFragment fm = (SelectAddressFragment) act
															.getSupportFragmentManager()
															.getFragments()
															.get(0);
													fm.initAddressList();
												} else {
													AddressFragment fm = (AddressFragment) act
															.getSupportFragmentManager()
															.getFragments()
															.get(0);
													fm.initAddressList();
												}
												titleBar.setOnClick();
												ToastUtil.show("保存成功");
												getActivity()
														.getSupportFragmentManager()
														.popBackStack();
											} else {
												// A non-OK status shows the server's own message and
												// leaves the form open.
												ToastUtils.showToastShort(
														activity, msg);
											}
										}
									}
								});
					}
				}
			}
		});
	}

	private void onClick1() {
		titleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button first closes the place list if it is open, and only otherwise
				// pops this fragment.
				if (address_fr.getVisibility() == View.VISIBLE) {
					address_fr.setVisibility(View.GONE);
					titleBar.setRightVisible(true);
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.address: {
			// Region mode opens the wheel at once; place mode first asks for coarse location, and
			// a denial does nothing.
			if (fromFlag == 1 || addfalg == 1) {
				requestprovinceList(0);
			} else {
				checkPermisson(new PermissionHelper.OnPermissionListener() {

					@Override
					public void onDeniedPermission() {

					}

					@Override
					public void onAgreePermission() {
						// Without a fix the location helper is restarted instead of showing the
						// list, so the user has to tap again once a fix arrives.
						if (point.latitude == 0) {
							initBaiduMap();
						}else{
							address_fr.setVisibility(View.VISIBLE);
							titleBar.setRightVisible(false);
							mSearch.reverseGeoCode((new ReverseGeoCodeOption())
									.location(point));
						}
					}
				}, Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			break;
		}
		case R.id.add_contacts: {
			addContactsfromLocal();
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restores the handle cleared in onStop, so callbacks work again after the fragment
		// returns to the foreground.
		aef = this;
	}

	@Override
	public void onStop() {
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

	public void setSpecialFlag(int sflag) {
		addfalg = sflag;
	}

	/**
	 * 从本地添加联系人
	 * 
	 */
	private void addContactsfromLocal() {
		Intent intent = new Intent(activity, GetContactsActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == getActivity().RESULT_OK) {
				Bundle bundle = data.getExtras();
				phoneNumber = bundle.getString("phone_num");
				name = bundle.getString("phone_name");
				// A number longer than 11 characters is split on spaces and rejoined, so "123 4567
				// 8901" (13 characters) becomes "12345678901". Exactly 11 is used as is; a shorter
				// number leaves the phone field unchanged, while the name is still set.
				if (phoneNumber.length() > 11) {
					String[] temp = phoneNumber.split(" ");
					String pho = "";
					for (int i = 0; i < temp.length; i++) {
						pho = pho + temp[i];
					}
					phoneEdit.setText(pho);
				} else {
					if (phoneNumber.length() == 11) {
						phoneEdit.setText(phoneNumber);
					}
				}
				nameEdit.setText(name);
			}
		}
	}

	/**
	 * Unlike the title bar's back button, this closes the whole activity when the place list is
	 * not showing.
	 */
	public void onBackPressed() {
		if (address_fr.getVisibility() == View.VISIBLE) {
			address_fr.setVisibility(View.GONE);
			titleBar.setRightVisible(true);
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Reports whether the place list overlay is visible.
	 */
	public boolean getisshow() {
		if (address_fr.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hides the list without making the title bar's right button visible again.
	 */
	public void invisible() {
		address_fr.setVisibility(View.GONE);
	}

	/**
	 * Runs on the AsyncTask worker thread because it makes a blocking HTTP call. It returns the
	 * places found, and onPostExecute puts them into baiduAddress and tells the adapter.
	 */
	private List<baiduBean> getaddress(String temps) {
		List<baiduBean> found = new ArrayList<baiduBean>();
		HashMap<String, String> par = new HashMap<String, String>();
		// The search is limited to the city the app currently stores as the user's location city.
		par.put("query", temps);
		par.put("region", app.getLocCity().getCityName());
		par.put("output", "json");
		par.put("key", "YOUR_BAIDU_API_KEY");
		String result = NetUtils.getRequest(url, par);
		try {
			JSONObject object = new JSONObject(result);
			String resultstring = object.getString("status");
			// Any status other than "OK", or a JSON parse error, leaves the returned list empty.
			if (resultstring.equals("OK")) {
				JSONArray array = object.getJSONArray("results");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject itembean = array.optJSONObject(i);
						baiduBean bean = new baiduBean();
						JSONObject location = itembean
								.optJSONObject("location");
						bean.setName(itembean.optString("name"));
						bean.setAddress(itembean.optString("address"));
						bean.setLat(location.optDouble("lat"));
						bean.setLng(location.optDouble("lng"));
						found.add(bean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return found;
	}

	private void update(String temps) {
		UpdateTextTask updateTextTask = new UpdateTextTask(activity, temps);
		updateTextTask.execute();
	}

	/**
	 * The background step stores its result in found for onPostExecute; the Integer result is
	 * always null.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

		private Context context;
		private String keyword;
		private List<baiduBean> found;

		UpdateTextTask(Context context, String keyword) {
			this.context = context;
			this.keyword = keyword;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			found = getaddress(keyword);
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			// Runs on the main thread after the search, so changing the adapter's list and
			// notifying it here is safe for the ListView.
			baiduAddress.clear();
			baiduAddress.addAll(found);
			// An empty search result shows a "no matching address" toast but still refreshes the
			// emptied list.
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
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.getPoiList() == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Places are appended to whatever baiduAddress already holds; only a change in the search
		// text clears it.
		if (result.getPoiList().size() > 0) {
			List<PoiInfo> list = result.getPoiList();
			for (int i = 0; i < list.size(); i++) {
				PoiInfo poiInfo = list.get(i);
				baiduBean bean = new baiduBean();
				bean.setName(poiInfo.name);
				bean.setAddress(poiInfo.address);
				bean.setLat(poiInfo.location.latitude);
				bean.setLng(poiInfo.location.longitude);
				baiduAddress.add(bean);
			}
			bAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void initBaiduMap() {
		// Any earlier helper is stopped first, so only one location helper delivers fixes to this
		// fragment.
		if (baidu != null)
			baidu.stop();
		baidu = new BaiduLocationHelper(getActivity());
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

			@Override
			public void onChange(BDLocation location, double latitude,
					double lontitude) {
				if (location != null && location.getCity() != null) {
					// Only the first fix with a city is kept. Later fixes never move point, but a
					// fix without a city resets it to (0, 0) until the next fix with a city.
					if(isFrist){
						isFrist = false;
						point = new LatLng(location.getLatitude(),
								location.getLongitude());
						Province = location.getProvince();
					}
				} else {
					point = new LatLng(0, 0);
					isFrist = true;
				}
			}

			@Override
			public void onError() {

			}
		});
		baidu.start();
	}

	/**
	 * True until a fix with a city has been stored in point; a fix without a city sets it back to
	 * true.
	 */
	boolean isFrist=true;
	
	@Override
	public void onDestroy() {
		// Releases the geocoder and stops location updates so neither calls back into the
		// destroyed fragment.
		if (mSearch != null)
			mSearch.destroy();
		if (baidu != null)
			baidu.stop();
		aef = null;
		myDB = null;
		super.onDestroy();
	}

	/**
	 * 省列表请求方法
	 * 
	 */
	public void requestprovinceList(int flag) {
		if (aef == null) {
			return;
		}
		if (myDB == null) {
			myDB = new MyDatabase(getActivity());
		}
		// Loads every province into provinces; the wheel starts on the first row unless
		// mCurrentProviceID is set, and the flag argument is not read.
		Cursor cProvinces = myDB.getProvinces();

		provinceCount = cProvinces.getCount();
		provinces = new String[provinceCount][2];
		for (int j = 0; j < provinceCount; j++) {
			provinces[j][0] = cProvinces.getString(0);
			provinces[j][1] = cProvinces.getString(2);
			cProvinces.moveToNext();
		}
		int ID;
		ID = Integer.parseInt(provinces[0][0]);
		if (mCurrentProviceID != 0) {
			ID = mCurrentProviceID;
		}
		// Passing flag 1 makes the chain go on to build and show a new wheel.
		requestprovinceList(ID, mCurrentCityID, 1);
	}

	public void requestprovinceList(int proviceId, int cityId, int flag) {
		if (aef == null) {
			return;
		}
		if (myDB == null) {
			myDB = new MyDatabase(getActivity());
		}
		Cursor Ccities = myDB.getCities(proviceId);
		cityCount = Ccities.getCount();
		cities = new String[cityCount][2];
		for (int j = 0; j < cityCount; j++) {
			cities[j][0] = Ccities.getString(0);
			cities[j][1] = Ccities.getString(2);
			Ccities.moveToNext();
		}
		// Flag 0 refreshes the city column of the existing wheel; flag 1 keeps building a new
		// wheel, using the first city when cityId is 0.
		if (flag == 0) {
			mycity.updateCity(cities, mCurrentCityID);
			// The districts of the province's first city are loaded.
			getGetAreaList(proviceId, Integer.parseInt(cities[0][0]), 0, 0);
		} else {
			if (cityId != 0) {
				getGetAreaList(proviceId, cityId, mCurrentDistrictId, 1);
			} else {
				getGetAreaList(proviceId, Integer.parseInt(cities[0][0]),
						mCurrentDistrictId, 1);
			}
		}
	}

	public void getGetAreaList(int proviceId, int CityId, int AreaId, int flag) {
		if (aef == null) {
			return;
		}
		if (myDB == null) {
			myDB = new MyDatabase(getActivity());
		}
		Cursor CArea = myDB.getCounties(CityId);
		areaCount = CArea.getCount();
		areas = new String[areaCount][2];
		for (int j = 0; j < areaCount; j++) {
			areas[j][0] = CArea.getString(0);
			areas[j][1] = CArea.getString(2);
			CArea.moveToNext();
		}
		// Flag 0 refreshes the district column of the existing wheel; flag 1 creates a wheel from
		// all three tables and shows it at the bottom of root1, with ONMycityOcListerner receiving
		// the user's choice.
		if (flag == 0) {
			mycity.updateArea(areas, mCurrentDistrictId);
		} else {
			int prid=proviceId;
			if(mCurrentProviceID!=0){
				prid=mCurrentProviceID;
			}
			mycity = new MyLocalSetCitywheel(getActivity(),prid ,
					mCurrentCityID, mCurrentDistrictId, provinces, cities,
					areas, 0, new ONMycityOcListerner());
			// 显示城市选择对话框
			mycity.showAtLocation((View) rootView.findViewById(R.id.root1),
					Gravity.BOTTOM, 0, 0);
		}
	}

	public void addCdToAddressEdit(int pc, int cc, int dc, String pn,
			String cn, String dn) {
		ProvCd = pc;
		CityCd = cc;
		ContCd = dc;
		// Provinces whose name contains one of these four city names omit the city part, e.g. pn
		// "北京市", cn "北京市", dn "朝阳区" gives " 北京市 朝阳区", while other provinces show all three names.
		if (pn.contains("北京") || pn.contains("天津") || pn.contains("上海")
				|| pn.contains("重庆")) {
			addressEdit.setText(" " + pn + " " + dn);
		} else {
			addressEdit.setText(" " + pn + " " + cn + " " + dn);
		}

	}

	/**
	 * Copies the wheel's current province, city and district codes and names into the form when
	 * the wheel's confirm view is clicked.
	 */
	private class ONMycityOcListerner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			addCdToAddressEdit(mycity.getmCurrentProviceID(),
					mycity.getmCurrentCityID(), mycity.getmCurrentDistrictID(),
					mycity.getmCurrentProviceName(), mycity.getmCurrentCityName(),
					mycity.getmCurrentDistrictName());
		}
	}
}
