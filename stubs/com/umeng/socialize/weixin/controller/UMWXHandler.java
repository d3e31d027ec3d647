// Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.controller.UMWXHandler): WeChat's handler
// (friends, or moments with setToCircle); its client is the WeChat app (com.tencent.mm).
package com.umeng.socialize.weixin.controller;

import com.umeng.socialize.sso.UMSsoHandler;

import android.content.Context;

public class UMWXHandler extends UMSsoHandler {

	private boolean toCircle;
	private boolean refreshTokenAvailable = true;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context, appId, appSecret, "com.tencent.mm");
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void setRefreshTokenAvailable(boolean available) {
		refreshTokenAvailable = available;
	}
}
