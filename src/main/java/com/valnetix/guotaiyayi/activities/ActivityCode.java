/*
 * Holds the shared integer request and result codes that activities pass to and match against in
 * their for-result flows; the nine values (100 to 105 and 50 to 52) are all distinct, so no two
 * constants can be confused when compared.
 */
package com.valnetix.guotaiyayi.activities;

public class ActivityCode {

	// 登陆
	public static final int LOGIN_REQUESTCODE = 100;
	// 地址选择
	public static final int Address_REQUESTCODE = 101;
	// 优惠券选择
	public static final int COUPON_REQUESTCODE = 102;
	// 收藏
	public static final int COLLECTION_REQUESTCODE = 103;
	// 登陆后返回
	public static final int LOGIN_RESULT_OK_CODE = 104;
	// 取消登陆后返回
	public static final int LOGIN_RESULT_CANCLE_CODE = 105;
	// 选择项目
	public static final int Project_REQUESTCODE = 50;
	// 选择技师
	public static final int Technician_REQUESTCODE = 51;
	/**
	 * Continues the 50-series next to the project and technician selection codes, so it cannot
	 * match any of the 100-series login, address, coupon or collection codes.
	 */
	public static final int Information_REQUESTCODE = 52;

}
