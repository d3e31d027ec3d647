/*
 * Holds one download's record as public fields with matching getters and setters. DownFileTask
 * fills in the name, the state ("下载" while copying, "完成" after a successful result) and the local
 * path.
 */
package com.valnetix.guotaiyayi.utils.DownLoadFile;

/**
 * 下载文件的信息实体类
 */
public class DownloadFile {
	public String fileName = ""; // 文件标题
	public String downloadState = ""; // 下载状态
	/**
	 * Stays "" until DownFileTask finishes a download; a paused or failed download does not set
	 * it.
	 */
	public String LocalPath = ""; // 本地路径
	public String prefix = ""; // 文件类型
	public String url = "";
	public String forepath = ""; // 封面图文件路径

	public int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(String downloadState) {
		this.downloadState = downloadState;
	}

	public String getLocalPath() {
		return LocalPath;
	}

	public void setLocalPath(String localPath) {
		LocalPath = localPath;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getForepath() {
		return forepath;
	}

	public void setForepath(String forepath) {
		this.forepath = forepath;
	}
}
