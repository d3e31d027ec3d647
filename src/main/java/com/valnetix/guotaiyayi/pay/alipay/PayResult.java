/*
 * Parses the key={value} pairs of an Alipay result string with one regex and keeps only
 * resultStatus and result; both stay null when the input is empty or the key is missing.
 */
package com.valnetix.guotaiyayi.pay.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：解析PayTask.pay()返回的字符串
 * resultStatus={..};memo={..};result={..}，只取resultStatus和result
 */
public class PayResult {
	/**
	 * key={value}，value到下一个;key={或结尾为止(value中可含;和})
	 */
	private static final Pattern PARAM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		Matcher m = PARAM.matcher(rawResult);
		// E.g. "resultStatus={9000};memo={};result={a;b}" gives resultStatus "9000" and result
		// "a;b"; memo is skipped.
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			}
		}
	}

	/**
	 * @return 状态码 9000=支付成功 8000=等待确认 其他=失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return 本次操作返回的结果数据
	 */
	public String getResult() {
		return result;
	}
}
