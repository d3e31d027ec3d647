/*
 * Runs the housekeeping service flow under Robolectric. The whole class uses a phone-geocoder
 * shadow, and one test swaps it for one that can't look up addresses. Tests go from the project
 * list to its detail page, the order form and the payment screen, then check the order's row in
 * 我的订单. One test sets a chosen city that differs from the address's city, so the city dialog
 * blocks the order. listed() reduces the orders list to "id status" pairs, so waits can compare
 * the whole list as one string, and review() reads the text of a review by data position.
 */
package com.valnetix.guotaiyayi.myfragments.helpOldService;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailHelpOldActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldBusinessDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceLabActivity;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceListBean;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.tap;
import static com.valnetix.guotaiyayi.StandIn.tapRow;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Housekeeping: a listed project (priced by the visit) opens its page, is ordered for a chosen time and shows in
 * 我的订单 with its amount and count; an address
 * outside the chosen city is answered with the city dialog and not ordered, one that can't be looked up is ordered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIn.PhoneGeocoder.class)
public class HelpOldServiceProjectFragmentTest {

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
	public void projectIsOrderedAndListed() throws Exception {
		Activity lab = StandIn.open(HelpOldServiceLabActivity.class, null);
		// The project list view may not exist right after the activity opens, so its presence is
		// awaited before the cast.
		waitFor(() -> lab.findViewById(R.id.projectListView) != null);
		ListView list = ((PullToRefreshListView) lab.findViewById(R.id.projectListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		// The first data item is taken from the adapter at the header count and compared with
		// child 1, since child 0 is the pull header.
		HelpOldServiceListBean first = (HelpOldServiceListBean) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals(first.getItemName(), ((TextView) list.getChildAt(1).findViewById(R.id.projectNameTv)).getText().toString());
		assertEquals("/次", ((TextView) list.getChildAt(1).findViewById(R.id.tvPer)).getText().toString()); // a 2-hour clean, sold by the visit
		// the list's callers count its pull header as row 0
		tapRow(list, 1);
		Intent open = shadowOf(lab).getNextStartedActivity();
		assertEquals(HelpOldServiceDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail intent must carry the same project id under the extra id, with 0 as the
		// fallback that would fail the check.
		assertEquals(first.getId(), open.getIntExtra("id", 0));

		Activity detail = StandIn.open(HelpOldServiceDetailActivity.class, open);
		// The price is awaited because it fills in only after the detail loads into the list's
		// head.
		TextView price = StandIn.head(detail, R.id.healthListView).findViewById(R.id.tvPrice);
		waitFor(() -> price.length() > 0);
		tap(detail.findViewById(R.id.btPay)); // 支付
		Activity order = StandIn.open(HelpOldCreatOrderActivity.class, shadowOf(detail).getNextStartedActivity());
		TextView address = order.findViewById(R.id.detAddressTv);
		waitFor(() -> address.length() > 0); // the default address
		assertTrue(((CheckBox) order.findViewById(R.id.checkBox2)).isChecked()); // the terms, agreed from the start, shown ticked
		tap(order.findViewById(R.id.selectServiceTimeLayout));
		StandIn.chooseTime(order);
		tap(order.findViewById(R.id.qrxdButton)); // 确认下单
		// The pay screen starts only after the order request returns, so the started activity is
		// peeked until it appears.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(HelpOldServiceOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		View row = StandIn.orderRowView(4, pay.getIntExtra("orderId", 0)); // 我的订单, 家政服务
		// Status, amount and count are joined with single spaces and compared as one string, e.g.
		// "待付款 100.00 1份".
		assertEquals("待付款 100.00 1份", ((TextView) row.findViewById(R.id.orderStatusTv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.projectMonyTv)).getText() + " " + ((TextView) row.findViewById(R.id.count_tv)).getText());
	}

	@Test
	public void addressInAnotherCityThanTheChosenOneIsNotOrdered() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		City fuzhou = new City();
		fuzhou.setCityId(350100);
		fuzhou.setCityName("福州市");
		app.setLocCity(fuzhou); // as GetCityActivity keeps a chosen city
		// The form is opened directly with ServiceId and PriceType extras, skipping the list and
		// detail pages.
		Intent form = new Intent(app, HelpOldCreatOrderActivity.class).putExtra("ServiceId", 1).putExtra("PriceType", "/次");
		Activity order = StandIn.open(HelpOldCreatOrderActivity.class, form);
		// The city check runs when the form loads, so the dialog is awaited without any tap.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("检测到您填写的上门地址在厦门市，与初始选择城市（福州市）不符，请重新选择并确认。",
				((TextView) ask.findViewById(R.id.second_desc)).getText().toString());
		tap(ask.findViewById(R.id.cancel)); // 取消

		tap(order.findViewById(R.id.selectServiceTimeLayout));
		StandIn.chooseTime(order);
		tap(order.findViewById(R.id.qrxdButton)); // 确认下单
		// Waits for a dialog other than the cancelled one that also has second_desc, that is, the
		// city dialog raised again at order time; no started activity then shows that nothing was
		// ordered.
		waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.second_desc) != null);
		assertEquals(null, shadowOf(order).getNextStartedActivity());
	}

	@Test
	@Config(shadows = StandIn.UnreachableGeocoder.class)
	public void projectOrderedWhenTheAddressCannotBeLookedUp() throws Exception {
		Intent form = new Intent(RuntimeEnvironment.getApplication(), HelpOldCreatOrderActivity.class).putExtra("ServiceId", 1).putExtra("PriceType", "/次");
		Activity order = StandIn.open(HelpOldCreatOrderActivity.class, form);
		TextView address = order.findViewById(R.id.detAddressTv);
		waitFor(() -> address.length() > 0); // the default address
		tap(order.findViewById(R.id.selectServiceTimeLayout));
		StandIn.chooseTime(order);
		tap(order.findViewById(R.id.qrxdButton)); // 确认下单
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null); // no city mismatch claimed
		assertEquals(HelpOldServiceOrderPayActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}

	/** A merchant's page closes on its back button, with no share sheet left over it. */
	@Test
	public void merchantPageBackClosesWithoutShareSheet() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpOldBusinessDetailActivity.class).putExtra("id", 1);
		Activity merchant = StandIn.open(HelpOldBusinessDetailActivity.class, intent);
		// The returned head is not used; the call comes before the back tap so that the merchant
		// page has its head before it is closed.
		StandIn.head(merchant, R.id.healthListView); // the merchant's head, once loaded
		tap(merchant.findViewById(R.id.back));
		assertTrue(merchant.isFinishing());
		Dialog last = ShadowDialog.getLatestDialog();
		// Passes either when no dialog was shown or when the latest one has no weixin view.
		assertTrue(last == null || last.findViewById(R.id.weixin) == null);
	}

	/** The orders 我的订单 → 家政服务 shows, "id status" by row, once its list has come. */
	private static String listed(Activity orders) {
		ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
		StringBuilder shown = new StringBuilder();
		// A null adapter yields an empty string, so waits comparing listed() keep polling until
		// the list arrives.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			// Only OrderInfo items are listed, so headers and other entries do not appear in the
			// summary.
			if (rows.getAdapter().getItem(i) instanceof OrderInfo) {
				shown.append(shown.length() > 0 ? ", " : "").append(((OrderInfo) rows.getAdapter().getItem(i)).getOrderId()).append(' ')
						.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.orderStatusTv)).getText());
			}
		}
		return shown.toString();
	}

	/**
	 * A housekeeping order's row opens its detail; the one awaiting evaluation is evaluated and listed complete, and
	 * its 再次购买 opens the item's page with that review above the older one.
	 */
	@Test
	public void orderOpensAndEvaluatedOneStaysListed() throws Exception {
		Activity orders = StandIn.open(MyOrderNewActivity.class, null);
		// The tab is picked by child index, so reordering the containerLayout children would pick
		// a different tab.
		tap(((ViewGroup) orders.findViewById(R.id.containerLayout)).getChildAt(4)); // 家政服务
		waitFor(() -> "26 待评价, 8 待付款".equals(listed(orders)));
		ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
		StandIn.touch(rows.getChildAt(1).findViewById(R.id.order_num)); // GT…26's number
		// A second of main-looper time lets the click's handling start the detail activity before
		// it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity detail = StandIn.open(OrderDetailHelpOldActivity.class, shadowOf(orders).getNextStartedActivity());
		TextView number = detail.findViewById(R.id.orderNoTv);
		waitFor(() -> number.length() > 0);
		assertEquals("GT1717200000000026 厦门市思明区湖滨南路100号3栋501", number.getText() + " "
				+ ((TextView) detail.findViewById(R.id.detAddressTv)).getText());
		assertEquals(String.format("%tF %<tR", 1717376400000L), // its service time, 2024-06-03 09:00 in China
				((TextView) detail.findViewById(R.id.appointTimeStampTv)).getText().toString());
		assertEquals("张三 13800000001", ((TextView) detail.findViewById(R.id.tvPer)).getText().toString()); // whom it is for

		StandIn.touch(rows.getChildAt(1).findViewById(R.id.orderStatusActionButton)); // 去评价
		// The evaluation page is started for a result, so its intent is taken from
		// getNextStartedActivityForResult.
		Activity page = StandIn.open(OrderEvaluateActivity.class, shadowOf(orders).getNextStartedActivityForResult().intent);
		tap(page.findViewById(R.id.radioalllay)); // 好评
		((TextView) page.findViewById(R.id.evalDetEt)).setText("阿姨干活仔细");
		tap(page.findViewById(R.id.commitEvaluateButton));
		// The toast is awaited first, then the list must hold only order 26, now 已完成.
		waitFor(() -> "评论成功".equals(StandIn.lastToast()));
		waitFor(() -> "26 已完成".equals(listed(orders))); // the list turns to 已完成
		// The ListView is looked up again instead of reusing rows, so the 已完成 tab's list is what
		// gets touched.
		ListView doneRows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView(); // the 已完成 tab's list
		StandIn.touch(doneRows.getChildAt(1).findViewById(R.id.order_num)); // 再次购买 on its detail: the review shows, the newest first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity done = StandIn.open(OrderDetailHelpOldActivity.class, shadowOf(orders).getNextStartedActivity());
		TextView again = done.findViewById(R.id.payButton);
		waitFor(() -> "再次购买".contentEquals(again.getText()));
		StandIn.touch(again);
		Activity item = StandIn.open(HelpOldServiceDetailActivity.class, shadowOf(done).getNextStartedActivity());
		ListView reviews = ((PullToRefreshListView) item.findViewById(R.id.healthListView)).getRefreshableView();
		// Exactly two data rows: the review just written and the older one.
		waitFor(() -> reviews.getAdapter().getCount() - reviews.getHeaderViewsCount() - reviews.getFooterViewsCount() == 2);
		assertEquals("阿姨干活仔细 阿姨干活仔细。", review(reviews, 0) + " " + review(reviews, 1));
		TextView rated = item.findViewById(R.id.bt_server);
		assertEquals("详情 评价", ((TextView) item.findViewById(R.id.bt_all)).getText() + " " + rated.getText());
		StandIn.touch(rated); // 评价: the page goes to its reviews
		// Touching 评价 scrolls the list so that position 2 becomes the first visible one.
		assertEquals(2, reviews.getFirstVisiblePosition());
		StandIn.touch(orders.findViewById(R.id.bt_all)); // 全部
		// Back on 全部, the evaluated order is listed as 已完成 ahead of the unpaid one.
		waitFor(() -> "26 已完成, 8 待付款".equals(listed(orders)));
	}

	/** The text of the page's n-th review. */
	private static String review(ListView reviews, int n) {
		// Offsets n by the header views, so n = 0 is the first review, which is the newest on this
		// page.
		int at = reviews.getHeaderViewsCount() + n;
		return ((TextView) reviews.getAdapter().getView(at, null, reviews).findViewById(R.id.evalDetTv)).getText().toString();
	}
}
