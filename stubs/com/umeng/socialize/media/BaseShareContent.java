// Stand-in for the Umeng social SDK (com.umeng.socialize.media.BaseShareContent): the common part of
// the per-platform share contents: title, text, image and link.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	protected String title;
	protected String shareContent;
	protected UMImage shareImage;
	protected String targetUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
