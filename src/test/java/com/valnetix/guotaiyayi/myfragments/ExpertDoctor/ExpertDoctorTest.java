/*
 * Robolectric tests drive the expert-doctor screens against a server started for each test: the
 * list and its filter, a doctor's detail, ordering his package, paying from the balance, and a
 * detail that fails to load. Each test opens one screen, waits with StandIn.waitFor for its data,
 * then takes the intent that screen recorded and opens the next screen with it. The doctor bean
 * and order data therefore pass from screen to screen exactly as the app sends them. setUp and
 * tearDown bracket every test, so no server or sign-in state is shared between tests.
 */
package com.valnetix.guotaiyayi.myfragments.ExpertDoctor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.myorder.HelpOldServiceOrderPayActivity;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorCreatOrderActivity;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorDetailActivity;
import com.valnetix.guotaiyayi.myactivities.ExpertDoctorHomeActivity;
import com.valnetix.guotaiyayi.myactivities.GetCityActivity;
import com.valnetix.guotaiyayi.mybeans.ExpertDoctorBean;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The expert doctors are listed, one opens in detail, and his video-consult package is bought at the price shown. */
@RunWith(RobolectricTestRunner.class)
public class ExpertDoctorTest {

    /**
     * The server of the current test; a test may stop it early to make requests fail, and tearDown
     * still closes it.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        // The server starts before signing in, so each test begins with its own backend and a
        // signed-in user.
        server = StandIn.start();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    @Test
    public void expertListedShownAndOrdered() throws Exception {
        Activity home = StandIn.open(ExpertDoctorHomeActivity.class, null);
        final ListView experts = ((PullToRefreshListView) home.findViewById(R.id.doctor_hospital_listview)).getRefreshableView();
        // The adapter also counts header and footer views, so a count above their sum means at
        // least one doctor has loaded.
        StandIn.waitFor(() -> experts.getAdapter().getCount() > experts.getHeaderViewsCount() + experts.getFooterViewsCount());
        StandIn.waitFor(() -> experts.getChildCount() > experts.getHeaderViewsCount());
        // Child index getHeaderViewsCount() is the first doctor row, since header children come
        // first.
        assertTrue(experts.getChildAt(experts.getHeaderViewsCount()).getHeight() > 0); // a whole row shows

        StandIn.touch(home.findViewById(R.id.filtrate_text)); // 筛选 opens the filter, whose 城市 row picks the city
        StandIn.touch(home.findViewById(R.id.city_tv));
        // getNextStartedActivityForResult removes the recorded intent, so the next call returns
        // only intents started after this one.
        Intent city = shadowOf(home).getNextStartedActivityForResult().intent; // started for its result
        assertEquals(GetCityActivity.class.getName(), city.getComponent().getClassName());

        experts.performItemClick(null, 1, 0); // the screens count the pull-to-refresh header as row 0
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ExpertDoctorDetailActivity.class.getName(), open.getComponent().getClassName());
        // The bean the list sent is kept to check that the detail screen shows the same doctor.
        ExpertDoctorBean doctor = (ExpertDoctorBean) open.getSerializableExtra("Docbean");

        final Activity detail = StandIn.open(ExpertDoctorDetailActivity.class, open);
        assertEquals(doctor.getDoctName(), ((TextView) detail.findViewById(R.id.nameTextView)).getText().toString());
        final TextView price = (TextView) detail.findViewById(R.id.serv_price_text);
        StandIn.waitFor(() -> price.getText().length() > 0);
        assertEquals("30", price.getText().toString()); // his package: 30 minutes for 30 yuan
        StandIn.tap(detail.findViewById(R.id.btgo_but)); // not bought yet: 购买 opens the order form
        // The tap starts the order form asynchronously; peek waits without removing the intent,
        // which the next line then takes.
        StandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent buy = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ExpertDoctorCreatOrderActivity.class.getName(), buy.getComponent().getClassName());

        final Activity order = StandIn.open(ExpertDoctorCreatOrderActivity.class, buy);
        final TextView patient = (TextView) order.findViewById(R.id.tvPer);
        StandIn.waitFor(() -> patient.getText().length() > 0); // the default patient
        assertEquals("30.00", ((TextView) order.findViewById(R.id.tvPrice)).getText().toString());
        assertTrue(((CheckBox) order.findViewById(R.id.checkBox2)).isChecked()); // 同意: the terms start agreed, as the form holds them
        StandIn.tap(order.findViewById(R.id.qrxdButton));
        StandIn.waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(HelpOldServiceOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // getIntExtra falls back to 0, so an intent without serviceType fails here instead of
        // passing silently.
        assertEquals(7, pay.getIntExtra("serviceType", 0));

        final Activity paying = StandIn.open(HelpOldServiceOrderPayActivity.class, pay);
        final TextView due = (TextView) paying.findViewById(R.id.trueAmtTv2);
        StandIn.waitFor(() -> due.getText().length() > 0);
        assertEquals("30.00", due.getText().toString()); // the price the form showed
        // A balance of 500 covers the 30.00 due, so the payment goes through without any top-up.
        StandIn.tap(paying.findViewById(R.id.qrpayButton)); // from the balance (500)
        StandIn.waitFor(() -> "支付成功".equals(StandIn.lastToast()));

        // Reopening with the same intent loads the detail again, and it should now report the
        // package as bought.
        final Activity again = StandIn.open(ExpertDoctorDetailActivity.class, open);
        final TextView state = (TextView) again.findViewById(R.id.service_status);
        StandIn.waitFor(() -> "已购买:".equals(state.getText().toString())); // shown to him alone
    }

    /** A department chosen in the filter (筛选, 科室: a hospital, then one of its departments): only its experts are listed. */
    @Test
    public void expertsFilteredByTheChosenDepartment() throws Exception {
        Activity home = StandIn.open(ExpertDoctorHomeActivity.class, null);
        final ListView experts = ((PullToRefreshListView) home.findViewById(R.id.doctor_hospital_listview)).getRefreshableView();
        // Header and footer counts are taken once, before filtering, so later counts can be
        // compared with the doctor rows alone.
        final int rims = experts.getHeaderViewsCount() + experts.getFooterViewsCount();
        // At least two doctors must be listed first, so a filter that leaves one has visibly
        // narrowed the list.
        StandIn.waitFor(() -> experts.getAdapter().getCount() > rims + 1);
        StandIn.touch(home.findViewById(R.id.filtrate_text)); // 筛选
        StandIn.touch(home.findViewById(R.id.cell_tv)); // 科室: a hospital, then one of its departments
        StandIn.chooseDepartment(home, "厦门第一医院", "内分泌科");
        StandIn.touch(home.findViewById(R.id.CheckButton)); // 确定
        StandIn.waitFor(() -> experts.getAdapter().getCount() == rims + 1);
        // Position 0 is the pull-to-refresh header, so item 1 is the only remaining doctor.
        assertEquals("李秀英", ((ExpertDoctorBean) experts.getAdapter().getItem(1)).getDoctName()); // 内分泌科's only expert
    }

    @Test
    public void thankTapWithTheDetailUnloadedOpensNothing() throws Exception {
        server.stop(); // the detail request of a doctor opened by id fails
        // Only DocId is passed, not a Docbean, so the screen depends entirely on the detail
        // request that now fails.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExpertDoctorDetailActivity.class).putExtra("DocId", 1);
        final Activity detail = StandIn.open(ExpertDoctorDetailActivity.class, open);
        // The loading panel staying visible marks the detail as never loaded before the tap.
        StandIn.waitFor(() -> detail.findViewById(R.id.rlLoading60).getVisibility() == View.VISIBLE);
        StandIn.tap(detail.findViewById(R.id.tvThank));
        // A null here means the tap started no screen at all.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }
}
