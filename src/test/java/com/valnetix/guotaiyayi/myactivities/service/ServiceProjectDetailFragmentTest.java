package com.valnetix.guotaiyayi.myactivities.service;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.appointment.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.RecoveryProjectActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Server;

import static com.valnetix.guotaiyayi.StandIn.tap;
import static com.valnetix.guotaiyayi.StandIn.tapRow;
import static com.valnetix.guotaiyayi.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J13 home-visit rehab: a listed project opens its page, whose booking goes to the appointment screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProjectDetailFragmentTest {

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

	@Test
	public void projectOpensAndIsBooked() throws Exception {
		ActivityController<RecoveryProjectActivity> projects = Robolectric.buildActivity(RecoveryProjectActivity.class).setup();
		ListView list = ((PullToRefreshListView) projects.get().findViewById(R.id.projectListView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		// the list's callers count its pull header as row 0
		tapRow(list, 1);
		Intent open = shadowOf(projects.get()).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), open.getComponent().getClassName());
		int projectId = open.getIntExtra("projectId", 0);

		ActivityController<ProjectDetailActivity> detail = Robolectric.buildActivity(ProjectDetailActivity.class, open).setup();
		View loading = detail.get().findViewById(R.id.rlLoading);
		waitFor(() -> loading.getVisibility() == View.GONE);
		tap(detail.get().findViewById(R.id.appointmentButton));
		waitFor(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
		Intent book = shadowOf(detail.get()).getNextStartedActivity();
		assertEquals(AppointmentHomeActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(projectId, book.getIntExtra("Id", 0));
	}
}
