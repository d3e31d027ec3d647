/*
 * Drives date wheels found in a given view and, when asked, adds hour and minute wheels created in
 * code. initDateTimePicker must run before getTime because it binds every wheel. Each wheel's item
 * index maps to a value by a fixed offset: the year minus START_YEAR, the month from 0, the day
 * minus 1, and hour and minute as they are. Changing the year or month rebuilds the day wheel for
 * that month's length.
 */
package com.valnetix.guotaiyayi.utils.SelectTime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择：布局里的年、月、日滚轮，hasSelectTime 时在日滚轮后面再加时、分滚轮。
 * getTime 返回 "yyyy-MM-dd HH:mm"。
 */
public class WheelMain {

	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private final View view;
	private final boolean hasSelectTime;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** 屏幕高度（调用者设置） */
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * @param month 从0开始
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// The year must lie between START_YEAR and END_YEAR for this index to fall on the wheel.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		updateDays();
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		if (hasSelectTime) {
			// The day wheel's parent must be a LinearLayout, because the new wheels get
			// LinearLayout params with weight 1 and the day wheel's height.
			ViewGroup row = (ViewGroup) wv_day.getParent();
			wv_hours = new WheelView(view.getContext());
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			wv_hours.setCyclic(true);
			wv_hours.setLabel("时");
			wv_hours.setCurrentItem(h);
			wv_mins = new WheelView(view.getContext());
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);
			wv_mins.setLabel("分");
			wv_mins.setCurrentItem(m);
			ViewGroup.LayoutParams dayParams = wv_day.getLayoutParams();
			row.addView(wv_hours, new LinearLayout.LayoutParams(0, dayParams.height, 1));
			row.addView(wv_mins, new LinearLayout.LayoutParams(0, dayParams.height, 1));
		}
	}

	/**
	 * 按年月更新日滚轮的天数
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Clearing first and using day 1 gives a valid date in the chosen month before
		// getActualMaximum reads its length.
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// A selected day past the new month's end is clamped: index 30 (the 31st) in a 28-day
		// February becomes 27, which is the 28th.
		int current = Math.min(wv_day.getCurrentItem(), maxDays - 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, maxDays, "%d"));
		wv_day.setCurrentItem(current);
	}

	/**
	 * 选中的时间 "yyyy-MM-dd HH:mm"（没有时分滚轮时为 00:00）
	 */
	public String getTime() {
		int hour = wv_hours != null ? wv_hours.getCurrentItem() : 0;
		int min = wv_mins != null ? wv_mins.getCurrentItem() : 0;
		// Locale.CHINA keeps the digits in ASCII whatever the default locale is.
		return String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, hour, min);
	}
}
