/*
 * Shows the same three linked province, city and district wheels, but hands every reload to an
 * IncomeGetMoneyFragment instead of reading a database. Moving a wheel updates the mCurrent*
 * fields in onChanged and, after setup, asks the fragment for new lists through
 * requestprovinceList or getGetAreaList. The public updateCity and updateArea take the new [ID,
 * name] arrays and refresh the wheels. Submit is handled here: it dismisses the popup and passes
 * all six selected values to the fragment's updateCity.
 */
package com.valnetix.guotaiyayi.WheelView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myfragments.IncomeGetMoneyFragment;

import java.util.HashMap;
import java.util.Map;

public class MyLocalSetCitywheel2 extends PopupWindow implements
		View.OnClickListener, OnWheelChangedListener {
	private Activity mContext;
	private View mMenuView;
	private ViewFlipper viewfipper;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView btn_submit;
	private TextView btn_cancel;
	int proviceId, CityCd, ContCd;
	private String[][] provinces, cities, areas;
	/**
	 * Receives every reload request and the submit result, so it must be set whenever a wheel
	 * moves after setup or submit is pressed.
	 */
	private IncomeGetMoneyFragment incomeFragment;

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
	protected int mCurrentDistrictID;
	/**
	 * 当前区的邮政编码
	 */
	protected String mCurrentZipCode = "";
	private int CityId;// 是初始化时默认选中项

	private String[] dateType;
	private WheelView year, month, day;
	private int mCurYear = 80, mCurMonth = 5, mCurDay = 14;

	/**
	 * It is 1 during the constructor, so preselecting rows sends no requests to the fragment;
	 * updateArea resets it to 0.
	 */
	private int OneNUM = 0;

	public MyLocalSetCitywheel2(Activity context, int proviceId, int CityCd,
			int ContCd, IncomeGetMoneyFragment incomeFragment, String[][] Prolist,
			String[][] citylist, String[][] AreaList, int cityId) {
		super(context);
		this.mContext = context;
		this.CityId = cityId;// 设置默认选中项
		this.proviceId = proviceId;
		this.CityCd = CityCd;
		this.ContCd = ContCd;
		this.incomeFragment = incomeFragment;// 上级Fragment，用于回调和加载数据
		this.provinces = Prolist;
		this.cities = citylist;
		this.areas = AreaList;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.my_set_city_wheel, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mViewProvince = (WheelView) mMenuView.findViewById(R.id.id_province);
		mViewCity = (WheelView) mMenuView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) mMenuView.findViewById(R.id.id_district);
		btn_submit = (TextView) mMenuView.findViewById(R.id.submit);
		// Submit is routed to onClick here, so this class reports the result itself.
		btn_submit.setOnClickListener(this);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.cancel);
		btn_cancel.setOnClickListener(this);
		// 设置弹窗内容View
		viewfipper.addView(mMenuView);
		// 设置滚动间隔
		viewfipper.setFlipInterval(6000000);

		setUpListener();
		// Set before setUpData so the preselection sends no requests.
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
		case R.id.submit:
			// Dismisses first, then reports the province, city and district IDs and names as they
			// stand in the fields, which onChanged and the update methods keep current.
			this.dismiss();
			incomeFragment.updateCity(mCurrentProviceID, mCurrentCityID,
					mCurrentDistrictID, mCurrentProviceName, mCurrentCityName,
					mCurrentDistrictName);
			break;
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

		for (int i = 0; i < provinces.length; i++) {
			if (proviceId == Integer.parseInt(provinces[i][0])) {// 根据传入的参数获取当前选中项。
				mViewProvince.setCurrentItem(i);
			}
		}
		updateCities();
		// Order matters: updateCity runs while OneNUM is still 1, so it skips the fragment
		// request, and updateArea then ends setup.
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
	 * Takes a city list loaded by the fragment. It swaps the array and adapter, selects the row
	 * with ID lis2CityCd or else row 0, and copies that row into the current-city fields. Outside
	 * setup it also asks the fragment for that city's districts.
	 */
	public void updateCity(String[][] list2, int lis2CityCd) {
		this.cities = list2;
		String cities[] = new String[list2.length];
		for (int i = 0; i < list2.length; i++) {
			cities[i] = list2[i][1];
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
		int lis2cItem = 0;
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
			incomeFragment.getGetAreaList(0, mCurrentCityID, 0, 0);
		}

	}

	/**
	 * Takes a district list. It selects the row with ID lis3ContCd or else row 0, and an empty
	 * list leaves the name "" and the ID 0. It also ends the setup phase.
	 */
	public void updateArea(String[][] list3, int lis3ContCd) {
		this.areas = list3;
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
		if (OneNUM != 1) {
			// Outside setup, asks the fragment for the new province's cities, passing the
			// constructor's cityId and flag 0.
			incomeFragment.requestprovinceList(mCurrentProviceID, this.CityId, 0);// 初始化完成再更新
		}
	}

	/**
	 * 联动更新区县列表
	 */
	private void updateAreasbyCityId() {
		// Reads the city wheel's current row, so the cities array must match the wheel's adapter
		// when this runs.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = cities[pCurrent][1];
		mCurrentCityID = Integer.parseInt(cities[pCurrent][0]);
		if (OneNUM != 1) {

			incomeFragment.getGetAreaList(0, mCurrentCityID, 0, 0);
		}

	}
}
