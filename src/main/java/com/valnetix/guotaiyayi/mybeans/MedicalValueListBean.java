/*
 * Holds one value item of a record: an id, a DetCd code, a type code and a string value, plus an
 * audio duration and a video photo path. All fields are private and reached only through the plain
 * getters and setters.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

public class MedicalValueListBean extends BaseBean {
    private int Id;
    private int DetCd;
    /**
     * An unset bean has TypeId 0, so it reads as text even if its Value points to media.
     */
    private int TypeId;//0为文本，1为图片，2为语音
    private String Value;


    /**
     * AudioDura and VideoPhotoPath are stored apart from TypeId. Nothing here requires them to
     * match the type.
     */
    private int AudioDura;
    private String VideoPhotoPath;
    public int getAudioDura() {
        return AudioDura;
    }

    public void setAudioDura(int audioDura) {
        AudioDura = audioDura;
    }

    public String getVideoPhotoPath() {
        return VideoPhotoPath;
    }

    public void setVideoPhotoPath(String videoPhotoPath) {
        VideoPhotoPath = videoPhotoPath;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getDetCd() {
        return DetCd;
    }

    public void setDetCd(int detCd) {
        DetCd = detCd;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }



}
