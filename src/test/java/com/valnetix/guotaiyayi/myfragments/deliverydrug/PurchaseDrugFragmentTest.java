/*
 * Exercises the drug-delivery screens, which are all fragments swapped in one
 * DeliveryDrugListActivity container, so each step finds the current screen through page(). page()
 * returns a view only when the container holds the expected fragment class. The main test goes
 * from the category and pharmacy lists to a drug's page, then the purchase form, then the payment
 * activity, checking the totals after one extra unit. The other two tests open a drug's page
 * directly from intent extras: one under a geocoder shadow that can't look up addresses, one with
 * the server stopped. shownRows() counts only data rows with height, so a wait on it ends only
 * once real rows are laid out.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.AddressActivity;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.tap;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drug delivery: the drug categories and the pharmacies are listed; a drug's page (its category's drug row, then
 * its pharmacy's row touched), bought at once (one to begin with), is ordered with its delivery fee and goes to payment;
 * an address chosen that can't be looked up raises no city mismatch. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDrugFragmentTest {

	/**
	 * Set in setUp and closed in tearDown; one test stops it before opening a screen so that the
	 * load fails.
	 */
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.signIn();
	}

	@After
	public void tearDown() {
		StandIn.close(server);
	}

	/**
	 * Returns null both for an empty container and for a fragment of another type, so waits on
	 * page(...) != null also wait for the fragment switch to finish.
	 */
	private static View page(DeliveryDrugListActivity screen, Class<? extends Fragment> type) {
		Fragment f = screen.getSupportFragmentManager()
				.findFragmentById(R.id.fl_base_fragment_container);
		return type.isInstance(f) ? f.getView() : null;
	}

	@Test
	public void categoriesAndPharmaciesListedAndADrugBoughtAtOnceIsOrderedWithItsFee() throws Exception {
		DeliveryDrugListActivity shop = StandIn.open(DeliveryDrugListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DeliveryDrugListActivity.class));
		// both levels of drug categories show rows
		waitFor(() -> page(shop, DeliveryDrugListFragment.class) != null
				&& shownRows(page(shop, DeliveryDrugListFragment.class).findViewById(R.id.drug_sort_listview_one)) > 0
				&& shownRows(page(shop, DeliveryDrugListFragment.class).findViewById(R.id.drug_sort_listview_two)) > 0);

		View home = page(shop, DeliveryDrugListFragment.class);
		StandIn.touch(home.findViewById(R.id.drug_home_doctor)); // 药店
		ListView pharmacies = ((PullToRefreshListView) home.findViewById(R.id.drugstore_listview)).getRefreshableView();
		waitFor(() -> shownRows(pharmacies) > 0);
		// shown() adds the address only for row 0, so rows 1 and 2 give each pharmacy's name and
		// distance; row 0 of this list is the pull header.
		assertEquals("鹭岛大药房 距您1.53km 同济堂药店 距您1.07km", shown(pharmacies, 1) + " " + shown(pharmacies, 2)); // metres from the user
		StandIn.touch(home.findViewById(R.id.drugstore_title_two_text)); // 网络: that kind's pharmacies
		// The tab counts as selected once its label shows 网络 and its colour equals driving_0096ff,
		// read from the app's resources.
		waitFor(() -> "网络".contentEquals(((TextView) home.findViewById(R.id.drugstore_title_two_text)).getText())
				&& ((TextView) home.findViewById(R.id.drugstore_title_two_text)).getCurrentTextColor()
				== RuntimeEnvironment.getApplication().getResources().getColor(R.color.driving_0096ff));

		// a drug's page, by use: 药品's category 钙通道阻滞剂, its drug row, the drug's pharmacy row
		StandIn.touch(home.findViewById(R.id.drug_home_hospital)); // 药品
		ListView kinds = home.findViewById(R.id.drug_sort_listview_two);
		StandIn.touch(kinds.getChildAt(0).findViewById(R.id.drug_gridview_two_text));
		// c is an alias of shop, used by the lambdas inside the loop below.
		DeliveryDrugListActivity c = shop;
		// The same steps run twice. The first list is the category's drugs, the second the chosen
		// drug's pharmacies, and in each the child at index 1 is touched, the first row after the
		// pull header.
		for (Class<? extends Fragment> list : Arrays.asList(DrugMoreListOneFragment.class, DrugMoreListTwoFragment.class)) {
			// A second of main-looper time lets the previous touch's click and fragment
			// transaction run before the next list is looked for.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			waitFor(() -> page(c, list) != null && shownRows(((PullToRefreshListView) page(c, list)
					.findViewById(R.id.drug_more_listview)).getRefreshableView()) > 0);
			ListView drugs = ((PullToRefreshListView) page(c, list).findViewById(R.id.drug_more_listview)).getRefreshableView();
			StandIn.touch(drugs.getChildAt(1).findViewById(R.id.drug_mo_item_title)); // 苯磺酸氨氯地平片, then 鹭岛大药房's
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The detail fragment counts as loaded once its rlLoading view is GONE, not merely once it
		// is attached.
		waitFor(() -> page(c, DrugDetailFragment.class) != null
				&& page(c, DrugDetailFragment.class).findViewById(R.id.rlLoading).getVisibility() == View.GONE);

		// Passing the page view rather than a ListView makes shown() read it as is, and row 0 adds
		// the address.
		assertEquals("鹭岛大药房 地址：厦门市思明区厦禾路100号 距您1.53km", shown(page(c, DrugDetailFragment.class), 0)); // its pharmacy's
		TextView buy = (TextView) ((ViewGroup) page(c, DrugDetailFragment.class).findViewById(R.id.purchase_drug)).getChildAt(0);
		assertEquals("购买", buy.getText().toString());
		StandIn.touch(buy);
		// The purchase form is ready only once its address block is VISIBLE, so the list and
		// totals below are read after that.
		waitFor(() -> page(c, PurchaseDrugFragment.class) != null
				&& page(c, PurchaseDrugFragment.class).findViewById(R.id.addressDetailLayout).getVisibility() == View.VISIBLE);
		// one to begin with; two of them and the delivery fee in the city: 2 x 28.50 + 5.00
		View form = page(c, PurchaseDrugFragment.class);
		ListView drugs = form.findViewById(R.id.purchase_drug_listview);
		// The first row is built from the adapter to reach its numView and plusButton; one tap on
		// plus raises the count from 1 to 2.
		View row = drugs.getAdapter().getView(0, null, drugs);
		assertEquals("1", ((TextView) row.findViewById(R.id.numView)).getText().toString());
		tap(row.findViewById(R.id.plusButton));
		// text_purch_Num shows the delivery fee, not a count, and purches_drug_PriceTv shows the
		// total with that fee included.
		assertEquals("5.00", ((TextView) form.findViewById(R.id.text_purch_Num)).getText().toString());
		assertEquals("62.00", ((TextView) form.findViewById(R.id.purches_drug_PriceTv)).getText().toString());
		tap(form.findViewById(R.id.drug_order_Button));

		// peek leaves the started intent in place, so getNextStartedActivity can take it on the
		// next line.
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		Intent pay = shadowOf(c).getNextStartedActivity();
		assertEquals(HelpOldServiceOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(3, pay.getIntExtra("serviceType", 0));
		// The pay activity is built and set up from the same intent, and its amount is awaited
		// because it fills after a load.
		TextView amount = Robolectric.buildActivity(HelpOldServiceOrderPayActivity.class, pay).setup().get().findViewById(R.id.trueAmtTv2);
		waitFor(() -> amount.getText().length() > 0);
		assertEquals("62.00", amount.getText().toString()); // the order's amount, fee included
	}

	@Test
	@Config(shadows = StandIn.UnreachableGeocoder.class)
	public void addressChosenThatCannotBeLookedUpRaisesNoCityMismatch() throws Exception {
		// A bean parsed from minimal JSON sets only ObjId, Id and PharId; with type 2 and ID 1 the
		// container opens straight onto the drug's page.
		DrugMoreListBean drug = new Gson().fromJson("{\"ObjId\":1,\"Id\":1,\"PharId\":1}", DrugMoreListBean.class);
		DeliveryDrugListActivity shop = StandIn.open(DeliveryDrugListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DeliveryDrugListActivity.class)
						.putExtra("type", 2).putExtra("ID", 1).putExtra("drugMoreListBeans", drug));
		waitFor(() -> page(shop, DrugDetailFragment.class) != null
				&& page(shop, DrugDetailFragment.class).findViewById(R.id.rlLoading).getVisibility() == View.GONE);
		StandIn.touch(((ViewGroup) page(shop, DrugDetailFragment.class).findViewById(R.id.purchase_drug)).getChildAt(0)); // 购买
		waitFor(() -> page(shop, PurchaseDrugFragment.class) != null
				&& page(shop, PurchaseDrugFragment.class).findViewById(R.id.addressDetailLayout).getVisibility() == View.VISIBLE);
		tap(page(shop, PurchaseDrugFragment.class).findViewById(R.id.addressDetailLayout)); // the address, to choose one
		// The same pick intent is passed back to receiveResult below, so the result is matched to
		// this request.
		Intent pick = shadowOf(shop).getNextStartedActivity();
		AddressActivity book = StandIn.open(AddressActivity.class, pick);
		ListView addresses = book.findViewById(R.id.address_listview);
		waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() > 0);
		StandIn.tapRow(addresses, 0);
		// Feeds the book's result code and data back to the shop as if the book had finished, then
		// idles the looper so the result handling, including any geocoder lookup, runs before the
		// dialog check.
		shadowOf(shop).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// getLatestDialog is null only if no dialog was shown during this test.
		assertEquals(null, ShadowDialog.getLatestDialog()); // no city mismatch claimed
	}

	/** A drug's page whose detail could not be loaded (no network) stays open when its 说明书 is touched. */
	@Test
	public void drugPageNotLoadedStaysOnInstructionsTouched() throws Exception {
		// Stopped before the screen opens, so the detail load fails and tvAgain appears.
		server.stop();
		DrugMoreListBean drug = new Gson().fromJson("{\"ObjId\":1,\"Id\":1,\"PharId\":1}", DrugMoreListBean.class);
		DeliveryDrugListActivity shop = StandIn.open(DeliveryDrugListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DeliveryDrugListActivity.class)
						.putExtra("type", 2).putExtra("ID", 1).putExtra("drugMoreListBeans", drug));
		waitFor(() -> page(shop, DrugDetailFragment.class) != null
				&& page(shop, DrugDetailFragment.class).findViewById(R.id.tvAgain).isShown()); // 重新加载
		// Touches the first child of drug_desc_url; the assertion only checks that the detail
		// fragment is still in the container.
		StandIn.touch(((ViewGroup) page(shop, DrugDetailFragment.class).findViewById(R.id.drug_desc_url)).getChildAt(0));
		assertNotNull(page(shop, DrugDetailFragment.class));
	}

	/** A pharmacy's name, address (on a drug's page) and distance, as the row (or, at 0, the page) shows them. */
	private static String shown(View v, int row) {
		// A ListView has its row built from the adapter at that position; any other view is read
		// directly as the page.
		View r = v instanceof ListView ? ((ListView) v).getAdapter().getView(row, null, (ListView) v) : v;
		TextView address = r.findViewById(R.id.item_address);
		return ((TextView) r.findViewById(R.id.item_text_centname)).getText() + (row == 0 ? " " + address.getText() : "")
				+ " " + ((TextView) r.findViewById(R.id.item_text_distance)).getText();
	}

	/** The data rows a shown list has laid out with some height (not its headers or footers). */
	private static int shownRows(View view) {
		ListView list = (ListView) view;
		int n = 0;
		// An unshown list gives 0 at once, because the loop condition fails before the first child
		// is read.
		for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
			// getChildAt indexes only the laid-out children, so the adapter position is the first
			// visible position plus i.
			int position = list.getFirstVisiblePosition() + i;
			boolean row = position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount();
			// A data row of height 0 has not been laid out yet and is not counted.
			n += row && list.getChildAt(i).getHeight() > 0 ? 1 : 0;
		}
		return n;
	}
}
