// Stand-in for the Yuntongxun (RongLianYun) ECSDK's text message body. No cloud is behind this stand-in; see ECDevice.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECTextMessageBody extends ECMessageBody {
    private String message;

    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
