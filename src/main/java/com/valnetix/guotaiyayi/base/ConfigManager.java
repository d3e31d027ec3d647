/*
 * Lazily created process-wide holder of a Config built from a properties file in the app's assets.
 * getConfig returns null until init has run. Each later init builds a fresh Config that replaces
 * the previous one.
 */
package com.valnetix.guotaiyayi.base;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class ConfigManager {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ConfigManager instance;
	private Config config;

	private ConfigManager() {

	}

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}

		return instance;
	}

	/**
	 * Copies each known key into a new Config. The keys are read even when loading failed, in
	 * which case every value is null.
	 */
	public void init(Context mContext,String filename) {

		Properties properties = getProperties(mContext,filename);
		String serverUrl = properties.getProperty(Config.SERVERURL);
        String cookieUrl = properties.getProperty(Config.COOKIESERVIER);
		String serverUrl2 = properties.getProperty(Config.SERVERURL2);
		String serverH5Url = properties.getProperty(Config.SERVERURLH5);
		String shareurl    = properties.getProperty(Config.SHAREURL);
		// 初始化数据
        config  = new Config();
		config.setServerUrlH5(serverH5Url);
		config.setServerUrl(serverUrl);
		config.cookieServier = cookieUrl;
		config.setServerUrl2(serverUrl2);
		config.setShareUrl(shareurl);
		config.setServerUrlTwo(properties.getProperty(Config.SERVERURLTWo));
		config.baiduApiUrl = properties.getProperty(Config.BAIDUAPIURL);
		config.idCardApiUrl = properties.getProperty(Config.IDCARDAPIURL);

	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}
	
	/**
	 * Any exception while opening or loading the asset, such as a missing file, is printed and an
	 * empty Properties is returned, so callers see null for every key instead of an error.
	 */
	public Properties getProperties(Context c,String filename) {
		Properties props = new Properties();
		try {
			InputStream in = c.getAssets().open(filename);
			props.load(in);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return props;
	}

}
