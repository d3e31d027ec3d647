package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.VolunteerApplyRecordDetailActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyTragetInfoListActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J37: my benefit-fund applications are listed with their state, and one opens its record. */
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

	@Test
	public void listsMyApplicationsAndOpensOne() throws Exception {
		Activity applies = StandIn.open(ApplyTragetInfoListActivity.class, null);
		final ListView list = ((PullToRefreshListView) applies.findViewById(R.id.apply_tragt_listview)).getRefreshableView();
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		int first = list.getHeaderViewsCount();
		assertEquals("姓名：张大爷  先生", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_nametype)).getText().toString());
		assertEquals("申请成功", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_ishelp)).getText().toString());
		assertEquals("联系电话：13800000009", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.apply_trage_phone)).getText().toString());

		list.performItemClick(null, first, 0);
		Intent detail = shadowOf(applies).getNextStartedActivity();
		assertEquals(VolunteerApplyRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("ID", 0));
	}
}
