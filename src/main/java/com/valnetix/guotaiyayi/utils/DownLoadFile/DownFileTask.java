/*
 * Copies the resource at a URL into a local file on a background thread and records the outcome in
 * a DownloadFile. doInBackground streams the response in 1 KB chunks, checks isDown before each
 * write, and returns one of four status strings: "下载完成", "文件为空", "暂停下载" or "出错了". onPostExecute
 * runs on the UI thread and turns only the "下载完成" result into the "完成" state. The local path has
 * already been stored from the worker thread by then.
 */
package com.valnetix.guotaiyayi.utils.DownLoadFile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownFileTask extends AsyncTask<String, Integer, String> {
	String fileName = ""; // 文件名
	String url = ""; // 路径地址
	String path = ""; // 保存目录
	String lPath = ""; // 本地路径
	String prefix = ""; // 文件扩展名
	int fileSize; // 文件大小
	ProgressDialog pdialog;
	Handler handler;
	Message msg;
	/**
	 * Starts true. Clearing it makes the copy loop stop after its next read, drop that chunk and
	 * return "暂停下载", which leaves a partial file.
	 */
	boolean isDown;
	Context context;
	private boolean isFinished = false;
	DownloadFile downloadFile;

	/**
	 * 构造方法
	 *
	 * @param url
	 * @param path
	 * @param fileName
	 * @param prefix
	 */
	public DownFileTask(Context context, String url, String path,
			String fileName, String prefix) {
		this.context = context;
		this.url = url;
		this.path = path;
		this.fileName = fileName;
		this.prefix = prefix;
		isDown = true;
		downloadFile = new DownloadFile();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {
		String info = result;
		// Any other result leaves the state as it was: "下载" once copying has begun, otherwise its
		// earlier value.
		if (info.equals("下载完成")) {
			downloadFile.setDownloadState("完成");
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		// The first execute() argument replaces the url given to the constructor. An empty one
		// skips the transfer and still reports completion, with whatever lPath already holds.
		url = params[0];
		if (!"".equals(url)) {

			FileOutputStream fos = null;
			InputStream is = null;
			String info = "";
			int tmp = 0;
			try {
				URL Url = new URL(url);
				URLConnection conn = Url.openConnection();

				conn.connect();
				is = conn.getInputStream();
				fileSize = conn.getContentLength();
				// A length of 0 is treated as an empty file and nothing is written; an unknown
				// length (-1) is read until the stream ends.
				if (fileSize == 0) {
					info = "文件为空";
				} else {
					downloadFile.setFileName(fileName);
					downloadFile.setDownloadState("下载");
					int read = 0;
					// For example, path "/sdcard/dl", fileName "report" and prefix "pdf" give
					// "/sdcard/dl/report.pdf". An existing file at that path is overwritten.
					lPath = path + "/" + fileName + "." + prefix;
					fos = new FileOutputStream(lPath);
					byte[] buf = new byte[1024];
					while (true) {
						read = is.read(buf);
						// 当读取到流尾就结束读取数据
						if (read == -1) {
							// A stream that ends short of a known length is an error: with
							// fileSize 5000 and tmp 3072 the result is "出错了".
							info = (fileSize > 0 && tmp < fileSize) ? "出错了" : "下载完成";
							break;
						} else {
							// 通过isDown属性去实现这个线程的暂停
							if (!isDown) {
								info = "暂停下载";
								break;
							} else {
								fos.write(buf, 0, read);
								// tmp counts bytes written and is compared with fileSize at stream end.
								tmp += read;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure lands here, from a malformed URL to a write error, and a partly
				// written file stays on disk.
				info = "出错了";
			} finally {
				if (is != null || fos != null) {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
					}
				}
			}
			// 只有下载完成时才记录本地路径
			if ("下载完成".equals(info)) {
				downloadFile.setLocalPath(lPath);
			}
			return info;
		}
		downloadFile.setLocalPath(lPath);
		return "下载完成";
	}
}
