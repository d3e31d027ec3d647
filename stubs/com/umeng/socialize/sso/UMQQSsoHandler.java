// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMQQSsoHandler): QQ's handler; its client
// is the QQ app (com.tencent.mobileqq).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey, "com.tencent.mobileqq");
	}
}
