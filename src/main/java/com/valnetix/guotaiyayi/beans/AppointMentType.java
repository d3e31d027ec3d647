/*
 * Holds int and String constants for taking orders: codes for single versus team mode, a team
 * discount factor, minimum head counts for each mode, and order-type codes (1, 2, 3) with the key
 * they go with.
 */
package com.valnetix.guotaiyayi.beans;

/**
 * 保存接单时选择的类型（单人、组队）
 * 
 *         {@link AppointMentType#NOMARL}, {@link AppointMentType#TEAM}
 */
public class AppointMentType {

	public static final String KEY = "AppointMentType";

	/**
	 * 单人接单
	 */
	public static final int NOMARL = 0;

	/**
	 * 组队接单
	 */
	public static final int TEAM = 1;

	// 组队接单折扣
	public static final double TEAM_DISCOUNT = 0.9;

	// 组队最小人数个数
	public static final int TEAM_MIN_NUM = 3;
	
	// 单人接单最小人数个数
	public static final int NOMARL_MIN_NUM = 1;

	public static final String ORDER_TYPE_KEY = "ordercd";

	public static final int ORDER_TYPE_STORE = 1;

	public static final int ORDER_TYPE_TECHCICATION = 2;

	public static final int ORDER_TYPE_SERVICE = 3;
}
