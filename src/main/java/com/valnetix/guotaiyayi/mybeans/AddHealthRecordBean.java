/*
 * Mutable holder that gathers one record's inputs: text, audio, video and thumbnail paths, a voice
 * duration, several photo lists and two int codes. Fields are public and also have accessors. No
 * list is created here, so each list is null until a caller assigns one.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.util.ArrayList;

public class AddHealthRecordBean extends BaseBean {
    public  String statement;
    public  String luyin;
    public int DetCd;
    public String thumbPath;
    public String voicePath;
    public String videoPath;
    /**
     * Null until set. setTempSelectPath stores the caller's list reference, so later changes to
     * that list show through getTempSelectPath.
     */
    public ArrayList<String> tempSelectPath;
    /**
     * Holds AddHealthPhotoListBean entries, so each photo keeps its own path, type, ID and
     * isstates flag. Null until assigned.
     */
    public  ArrayList<AddHealthPhotoListBean> addHealthPhotoListBeans;
	public ArrayList<AddHealthPhotoListBean> getAddHealthPhotoListBeans() {
		return addHealthPhotoListBeans;
	}

	public void setAddHealthPhotoListBeans(
			ArrayList<AddHealthPhotoListBean> addHealthPhotoListBeans) {
		this.addHealthPhotoListBeans = addHealthPhotoListBeans;
	}

	/**
	 * An int, 0 until set.
	 */
	public int voicetime;
	public int getVoicetime() {
		return voicetime;
	}

	public void setVoicetime(int voicetime) {
		this.voicetime = voicetime;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String pothstring;
public  String getPothstring() {
		return pothstring;
	}

	public void setPothstring(String pothstring) {
		this.pothstring = pothstring;
	}

	/**
	 * Pairs photos with PhotoTypeBean objects rather than plain strings; null until set.
	 */
	public ArrayList<PhotoTypeBean> tempPathintType;
public  ArrayList<PhotoTypeBean> getTempPathintType() {
		return tempPathintType;
	}

	public void setTempPathintType(ArrayList<PhotoTypeBean> tempPathintType) {
		this.tempPathintType = tempPathintType;
	}

	public  ArrayList<String> getTempSelectPath() {
		return tempSelectPath;
	}

	public void setTempSelectPath(ArrayList<String> tempSelectPath) {
		this.tempSelectPath = tempSelectPath;
	}

	/**
	 * A list of String, null until set; the setter keeps the caller's list reference.
	 */
	public ArrayList<String> tempSelectBitmap;
	public  int pictype;

	public int getPictype() {
		return pictype;
	}

	public void setPictype(int pictype) {
		this.pictype = pictype;
	}

	public ArrayList<String> getTempSelectBitmap() {
		return tempSelectBitmap;
	}

	public void setTempSelectBitmap(ArrayList<String> tempSelectBitmap) {
		this.tempSelectBitmap = tempSelectBitmap;
	}



	public int getDetCd() {
		return DetCd;
	}

	public void setDetCd(int detCd) {
		DetCd = detCd;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getLuyin() {
		return luyin;
	}

	public void setLuyin(String luyin) {
		this.luyin = luyin;
	}
}
