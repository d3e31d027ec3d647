// Stand-in for the Yuntongxun (RongLianYun) ECSDK's message notice (read receipts and the like); the app only
// names the type. No cloud is behind this stand-in; see ECDevice.
package com.yuntongxun.ecsdk.im;

public class ECMessageNotify {
}
