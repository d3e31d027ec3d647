package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.myactivities.VolunteerApplyRecordDetailActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyTragetInfoListActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.CheckStatusActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myfragments.MyPersonHomeFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J37: an application for the benefit fund, as applyBenefitFundTWOFragment sends it, is listed first among my
 * applications with its state and opens its record; 我的 then leads to its status, under review.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyTragetInfoListTest {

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

	/** The page of the 我的 tab, once it shows. */
	private static View mine(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyPersonHomeFragment && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void listsMyApplicationsAndOpensOne() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		JSONObject sent = StandIn.answer(h -> ApiService.service.EightSaveTragetInfo(HeaderUtil.getHeader(app, app.getLoginUser()),
				1, "13800000012", "李秀兰", 2, "350203194501010042", 35, 350200, 350203, 35020301, "湖滨北路8号", 1,
				"厦门市思明区湖滨北路8号", 118.1, 24.47, "", "", "", "肢体康复", "", h));
		assertEquals(0, sent.getInt("Response")); // received, awaiting its review

		Activity applies = StandIn.open(ApplyTragetInfoListActivity.class, null);
		final ListView list = ((PullToRefreshListView) applies.findViewById(R.id.apply_tragt_listview)).getRefreshableView();
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		int first = list.getHeaderViewsCount();
		assertEquals("姓名：李秀兰  女士", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_nametype)).getText().toString());
		assertEquals("申请成功", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_ishelp)).getText().toString());
		assertEquals("联系电话：13800000012", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_phone)).getText().toString());
		assertEquals("联系地址：湖滨北路8号", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_address)).getText().toString());

		list.performItemClick(null, first, 0);
		Intent detail = shadowOf(applies).getNextStartedActivityForResult().intent;
		assertEquals(VolunteerApplyRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("ID", 0));

		MainActivity main = StandIn.open(MainActivity.class, null);
		StandIn.tap(main.findViewById(R.id.layout_act_main_cart)); // 我的
		StandIn.waitFor(() -> mine(main) != null);
		StandIn.tap(mine(main).findViewById(R.id.my_benefit_fund)); // 申请补助
		StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent status = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CheckStatusActivity.class.getName(), status.getComponent().getClassName());
		Activity review = StandIn.open(CheckStatusActivity.class, status);
		assertEquals("审核中", ((TextView) review.findViewById(R.id.text_naem_status)).getText().toString());
	}
}
