/*
 * Robolectric test of PayTask when no real payment runs: by default pay returns a result starting
 * with resultStatus={6001} for any order and either overload, and setTestResult swaps in a fixed
 * result until reset to null.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayTaskTest {

	@Test
	public void everyPaymentAnswersUnpaidUnlessATestSaysOtherwise() {
		PayTask task = new PayTask(Robolectric.buildActivity(Activity.class).get());
		String result = task.pay("out_trade_no=\"1\"&total_fee=\"0.01\"", true);
		assertTrue(result.startsWith("resultStatus={6001};"));
		// Whole strings are compared, so the default answer does not depend on the order string.
		assertEquals(result, task.pay("out_trade_no=\"2\""));

		PayTask.setTestResult("resultStatus={9000};memo={};result={}");
		try {
			assertTrue(task.pay("out_trade_no=\"3\"").startsWith("resultStatus={9000}"));
		} finally {
			// Reset in finally so a failed assertion does not leave the static result set for
			// other tests.
			PayTask.setTestResult(null);
		}
		assertTrue(task.pay("out_trade_no=\"4\"", false).startsWith("resultStatus={6001};"));
	}
}
