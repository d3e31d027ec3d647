// Stand-in for the Yuntongxun (RongLianYun) ECSDK's ECMessageBody: the abstract body of an ECMessage
// (text or file). No cloud is behind this stand-in; see ECDevice.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
