package com.valnetix.guotaiyayi.ronglianyun.manager;

import android.content.Context;

import com.valnetix.guotaiyayi.ronglianyun.utils.ClientUser;

/**
 * 聊天模块的全局信息：应用上下文和当前登录的容联云账号
 */
public class CCPAppManager {

    private static Context mContext = null;
    private static ClientUser mClientUser = null;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static ClientUser getClientUser() {
        return mClientUser;
    }

    public static void setClientUser(ClientUser user) {
        mClientUser = user;
    }
}
