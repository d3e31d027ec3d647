/*
 * Plain record of one image entry: its id, the message it belongs to (msglocalid), and the large
 * and thumbnail image paths, matching the imginfo table's columns. isGif is a public field with no
 * accessor.
 */
package com.valnetix.guotaiyayi.ronglianyun.bean;

/**
 * 图片消息的图片记录：所属消息、原图路径、缩略图文件名（在图片目录下）
 */
public class ImgInfo {

    private long id;
    private String msglocalid;
    private String bigImgPath;
    private String thumbImgPath;
    public boolean isGif;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsglocalid() {
        return msglocalid;
    }

    public void setMsglocalid(String msglocalid) {
        this.msglocalid = msglocalid;
    }

    public String getBigImgPath() {
        return bigImgPath;
    }

    public void setBigImgPath(String bigImgPath) {
        this.bigImgPath = bigImgPath;
    }

    public String getThumbImgPath() {
        return thumbImgPath;
    }

    public void setThumbImgPath(String thumbImgPath) {
        this.thumbImgPath = thumbImgPath;
    }
}
