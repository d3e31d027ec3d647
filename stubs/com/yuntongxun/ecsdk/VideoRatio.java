// Stand-in for the Yuntongxun (RongLianYun) ECSDK's VideoRatio (the remote video's size); the app only
// names the type. No media engine is behind this stand-in; see ECDevice.
package com.yuntongxun.ecsdk;

public class VideoRatio {
}
