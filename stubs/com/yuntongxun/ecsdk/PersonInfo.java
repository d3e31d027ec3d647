// Stand-in for the Yuntongxun (RongLianYun) ECSDK's PersonInfo: the signed-in account's profile as the
// cloud keeps it. No cloud is behind this stand-in: the profile holds what the login gave; see ECDevice.
package com.yuntongxun.ecsdk;

public class PersonInfo {

    public enum Sex {
        MALE, FEMALE
    }

    private int version;
    private Sex sex = Sex.MALE;
    private String nickName;
    private String sign;
    private String birth;

    PersonInfo(String nickName) {
        this.nickName = nickName;
    }

    public int getVersion() {
        return version;
    }

    public Sex getSex() {
        return sex;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSign() {
        return sign;
    }

    public String getBirth() {
        return birth;
    }
}
