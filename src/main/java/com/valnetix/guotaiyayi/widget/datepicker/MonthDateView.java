/*
 * Month calendar view that keeps the selected year, month and day, with Calendar's zero-based
 * month. It draws that month's days in a 7×6 grid and turns taps into a new selected day.
 * onLeftClick, onRightClick and setTodayToView all go through setSelectYearMonth, which refreshes
 * the title and redraws. isSelectable, which allows every day here, is the one hook that greys out
 * days and blocks selecting them.
 */
package com.valnetix.guotaiyayi.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历：7列×6行显示一个月的日期，点一天选中并回调；左右切换月份，标题显示在 setTextView 给的TextView里。
 * 月份 getmSelMonth 从1开始。
 */
public class MonthDateView extends View {

	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mSelYear, mSelMonth, mSelDay;
	/**
	 * Today's date is captured once in the constructor and does not change while the view exists.
	 */
	private int mCurrYear, mCurrMonth, mCurrDay;
	private int mColumnSize, mRowSize;
	private int mDownX, mDownY;
	private final int mTouchSlop;
	private TextView tv_date;
	private DateClick dateClick;

	private static final int COLOR_DAY = 0xff333333;
	private static final int COLOR_DISABLED = 0xffcccccc;
	private static final int COLOR_TODAY = 0xff3399ff;
	private static final int COLOR_SELECTED_BG = 0xff3399ff;
	private static final int COLOR_SELECTED_DAY = 0xffffffff;

	public MonthDateView(Context context) {
		this(context, null);
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH);
		mCurrDay = calendar.get(Calendar.DATE);
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	/**
	 * 点击日期的回调
	 */
	public interface DateClick {
		public void onClickOnDate();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	/**
	 * 显示"yyyy年MM月"的TextView
	 */
	public void setTextView(TextView tv_date) {
		this.tv_date = tv_date;
		updateTitle();
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth + 1;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	/**
	 * 上一个月
	 */
	public void onLeftClick() {
		int year = mSelYear;
		int month = mSelMonth - 1;
		if (month < 0) {
			month = 11;
			year--;
		}
		// The day is clamped to the new month's length, so day 31 in March becomes 28 or 29 in
		// February; unlike onRightClick, isSelectable is not checked.
		setSelectYearMonth(year, month, Math.min(mSelDay, daysInMonth(year, month)));
	}

	/**
	 * 下一个月
	 */
	public void onRightClick() {
		int year = mSelYear;
		int month = mSelMonth + 1;
		if (month > 11) {
			month = 0;
			year++;
		}
		int day = Math.min(mSelDay, daysInMonth(year, month));
		// Walks down from the clamped day to the nearest selectable one; if even day 1 is not
		// selectable, the view stays on the current month.
		while (day > 1 && !isSelectable(year, month, day)) {
			day--;
		}
		if (!isSelectable(year, month, day)) {
			return;
		}
		setSelectYearMonth(year, month, day);
	}

	/**
	 * 回到今天
	 */
	public void setTodayToView() {
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	private void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
		updateTitle();
		invalidate();
	}

	private void updateTitle() {
		if (tv_date != null) {
			tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
		}
	}

	/**
	 * 这一天能不能选
	 */
	protected boolean isSelectable(int year, int month, int day) {
		return true;
	}

	private static int daysInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 本月1号是星期几（周日为0） */
	private int firstDayOffset() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mSelYear, mSelMonth, 1);
		// DAY_OF_WEEK is 1 for Sunday, so a month that starts on a Wednesday gives 3.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Square cells: a 1080-pixel width gives 154 per column and a 924-pixel height, which
		// resolveSize may still shrink to the parent's limit.
		int height = width / NUM_COLUMNS * NUM_ROWS;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mColumnSize = getWidth() / NUM_COLUMNS;
		mRowSize = getHeight() / NUM_ROWS;
		int offset = firstDayOffset();
		int days = daysInMonth(mSelYear, mSelMonth);
		for (int day = 1; day <= days; day++) {
			// With offset 3, day 1 lands in row 0 column 3 and day 31 at index 33, row 4 column 5;
			// the largest possible index, 36, still fits in the sixth row.
			int index = day - 1 + offset;
			int column = index % NUM_COLUMNS;
			int row = index / NUM_COLUMNS;
			float cx = mColumnSize * column + mColumnSize / 2f;
			float cy = mRowSize * row + mRowSize / 2f;
			int color;
			// Selection takes precedence over the disabled and today colours; the today colour
			// applies only while the current month is shown.
			if (day == mSelDay) {
				mPaint.setColor(COLOR_SELECTED_BG);
				canvas.drawCircle(cx, cy, Math.min(mColumnSize, mRowSize) / 2f * 0.8f, mPaint);
				color = COLOR_SELECTED_DAY;
			} else if (!isSelectable(mSelYear, mSelMonth, day)) {
				color = COLOR_DISABLED;
			} else if (day == mCurrDay && mSelYear == mCurrYear && mSelMonth == mCurrMonth) {
				color = COLOR_TODAY;
			} else {
				color = COLOR_DAY;
			}
			mPaint.setColor(color);
			canvas.drawText(String.valueOf(day), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) event.getX();
			mDownY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int upX = (int) event.getX();
			int upY = (int) event.getY();
			// Only movement under the touch slop on both axes counts as a tap, and the cell is
			// taken at the midpoint of down and up.
			if (Math.abs(upX - mDownX) < mTouchSlop && Math.abs(upY - mDownY) < mTouchSlop) {
				doClickAction((upX + mDownX) / 2, (upY + mDownY) / 2);
			}
			break;
		}
		return true;
	}

	/**
	 * 点到的格子是本月的某一天就选中它
	 */
	private void doClickAction(int x, int y) {
		// Cell sizes stay 0 until the first onDraw, so taps before it are ignored rather than
		// dividing by zero.
		if (mColumnSize == 0 || mRowSize == 0) {
			return;
		}
		int row = y / mRowSize;
		// Integer division can leave up to 6 spare pixels on the right, where x / mColumnSize
		// reaches 7, so the column is clamped to 6.
		int column = Math.min(x / mColumnSize, NUM_COLUMNS - 1);
		// With offset 3, a tap in row 1 column 2 gives 7 + 2 - 3 + 1 = 7; cells before the 1st,
		// after the last day or below the grid give an out-of-range day and are ignored.
		int day = row * NUM_COLUMNS + column - firstDayOffset() + 1;
		if (day >= 1 && day <= daysInMonth(mSelYear, mSelMonth) && isSelectable(mSelYear, mSelMonth, day)) {
			setSelectYearMonth(mSelYear, mSelMonth, day);
			if (dateClick != null) {
				dateClick.onClickOnDate();
			}
		}
	}
}
