package com.valnetix.guotaiyayi.utils.DownLoadFile;

/**
 * 下载文件的信息实体类
 */
public class DownloadFile {
	/**
	 * All fields except id are static, so every instance and every running task shares one file
	 * name, state and path; the last writer wins.
	 */
	public static String fileName = ""; // 文件标题
	public static String downloadState = ""; // 下载状态
	public static String LocalPath = ""; // 本地路径
	public static String prefix = ""; // 文件类型
	public static String url = "";
	public static String forepath = ""; // 封面图文件路径

	/**
	 * id is the only per-instance field.
	 */
	public int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public static String getFileName() {
		return fileName;
	}

	public static void setFileName(String fileName) {
		DownloadFile.fileName = fileName;
	}

	public static String getDownloadState() {
		return downloadState;
	}

	public static void setDownloadState(String downloadState) {
		DownloadFile.downloadState = downloadState;
	}

	public static String getLocalPath() {
		return LocalPath;
	}

	public static void setLocalPath(String localPath) {
		LocalPath = localPath;
	}

	public static String getPrefix() {
		return prefix;
	}

	public static void setPrefix(String prefix) {
		DownloadFile.prefix = prefix;
	}

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		DownloadFile.url = url;
	}

	public static String getForepath() {
		return forepath;
	}

	public static void setForepath(String forepath) {
		DownloadFile.forepath = forepath;
	}
}
