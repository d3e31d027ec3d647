/*
 * Shows a bottom popup with three linked wheels for province, city and district. Each wheel is fed
 * by rows of [ID, name] strings. The constructor fills the wheels from the arrays it is given and
 * selects the rows whose IDs match the requested ones; after that, lists are reloaded from a local
 * MyDatabase through cursors. Wheel moves arrive in onChanged, which copies the selected rows into
 * the mCurrent* fields and, once setup is over, reloads the lower lists through
 * requestprovinceList, getGetAreaList, updateCity and updateArea. The submit button belongs to the
 * caller's listener, which reads the result through the getters.
 */
package com.valnetix.guotaiyayi.WheelView;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.utils.LocalDataBase.MyDatabase;

import java.util.HashMap;
import java.util.Map;

/***
 * 仅提交省市区ID的选择框
 *
 */
public class MyLocalSetCitywheel extends PopupWindow implements
		View.OnClickListener, OnWheelChangedListener {
	private Activity mContext;
	private View mMenuView;
	private ViewFlipper viewfipper;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView btn_submit, name_title;
	private TextView btn_cancel;
	/**
	 * The IDs the constructor was asked to preselect; setUpData receives the same values as
	 * parameters.
	 */
	int proviceId, CityCd, ContCd;
	/**
	 * Each row is an [ID, name] pair: index 0 is a decimal ID read with Integer.parseInt, and
	 * index 1 is the text shown on the wheel.
	 */
	private String[][] provinces, cities, areas;

	private int provinceCount = 0, cityCount = 0, areaCount = 0;
	MyDatabase myDB = null;
	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * key - 区 values - 邮编
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前省的ID
	 */
	protected int mCurrentProviceID;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前市的ID
	 */
	protected int mCurrentCityID;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";

	/**
	 * 当前区的ID
	 */
	protected int mCurrentDistrictID = 0;
	/**
	 * 当前区的邮政编码
	 */
	protected String mCurrentZipCode = "";
	/**
	 * Passed by updateCitiesbyProId as the cityId argument of requestprovinceList; with flag 0
	 * that argument is not read.
	 */
	private int CityId;// 是初始化时默认选中项

	private String[] dateType;
	private WheelView year, month, day;
	private int mCurYear = 80, mCurMonth = 5, mCurDay = 14;

	/**
	 * Setup guard. It is 1 while the constructor preselects rows, so updateCitiesbyProId and
	 * updateAreasbyCityId skip their reloads and updateCity skips its district query; updateArea
	 * sets it back to 0 when setup ends.
	 */
	private int OneNUM = 0;

	public MyLocalSetCitywheel(Activity context, int proviceId, int CityCd,
			int ContCd, String[][] Prolist, String[][] citylist,
			String[][] AreaList, int cityId,
			View.OnClickListener ONMycityOcListerner) {
		super(context);
		this.mContext = context;
		this.CityId = cityId;// 设置默认选中项
		this.proviceId = proviceId;
		this.CityCd = CityCd;
		this.ContCd = ContCd;

		this.provinces = Prolist;
		this.cities = citylist;
		this.areas = AreaList;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the view goes into the ViewFlipper below.
		mMenuView = inflater.inflate(R.layout.my_set_city_wheel, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mViewProvince = (WheelView) mMenuView.findViewById(R.id.id_province);
		mViewCity = (WheelView) mMenuView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) mMenuView.findViewById(R.id.id_district);
		btn_submit = (TextView) mMenuView.findViewById(R.id.submit);
		name_title = (TextView) mMenuView.findViewById(R.id.name_title);
		// Submit goes to the caller's listener, not to onClick here, so the caller decides when to
		// read the getters and close the popup.
		btn_submit.setOnClickListener(ONMycityOcListerner);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.cancel);
		btn_cancel.setOnClickListener(this);
		viewfipper.addView(mMenuView);
		// 6,000,000 ms is 100 minutes between flips, and with a single child a flip only shows the
		// same view again.
		viewfipper.setFlipInterval(6000000);

		setUpListener();
		// Must be set before setUpData so the preselection does not trigger database reloads.
		OneNUM = 1;
		setUpData(proviceId, CityCd, ContCd);
		setContentView(viewfipper);
		// 设置PopWindow的宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopWindow的高度
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopWindow可获得焦点
		this.setFocusable(true);
		// 设置PopWindow背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
	}

	private void setUpData(int proviceId, int CityCd, int ContCd) {
		// Fills the province wheel, preselects the given province, then lets updateCity and
		// updateArea fill the lower wheels from the constructor's arrays; updateArea must come
		// last because it ends the setup phase.
		mProvinceDatas = new String[provinces.length];
		for (int i = 0; i < provinces.length; i++) {
			mProvinceDatas[i] = provinces[i][1];
		}
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		mViewDistrict.setVisibleItems(5);

		// The loop has no break, so with duplicate IDs the last match wins; with no match the
		// wheel keeps its current item.
		for (int i = 0; i < provinces.length; i++) {
			if (proviceId == Integer.parseInt(provinces[i][0])) {// 根据传入的参数获取当前选中项。
				mViewProvince.setCurrentItem(i);
			}
		}
		updateCities();
		updateCity(this.cities, CityCd);
		updateArea(this.areas, ContCd);

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCitiesbyProId();
			// 联动区县
			updateAreasbyCityId();

		} else if (wheel == mViewCity) {
			this.mCurrentCityName = this.cities[newValue][1];
			this.mCurrentCityID = Integer.parseInt(this.cities[newValue][0]);
			// 联动区县
			updateAreasbyCityId();
		} else if (wheel == mViewDistrict) {
			this.mCurrentDistrictName = this.areas[newValue][1];
			this.mCurrentDistrictID = Integer.parseInt(this.areas[newValue][0]);

		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// 开始滚动
		viewfipper.startFlipping();
	}

	/**
	 * Replaces the cities array, rebuilds the adapter and selects the row with ID lis2CityCd, or
	 * row 0 if there is none. It then copies that row into the current-city fields and, outside
	 * setup, reloads that city's districts, which ends in updateArea.
	 */
	public void updateCity(String[][] list2, int lis2CityCd) {
		this.cities = list2;
		String cities[] = new String[list2.length];
		for (int i = 0; i < list2.length; i++) {
			cities[i] = list2[i][1];
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
		int lis2cItem = 0;
		// Example: rows {"11","A"},{"12","B"} with lis2CityCd 12 give item 1; lis2CityCd 99 leaves
		// item 0, so "A" is chosen.
		for (int i = 0; i < list2.length; i++) {
			if (lis2CityCd == Integer.parseInt(list2[i][0])) {// 根据传入的参数获取当前选中项。

				lis2cItem = i;
			}
		}
		mViewCity.setCurrentItem(lis2cItem, false);// 设置滚轮当前选中项（城市列表）

		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = list2[pCurrent][1];
		mCurrentCityID = Integer.parseInt(list2[pCurrent][0]);
		if (OneNUM == 0) {
			getGetAreaList(0, mCurrentCityID, 0, 0);// 初始时将设置为0联动区县列表
		}

	}

	/**
	 * Same steps as updateCity, applied to the district wheel; its last line closes the setup
	 * phase for all later wheel events.
	 */
	public void updateArea(String[][] list3, int lis3ContCd) {
		areas = list3;
		String cities[] = new String[list3.length];
		for (int i = 0; i < list3.length; i++) {
			cities[i] = list3[i][1];
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				cities));
		int lis3cItem = 0;
		for (int i = 0; i < list3.length; i++) {
			if (lis3ContCd == Integer.parseInt(list3[i][0])) {// 根据传入的参数获取当前选中项。
				lis3cItem = i;
			}
		}
		mViewDistrict.setCurrentItem(lis3cItem, false);// 设置滚轮当前选中项（区县列表）

		// An empty list leaves no district selected: the name is "" and the ID 0, the same values
		// as the placeholder row from getGetAreaList.
		if (list3 != null && list3.length > 0) {// 确保有县级可选项。
			int pCurrent = mViewDistrict.getCurrentItem();
			mCurrentDistrictName = list3[pCurrent][1];
			mCurrentDistrictID = Integer.parseInt(list3[pCurrent][0]);
		} else {
			mCurrentDistrictName = "";
			mCurrentDistrictID = 0;
		}
		OneNUM = 0;
	}

	/**
	 * 根据当前选中项，更新当前省的名称和ID
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = provinces[pCurrent][1];
		mCurrentProviceID = Integer.parseInt(provinces[pCurrent][0]);

	}

	/**
	 * 联动更新市列表
	 */
	private void updateCitiesbyProId() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = provinces[pCurrent][1];
		mCurrentProviceID = Integer.parseInt(provinces[pCurrent][0]);
		// Outside setup, asks requestprovinceList with flag 0 to reload cities for the new
		// province, which refreshes the city wheel and then the districts.
		if (OneNUM != 1) {
			requestprovinceList(mCurrentProviceID, this.CityId, 0);// 初始化完成再更新
		}
	}

	/**
	 * 联动更新区县列表
	 */
	private void updateAreasbyCityId() {
		// Reads the city wheel's current row rather than a passed index, so the cities array must
		// already match the wheel's adapter.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = cities[pCurrent][1];
		mCurrentCityID = Integer.parseInt(cities[pCurrent][0]);
		if (OneNUM != 1) {

			getGetAreaList(0, mCurrentCityID, 0, 0);
		}

	}

	/**
	 * Reloads all provinces from the database, then takes the current province ID, or the first
	 * row's ID if none is set yet. It loads that province's cities with flag 1, which refreshes
	 * the arrays but not the wheels.
	 */
	public void requestprovinceList(int provinceId) {
		if (myDB == null) {
			myDB = new MyDatabase(mContext);
		}
		Cursor cProvinces = myDB.getProvinces();
		provinceCount = cProvinces.getCount();
		this.provinces = new String[provinceCount][2];
		// Column 0 of each cursor row is stored as the ID and column 2 as the name; the cursor is
		// advanced at the end of each pass.
		for (int j = 0; j < provinceCount; j++) {
			provinces[j][0] = cProvinces.getString(0);
			provinces[j][1] = cProvinces.getString(2);

			cProvinces.moveToNext();
		}
		int ID = Integer.parseInt(provinces[0][0]);
		if (this.mCurrentProviceID != 0) {// 非第一次请求
			ID = this.mCurrentProviceID;
		}
		requestprovinceList(ID, mCurrentCityID, 1);

	}

	/**
	 * Loads the cities of proviceId into the cities array. Flag 0 pushes them to the city wheel
	 * through updateCity and then reloads districts with flag 0; any other flag only loads the
	 * districts array, with flag 1.
	 */
	public void requestprovinceList(int proviceId, int cityId, int flag) {

		if (myDB == null) {
			myDB = new MyDatabase(mContext);
		}
		Cursor Ccities = myDB.getCities(proviceId);
		cityCount = Ccities.getCount();
		this.cities = new String[cityCount][2];
		for (int j = 0; j < cityCount; j++) {
			cities[j][0] = Ccities.getString(0);
			cities[j][1] = Ccities.getString(2);

			Ccities.moveToNext();
		}
		if (flag == 0) {
			updateCity(cities, mCurrentCityID);
			getGetAreaList(proviceId,
					Integer.parseInt(this.provinces[0][0]), 0, 0);
		} else {
			// A cityId of 0 means no city was given, so the first loaded city is used.
			if (cityId != 0) {
				getGetAreaList(proviceId, cityId, mCurrentDistrictID, 1);
			} else {
				getGetAreaList(proviceId,
						Integer.parseInt(this.cities[0][0]), mCurrentDistrictID,
						1);
			}

		}

	}

	/**
	 * Loads the districts of CityId into the areas array; proviceId is not read. Flag 0 also shows
	 * them through updateArea, keeping mCurrentDistrictID selected if it is in the new list; other
	 * flags change only the array.
	 */
	public void getGetAreaList(int proviceId, int CityId, int AreaId, int flag) {
		if (myDB == null) {
			myDB = new MyDatabase(mContext);
		}
		Cursor CArea = myDB.getCounties(CityId);
		areaCount = CArea.getCount();
		this.areas = new String[areaCount][2];
		for (int j = 0; j < areaCount; j++) {
			areas[j][0] = CArea.getString(0);
			areas[j][1] = CArea.getString(2);
			CArea.moveToNext();
		}
		// 没有区县时放一个空选项
		if (areaCount == 0) {
			// One placeholder row with ID "0" and an empty name keeps the wheel non-empty, so
			// onChanged and updateArea can still index row 0.
			this.areas = new String[1][2];
			for (int j = 0; j < 1; j++) {
				areas[j][0] = "0";
				areas[j][1] = "";

			}
		}
		if (flag == 0) {
			updateArea(this.areas, mCurrentDistrictID);
		} else {
			if (this.mCurrentProviceID != 0) {// 非第一次请求

			}

		}
	}

	public String getmCurrentDistrictName() {
		return mCurrentDistrictName;
	}

	public int getmCurrentDistrictID() {
		return mCurrentDistrictID;
	}

	/**
	 * Also dismisses the popup; the other getters have no such side effect.
	 */
	public int getmCurrentProviceID() {
		dismiss();
		return mCurrentProviceID;
	}

	public int getmCurrentCityID() {
		return mCurrentCityID;
	}

	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	public void setTitle(String title) {
		// Skips the call when the layout gave no title view.
		if (name_title != null) {
			name_title.setText(title);
		}
	}

}
