/*
 * Describes one service credential item with public fields: ids, type, two paths and length.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

public class ServicePhotoBean implements Serializable{
    public int scd_id ;
    public int scd_cre_type;//1:图片,2:视频

    public String scd_photo_path;
    public String scd_upload_path;
    public int scd_video_length;

}
