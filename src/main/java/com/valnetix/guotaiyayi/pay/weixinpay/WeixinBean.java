/*
 * WeChat Pay parameters, mapped from JSON by Gson; the caller then sets orderNo and money for this
 * payment.
 */
package com.valnetix.guotaiyayi.pay.weixinpay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付参数(GetWxParameter的Response)，加上本次支付的订单号和金额
 */
public class WeixinBean implements Serializable {
	String appid;
	String partnerid;
	String prepayid;
	String noncestr;
	String timestamp;
	/**
	 * "package" is a Java keyword, so the JSON key is mapped to packageValue.
	 */
	@SerializedName("package")
	String packageValue;
	String sign;
	/**
	 * 订单号
	 */
	String orderNo;
	/**
	 * 支付金额(元)
	 */
	double money;

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
