/*
 * Holds a fixed latitude and longitude pair and the string keys under which values such as the
 * session id, uuid, counters and IM timestamps are stored and read.
 */
package com.valnetix.guotaiyayi.base;

public class ShareName {
	/**
	 * Latitude and Lontitude form one coordinate pair, and callers must use the field name
	 * Lontitude as it is written.
	 */
	public static final double Latitude = 24.49442;
	public static final double Lontitude = 118.202041;
    public static final String FiveMain = "FiveMain";
    public static final String KnowMain = "KnowMain";
    public static final String KnowMainCart = "KnowMainCart";
    public static final String KnowUser = "KnowUser";

    public static final String ISGETINTO = "user_isgetinto";//首次进入

    /**
     * SESSIONID and UUID store lower-case key strings, so the stored key does not match the
     * constant's name.
     */
    public static final String SESSIONID = "sessionId";
    public static final String UUID = "uuid";
	public static final String OrderBean = "orderBean";
	public static final String ServerNum = "ServerNum";
    public static final String COUNT = "user_count";
    public static final String ImClearTime = "im_clear_time";//sp存进去记录下空间剩余的时间
    public static final String ImLoginTime = "im_login_time";//sp存进去记录下登录成功的时间
    public static final String ISEARPIECE = "isEarpiece";
    public static final String OrderPrompt = "OrderPrompt";//判断是否是订单提示消息

}
