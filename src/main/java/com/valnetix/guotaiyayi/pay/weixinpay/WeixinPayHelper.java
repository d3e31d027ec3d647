/*
 * Copies the prepay fields of a WeixinBean into a PayReq, registers the bean's appid with the
 * given IWXAPI, and hands the request to sendReq. A send that returns false is only logged with
 * the order number and amount; the caller gets no return value.
 */
package com.valnetix.guotaiyayi.pay.weixinpay;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信支付：用GetWxParameter返回的参数生成支付请求交给微信，支付结果由微信回调后以广播通知支付页
 */
public class WeixinPayHelper {

	private static final String Tag = WeixinPayHelper.class.getSimpleName();

	public static void weixinPay(WeixinBean bean, Activity activity, IWXAPI api) {
		PayReq req = new PayReq();
		req.appId = bean.appid;
		req.partnerId = bean.partnerid;
		req.prepayId = bean.prepayid;
		req.nonceStr = bean.noncestr;
		req.timeStamp = bean.timestamp;
		req.packageValue = bean.packageValue;
		req.sign = bean.sign;
		// Registration uses the same appid that the request carries, and it runs just before
		// sendReq.
		api.registerApp(req.appId);
		// A false result means the request was not handed over. Nothing is thrown, so this warning
		// is the only trace.
		if (!api.sendReq(req)) {
			Log.w(Tag, "微信支付请求未发出：" + bean.orderNo + " " + bean.money);
		}
	}
}
