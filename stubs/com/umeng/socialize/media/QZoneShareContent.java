// Stand-in for the Umeng social SDK (com.umeng.socialize.media.QZoneShareContent): content shared to QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
