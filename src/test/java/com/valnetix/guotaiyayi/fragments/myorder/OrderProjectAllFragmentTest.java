/*
 * Robolectric tests for the my-orders screen against a Server that is started and signed in for
 * each test. The screen's pull-to-refresh list holds OrderInfo rows for home-visit and
 * family-doctor orders and OrderInfoDrug rows for drug orders. Helpers find rows by order id
 * rather than by index, because the list reloads after every action. Row views are rebuilt from
 * the adapter, which reads the current data whether or not a row is on screen. Evaluation pages
 * are started from the intents the list screen records, and the tests then wait for toasts and for
 * the list to change.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDrugActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailProjectActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderEvaluateActivity;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.mybeans.OrderInfoDrug;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.tap;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static com.valnetix.guotaiyayi.StandIn.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders: the home-visit orders are listed; an unpaid one is cancelled and shown cancelled; one's detail reads
 * its address; a completed one offers evaluation, an evaluated one booking again, a sent drug order receipt; an
 * evaluated one turns the list to 已完成 and 全部 lists all again; a family-doctor order awaiting evaluation is
 * evaluated, then listed under 已完成 and 全部, and evaluated only once.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderProjectAllFragmentTest {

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

	/** The list position of the order with this id, or -1. */
	private static int position(ListAdapter adapter, int orderId) {
		// The scan runs over the adapter, whose items may include some that are neither order
		// type; those never match. An empty or missing order gives -1.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// && binds tighter than ||, so each type check is paired with its own id check. An
			// OrderInfoDrug with a matching id matches just as an OrderInfo does.
			if (item instanceof OrderInfo && ((OrderInfo) item).getOrderId() == orderId
					|| item instanceof OrderInfoDrug && ((OrderInfoDrug) item).getOrderId() == orderId) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void unpaidOrderIsCancelledAndShownCancelled() throws Exception {
		// setup() takes the activity through create, start and resume, so the list starts loading
		// right away.
		ActivityController<MyOrderNewActivity> c = Robolectric.buildActivity(MyOrderNewActivity.class).setup();
		PullToRefreshListView plv = c.get().findViewById(R.id.orderListView);
		ListView list = plv.getRefreshableView();
		// Waits until order 2 is in the adapter, then checks that order 1 is listed too.
		waitFor(() -> list.getAdapter() != null && position(list.getAdapter(), 2) >= 0);
		assertEquals(true, position(list.getAdapter(), 1) >= 0);

		// Passing a null convertView builds a fresh row from the current item, so the row reflects
		// the data even if it is not on screen.
		View row = list.getAdapter().getView(position(list.getAdapter(), 2), null, list);
		assertEquals("待付款", ((TextView) row.findViewById(R.id.orderStatusTv)).getText().toString());
		tap(row.findViewById(R.id.order_cancel));
		// Cancelling must first show a NormalDialog asking for confirmation; tapping the row alone
		// cancels nothing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		tap(ask.findViewById(R.id.ok));
		waitFor(() -> "取消订单成功".equals(lastToast()));
		// The position is looked up again on each poll because the reload after cancelling
		// replaces the adapter's items.
		waitFor(() -> {
			int p = position(list.getAdapter(), 2);
			return p >= 0 && ((OrderInfo) list.getAdapter().getItem(p)).getStatus() == 7;
		});
		row = list.getAdapter().getView(position(list.getAdapter(), 2), null, list);
		assertEquals("已取消", ((TextView) row.findViewById(R.id.orderStatusTv)).getText().toString());
	}

	/** After one order is cancelled with its confirmation, cancelling another asks again, and once confirmed it is shown cancelled. */
	@Test
	public void secondCancelAsksAgain() throws Exception {
		ActivityController<MyOrderNewActivity> c = Robolectric.buildActivity(MyOrderNewActivity.class).setup();
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.orderListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && position(list.getAdapter(), 2) >= 0 && position(list.getAdapter(), 1) >= 0);
		tap(list.getAdapter().getView(position(list.getAdapter(), 2), null, list).findViewById(R.id.order_cancel));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog first = ShadowDialog.getLatestDialog();
		tap(first.findViewById(R.id.ok));
		waitFor(() -> "取消订单成功".equals(lastToast()));
		waitFor(() -> status(list, 2) == 7); // 已取消

		assertEquals("待服务", state(list, 1));
		tap(list.getAdapter().getView(position(list.getAdapter(), 1), null, list).findViewById(R.id.order_cancel));
		// The wait ends either on a new confirmation dialog or on order 1 already being cancelled.
		// In the second case, the assertions that follow fail and show that no confirmation was
		// asked.
		waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof NormalDialog
				&& ShadowDialog.getLatestDialog().isShowing() || status(list, 1) == 7);
		assertTrue(ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing());
		// Order 1 must still be 待服务 while the dialog is open, so nothing is cancelled before
		// confirmation.
		assertEquals("待服务", state(list, 1));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok)); // confirmed, it is cancelled and shown so
		waitFor(() -> status(list, 1) == 7);
	}

	/** The status of the listed order with this id, or -1 while it is not listed (the list reloading). */
	private static int status(ListView list, int orderId) {
		int p = position(list.getAdapter(), orderId);
		// Returning -1 while the order is missing lets waits keep polling through a reload instead
		// of failing.
		return p < 0 ? -1 : ((OrderInfo) list.getAdapter().getItem(p)).getStatus();
	}

	/**
	 * A served and completed home-visit order offers 去评价, among several orders on the screen; an evaluated one books
	 * again; every type of the bar shows a word; the type word 药品 switches the list to the drug orders, where touching a
	 * sent one opens its detail, which offers 确认收货.
	 */
	@Test
	public void completedOrderOffersEvaluationAndSentOneReceipt() throws Exception {
		ActivityController<MyOrderNewActivity> c = Robolectric.buildActivity(MyOrderNewActivity.class).setup();
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.orderListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && position(list.getAdapter(), 15) >= 0);
		View row = list.getAdapter().getView(position(list.getAdapter(), 15), null, list);
		assertEquals("待评价", ((TextView) row.findViewById(R.id.orderStatusTv)).getText().toString());
		assertEquals("去评价", ((TextView) row.findViewById(R.id.orderStatusActionButton)).getText().toString());
		// a completed and evaluated one (booked by its project) is booked again from the project's page
		tap(list.getAdapter().getView(position(list.getAdapter(), 16), null, list).findViewById(R.id.orderStatusActionButton));
		// The rebook tap on order 16 starts ProjectDetailActivity, and the intent carries the
		// order's projectId of 4.
		Intent again = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(4, again.getIntExtra("projectId", 0));
		int whole = 0; // order rows wholly on the screen
		// Child i on screen shows adapter position getFirstVisiblePosition() + i. A row counts
		// only if it is an OrderInfo and lies wholly between 0 and the list's height.
		for (int i = 0; i < list.getChildCount(); i++) {
			View shown = list.getChildAt(i);
			boolean order = list.getItemAtPosition(list.getFirstVisiblePosition() + i) instanceof OrderInfo;
			whole += order && shown.getTop() >= 0 && shown.getBottom() <= list.getHeight() ? 1 : 0;
		}
		assertTrue(whole >= 2);

		// the drug orders, by the type bar's word 药品; every type shows a word, under its icon or in it
		ViewGroup types = c.get().findViewById(R.id.containerLayout);
		// Every type in the bar needs either a non-blank tvProject word or an icon with lettering,
		// as judged by lettered.
		for (int i = 0; i < types.getChildCount(); i++) {
			TextView word = types.getChildAt(i).findViewById(R.id.tvProject);
			assertTrue("type " + i, word.getText().toString().trim().length() > 0 || lettered(types.getChildAt(i)));
			if (word.getText().toString().trim().equals("药品")) {
				assertTrue(StandIn.onScreen(word)); // within its bar
				StandIn.touch(word);
			}
		}
		MyOrderNewActivity d = c.get();
		waitFor(() -> {
			// The adapter is looked up again on each poll because switching the type may replace
			// the list's contents.
			ListAdapter shown = ((PullToRefreshListView) d.findViewById(R.id.orderListView)).getRefreshableView().getAdapter();
			return shown != null && position(shown, 21) >= 0;
		});
		ListView drugList = ((PullToRefreshListView) d.findViewById(R.id.orderListView)).getRefreshableView();
		drugList.setSelection(position(drugList.getAdapter(), 21)); // as a user scrolls to it
		waitFor(() -> drugList.getChildAt(0) != null && drugList.getFirstVisiblePosition() == position(drugList.getAdapter(), 21));
		StandIn.touch(drugList.getChildAt(0).findViewById(R.id.order_num));
		// Runs the main-looper tasks due within the next second, so a delayed start of the detail
		// screen has happened before the intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent open = shadowOf(d).getNextStartedActivity();
		assertEquals(OrderDetailDrugActivity.class.getName(), open.getComponent().getClassName());
		OrderDetailDrugActivity detail = Robolectric.buildActivity(OrderDetailDrugActivity.class, open).setup().get();
		TextView receipt = detail.findViewById(R.id.payButton);
		// The receipt button's text comes from the detail request, so the test waits for it before
		// checking the status.
		waitFor(() -> "确认收货".contentEquals(receipt.getText()));
		assertEquals("待收货", ((TextView) detail.findViewById(R.id.orderStatusTv)).getText().toString());
	}

	/** Touching a home-visit order's number opens its detail, which reads the address the visit was booked to. */
	@Test
	public void orderDetailReadsItsAddress() throws Exception {
		ActivityController<MyOrderNewActivity> c = Robolectric.buildActivity(MyOrderNewActivity.class).setup();
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.orderListView)).getRefreshableView();
		// The wait only guarantees that item 1 is an order, which is why child 1 is touched.
		waitFor(() -> list.getChildCount() > 1 && list.getItemAtPosition(1) instanceof OrderInfo);
		StandIn.touch(list.getChildAt(1).findViewById(R.id.order_num));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent open = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(OrderDetailProjectActivity.class.getName(), open.getComponent().getClassName());
		TextView address = Robolectric.buildActivity(OrderDetailProjectActivity.class, open).setup().get().findViewById(R.id.detAddressTv);
		waitFor(() -> address.length() > 0);
		assertEquals("厦门市思明区湖滨南路100号3栋501", address.getText().toString());
	}

	/** An evaluated home-visit order turns the list to 已完成, and 全部 then lists the orders again. */
	@Test
	public void evaluatedOrderTurnsToDoneAndAllListsAgain() throws Exception {
		ActivityController<MyOrderNewActivity> c = Robolectric.buildActivity(MyOrderNewActivity.class).setup();
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.orderListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && position(list.getAdapter(), 15) >= 0);
		tap(list.getAdapter().getView(position(list.getAdapter(), 15), null, list).findViewById(R.id.orderStatusActionButton)); // 去评价
		// The evaluation page is built from the intent the list recorded with
		// getNextStartedActivityForResult.
		Activity page = Robolectric.buildActivity(OrderEvaluateActivity.class, shadowOf(c.get()).getNextStartedActivityForResult().intent).setup().get();
		tap(page.findViewById(R.id.radioalllay)); // 好评
		((TextView) page.findViewById(R.id.evalDetEt)).setText("理疗师很专业");
		tap(page.findViewById(R.id.commitEvaluateButton));
		waitFor(() -> "评论成功".equals(lastToast()));
		// After evaluation the list must hold order 15 and no longer hold order 2, which is how
		// the switch to 已完成 shows.
		waitFor(() -> listed(c.get(), 15) && !listed(c.get(), 2)); // 已完成
		StandIn.touch(c.get().findViewById(R.id.bt_all));
		waitFor(() -> listed(c.get(), 2));
	}

	/** Whether the type's shown icon has a word drawn in it: more than one colour. */
	private static boolean lettered(View type) {
		ImageView icon = type.findViewById(R.id.ivProject1);
		// Uses ivProject1 when it is shown and ivProject2 otherwise, and expects that icon's
		// drawable to be a BitmapDrawable.
		icon = icon.isShown() ? icon : (ImageView) type.findViewById(R.id.ivProject2);
		Bitmap b = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				// Every pixel is compared with the top-left one, and any difference counts as
				// lettering. A 10 by 10 icon of one colour returns false after 100 comparisons.
				if (b.getPixel(x, y) != b.getPixel(0, 0)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The family-doctor orders (their tab tapped) once the seeded order 28 is listed. */
	private static ListView familyDoctorOrders() throws Exception {
		ActivityController<MyOrderNewActivity> c = Robolectric.buildActivity(MyOrderNewActivity.class).setup();
		tap(((ViewGroup) c.get().findViewById(R.id.containerLayout)).getChildAt(3)); // 家庭医生
		// Both views must exist before the list is read, since the family-doctor tab swaps in its
		// own fragment.
		waitFor(() -> c.get().findViewById(R.id.fragment_order_c) != null && c.get().findViewById(R.id.orderListView) != null);
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.orderListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && position(list.getAdapter(), 28) >= 0);
		return list;
	}

	/** Whether the order list the screen shows holds the order with this id. */
	private static boolean listed(Activity orders, int orderId) {
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
		return list.getAdapter() != null && position(list.getAdapter(), orderId) >= 0;
	}

	private static String state(ListView list, int orderId) {
		// Expects the order to be listed; a position of -1 would be handed to getView.
		View row = list.getAdapter().getView(position(list.getAdapter(), orderId), null, list);
		return ((TextView) row.findViewById(R.id.orderStatusTv)).getText().toString();
	}

	@Test
	public void orderAwaitingEvaluationIsEvaluatedOnce() throws Exception {
		ListView list = familyDoctorOrders();
		assertEquals("待评价", state(list, 28));
		tap(list.getAdapter().getView(position(list.getAdapter(), 28), null, list).findViewById(R.id.orderStatusActionButton));
		// The list's context is the orders activity, so its recorded intent can be read from
		// there.
		Intent evaluate = shadowOf((Activity) list.getContext()).getNextStartedActivityForResult().intent;
		assertEquals(OrderEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(OrderEvaluateActivity.class, evaluate).setup().get();
		tap(page.findViewById(R.id.radioalllay)); // 好评
		((TextView) page.findViewById(R.id.evalDetEt)).setText("医生很负责");
		tap(page.findViewById(R.id.commitEvaluateButton));
		waitFor(() -> "评论成功".equals(lastToast()));

		Activity orders = (Activity) list.getContext(); // the list turns to 已完成, which lists it, and 全部 lists the others again
		// Order 28 listed and order 7 missing means the list has turned to 已完成.
		waitFor(() -> listed(orders, 28) && !listed(orders, 7));
		ListView done = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
		assertEquals("已完成", state(done, 28));
		StandIn.touch(orders.findViewById(R.id.bt_all));
		waitFor(() -> listed(orders, 28) && listed(orders, 7));
		assertEquals("再次购买", ((TextView) done.getAdapter().getView(position(done.getAdapter(), 28), null, done)
				.findViewById(R.id.orderStatusActionButton)).getText().toString()); // its button buys the package again
		// the same page sent again (a second tap, a stale screen) adds no second evaluation
		page = Robolectric.buildActivity(OrderEvaluateActivity.class, evaluate).setup().get();
		tap(page.findViewById(R.id.radioalllay));
		((TextView) page.findViewById(R.id.evalDetEt)).setText("再评一次");
		tap(page.findViewById(R.id.commitEvaluateButton));
		waitFor(() -> "该订单已评价".equals(lastToast()));
		App app = (App) RuntimeEnvironment.getApplication();
		JSONObject evaluations = StandIn.answer(h -> ApiService.service.GetHomeDoctorPackEvalPage(
				HeaderUtil.getHeader(app, app.getLoginUser()), 1, 10, 2, h));
		// A TotalSize of 1 shows the server refused the second evaluation, not just the page.
		assertEquals(1, evaluations.getInt("TotalSize")); // its package's evaluations (the detail page's list)
	}
}
