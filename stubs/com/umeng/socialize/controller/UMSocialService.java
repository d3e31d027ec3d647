// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService): shares content and
// signs in through a platform; see UMServiceFactory for what the stand-in answers.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMediaObject;

import android.content.Context;

public interface UMSocialService {

	void setShareMedia(UMediaObject media);

	void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener);

	void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener);

	void unregisterListener(SnsPostListener listener);
}
