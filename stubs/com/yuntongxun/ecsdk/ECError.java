// Stand-in for the Yuntongxun (RongLianYun) ECSDK's ECError: the result code the SDK hands to its callbacks
// (200 means success). No cloud is behind this stand-in; see ECDevice.
package com.yuntongxun.ecsdk;

public class ECError {
    /** the SDK's success code */
    public static final int SUCCESS = 200;
    /** the request was made before login, or after logout */
    public static final int NOT_CONNECTED = 170000;
    /** the login parameters are incomplete */
    public static final int PARAMS_INVALID = 170001;
    /** a file to send or download was not found */
    public static final int FILE_NOT_FOUND = 170002;

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
