/*
 * Holds one video's name, path, cover photo path and int id, all private behind getters and
 * setters, in a class built on BaseBean.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

public class VedioPathBean extends BaseBean {
	/**
	 * Only runs the BaseBean no-argument constructor, so the strings here start null and VedioId
	 * starts at 0.
	 */
	public VedioPathBean() {
		super();
	}

	private String VideoName;
	private String VedioPath;
	private String VideoPhotoPath;
	private int VedioId;

	public String getVideoName() {
		return VideoName;
	}

	public void setVideoName(String videoName) {
		VideoName = videoName;
	}

	/**
	 * Accessor names follow the field spelling, so getVedioPath and getVedioId sit beside
	 * getVideoName and getVideoPhotoPath.
	 */
	public String getVedioPath() {
		return VedioPath;
	}

	public void setVedioPath(String vedioPath) {
		VedioPath = vedioPath;
	}

	public String getVideoPhotoPath() {
		return VideoPhotoPath;
	}

	public void setVideoPhotoPath(String videoPhotoPath) {
		VideoPhotoPath = videoPhotoPath;
	}

	public int getVedioId() {
		return VedioId;
	}

	public void setVedioId(int vedioId) {
		VedioId = vedioId;
	}

}
