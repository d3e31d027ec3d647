/*
 * Represents one piece of doctor advice: an id, an AdvCd type code, text content, a file path, a
 * video id and photo, and audio and video path lists. Two Integer-keyed HashMaps hold advice text
 * and file paths by key. The lists and maps are all created when the object is built, so a fresh
 * bean returns empty containers rather than null. Setters replace a container outright, and
 * getters hand out the stored object, so callers that edit it change this bean.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title:ItemDoctorAdviceBean
 */
public class ItemDoctorAdviceBean extends BaseBean {
    public int Id; // 主键Id
    public String VideoPhotoPath;
    public int AdvCd; // 建议类型
    public String AdvCont; // 建议内容
    public String FilePath; // 文件路径
    public String VedioId;
    /**
     * VedioId is a String while this list holds Integers; the class does nothing to keep the two
     * in step.
     */
    public List<Integer> vediolist = new ArrayList<>();
    public List<AudioPathBean> AudioPathList;
    public List<VedioPathBean> VedioPathList;

    public List<AudioPathBean> getAudioPathList() {
        return AudioPathList;
    }

    public void setAudioPathList(List<AudioPathBean> audioPathList) {
        AudioPathList = audioPathList;
    }

    public List<VedioPathBean> getVedioPathList() {
        return VedioPathList;
    }

    public void setVedioPathList(List<VedioPathBean> vedioPathList) {
        VedioPathList = vedioPathList;
    }

    /**
     * Package-private but exposed by a public getter and setter. This class never adds entries, so
     * any contents come from callers.
     */
    HashMap<Integer, String> mapAdvCont = new HashMap<Integer, String>();

    public HashMap<Integer, String> getMapAdvCont() {
        return mapAdvCont;
    }

    public void setMapAdvCont(HashMap<Integer, String> mapAdvCont) {
        this.mapAdvCont = mapAdvCont;
    }

    public HashMap<Integer, String> getMapFilePath() {
        return mapFilePath;
    }

    public void setMapFilePath(HashMap<Integer, String> mapFilePath) {
        this.mapFilePath = mapFilePath;
    }

    /**
     * Declared after its accessors. Java runs field initializers and instance blocks in source
     * order: vediolist, mapAdvCont, this map, then the block below, all before any constructor
     * body.
     */
    HashMap<Integer, String> mapFilePath = new HashMap<Integer, String>();

    {
        // Gives both path lists an empty ArrayList, so their getters return empty lists until a
        // setter replaces them.
        AudioPathList = new ArrayList<>();
        VedioPathList = new ArrayList<>();
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }


    public String getVideoPhotoPath() {
        return VideoPhotoPath;
    }

    public void setVideoPhotoPath(String videoPhotoPath) {
        VideoPhotoPath = videoPhotoPath;
    }

    public List<Integer> getVediolist() {
        return vediolist;
    }

    public void setVediolist(List<Integer> vediolist) {
        this.vediolist = vediolist;
    }

    public int getAdvCd() {
        return AdvCd;
    }

    public void setAdvCd(int advCd) {
        AdvCd = advCd;
    }

    public String getAdvCont() {
        return AdvCont;
    }

    public void setAdvCont(String advCont) {
        AdvCont = advCont;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getVedioId() {
        return VedioId;
    }

    public void setVedioId(String vedioId) {
        VedioId = vedioId;
    }


}
