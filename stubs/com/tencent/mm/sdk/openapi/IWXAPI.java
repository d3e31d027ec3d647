// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the app's link to WeChat; see
// WXAPIFactory for what the stand-in answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
