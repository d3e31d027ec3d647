/*
 * Stores the login user and a helper-target record as JSON strings in private SharedPreferences,
 * using a file whose name equals its key. saveUser serializes a User with Gson and hands the
 * string to saveToken, and getUserToken parses it back. The clear methods overwrite the value with
 * an empty string, which the getters read as no entry and turn into null. The help-target methods
 * choose between two keys with the onmyadd flag.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.mybeans.HelpTragetInfoBean;

public class TokenSpUtil {
    /**
     * Stores the string as given, so callers pass JSON that is already serialized; commit writes
     * synchronously before returning.
     */
    public static void saveToken(Context context, String User) {
        SharedPreferences sp = context.getSharedPreferences("LOGIN_TOKEN_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("LOGIN_TOKEN_KEY", User);
        et.commit();
    }

    public static User getUserToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LOGIN_TOKEN_KEY", Context.MODE_PRIVATE);
        String userdata = sp.getString("LOGIN_TOKEN_KEY", "");
        // A key that was never written and one blanked by clearUserToken both read back as an
        // empty string.
        if ("".equals(userdata)) {
            return null;
        }
        return new Gson().fromJson(userdata, User.class);
    }

    public static void clearUserToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LOGIN_TOKEN_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("LOGIN_TOKEN_KEY", "");
        et.commit();
    }

    public static void saveUser(Context context, User User) {
        Gson gson = new Gson();
        String userdata = gson.toJson(User);
        saveToken(context, userdata);
    }

    /**
     * 子女选择当前服务子女信息
     */
    public static void saveHelpTToken(Context context, HelpTragetInfoBean User, int onmyadd) {
        Gson gson = new Gson();
        String userdata = gson.toJson(User);
        String key = "HELPT_TOKEN_KEY";
        // Only 1 selects the second slot; 0, 2 or any other value share the default key, and the
        // get and clear methods below make the same choice.
        if (onmyadd == 1) {
            key = "MY_HELPT_TOKEN_KEY";
        }
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(key, userdata);
        et.commit();
    }

    /**
     * 判断是否存在，不存在返回null
     */
    public static HelpTragetInfoBean getHelpTToken(Context context, int onmyadd) {
        String key = "HELPT_TOKEN_KEY";
        if (onmyadd == 1) {
            key = "MY_HELPT_TOKEN_KEY";
        }
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String userdata = sp.getString(key, "");
        if ("".equals(userdata)) {
            return null;
        }
        return new Gson().fromJson(userdata, HelpTragetInfoBean.class);
    }

    public static void clearHelpTToken(Context context, int onmyadd) {
        String key = "HELPT_TOKEN_KEY";
        if (onmyadd == 1) {
            key = "MY_HELPT_TOKEN_KEY";
        }
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(key, "");
        et.commit();
    }
}
