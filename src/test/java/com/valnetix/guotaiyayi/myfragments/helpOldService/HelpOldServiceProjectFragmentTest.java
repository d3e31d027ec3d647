package com.valnetix.guotaiyayi.myfragments.helpOldService;

import android.content.Intent;
import android.widget.ListView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceLabActivity;
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceListBean;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.tapRow;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J19 housekeeping: the city's housekeeping projects are listed and one opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HelpOldServiceProjectFragmentTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void projectsAreListedAndOpen() throws Exception {
		ActivityController<HelpOldServiceLabActivity> c = Robolectric.buildActivity(HelpOldServiceLabActivity.class).setup();
		waitFor(() -> c.get().findViewById(R.id.projectListView) != null);
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.projectListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		HelpOldServiceListBean first = (HelpOldServiceListBean) list.getAdapter().getItem(list.getHeaderViewsCount());
		// the list's callers count its pull header as row 0
		tapRow(list, 1);
		Intent open = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(HelpOldServiceDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.getId(), open.getIntExtra("id", 0));
	}
}
