/*
 * Lazily created singleton whose one action cancels every notification this app has posted,
 * through the system NotificationManager for CCPAppManager's context.
 */
package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 聊天通知
 */
public class ECNotificationManager {

    private static ECNotificationManager sInstance;

    public static ECNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ECNotificationManager();
        }
        return sInstance;
    }

    /**
     * 清除应用的全部通知（如账号在异地登录后）
     */
    public void forceCancelNotification() {
        // CCPAppManager.setContext must have run, because the context is read here on each call.
        NotificationManager manager = (NotificationManager) CCPAppManager.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
