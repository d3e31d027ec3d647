// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.QZoneSsoHandler): QZone's handler; its
// client is the QQ app (com.tencent.mobileqq).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey, "com.tencent.mobileqq");
	}
}
