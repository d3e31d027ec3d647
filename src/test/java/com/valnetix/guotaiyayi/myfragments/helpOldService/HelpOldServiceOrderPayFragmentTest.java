/*
 * Drives the checkout screens for seeded order 3 under Robolectric, against a server started and
 * signed in before each test and stopped after it. open takes a pay activity through its lifecycle
 * and waits until the amount field shows 57, so taps act on a page whose order has loaded.
 * orderStatus then asks the API directly for the order's Status, so each test checks what the
 * server recorded and not only what the screen said. The Alipay route on the drug pay page is
 * expected to fail and leave the order at status 1, while paying by balance is expected to move it
 * to 3.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.DrugOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.utils.HeaderUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.answer;
import static com.valnetix.guotaiyayi.StandIn.tap;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static com.valnetix.guotaiyayi.StandIn.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: the pay page of an unpaid drug order (seed order 3, 57 yuan; balance 500), its ways told apart by their words. */
@RunWith(RobolectricTestRunner.class)
public class HelpOldServiceOrderPayFragmentTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.signIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads order 3 through the same ApiService call the app uses, with the signed-in user's
	 * header, so it relies on signIn having run in setUp.
	 */
	private int orderStatus() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		return answer(h -> ApiService.service.GetOrderDrugDetailById(HeaderUtil.getHeader(app, app.getLoginUser()), 3, h))
				.getJSONObject("Response").getInt("Status");
	}

	/**
	 * setup() runs create, start and resume; the wait on trueAmtTv2 holding 57 is the sign that
	 * the order detail has arrived before the caller taps anything.
	 */
	private ActivityController<?> open(Class<? extends android.app.Activity> page, Intent intent) throws Exception {
		ActivityController<?> c = Robolectric.buildActivity(page, intent).setup();
		TextView amount = c.get().findViewById(R.id.trueAmtTv2);
		waitFor(() -> amount.getText().toString().contains("57"));
		return c;
	}

	@Test
	public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugOrderPayActivity.class)
				.putExtra("orderId", 3).putExtra("ServiceId", 0).putExtra("type", 1);
		ActivityController<?> c = open(DrugOrderPayActivity.class, intent);
		tap(c.get().findViewById(R.id.qrpayButton));
		waitFor(() -> "支付失败，请到订单中重新支付".equals(lastToast()));
		// Advancing the main looper by a second lets work posted after the toast run, and the page
		// is expected to be finishing once it has.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(c.get().isFinishing());
		// Status 1 after the failure toast means a failed Alipay attempt must not change the order
		// on the server.
		assertEquals(1, orderStatus());
	}

	@Test
	public void balancePaymentGoesThrough() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpOldServiceOrderPayActivity.class)
				.putExtra("orderId", 3).putExtra("type", 3).putExtra("showtype", 2).putExtra("serviceType", 3);
		ActivityController<?> c = open(HelpOldServiceOrderPayActivity.class, intent);
		// Each way is chosen by touching its label, the second child of its row, not the checkbox
		// itself; the asserts after each touch check that the two boxes stay exclusive.
		CheckBox alipay = c.get().findViewById(R.id.cbAipay), balance = c.get().findViewById(R.id.cbIncomePay);
		TextView alipayWord = (TextView) ((ViewGroup) c.get().findViewById(R.id.llAliPay)).getChildAt(1);
		assertEquals("支付宝支付", alipayWord.getText().toString()); // the ways are told apart
		StandIn.touch(alipayWord);
		assertTrue(alipay.isChecked() && !balance.isChecked());
		TextView balanceWord = (TextView) ((ViewGroup) c.get().findViewById(R.id.llIncomePay)).getChildAt(1);
		assertEquals("余额", balanceWord.getText().toString());
		StandIn.touch(balanceWord); // the balance (500) covers the order
		assertTrue(balance.isChecked() && !alipay.isChecked());
		tap(c.get().findViewById(R.id.qrpayButton));
		waitFor(() -> "支付成功".equals(lastToast()));
		// Status 3 here, against 1 in the Alipay test, is what shows the balance payment was
		// recorded.
		assertEquals(3, orderStatus());
	}
}
