/*
 * Describes one video entry with an id, an image path, a video name, an int code and a video path,
 * each held and returned as set.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

import java.io.Serializable;

public class HealthClassListMoreBean extends BaseBean implements Serializable{
	private int Id;
	private String PhotoPath;
	private String VideoName;
	private int VideoCd;
	/**
	 * The field and its accessors are spelled VedioPath, not VideoPath, so code that reads the
	 * path must call getVedioPath.
	 */
	private String VedioPath;
	
	public String getVedioPath() {
		return VedioPath;
	}
	public void setVedioPath(String vedioPath) {
		VedioPath = vedioPath;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getVideoName() {
		return VideoName;
	}
	public void setVideoName(String videoName) {
		VideoName = videoName;
	}
	public int getVideoCd() {
		return VideoCd;
	}
	public void setVideoCd(int videoCd) {
		VideoCd = videoCd;
	}
	
	
}
