/*
 * Holds one logged-in account and converts it to and from a JSON string. toString writes every
 * field, using the enum name for the login type, and from reads the same keys back. A string made
 * by toString therefore restores the same field values. Only userId is fixed at construction; the
 * other fields are filled by setters or by from.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录的容联云账号：账号、应用信息、登录方式和个人信息。
 * toString 给出 JSON 串，用于保存自动登录信息，from 可从该串还原
 */
public class ClientUser {

    private String userId;
    private String appKey;
    private String appToken;
    private String password;
    /**
     * Defaults to NORMAL_AUTH, and from falls back to the same value when the key is absent.
     */
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
    private String userName;
    private String signature;
    private int sex;
    private long birth;
    private int pVersion;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public int getpVersion() {
        return pVersion;
    }

    public void setpVersion(int pVersion) {
        this.pVersion = pVersion;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields such as an unset
            // appKey are left out of the string.
            obj.put("userId", userId);
            obj.put("appKey", appKey);
            obj.put("appToken", appToken);
            obj.put("password", password);
            obj.put("loginAuthType", loginAuthType.name());
            obj.put("userName", userName);
            obj.put("signature", signature);
            obj.put("sex", sex);
            obj.put("birth", birth);
            obj.put("pVersion", pVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 从 toString 保存的串还原，串为空或无法解析时返回 null
     */
    public static ClientUser from(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // getString throws when userId is missing, as it is when userId was null at toString
            // time, and the catch below then returns null.
            ClientUser user = new ClientUser(obj.getString("userId"));
            // A null fallback in optString turns keys that were left out for null fields back into
            // null.
            user.appKey = obj.optString("appKey", null);
            user.appToken = obj.optString("appToken", null);
            user.password = obj.optString("password", null);
            // The stored enum name is mapped back with valueOf, so it must match a LoginAuthType
            // constant.
            user.loginAuthType = ECInitParams.LoginAuthType.valueOf(obj.optString("loginAuthType",
                    ECInitParams.LoginAuthType.NORMAL_AUTH.name()));
            user.userName = obj.optString("userName", null);
            user.signature = obj.optString("signature", null);
            // Missing numeric keys read back as 0, the same as these fields' Java defaults.
            user.sex = obj.optInt("sex");
            user.birth = obj.optLong("birth");
            user.pVersion = obj.optInt("pVersion");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
