/*
 * A date picker made of three WheelViews in one row, whose option lists are rebuilt from the
 * selected date after every change. Each setter or wheel change stores a date and calls
 * updateWheels, which clamps the selection into the min to max range and regenerates every wheel
 * so only months and days inside the range can be shown. Wheel indexes are offsets from firstYear,
 * firstMonth and firstDay, and the updating flag makes onChanged ignore calls that arrive while
 * the wheels are being rebuilt.
 */
package com.valnetix.guotaiyayi.widget.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.WheelView.ArrayWheelAdapter;
import com.valnetix.guotaiyayi.WheelView.OnWheelChangedListener;
import com.valnetix.guotaiyayi.WheelView.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日三个滚轮的日期选择，可限定最早/最晚日期（毫秒时间戳）
 */
public class CustomDatePicker extends LinearLayout implements OnWheelChangedListener {

    /**
     * Bounds that Clean restores when no limits are set.
     */
    private static final int DEF_MIN_YEAR = 1900;
    private static final int DEF_MAX_YEAR = 2100;

    private final WheelView yearWheel, monthWheel, dayWheel;
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    /** 各滚轮第0项对应的值 */
    private int firstYear, firstMonth, firstDay;
    /**
     * True only while updateWheels is calling setItems; onChanged returns early while it is set.
     */
    private boolean updating;

    public CustomDatePicker(Context context) {
        this(context, null);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheel = new WheelView(context);
        monthWheel = new WheelView(context);
        dayWheel = new WheelView(context);
        for (WheelView wheel : new WheelView[] { yearWheel, monthWheel, dayWheel }) {
            // Weight 1 with zero base width gives each wheel an equal third of the row.
            wheel.setVisibleItems(5);
            wheel.addChangingListener(this);
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Sets the default bounds and builds the wheels; selected starts as the current time, so
        // that date is shown first.
        Clean();
    }

    /**
     * 去掉最早/最晚日期的限制
     */
    public void Clean() {
        // clear drops the time fields, so the bounds are midnight on 1 January 1900 and 31
        // December 2100.
        minDate.clear();
        minDate.set(DEF_MIN_YEAR, Calendar.JANUARY, 1);
        maxDate.clear();
        maxDate.set(DEF_MAX_YEAR, Calendar.DECEMBER, 31);
        updateWheels();
    }

    public void setMinData(long date) {
        // Only the timestamp's local date is kept; a selection earlier than this day is pulled up
        // to it by updateWheels.
        setDay(minDate, date);
        updateWheels();
    }

    public void setMaxData(long date) {
        setDay(maxDate, date);
        updateWheels();
    }

    public void setSelectedTime(long date) {
        setDay(selected, date);
        updateWheels();
    }

    /**
     * 选中日期当天0点的毫秒时间戳
     */
    public long getSelectedCalender() {
        return selected.getTimeInMillis();
    }

    /**
     * Uses the default time zone: the timestamp's local year, month and day become midnight of
     * that day, e.g. 15:30 on 3 May becomes 00:00 on 3 May.
     */
    private static void setDay(Calendar calendar, long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        calendar.clear();
        calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (updating) {
            return;
        }
        // Indexes are offsets, so index 2 on a month wheel starting at March (2) gives month 4,
        // which is May.
        int year = firstYear + yearWheel.getCurrentItem();
        int month = firstMonth + monthWheel.getCurrentItem();
        int day = firstDay + dayWheel.getCurrentItem();
        if (wheel == yearWheel) {
            year = firstYear + newValue;
        } else if (wheel == monthWheel) {
            month = firstMonth + newValue;
        } else {
            day = firstDay + newValue;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        selected.clear();
        // The day is capped to the target month's length, e.g. 31 March moved to February 2023
        // becomes 28 February.
        selected.set(year, month, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updateWheels();
    }

    /**
     * 把选中日期限定在范围内，并按它重建三个滚轮
     */
    private void updateWheels() {
        // A selection outside the range lands on the nearest bound, taking the time of day that
        // bound holds.
        if (selected.before(minDate)) {
            selected.setTimeInMillis(minDate.getTimeInMillis());
        } else if (selected.after(maxDate)) {
            selected.setTimeInMillis(maxDate.getTimeInMillis());
        }
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH);
        int day = selected.get(Calendar.DATE);

        firstYear = minDate.get(Calendar.YEAR);
        int lastYear = maxDate.get(Calendar.YEAR);
        // Months are limited only in the boundary years, e.g. with minDate 10 August 2020 and 2020
        // selected, the month wheel starts at August (7).
        firstMonth = year == firstYear ? minDate.get(Calendar.MONTH) : 0;
        int lastMonth = year == lastYear ? maxDate.get(Calendar.MONTH) : 11;
        boolean minMonth = year == firstYear && month == minDate.get(Calendar.MONTH);
        boolean maxMonth = year == lastYear && month == maxDate.get(Calendar.MONTH);
        // Days are limited only in a boundary month of a boundary year; otherwise the list runs to
        // the selected month's length, 29 for February 2024.
        firstDay = minMonth ? minDate.get(Calendar.DATE) : 1;
        int lastDay = maxMonth ? maxDate.get(Calendar.DATE) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);

        updating = true;
        // The current index is the selected value minus the first value, e.g. 2023 with firstYear
        // 1900 is index 123.
        setItems(yearWheel, firstYear, lastYear, "%d年", year - firstYear);
        // Labels show 1-based months, while indexes and Calendar use 0-based months.
        setItems(monthWheel, firstMonth + 1, lastMonth + 1, "%02d月", month - firstMonth);
        setItems(dayWheel, firstDay, lastDay, "%02d日", day - firstDay);
        updating = false;
    }

    private void setItems(WheelView wheel, int from, int to, String format, int current) {
        // One label per value from from to to inclusive, e.g. 1900 to 2100 gives 201 years.
        String[] items = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            items[i - from] = String.format(Locale.CHINA, format, i);
        }
        // A new adapter is built on every rebuild, even when a wheel's range has not changed.
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), items));
        wheel.setCurrentItem(current);
    }
}
