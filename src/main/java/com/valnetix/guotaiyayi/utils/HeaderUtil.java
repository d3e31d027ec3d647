/*
 * Builds the request Header from device data and, when a user is given, that user's token and id;
 * a null context gives null.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;

import com.valnetix.guotaiyayi.api.Header;
import com.valnetix.guotaiyayi.beans.User;

/**
 * 类的介绍：获取头文件辅助类
 */
public class HeaderUtil {
    public static Header getHeader(Context context, User user){
        Header header = null;

        if(context == null)
            return  header;

        header = new Header();

        // Falls back to "0" when nothing is stored under "clientid".
        header.setDeviceId(SpfUtil.getInstance(context).get("clientid","0"));
        header.setOSVersion(DeviceUtil.getSystemVersion());
        header.setTimestamp(DeviceUtil.getCurrentTimeMillis());
        header.setAppVersion(DeviceUtil.getCurrVersion(context));
        header.setOSType(2);
        if(user!=null){
            header.setToken(user.getToken());
            header.setUserId(user.getId());
        }
        return header;
    }
}
