/*
 * Month view that lets only dates up to the present be selected, and takes its own DateClick
 * interface, which it wraps for MonthDateView.
 */
package com.valnetix.guotaiyayi.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * 只能选今天及以前日期的月历（查看历史轨迹）
 */
public class MonthDate2View extends MonthDateView {

	public MonthDate2View(Context context) {
		super(context);
	}

	public MonthDate2View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 点击日期的回调
	 */
	public interface DateClick {
		public void onClickOnDate();
	}

	public void setDateClick(final DateClick dateClick) {
		super.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				// The listener given to setDateClick must be non-null, because the wrapper calls
				// it without checking.
				dateClick.onClickOnDate();
			}
		});
	}

	@Override
	protected boolean isSelectable(int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// clear() zeroes the time fields, so the date is its midnight: today's midnight is at or
		// before now and can be selected, while tomorrow cannot. The month goes straight to
		// Calendar.set, which counts January as 0.
		date.clear();
		date.set(year, month, day);
		return date.getTimeInMillis() <= System.currentTimeMillis();
	}
}
