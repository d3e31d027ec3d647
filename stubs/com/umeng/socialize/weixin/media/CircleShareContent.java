// Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.media.CircleShareContent): content shared
// to the WeChat moments (circle).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
