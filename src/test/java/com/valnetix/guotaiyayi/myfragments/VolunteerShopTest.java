/*
 * Drives the volunteer screens under Robolectric against a server that each test starts and signs
 * in to before it runs, and closes after it, so no two tests share server state. The first test
 * walks from the volunteers' page to the points shop, then to its exchange record, then to a
 * gift's page. It reads each list only after waitFor sees the adapter filled, because the data
 * arrives asynchronously. The second test stops the server mid-test so that a refresh fails, and
 * the third checks which rows of the list start an activity.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.VolunteerActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerDetailActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerExchangeReCordActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerShopActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerShopDetailActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshGridView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** From the volunteers' page (its 公益基金 entry beside), the points shop lists its gifts, and its record lists what was exchanged. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerShopTest {

	/**
	 * Set in start and handed to StandIn.close in stop; the refresh test also calls stop on it
	 * directly so that the pull-down has no network.
	 */
	private Server server;

	@Before
	public void start() throws Exception {
		server = StandIn.start();
		StandIn.signIn();
	}

	@After
	public void stop() {
		StandIn.close(server);
	}

	@Test
	public void shopListsGiftsAndTheRecordListsExchanges() throws Exception {
		Activity volunteers = StandIn.open(VolunteerActivity.class, null); // the home's 志愿者
		// The fund label is read as the first child of its layout, so this lookup breaks if the
		// layout's children are reordered.
		TextView fund = (TextView) ((ViewGroup) volunteers.findViewById(R.id.my_benefit_fund_layout)).getChildAt(0);
		assertEquals("公益基金", fund.getText().toString());
		StandIn.touch(((ViewGroup) volunteers.findViewById(R.id.layout_shop)).getChildAt(0)); // 商城
		Activity shop = StandIn.open(VolunteerShopActivity.class, shadowOf(volunteers).getNextStartedActivity());
		final GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.gridView)).getRefreshableView();
		// The grid fills asynchronously, so its adapter can be null or empty at first; the wait
		// ends only when exactly two gifts are listed.
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		assertEquals("电子血压计", text(grid.getAdapter(), 0, R.id.tvCmdtName));
		assertEquals("1500积分", text(grid.getAdapter(), 0, R.id.tvIntgVal));

		TextView records = (TextView) shop.findViewById(R.id.other); // the title bar's right button
		assertEquals("兑换记录", records.getText().toString());
		StandIn.touch(records);
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(VolunteerExchangeReCordActivity.class.getName(), next.getComponent().getClassName());
		Activity record = StandIn.open(VolunteerExchangeReCordActivity.class, next);
		final ListView list = ((PullToRefreshListView) record.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Counting past the header and footer views means at least one real exchange row
				// has loaded, not just the pull header.
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		ListAdapter adapter = list.getAdapter();
		// In the adapter of a list with headers, the header views take the first positions, so
		// getHeaderViewsCount() is the first data row.
		assertEquals("保温杯", text(adapter, list.getHeaderViewsCount(), R.id.tvCmdtName));
		assertEquals("-400积分", text(adapter, list.getHeaderViewsCount(), R.id.tvIntgVal));

		// The grid is still held from the shop screen. Idling the main looper for a second after
		// the touch lets delayed click handling start the detail page before the intent is read.
		StandIn.touch(grid.getChildAt(0).findViewById(R.id.tvCmdtName)); // the first gift's page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity gift = StandIn.open(VolunteerShopDetailActivity.class, shadowOf(shop).getNextStartedActivity());
		assertFalse(gift.findViewById(R.id.bt_shop).isShown()); // the pinned 商城 / 兑换, only once the list's own scroll off
		ListView page = ((PullToRefreshListView) gift.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		assertNull(StandIn.find(StandIn.head(gift, R.id.pullToRefreshListView), "兑换")); // the banner's head holds no tabs
		// Builds the row at adapter position 2 directly, so the 兑换 tab is found inside the list
		// itself whether or not that row is on screen.
		assertNotNull(StandIn.find(page.getAdapter().getView(2, null, page), "兑换")); // the list's own, as the pinned bar
		StandIn.waitFor(() -> page.getAdapter().getCount() > page.getHeaderViewsCount() + page.getFooterViewsCount()); // 商城's picture
	}

	/** A pull to refresh that fails (no network) leaves the gifts shown, and a tap on one still opens its page. */
	@Test
	public void giftOpensAfterAFailedRefresh() throws Exception {
		Activity shop = StandIn.open(VolunteerShopActivity.class, null);
		final PullToRefreshGridView pull = (PullToRefreshGridView) shop.findViewById(R.id.gridView);
		final GridView grid = pull.getRefreshableView();
		StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// The server is stopped only after the two gifts are in the adapter, so the refresh fails
		// while those gifts are already shown.
		server.stop();
		StandIn.pullDown(pull);
		// Waiting for the retry view means the failure has been handled before the tap, so the tap
		// acts on the state the failure left.
		StandIn.waitFor(() -> shop.findViewById(R.id.tvAgain).isShown()); // the failure's 重新加载
		StandIn.touch(grid.getChildAt(0).findViewById(R.id.tvCmdtName));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(VolunteerShopDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The volunteers' list: a tap on its head (the fund and shop row) opens nothing; a volunteer's row opens their page. */
	@Test
	public void headRowOpensNothingAVolunteersRowTheirPage() throws Exception {
		Activity volunteers = StandIn.open(VolunteerActivity.class, null);
		final ListView list = ((PullToRefreshListView) volunteers.findViewById(R.id.listView)).getRefreshableView();
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position 0 is the pull-to-refresh header, so position 1 is the fund and shop head; a
		// null next activity shows that its tap started nothing.
		StandIn.tapRow(list, 1); // the head, under the pull header
		assertNull(shadowOf(volunteers).getNextStartedActivity());
		StandIn.tapRow(list, list.getHeaderViewsCount()); // the first volunteer
		assertEquals(VolunteerDetailActivity.class.getName(), shadowOf(volunteers).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a fresh row with a null convertView and parent instead of reading an on-screen child,
	 * so it works for rows not laid out; it throws if the id is missing or not a TextView.
	 */
	private static String text(ListAdapter adapter, int position, int id) {
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}
}
