/*
 * Formats millisecond timestamps for display using Chinese-locale patterns in the default time
 * zone, and parses yyyy-MM-dd dates back to milliseconds.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期显示
 */
public class DateUtil {

    /**
     * 会话列表、聊天界面的时间样式：当天只显示时分，昨天显示"昨天 时分"，今年显示月日，往年显示年月日
     */
    public static final int SHOW_TYPE_CONVERSATION = 5;

    /**
     * @param time 毫秒时间
     * @param type 显示样式
     */
    public static String getDateString(long time, int type) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Any type other than SHOW_TYPE_CONVERSATION gets the full yyyy-MM-dd HH:mm form.
        if (type != SHOW_TYPE_CONVERSATION) {
            return format("yyyy-MM-dd HH:mm", time);
        }
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // The day difference counts only within one calendar year, so a message from 31 Dec
            // seen on 1 Jan takes the yyyy-MM-dd branch, not "yesterday". A later time in the same
            // year gives a negative difference and shows MM-dd.
            int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return format("HH:mm", time);
            }
            if (days == 1) {
                return "昨天 " + format("HH:mm", time);
            }
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /**
     * 把 yyyy-MM-dd 形式的日期转为毫秒时间，无法解析时返回 0
     */
    public static long getActiveTimelong(String date) {
        try {
            // The result is midnight of that date in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }
}
