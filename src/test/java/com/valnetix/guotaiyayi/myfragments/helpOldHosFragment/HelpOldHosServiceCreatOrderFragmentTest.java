/*
 * Checks the nursing-home flow: viewing a home's packages and a package's review, ordering at the
 * default address, and finding the order in the order list and its detail. It also covers ordering
 * a second home's package, a tap on the home's details row, and evaluating an order, after which
 * the list shows finished orders until 全部 is touched. Every test uses the StandIn.PhoneGeocoder
 * shadow. Each screen is built from the intent the previous one started, and listed checks the
 * order list by order id.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldHosFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHelpOldHosActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.HelpOldHosServiceCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosServiceDetailActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.tap;
import static com.valnetix.guotaiyayi.StandIn.tapRow;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nursing homes: a home's package (its page shows its review) is ordered at the default address, goes to payment and shows in 我的订单 with its
 * amount and count; an order evaluated there turns the list to 已完成, and 全部 lists all again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIn.PhoneGeocoder.class)
public class HelpOldHosServiceCreatOrderFragmentTest {

	/**
	 * Set anew before each test by setUp, and handed back to StandIn.close by tearDown.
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

	@Test
	public void packageIsOrderedAndListed() throws Exception {
		// the home page's nursing-home row opens the home with its id
		Intent home = new Intent(RuntimeEnvironment.getApplication(), HelpOldHosDetailActivity.class)
				.putExtra("projectId", 1).putExtra("type", 1);
		// Opened with projectId 1 and type 1.
		Activity nursing = StandIn.open(HelpOldHosDetailActivity.class, home);
		ListView packs = ((PullToRefreshListView) nursing.findViewById(R.id.healthListView)).getRefreshableView();
		// Needs more than one item past the headers: the home's details row and at least one
		// package.
		waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() > packs.getHeaderViewsCount() + 1);
		// After setSelection(2), the first laid-out child should be the package row. The test
		// waits until that child has projectNameTv and a height.
		packs.setSelection(2); // scrolled down to the packages, below the home's details
		waitFor(() -> packs.getChildCount() > 0 && packs.getChildAt(0).findViewById(R.id.projectNameTv) != null
				&& packs.getChildAt(0).getHeight() > 0);
		// The row's bottom must be within the list's height, so the row is fully on screen and not
		// just laid out.
		assertTrue(packs.getChildAt(0).getBottom() <= packs.getHeight()); // a package row on screen
		assertEquals("自理型月套餐 3000.00", ((TextView) packs.getChildAt(0).findViewById(R.id.projectNameTv)).getText() + " "
				+ ((TextView) packs.getChildAt(0).findViewById(R.id.projectPriceTv)).getText());
		// The tap must start the package page, which is then built from that intent.
		tapRow(packs, 2); // the first package (the home counts two rows above it)
		Activity pack = StandIn.open(HelpOldHosServiceDetailActivity.class, shadowOf(nursing).getNextStartedActivity());
		// The price is read from the view StandIn.head returns for the page's list. The wait until
		// it has text shows the package has loaded.
		TextView price = StandIn.head(pack, R.id.healthListView).findViewById(R.id.tvPrice);
		waitFor(() -> price.length() > 0);
		ListView reviews = ((PullToRefreshListView) pack.findViewById(R.id.healthListView)).getRefreshableView();
		// The first data row, built through the adapter, holds the package's first review.
		View review = reviews.getAdapter().getView(reviews.getHeaderViewsCount(), null, reviews);
		assertEquals("环境干净，护理到位。 好评", ((TextView) review.findViewById(R.id.evalDetTv)).getText() + " "
				+ ((TextView) review.findViewById(R.id.contentbar_text_good)).getText()); // the package's review and its rating
		tap(pack.findViewById(R.id.btPay)); // 支付
		// 支付 starts the order form directly, not for a result.
		Intent form = shadowOf(pack).getNextStartedActivity();
		assertEquals(HelpOldHosServiceCreatOrderActivity.class.getName(), form.getComponent().getClassName());
		Activity order = StandIn.open(HelpOldHosServiceCreatOrderActivity.class, form);
		TextView address = order.findViewById(R.id.detAddressTv);
		// The address field fills in asynchronously, so the test waits for it before checking the
		// terms box and confirming.
		waitFor(() -> address.length() > 0); // the default address
		assertTrue(((CheckBox) order.findViewById(R.id.checkBox2)).isChecked()); // the terms, agreed from the start, shown ticked
		tap(order.findViewById(R.id.qrxdButton)); // 确认下单

		// The order request finishes asynchronously, so the test waits until the pay intent has
		// been started.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(HelpOldServiceOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The order id from the pay intent picks the row. A missing extra would look up order 0.
		View row = StandIn.orderRowView(6, pay.getIntExtra("orderId", 0)); // 我的订单, 养老院
		assertEquals("待付款 3000.00 1份", ((TextView) row.findViewById(R.id.orderStatusTv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.projectMonyTv)).getText() + " " + ((TextView) row.findViewById(R.id.count_tv)).getText());
		// A separate order list is opened to reach the new order's detail through its number.
		Activity orders = StandIn.open(MyOrderNewActivity.class, null);
		tap(((ViewGroup) orders.findViewById(R.id.containerLayout)).getChildAt(6)); // 养老院
		// Waits until the order with the new id is in that tab's list.
		waitFor(() -> listed(orders, pay.getIntExtra("orderId", 0)));
		ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
		// The touch goes to the second laid-out child, which the existing comment names as the new
		// order.
		StandIn.touch(rows.getChildAt(1).findViewById(R.id.order_num)); // the new order's number opens its detail
		// Lets the touch's delayed work run before the started detail intent is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity detail = StandIn.open(OrderDetailHelpOldHosActivity.class, shadowOf(orders).getNextStartedActivity());
		TextView booked = detail.findViewById(R.id.detAddressTv);
		waitFor(() -> booked.length() > 0);
		// The detail shows the same default address that the form used.
		assertEquals("厦门市思明区湖滨南路100号3栋501", booked.getText().toString()); // the chosen address's
	}

	/** A package of 康乐颐养中心 (短期托养套餐, 1200.00) is ordered as the form reads it: the pay screen and 我的订单 read it and its price. */
	@Test
	public void otherHomesPackageIsOrderedAsChosen() throws Exception {
		// Opened with projectId 2 and type 1.
		Activity nursing = StandIn.open(HelpOldHosDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				HelpOldHosDetailActivity.class).putExtra("projectId", 2).putExtra("type", 1)); // 康乐颐养中心
		ListView packs = ((PullToRefreshListView) nursing.findViewById(R.id.healthListView)).getRefreshableView();
		// One item past the headers is enough, since this home's count line reads one package.
		waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() > packs.getHeaderViewsCount());
		assertEquals("1项套餐", ((TextView) StandIn.head(nursing, R.id.healthListView).findViewById(R.id.tvServceNum)).getText().toString());
		// setSelection(2) scrolls the list before the package row is tapped.
		packs.setSelection(2);
		waitFor(() -> packs.getChildCount() > 0 && packs.getChildAt(0).getHeight() > 0);
		tapRow(packs, 2);
		Activity pack = StandIn.open(HelpOldHosServiceDetailActivity.class, shadowOf(nursing).getNextStartedActivity());
		TextView price = StandIn.head(pack, R.id.healthListView).findViewById(R.id.tvPrice);
		waitFor(() -> price.length() > 0);
		tap(pack.findViewById(R.id.btPay)); // 支付
		Activity order = StandIn.open(HelpOldHosServiceCreatOrderActivity.class, shadowOf(pack).getNextStartedActivity());
		TextView address = order.findViewById(R.id.detAddressTv);
		waitFor(() -> address.length() > 0);
		// The form has to carry the chosen package's name and price, not another home's.
		assertEquals("短期托养套餐 1200.00", ((TextView) order.findViewById(R.id.projectNameTv)).getText() + " "
				+ ((TextView) order.findViewById(R.id.projectPriceTv)).getText());
		tap(order.findViewById(R.id.qrxdButton)); // 确认下单
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Activity pay = StandIn.open(HelpOldServiceOrderPayActivity.class, shadowOf(order).getNextStartedActivity());
		TextView asked = pay.findViewById(R.id.trueAmtTv2);
		// The pay screen's amount loads after it opens, so the test waits for text before
		// comparing it with the form's price.
		waitFor(() -> asked.length() > 0);
		assertEquals("1200.00", asked.getText().toString());
		// The pay screen's own intent holds the order id, so the row is looked up from it.
		View row = StandIn.orderRowView(6, pay.getIntent().getIntExtra("orderId", 0)); // 我的订单, 养老院
		assertEquals("短期托养套餐 1200.00 康乐颐养中心", ((TextView) row.findViewById(R.id.projectNameTv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.projectMonyTv)).getText() + " " + ((TextView) row.findViewById(R.id.tvHos)).getText());
	}

	/** A tap on the home's details, above its packages, opens nothing and the home stays shown. */
	@Test
	public void homeDetailsRowOpensNothing() throws Exception {
		Activity nursing = StandIn.open(HelpOldHosDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				HelpOldHosDetailActivity.class).putExtra("projectId", 1).putExtra("type", 1));
		ListView packs = ((PullToRefreshListView) nursing.findViewById(R.id.healthListView)).getRefreshableView();
		// Waits for the same details-plus-package content as the first test, so there is a real
		// details row to tap.
		waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() > packs.getHeaderViewsCount() + 1);
		// Row 1 is the home's details.
		tapRow(packs, 1); // the home's details
		// Passes only if nothing was started and the home is not finishing.
		assertNull(shadowOf(nursing).getNextStartedActivity());
		assertFalse(nursing.isFinishing());
	}

	/** Whether the order list 我的订单 shows holds the order with this id. */
	private static boolean listed(Activity orders, int orderId) {
		// The adapter is checked again on each pass, so a null adapter gives false. Headers and
		// any item that is not an OrderInfo are skipped, and the first id match returns true.
		ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i) instanceof OrderInfo && ((OrderInfo) rows.getAdapter().getItem(i)).getOrderId() == orderId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A nursing order awaiting evaluation opens in detail with its address and contact, and is evaluated: the list turns to 已完成, and
	 * 全部 then lists the orders again.
	 */
	@Test
	public void evaluatedOrderTurnsToDoneAndAllListsAgain() throws Exception {
		Activity orders = StandIn.open(MyOrderNewActivity.class, null);
		tap(((ViewGroup) orders.findViewById(R.id.containerLayout)).getChildAt(6)); // 养老院
		// Waits until both seeded orders, 27 and 9, are in the tab before it touches a row.
		waitFor(() -> listed(orders, 27) && listed(orders, 9));
		ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
		StandIn.touch(rows.getChildAt(1).findViewById(R.id.order_num)); // GT…27's number opens its detail, with its address
		// Lets the touch's delayed work run before the started detail intent is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity detail = StandIn.open(OrderDetailHelpOldHosActivity.class, shadowOf(orders).getNextStartedActivity());
		TextView number = detail.findViewById(R.id.orderNoTv);
		// The detail's fields fill asynchronously, so the test waits on the order number first.
		waitFor(() -> number.length() > 0);
		assertEquals("GT1717200000000027 厦门市思明区湖滨南路100号3栋501 张三 13800000001", number.getText() + " "
				+ ((TextView) detail.findViewById(R.id.detAddressTv)).getText() + " " + ((TextView) detail.findViewById(R.id.contactNameTv)).getText()
				+ " " + ((TextView) detail.findViewById(R.id.contactPhoneTv)).getText());
		// The evaluate button is on the same second laid-out child and starts the evaluation page
		// for a result.
		StandIn.touch(rows.getChildAt(1).findViewById(R.id.orderStatusActionButton)); // GT…27's 去评价
		// The evaluation page is built from that for-result intent, so its commit goes to the
		// server on its own.
		Activity page = StandIn.open(OrderEvaluateActivity.class, shadowOf(orders).getNextStartedActivityForResult().intent);
		tap(page.findViewById(R.id.radioalllay)); // 好评
		((TextView) page.findViewById(R.id.evalDetEt)).setText("护工很细心");
		tap(page.findViewById(R.id.commitEvaluateButton));
		// The success toast means the evaluation was saved before the list is checked.
		waitFor(() -> "评论成功".equals(StandIn.lastToast()));
		// The order list still open behind shows 27 and no longer shows 9.
		waitFor(() -> listed(orders, 27) && !listed(orders, 9)); // 已完成
		StandIn.touch(orders.findViewById(R.id.bt_all));
		// After 全部 is touched, order 9 is listed again.
		waitFor(() -> listed(orders, 9));
	}
}
