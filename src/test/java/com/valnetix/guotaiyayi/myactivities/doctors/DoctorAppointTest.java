/*
 * Robolectric tests that drive the doctor screens against a server started fresh for each test,
 * with the user signed in. One test goes from the hospital doctor list through booking to the
 * order list and the order's detail. The others narrow the list by department, tap the hospital
 * filter under a location fix with no city, and pick a department from a hospital's departments.
 * Each screen's outcome is read from the intents it starts, its toasts, dialogs and result, and
 * those intents are then used to open the next screen.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailStethoscopeActivity;
import com.valnetix.guotaiyayi.activities.appointment.SelecteAppoTimeActivity;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabDoctorChooseActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The hospital doctors are listed, and a clinic appointment with one of them is booked and listed with the day it was made and her department, and its detail shows her title. */
@RunWith(RobolectricTestRunner.class)
public class DoctorAppointTest {

    /**
     * Set in setUp and closed in tearDown, so no test sees another's server.
     */
    private Server server;

    /**
     * The server is started before signing in, so every test begins signed in against it.
     */
    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        // Set only by the city-less location test; clearing it here, after every test, removes it
        // even when that test fails, so later tests get the usual fix.
        System.clearProperty("baidu.location");
        StandIn.close(server);
    }

    @Test
    public void doctorListedAndAppointmentBooked() throws Exception {
        // The same type 0 list is opened by three of the tests.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), DoctorListChooseActivity.class).putExtra("type", 0);
        Activity doctors = StandIn.open(DoctorListChooseActivity.class, list);
        final ListView rows = ((PullToRefreshListView) doctors.findViewById(R.id.retion_hospital_listview)).getRefreshableView();
        StandIn.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        int li = 1; // the screens count the pull-to-refresh header as row 0
        // The search stops only at a match, so the assertions below rely on the seeded data
        // holding this doctor.
        while (!"李秀英".equals(((DoctorBean) rows.getAdapter().getItem(li)).getDoctName())) {
            li++;
        }
        // A null view and id 0 are enough for the click handler here; the screen's started intent
        // then carries the chosen DoctorBean under "Docbean".
        rows.performItemClick(null, li, 0); // 李秀英 of 内分泌科
        Intent detail = shadowOf(doctors).getNextStartedActivity();
        DoctorBean doctor = (DoctorBean) detail.getSerializableExtra("Docbean");

        // The booking screen is opened straight from that bean, so the test does not go through
        // the doctor's detail screen.
        Intent book = new Intent(RuntimeEnvironment.getApplication(), DoctorAppointActivity.class)
                .putExtra("Docbean", doctor).putExtra("appo_entry", 1);
        Activity appoint = StandIn.open(DoctorAppointActivity.class, book);
        final TextView patient = (TextView) appoint.findViewById(R.id.appo_text);
        StandIn.waitFor(() -> patient.getText().length() > 0); // the first patient is preselected
        assertEquals(doctor.getDoctName() + " " + doctor.getPostName(),
                ((TextView) appoint.findViewById(R.id.doc_tv)).getText().toString());

        appoint.findViewById(R.id.appo_time).performClick();
        Intent pick = shadowOf(appoint).getNextStartedActivity();
        assertEquals(SelecteAppoTimeActivity.class.getName(), pick.getComponent().getClassName());
        // 24 * 3600 * 1000 = 86,400,000 ms, one day ahead; the L keeps the product a long, as the
        // extra is read.
        long tomorrow = System.currentTimeMillis() + 24 * 3600 * 1000L;
        // Delivers the time picker's answer as if it had finished with RESULT_OK, carrying the
        // chosen time in milliseconds.
        shadowOf(appoint).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("serviceTime", tomorrow));

        appoint.findViewById(R.id.free_consult_Button).performClick();
        StandIn.waitFor(() -> "预约成功!".equals(ShadowToast.getTextOfLatestToast()));

        // the main screen then opens the appointment orders (type 4), the new one first, made today
        Activity orders = StandIn.open(MyOrderNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderNewActivity.class).putExtra("type", 4));
        // The order list is only cast once it exists in the layout.
        StandIn.waitFor(() -> orders.findViewById(R.id.orderListView) != null);
        final ListView booked = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
        StandIn.waitFor(() -> booked.getAdapter() != null && booked.getAdapter().getCount() > booked.getHeaderViewsCount() + booked.getFooterViewsCount());
        View row = booked.getAdapter().getView(booked.getHeaderViewsCount(), null, booked);
        // Only the first ten characters, a yyyy-MM-dd date, are compared, and against today: the
        // row shows the day the order was made, not tomorrow's booked day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) row.findViewById(R.id.service_time)).getText().toString().substring(0, 10));
        assertEquals("李秀英 内分泌科", ((TextView) row.findViewById(R.id.itemcd_tv)).getText().toString()); // her department

        StandIn.tapRow(booked, booked.getHeaderViewsCount()); // the booking opens in detail, with her title
        // Lets the main looper's delayed work run, so the detail screen's intent has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity shown = StandIn.open(OrderDetailStethoscopeActivity.class, shadowOf(orders).getNextStartedActivity());
        final TextView who = (TextView) shown.findViewById(R.id.tvDoctorName);
        StandIn.waitFor(() -> who.length() > 0);
        assertEquals("李秀英 副主任医师", who.getText().toString());
    }

    @Test
    public void departmentPickedOnTheFilterPanelNarrowsTheList() throws Exception {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), DoctorListChooseActivity.class).putExtra("type", 0);
        Activity doctors = StandIn.open(DoctorListChooseActivity.class, list);
        final ListView rows = ((PullToRefreshListView) doctors.findViewById(R.id.retion_hospital_listview)).getRefreshableView();
        // More than one doctor row is required, so the later drop to exactly one shows a real
        // narrowing.
        StandIn.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 1);
        StandIn.tap(doctors.findViewById(R.id.total_rl_03)); // 科室 of the 筛选 panel (the screen never shows the panel)
        StandIn.chooseDepartment(doctors, "厦门第一医院", "内分泌科");
        // Exactly one doctor row beyond the header and footer rows.
        StandIn.waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 1);
        // Position 1, because position 0 is the pull-to-refresh header.
        assertEquals("李秀英", ((DoctorBean) rows.getAdapter().getItem(1)).getDoctName()); // 内分泌科's only doctor
    }

    @Test
    public void hospitalFilterWithoutACityFixLeavesTheListUsable() throws Exception {
        // A "latitude,longitude" pair read from a system property, which tearDown clears.
        System.setProperty("baidu.location", "24.4798,118.0894"); // a fix that names no city
        Intent list = new Intent(RuntimeEnvironment.getApplication(), DoctorListChooseActivity.class).putExtra("type", 0);
        Activity doctors = StandIn.open(DoctorListChooseActivity.class, list);
        final ListView rows = ((PullToRefreshListView) doctors.findViewById(R.id.retion_hospital_listview)).getRefreshableView();
        StandIn.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        StandIn.tap(doctors.findViewById(R.id.hosp_zong_lay)); // 医院
        StandIn.waitFor(() -> "获取位置失败".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must be dismissed once the location failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no loading dialog left over the list
    }

    @Test
    public void departmentChosenFromAHospitalsDepartments() throws Exception {
        // CHTYPE 2 with hospital ID 1 makes the screen list that hospital's departments.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), RehabDoctorChooseActivity.class)
                .putExtra("ID", 1).putExtra("CHTYPE", 2); // 选择科室 of 厦门第一医院
        Activity choose = StandIn.open(RehabDoctorChooseActivity.class, pick);
        View page = choose.getWindow().getDecorView();
        // The department names load asynchronously, so the test waits for the text to appear
        // anywhere in the window.
        StandIn.waitFor(() -> StandIn.find(page, "内科") != null);
        StandIn.touch(StandIn.find(page, "内科"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list takes the tap after its pressed state
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // With -1 as the default, a missing CHID would show as "内科 -1" and fail the comparison.
        assertEquals("内科 1", shadowOf(choose).getResultIntent().getStringExtra("ChooString") + " "
                + shadowOf(choose).getResultIntent().getIntExtra("CHID", -1));
    }
}
