// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app
// shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
