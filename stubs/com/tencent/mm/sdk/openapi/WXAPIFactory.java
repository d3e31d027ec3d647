// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): billing and sign-in.
// WeChat counts as installed only when the package manager knows its app (com.tencent.mm), which no
// device here has unless a test installs it; registering needs it. No request reaches WeChat and
// nothing is paid: sendReq (a pay request) always answers false, not sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
