/*
 * Lists each stored setting with its SharedPreferences key and a default value. The default's
 * runtime class is the only type ECPreferences.savePreference accepts, and both current defaults
 * are empty strings, so both settings take String values.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

/**
 * 聊天模块保存的设置项：键名和默认值，默认值的类型即该项可保存的类型
 */
public enum ECPreferenceSettings {

    /**
     * 自动登录的账号信息（ClientUser 的 JSON 串）
     */
    SETTINGS_REGIST_AUTO("com.valnetix.guotaiyayi.ronglianyun.regist_auto", ""),

    /**
     * 当前正在聊天的联系人ID，不在聊天界面时为空
     */
    SETTING_CHATTING_CONTACTID("com.valnetix.guotaiyayi.ronglianyun.chatting_contactid", "");

    private final String mId;
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
