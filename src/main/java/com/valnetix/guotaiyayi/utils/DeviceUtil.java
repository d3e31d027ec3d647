/*
 * Supplies device and app identity through static methods: a device identifier, app version code
 * and name, OS release, model, the Umeng channel, a JSON blob of MAC and device id, and screen
 * width. getDeviceId uses the telephony id when JurisdictionExamine reports phone permission.
 * Otherwise it uses a random UUID persisted through SpfUtil, and that "uuid" entry is the only
 * state kept between calls.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.umeng.analytics.AnalyticsConfig;

import java.util.UUID;

public class DeviceUtil {
    public static String getDeviceId(Context context){
        String deviceString ;
        // With permission the telephony id is returned directly. Otherwise a UUID is generated
        // once, saved under "uuid", and returned unchanged on later calls while that entry
        // remains.
        if(JurisdictionExamine.getInstance().isPhonePermission()){
            TelephonyManager mTm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceString  = mTm.getDeviceId();
        }else{
             deviceString= SpfUtil.getInstance(context).get("uuid","");
            if(TextUtils.isEmpty(deviceString)){
                UUID uuid=UUID.randomUUID();
                deviceString = uuid.toString();
                SpfUtil.getInstance(context).put("uuid",deviceString);
            }
        }
        return deviceString;
    }
    public static Long getCurrentTimeMillis(){
        // The value is divided by 1000, so the result is whole seconds since the epoch.
        Long tsLong=System.currentTimeMillis()/1000;
       return tsLong;
    }
    /**
     * 获取版本号
     */
    public static String getCurrVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String s = "0";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // The method returns versionCode as text, or "0" if the package lookup fails.
            // getVersion returns 0 in the same case.
            s = info.versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }
    /**
     * 获取版本号
     */
    public static int getVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        int i = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            i = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return i;
    }
    /**
     *  获取版本名称
     */
    public static String getCurrVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String s = "0";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // Concatenation turns a null versionName into the text "null". A lookup failure leaves
            // "0".
            s =info.versionName+"";
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }
    /**
     * 获取系统版本号
     */
    public static String getSystemVersion() {
        return  android.os.Build.VERSION.RELEASE;
    }
    /**
     *  获取手机型号
     */
    public static String getOsType(){
        return  android.os.Build.MODEL;
    }
    public static String getChannelName(Context ctx) {
		// A null context returns null before AnalyticsConfig is called.
		if (ctx == null) {
			return null;
		}
		return AnalyticsConfig.getChannel(ctx);
	}

    /**
     * 获取设备相关信息
     * @param context
     * @return
     */
    public static String getDeviceInfo(Context context){
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Fallback order for device_id: telephony id, then Wi-Fi MAC (before Android 6 only; later
            // versions report a fixed placeholder), then ANDROID_ID.
            String device_id = null;
            try {
                // A SecurityException leaves device_id null, so the fallbacks below run.
                device_id = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // The MAC is written to the JSON whether or not it ends up as device_id.
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if( TextUtils.isEmpty(device_id) && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ){
                device_id = mac;
            }

            if( TextUtils.isEmpty(device_id) ){
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            return json.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取屏幕宽度的像素
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // This returns the width in pixels of the default display, read through the deprecated
        // Display.getWidth().
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        // 得到屏幕宽度
        return display.getWidth();
    }
}
