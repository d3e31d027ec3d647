// Stand-in for the Yuntongxun (RongLianYun) ECSDK's group notice; the app only names the type. No cloud is
// behind this stand-in; see ECDevice.
package com.yuntongxun.ecsdk.im.group;

public class ECGroupNoticeMessage {
}
