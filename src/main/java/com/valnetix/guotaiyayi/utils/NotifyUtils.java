/*
 * Shows and updates one status-bar notification with a custom progress layout. show creates the
 * layout, notification and manager that update and updateIntent then reuse, so show must run
 * first. Every method posts under the same NOTIFY_ID, so each post replaces whatever notification
 * this class showed last, including a push notification.
 */
package com.valnetix.guotaiyayi.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.valnetix.guotaiyayi.R;

public final class NotifyUtils {
    private static final int NOTIFY_ID = 12345;//通知id
    private static NotificationManager notifyMgr;//状态栏通知管理器
    private static RemoteViews views;//通知布局
    private static Notification notify;//通知

    /**
     * 更新通知进度
     *
     * @param progress 进度
     * @param total 总大小
     */
    public static void update(int progress, int total) {
        // A zero total is skipped, since the percentage divides by it.
        if (total == 0) {
            return;
        }
        // Integer maths, e.g. progress 512 of total 2048 gives 51200 / 2048 = 25, shown as "25%";
        // progress * 100 must stay within int range.
        views.setTextViewText(R.id.textView2, progress* 100 / total + "%");
        views.setProgressBar(R.id.progressBar1, total, progress, false);
        // 显示通知
        notifyMgr.notify(NOTIFY_ID, notify);
    }
    public static void updateIntent(Context context, Intent intent) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,0);
        notify.contentIntent = contentIntent;
        // 显示通知
        notifyMgr.notify(NOTIFY_ID, notify);
    }

    /**
     * 显示通知栏
     *
     */
    public static void show(Context context) {
        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,0);
        views = new RemoteViews(context.getPackageName(),R.layout.custom_notify);
        notify = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon).setTicker("上门康复")
                .setWhen(System.currentTimeMillis()).setContent(views).setContentIntent(contentIntent).build();
        notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 显示通知
        notifyMgr.notify(NOTIFY_ID, notify);
    }

    private NotifyUtils() {
    }
    public static void showPushNotify(Context context, Intent intent, String desc) {
        // FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 take this
        // intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Local views and notification leave the static ones used by update untouched.
        RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.push_notify);
        views.setTextViewText(R.id.desc, desc);
        views.setOnClickFillInIntent(R.id.containerLayout, intent);
        Notification notify = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon).setTicker("上门康复")
                .setWhen(System.currentTimeMillis()).setContent(views).setContentIntent(contentIntent).build();
        NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 显示通知
        notifyMgr.notify(NOTIFY_ID, notify);
    }
}
