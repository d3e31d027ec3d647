// Stand-in for the Yuntongxun (RongLianYun) ECSDK's voice message body (a file body with a duration in
// seconds). No cloud is behind this stand-in; see ECDevice.
package com.yuntongxun.ecsdk.im;

public class ECVoiceMessageBody extends ECFileMessageBody {
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
