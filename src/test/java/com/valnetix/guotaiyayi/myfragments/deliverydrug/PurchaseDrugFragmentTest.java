package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;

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
import static org.robolectric.Shadows.shadowOf;

/** J22/J23 drug delivery: a drug's page, bought at once (one to begin with), is ordered with its delivery fee and goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDrugFragmentTest {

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

	private static View page(ActivityController<?> c, Class<? extends Fragment> type) {
		Fragment f = ((DeliveryDrugListActivity) c.get()).getSupportFragmentManager()
				.findFragmentById(R.id.fl_base_fragment_container);
		return type.isInstance(f) ? f.getView() : null;
	}

	@Test
	public void drugBoughtAtOnceIsOrderedAndGoesToPayment() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		DrugMoreListBean drug = new Gson().fromJson("{\"ObjId\":1,\"Id\":1,\"PharId\":1,\"DrugName\":\"苯磺酸氨氯地平片\"}",
				DrugMoreListBean.class);
		Intent intent = new Intent(app, DeliveryDrugListActivity.class).putExtra("type", 2).putExtra("ID", 1)
				.putExtra("drugMoreListBeans", drug);
		ActivityController<DeliveryDrugListActivity> c = Robolectric.buildActivity(DeliveryDrugListActivity.class, intent).setup();
		waitFor(() -> page(c, DrugDetailFragment.class) != null
				&& page(c, DrugDetailFragment.class).findViewById(R.id.rlLoading).getVisibility() == View.GONE);

		tap(page(c, DrugDetailFragment.class).findViewById(R.id.purchase_drug));
		waitFor(() -> page(c, PurchaseDrugFragment.class) != null
				&& page(c, PurchaseDrugFragment.class).findViewById(R.id.addressDetailLayout).getVisibility() == View.VISIBLE);
		// one to begin with; two of them and the delivery fee in the city: 2 x 28.50 + 5.00
		View form = page(c, PurchaseDrugFragment.class);
		ListView drugs = form.findViewById(R.id.purchase_drug_listview);
		View row = drugs.getAdapter().getView(0, null, drugs);
		assertEquals("1", ((TextView) row.findViewById(R.id.numView)).getText().toString());
		tap(row.findViewById(R.id.plusButton));
		assertEquals("5.00", ((TextView) form.findViewById(R.id.text_purch_Num)).getText().toString());
		assertEquals("62.00", ((TextView) form.findViewById(R.id.purches_drug_PriceTv)).getText().toString());
		tap(form.findViewById(R.id.drug_order_Button));

		waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		Intent pay = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(HelpOldServiceOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(3, pay.getIntExtra("serviceType", 0));
		TextView amount = Robolectric.buildActivity(HelpOldServiceOrderPayActivity.class, pay).setup().get().findViewById(R.id.trueAmtTv2);
		waitFor(() -> amount.getText().length() > 0);
		assertEquals("62.00", amount.getText().toString()); // the order's amount, fee included
	}
}
