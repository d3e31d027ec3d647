// Stand-in for the Yuntongxun (RongLianYun) ECSDK's ECInitParams: the login parameters (account, app key and
// token, password, how the account authenticates, whether to force the login). No cloud is behind this
// stand-in; see ECDevice.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

public class ECInitParams {

    public enum LoginAuthType {
        NORMAL_AUTH, PASSWORD_AUTH
    }

    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    private String userid;
    private String appKey;
    private String token;
    private String pwd;
    private LoginAuthType authType = LoginAuthType.NORMAL_AUTH;
    private LoginMode mode = LoginMode.AUTO;

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setAuthType(LoginAuthType authType) {
        this.authType = authType;
    }

    public void setMode(LoginMode mode) {
        this.mode = mode;
    }

    /**
     * An account, an app key and a token are always needed; password login needs the password too.
     */
    public boolean validate() {
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
            return false;
        }
        return authType != LoginAuthType.PASSWORD_AUTH || !TextUtils.isEmpty(pwd);
    }
}
