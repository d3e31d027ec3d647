// Stand-in for the Umeng social SDK (com.umeng.socialize.media.QQShareContent): content shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
