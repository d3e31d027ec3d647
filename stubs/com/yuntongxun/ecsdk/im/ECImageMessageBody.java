// Stand-in for the Yuntongxun (RongLianYun) ECSDK's image message body (a file body with a thumbnail
// address). No cloud is behind this stand-in; see ECDevice.
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {
    private String thumbnailFileUrl;

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }

    public void setThumbnailFileUrl(String thumbnailFileUrl) {
        this.thumbnailFileUrl = thumbnailFileUrl;
    }
}
