/*
 * An empty Service that returns START_STICKY, which asks the system to restart it after it is
 * killed. It refuses binding by returning null.
 */
package com.valnetix.guotaiyayi.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：由 PushManager.initialize 启动，推送连接在其中保持，被系统回收后重新启动
 */
public class DemoPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
