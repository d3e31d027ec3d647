/*
 * Reads and writes the chat settings in one private SharedPreferences file, opened through the
 * context from CCPAppManager. Each save is type-checked against the setting's default value before
 * it is written.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;

import java.io.InvalidClassException;

/**
 * 聊天模块的设置存储
 */
public class ECPreferences {

    public static final String PREFERENCES_NAME = "com.valnetix.guotaiyayi_ecpreferences";

    public static SharedPreferences getSharedPreferences() {
        return CCPAppManager.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存设置项，值的类型必须和该项默认值的类型一致
     *
     * @param commit true 立即写入，false 异步写入
     * @throws InvalidClassException 值的类型不符
     */
    public static void savePreference(ECPreferenceSettings pref, Object value, boolean commit)
            throws InvalidClassException {
        Object defaultValue = pref.getDefaultValue();
        // isInstance checks the value against the default's class, so a null value or a value of
        // another type is refused before anything is written.
        if (value == null || !defaultValue.getClass().isInstance(value)) {
            throw new InvalidClassException(pref.getId(), "expected " + defaultValue.getClass().getSimpleName());
        }
        // 目前的设置项都是字符串
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(pref.getId(), (String) value);
        // commit blocks until the value is on disk, while apply updates memory at once and writes
        // in the background.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
