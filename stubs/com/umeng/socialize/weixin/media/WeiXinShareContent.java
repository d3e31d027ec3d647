// Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.media.WeiXinShareContent): content shared
// to a WeChat friend.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends BaseShareContent {

	/** The image shared as the message itself. */
	public void setShareMedia(UMImage image) {
		shareImage = image;
	}
}
