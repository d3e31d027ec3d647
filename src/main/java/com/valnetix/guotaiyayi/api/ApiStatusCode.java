/*
 * Groups integer status codes as constants; some values repeat, for example OS_TPTY and
 * MISSING_PARAMETER are both 2, so a code alone cannot always name one constant.
 */
package com.valnetix.guotaiyayi.api;

/**
 * api状态码
 */
public class ApiStatusCode {

	/**
	 * 成功
	 */
	public static final int OK = 0;

	/**
	 * 手机号有误注册
	 */
	public static final int PHONE_ERROR_REG = 1;

	/**
	 * 缺少参数
	 */
	public static final int MISSING_PARAMETER = 2;

	/**
	 * 验证码有误
	 */
	public static final int CODE_ERROR = 3;

	/**
	 * 验证码过期
	 */
	public static final int CODE_OUT = 7;

	/**
	 * 手机号有误登录
	 */
	public static final int PHONE_ERROR = 6;

	/**
	 * Equals OK, so a value of 0 matches both, and a switch cannot use both as case labels.
	 */
	public static final int NO_NETWORK = 0;

	/**
	 * token过期
	 */
	public static final int TOKEN_TIMEOUT_ERROR = 100;

	/**
	 * 技师下服务时间错误
	 */
	public static final int TECHNICIAN_TIME_ERROR = 110;

	/**
	 * 临近下一门店订单状态
	 */
	public static final int ORDER_NEXT_ONE_HOUSE_CANNO_ORDER_ERROR = 112;

	public static final int ORDER_CANNO_CANCLE_MIN5_ERROR = 113;

	/**
	 * 优惠券面值大于支付金额
	 */
	public static final int COUNP_ERROR = 111;

	/**
	 * 请求头部
	 */
	public static final int OS_TPTY = 2;

	/**
	 * 未付款
	 */
	public static final int ORDER_NOPAY_ERROR = 116;
	/**
	 * 已支付订单,对技师是否迟到
	 */
	public static final int ORDER_TH3_ERROR = 117;
	/**
	 * 下单,发起约会时,当前用户有未完成的订单
	 */
	public static final int ORDER_USER_NOMARTCHAT_ERROR = 119;
	/**
	 * 订单状态不能取消
	 */
	public static final int ORDER_CANNO_CANCLE_HOUSE2_ERROR = 121;
	/**
	 * Order codes here run from 110 to 121 with gaps at 114, 115 and 118, and are not declared in
	 * numeric order.
	 */
	public static final int ORDER_STAUTS_ERROR = 120;
	/**
	 * Lies far outside the other ranges, so it clashes with none of them.
	 */
	public static final int TOKENID_NOTIME = 7000;

}
