/*
 * Sends a badge-count broadcast that names the launcher activity's package and class, so a
 * launcher that listens for this action can show the number on the app icon. Resetting is the same
 * broadcast with a count of 0.
 */
package com.valnetix.guotaiyayi.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标上的未读角标
 */
public class BadgeUtil {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * 通知桌面显示角标数字，0 为不显示
     */
    public static void setBadgeCount(Context context, int count) {
        // With no launch intent or component there is no icon to badge, so the method returns
        // without broadcasting.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName component = launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // Negative counts are clamped, so -3 is sent as 0, the value that hides the badge.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }
}
