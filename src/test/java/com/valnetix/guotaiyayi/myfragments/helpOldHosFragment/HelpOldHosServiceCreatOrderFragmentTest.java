package com.valnetix.guotaiyayi.myfragments.helpOldHosFragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.HelpOldHosServiceCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosServiceDetailActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.utils.HeaderUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.answer;
import static com.valnetix.guotaiyayi.StandIn.tap;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 nursing homes: a nursing home's packages are listed under its details; a package is ordered at the default address and goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class HelpOldHosServiceCreatOrderFragmentTest {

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
	public void packageIsOrderedAndGoesToPayment() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		// the nursing home's packages are listed under its details, between the title bar and the bottom bar
		Activity home = StandIn.open(HelpOldHosDetailActivity.class, new Intent(app, HelpOldHosDetailActivity.class).putExtra("projectId", 1));
		ListView packs = ((PullToRefreshListView) home.findViewById(R.id.healthListView)).getRefreshableView();
		waitFor(() -> packs.getAdapter().getCount() > 3); // the pull-to-refresh header, the home's details, its two packages
		packs.setSelection(2); // scrolled down to them
		waitFor(() -> packs.getChildCount() > 0 && packs.getChildAt(0).findViewById(R.id.projectNameTv) != null
				&& packs.getChildAt(0).getHeight() > 0);
		assertTrue(packs.getChildAt(0).getBottom() <= packs.getHeight()); // a package row on screen
		StandIn.tapRow(packs, 2);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(HelpOldHosServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("projectId", 0));

		Intent intent = new Intent(app, HelpOldHosServiceCreatOrderActivity.class).putExtra("ServiceId", 1)
				.putExtra("PriceType", "/月");
		ActivityController<HelpOldHosServiceCreatOrderActivity> c = Robolectric
				.buildActivity(HelpOldHosServiceCreatOrderActivity.class, intent).setup();
		View address = c.get().findViewById(R.id.addressDetailLayout);
		waitFor(() -> address.getVisibility() == View.VISIBLE);
		tap(c.get().findViewById(R.id.qrxdButton));

		waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		Intent pay = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(HelpOldServiceOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(4, pay.getIntExtra("serviceType", 0));
		int orderId = pay.getIntExtra("orderId", 0);
		JSONObject order = answer(h -> ApiService.service.GetOrderInfo(HeaderUtil.getHeader(app, app.getLoginUser()),
				orderId, h)).getJSONObject("Response");
		assertEquals(1, order.getInt("PackId"));
		assertEquals(0, order.getInt("Status"));
	}
}
