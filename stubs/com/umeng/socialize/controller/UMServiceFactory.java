// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory): one service per
// descriptor. No platform client or Umeng service is reachable here, so every share and every sign-in
// ends as cancelled by the user, reported on the main thread: a share calls onStart() then
// onComplete(platform, CANCELLED, null) unless its listener was unregistered before; a sign-in calls
// onStart(platform) then onCancel(platform).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMediaObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMServiceFactory {

	/** The completion code of a share the user cancelled. */
	static final int CANCELLED = 40000;

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new Service();
			services.put(descriptor, service);
		}
		return service;
	}

	private static class Service implements UMSocialService {

		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Set<SnsPostListener> pending = new HashSet<SnsPostListener>();
		private UMediaObject shareMedia;

		@Override
		public void setShareMedia(UMediaObject media) {
			shareMedia = media;
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
			pending.add(listener);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (pending.remove(listener)) {
						listener.onStart();
						listener.onComplete(platform, CANCELLED, null);
					}
				}
			});
		}

		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart(platform);
					listener.onCancel(platform);
				}
			});
		}

		@Override
		public void unregisterListener(SnsPostListener listener) {
			pending.remove(listener);
		}
	}
}
