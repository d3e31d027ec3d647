/*
 * Bottom date picker built entirely in code: a bar with cancel, title and submit, above three
 * equal-width WheelViews for year (1900 to the current year), month and day. The start date comes
 * from moti as yyyy-MM-dd, or today when moti is null or unparsable. Year and month changes call
 * back into onChanged, which rebuilds the day wheel for that month's length and keeps the chosen
 * day in range. The caller puts its own click listener on btn_submit and calls getAge, which
 * closes the popup only for dates not after now.
 */
package com.valnetix.guotaiyayi.WheelView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 从底部弹出的日期选择（年、月、日三个滚轮）。
 * 确定按钮 btn_submit 的点击由调用者设置，在其中用 getAge() 取选中的日期。
 */
public class SelectBirthday extends PopupWindow implements OnWheelChangedListener {

	/** 最早可选的年份 */
	private static final int START_YEAR = 1900;

	/**
	 * Public so the caller can attach the confirm action; this class sets no listener on it.
	 */
	public TextView btn_submit;
	private TextView btn_cancel;
	private WheelView year, month, day;
	private final Activity context;
	/**
	 * Current year at construction time; it is the last row of the year wheel.
	 */
	private final int endYear;

	/**
	 * @param moti 初始日期 yyyy-MM-dd，不是日期时用今天
	 * @param titletext 标题
	 */
	public SelectBirthday(Activity context, String moti, String titletext) {
		super(context);
		this.context = context;
		Calendar today = Calendar.getInstance();
		endYear = today.get(Calendar.YEAR);
		// Starts as now; if parsing throws, it stays now. SimpleDateFormat is lenient by default,
		// so 2020-13-01 is read as 2021-01-01.
		Calendar init = Calendar.getInstance();
		if (moti != null) {
			try {
				init.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(moti));
			} catch (ParseException e) {
				// 不是日期时用今天
			}
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		btn_cancel = newText("取消", Color.GRAY);
		TextView title = newText(titletext, Color.BLACK);
		title.setGravity(Gravity.CENTER);
		btn_submit = newText("确定", 0xff1e90ff);
		// The bar is 48dp tall; the title's weight of 1 gives it all the width left between the
		// two buttons.
		bar.addView(btn_cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
		bar.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1));
		bar.addView(btn_submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		year = new WheelView(context);
		month = new WheelView(context);
		day = new WheelView(context);
		// All three wheels show five rows and share the width equally through weight 1 with zero
		// base width.
		for (WheelView wheel : new WheelView[] { year, month, day }) {
			wheel.setVisibleItems(5);
			wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Year index i means year 1900 + i; the list runs inclusively up to endYear.
		year.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(START_YEAR, endYear, "%d年")));
		month.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, 12, "%02d月")));
		// Clamps the start year into the wheel's range, for example a parsed 1850 becomes 1900
		// (index 0).
		int initYear = Math.max(START_YEAR, Math.min(endYear, init.get(Calendar.YEAR)));
		year.setCurrentItem(initYear - START_YEAR);
		// Calendar.MONTH is 0-based, which matches index 0 of "01月".
		month.setCurrentItem(init.get(Calendar.MONTH));
		// The day wheel needs an adapter sized for this year and month before its item can be set.
		// Listeners are added only afterwards, so these initial setCurrentItem calls do not
		// trigger onChanged. If the year was clamped, the day may not fit: 1896-02-29 becomes 1900
		// February with 28 days, index 28 is rejected, and the day stays at 01日.
		updateDays();
		day.setCurrentItem(init.get(Calendar.DAY_OF_MONTH) - 1);
		year.addChangingListener(this);
		month.addChangingListener(this);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private TextView newText(String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(16), 0, dp(16), 0);
		return tv;
	}

	private int dp(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Inclusive range formatted with the given pattern, for example numbers(1, 12, "%02d月") gives
	 * "01月" through "12月".
	 */
	private static String[] numbers(int from, int to, String format) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = String.format(Locale.CHINA, format, i);
		}
		return items;
	}

	/**
	 * 按选中的年月更新天数
	 */
	private void updateDays() {
		// Cleared, then set to the 1st of the chosen month, so getActualMaximum returns that
		// month's length: February 1900 gives 28 and February 2000 gives 29.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the selected day inside the new month: index 30 (31日) moving to April (30 days)
		// becomes min(30, 29) = 29, which is 30日.
		int current = Math.min(day.getCurrentItem(), maxDays - 1);
		day.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, maxDays, "%02d日")));
		day.setCurrentItem(current);
	}

	/**
	 * Only the year and month wheels register this listener, so a day change never rebuilds days.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	/**
	 * 选中的日期 yyyy-MM-dd，并关闭弹窗；日期在今天之后时返回 "0000"，弹窗不关
	 */
	public String getAge() {
		// Maps wheel indexes back to a date: year offset from 1900, 0-based month, and day index
		// plus one.
		int y = START_YEAR + year.getCurrentItem();
		int m = month.getCurrentItem();
		int d = day.getCurrentItem() + 1;
		Calendar chosen = Calendar.getInstance();
		chosen.clear();
		chosen.set(y, m, d);
		// The chosen date is at local midnight, so today still counts as not later than now, while
		// tomorrow returns "0000" and leaves the popup open.
		if (chosen.getTimeInMillis() > System.currentTimeMillis()) {
			return "0000";
		}
		// Closes only for a valid date; year 1990, month index 4, day 7 gives "1990-05-07".
		dismiss();
		return String.format(Locale.CHINA, "%04d-%02d-%02d", y, m + 1, d);
	}
}
