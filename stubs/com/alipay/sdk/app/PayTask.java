// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): billing. No Alipay client or service is
// reachable here, so every payment ends unpaid: pay() answers the result string
// "resultStatus={6001};memo={...};result={}" (6001: the payment was not completed). Only a test's own
// call to setTestResult may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	static final String UNPAID = "resultStatus={6001};memo={支付未完成};result={}";

	private static volatile String testResult;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return pay(orderInfo, true);
	}

	/**
	 * Answers at once; Alipay's PayTask blocks until payment ends.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String result = testResult;
		return result != null ? result : UNPAID;
	}

	/** For tests only: the answer of the next payments; null gives back the unpaid answer. */
	public static void setTestResult(String result) {
		testResult = result;
	}
}
