// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler): a platform's sign-in and
// share handler. isClientInstalled() asks the package manager whether the platform's own app is
// installed; the stand-in service answers cancelled either way, so adding a handler changes nothing.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class UMSsoHandler {

	protected final Context context;
	protected final String appId;
	protected final String appKey;
	private final String clientPackage;

	protected UMSsoHandler(Context context, String appId, String appKey, String clientPackage) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.clientPackage = clientPackage;
	}

	public void addToSocialSDK() {
	}

	public boolean isClientInstalled() {
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
