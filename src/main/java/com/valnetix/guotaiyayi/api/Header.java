/*
 * Holds the request header fields, named exactly as their JSON keys. The first block has setters,
 * plus a getter for Timestamp, and is filled in before a request. The second block, from Tokenid
 * to DataKey, has getters only, so nothing in this class assigns those fields. DeviceId and
 * DeviceID are separate fields whose names, and so keys, differ only in letter case.
 */
package com.valnetix.guotaiyayi.api;

/**
 * 请求头部，以"Header"随apiRequest发送；字段名即JSON的键名
 */
public class Header {
	private String DeviceId;
	private String OSVersion;
	private String AppVersion;
	/**
	 * 秒
	 */
	private long Timestamp;
	private int OSType;
	private String Token;
	private int UserId;
	/**
	 * md5(Data的JSON + Timestamp)
	 */
	private String Hash;

	/**
	 * Fields from here down are never set within this class; they stay null unless filled from
	 * outside it.
	 */
	private String Tokenid;
	private String Platform;
	private String Version;
	private String CreateTime;
	private String SessionID;
	private String UserTy;
	private String Login;
	private String OsSys;
	/**
	 * Separate from DeviceId above; the two produce distinct keys.
	 */
	private String DeviceID;
	private String DataKey;

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public void setOSVersion(String OSVersion) {
		this.OSVersion = OSVersion;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public long getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(long timestamp) {
		Timestamp = timestamp;
	}

	public void setOSType(int OSType) {
		this.OSType = OSType;
	}

	public void setToken(String token) {
		Token = token;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public void setHash(String hash) {
		Hash = hash;
	}

	public String getTokenid() {
		return Tokenid;
	}

	public String getPlatform() {
		return Platform;
	}

	public String getVersion() {
		return Version;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getSessionID() {
		return SessionID;
	}

	public String getUserTy() {
		return UserTy;
	}

	public String getLogin() {
		return Login;
	}

	public String getOsSys() {
		return OsSys;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public String getDataKey() {
		return DataKey;
	}
}
