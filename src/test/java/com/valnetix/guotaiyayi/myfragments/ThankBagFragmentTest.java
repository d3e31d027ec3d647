/*
 * Follows a thank-you gift from a doctor's page to payment and back. The doctor's page starts the
 * gift screen for a result, and the gift screen starts the pay screen for a result. Robolectric
 * does not carry those results back on its own, so the test hands each screen's result code and
 * intent to its caller with receiveResult, in the same order a real return would. The order read
 * from the pay intent fixes what is checked at the end: 20.0 for the third amount and the message
 * typed, both shown in the first row of the doctor's gift list.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.ThankPayActivity;
import com.valnetix.guotaiyayi.beans.ThankBagOrderBean;
import com.valnetix.guotaiyayi.myactivities.ThankBagActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorDetailActivity;
import com.valnetix.guotaiyayi.mybeans.ThankBagBeans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.tap;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Thank-you gift: an amount chosen on a doctor's page becomes a gift order, paid from the balance and then listed on the page. */
@RunWith(RobolectricTestRunner.class)
public class ThankBagFragmentTest {

	/**
	 * Started before each test with the seeded user signed in; the doctor and the balance used
	 * here come from its data.
	 */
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

	@Test
	public void giftIsOrderedPaidFromTheBalanceAndReported() throws Exception {
		Intent doctor = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("DocId", 1);
		ActivityController<DoctorDetailActivity> page = Robolectric.buildActivity(DoctorDetailActivity.class, doctor).setup();
		ListView gifts = page.get().findViewById(R.id.mind_reward_listview);
		// The gift list must have loaded first, so the row that appears after payment is a new one
		// added in front of existing ones.
		waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() > 0);
		tap(page.get().findViewById(R.id.tvThank));
		// The doctor's page starts the gift screen for a result; its intent is kept so the result
		// can later be returned with receiveResult against it.
		Intent intent = shadowOf(page.get()).getNextStartedActivityForResult().intent;
		ActivityController<ThankBagActivity> bag = Robolectric.buildActivity(ThankBagActivity.class, intent).setup();
		TextView name = bag.get().findViewById(R.id.tvThankDocName);
		waitFor(() -> "王建国".equals(name.getText().toString()));
		RadioGroup amounts = bag.get().findViewById(R.id.rgThankMoney);
		assertEquals(4, amounts.getChildCount());
		// Child 2 of the four amount buttons is the third amount; the order's TrueAmt of 20.0
		// checked below ties that index to its value.
		tap(amounts.getChildAt(2));
		((EditText) bag.get().findViewById(R.id.etThankMessage)).setText("谢谢您的上门复诊");
		tap(bag.get().findViewById(R.id.btThankSend));

		// peek leaves the pay screen's request queued, so getNextStartedActivityForResult can take
		// it again later to route the pay result back.
		waitFor(() -> shadowOf(bag.get()).peekNextStartedActivityForResult() != null);
		Intent payIntent = shadowOf(bag.get()).peekNextStartedActivityForResult().intent;
		ThankBagOrderBean order = (ThankBagOrderBean) payIntent.getSerializableExtra("OrderInfo");
		assertTrue(order.OrderId > 0);
		// TrueAmt travels as text and is parsed here; the 0.001 delta allows for floating-point
		// rounding.
		assertEquals(20.0, Double.parseDouble(order.TrueAmt), 0.001);
		assertEquals("王建国", ((ThankBagBeans) payIntent.getSerializableExtra("tecBean")).TechName);

		ActivityController<ThankPayActivity> pay = Robolectric.buildActivity(ThankPayActivity.class, payIntent).setup();
		View income = pay.get().findViewById(R.id.llIncomePay);
		// The balance option shows only once the pay screen has loaded, so it is touched only
		// after it becomes VISIBLE.
		waitFor(() -> income.getVisibility() == View.VISIBLE);
		StandIn.touch(((ViewGroup) income).getChildAt(0)); // 余额支付
		assertTrue(((CheckBox) pay.get().findViewById(R.id.cbIncomePay)).isChecked());
		StandIn.touch(pay.get().findViewById(R.id.checkBox2)); // 同意 服务条款
		StandIn.touch(pay.get().findViewById(R.id.qrpayButton));
		waitFor(() -> pay.get().isFinishing());
		// The pay screen finishes with result code 1 after a successful balance payment, and that
		// code is what the gift screen is then fed.
		assertEquals(1, shadowOf(pay.get()).getResultCode());

		// The gift screen receives the pay screen's code 1 with an empty intent, and then finishes
		// with code 1 itself.
		shadowOf(bag.get()).receiveResult(shadowOf(bag.get()).getNextStartedActivityForResult().intent, 1, new Intent());
		assertTrue(bag.get().isFinishing());
		assertEquals(1, shadowOf(bag.get()).getResultCode());

		// back on the doctor's page the gift is listed first
		shadowOf(page.get()).receiveResult(intent, 1, shadowOf(bag.get()).getResultIntent());
		waitFor(() -> "谢谢您的上门复诊".equals(text(gifts, R.id.message_text_mind)));
		assertEquals("张**", text(gifts, R.id.user_name_text));
		assertEquals("20.0", text(gifts, R.id.true_amt_text));
	}

	/** A view's text in the first row of the list. */
	private static String text(ListView list, int id) {
		// Row 0 is built afresh from the adapter with the list as its parent, so the newest gift
		// is read whether or not it has been laid out.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
