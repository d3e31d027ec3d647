/*
 * Shows a province-only version of the same picker: it reuses the three-wheel layout, hides the
 * city and district wheels, and fills the province wheel from [ID, name] rows given by the caller.
 * The selected row is copied into mCurrentProviceName and mCurrentProviceID at setup and on every
 * wheel change. The caller's submit listener reads these values through the getters.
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

import java.util.HashMap;
import java.util.Map;

public class MyLocalSetCitywheel3 extends PopupWindow implements
		View.OnClickListener, OnWheelChangedListener {
	private Activity mContext;
	private View mMenuView;
	private ViewFlipper viewfipper;
	private WheelView mViewProvince;
	private TextView btn_submit;
	private TextView btn_cancel;
	int proviceId;
	/**
	 * Rows of [ID, name]; the ID at index 0 is read with Integer.parseInt, and index 1 is the text
	 * shown on the wheel.
	 */
	private String[][] provinces;

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前省的ID
	 */
	protected int mCurrentProviceID;

	private int OneNUM = 0;

	public MyLocalSetCitywheel3(Activity context, int proviceId,
			String[][] Prolist, View.OnClickListener ONMycityOcListerner) {
		super(context);
		this.mContext = context;
		this.proviceId = proviceId;
		this.provinces = Prolist;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.my_set_city_wheel, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mViewProvince = (WheelView) mMenuView.findViewById(R.id.id_province);
		// 只选择省，隐藏市和区县滚轮
		WheelView mViewCity = (WheelView) mMenuView.findViewById(R.id.id_city);
		WheelView mViewDistrict = (WheelView) mMenuView
				.findViewById(R.id.id_district);
		// GONE takes both wheels out of the layout, not just out of sight, so the province wheel
		// is the only one measured.
		mViewCity.setVisibility(View.GONE);
		mViewDistrict.setVisibility(View.GONE);
		btn_submit = (TextView) mMenuView.findViewById(R.id.submit);
		// Submit goes to the caller's listener; only cancel is handled in onClick.
		btn_submit.setOnClickListener(ONMycityOcListerner);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.cancel);
		btn_cancel.setOnClickListener(this);
		// 设置弹窗内容View
		viewfipper.addView(mMenuView);
		// 设置滚动间隔
		viewfipper.setFlipInterval(6000000);

		setUpListener();
		OneNUM = 1;
		setUpData(proviceId);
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
	}

	private void setUpData(int proviceId) {
		mProvinceDatas = new String[provinces.length];
		for (int i = 0; i < provinces.length; i++) {
			mProvinceDatas[i] = provinces[i][1];
		}
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(5);
		// The loop has no break: duplicate IDs select the last match, and no match keeps the
		// wheel's current item.
		for (int i = 0; i < provinces.length; i++) {
			if (proviceId == Integer.parseInt(provinces[i][0])) {// 根据传入的参数获取当前选中项。
				mViewProvince.setCurrentItem(i);
			}
		}
		updateCities();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();

		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// 开始滚动
		viewfipper.startFlipping();
	}

	/**
	 * 根据当前选中项，更新当前省的名称和ID
	 */
	private void updateCities() {
		// Reads the wheel's current item instead of onChanged's newValue, so setup and wheel moves
		// share one path.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = provinces[pCurrent][1];
		mCurrentProviceID = Integer.parseInt(provinces[pCurrent][0]);
	}

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	/**
	 * Also dismisses the popup, so a submit listener that reads this ID closes the window with the
	 * same call.
	 */
	public int getmCurrentProviceID() {
		dismiss();
		return mCurrentProviceID;
	}
}
