package com.valnetix.guotaiyayi.myfragments.ExpertDoctor;

import android.app.Activity;
import android.content.Intent;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: the expert doctors are listed, one opens in detail, and his video-consult package is ordered. */
@RunWith(RobolectricTestRunner.class)
public class ExpertDoctorTest {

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
    public void expertListedShownAndOrdered() throws Exception {
        Activity home = StandIn.open(ExpertDoctorHomeActivity.class, null);
        final ListView experts = ((PullToRefreshListView) home.findViewById(R.id.doctor_hospital_listview)).getRefreshableView();
        StandIn.waitFor(() -> experts.getAdapter().getCount() > experts.getHeaderViewsCount() + experts.getFooterViewsCount());
        StandIn.waitFor(() -> experts.getChildCount() > experts.getHeaderViewsCount());
        assertTrue(experts.getChildAt(experts.getHeaderViewsCount()).getHeight() > 0); // a whole row shows

        StandIn.touch(home.findViewById(R.id.filtrate_text)); // 筛选 opens the filter, whose 城市 row picks the city
        StandIn.touch(home.findViewById(R.id.city_tv));
        assertEquals(GetCityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        experts.performItemClick(null, 1, 0); // the screens count the pull-to-refresh header as row 0
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ExpertDoctorDetailActivity.class.getName(), open.getComponent().getClassName());
        ExpertDoctorBean doctor = (ExpertDoctorBean) open.getSerializableExtra("Docbean");

        Activity detail = StandIn.open(ExpertDoctorDetailActivity.class, open);
        assertEquals(doctor.getDoctName(), ((TextView) detail.findViewById(R.id.nameTextView)).getText().toString());

        Intent buy = new Intent(RuntimeEnvironment.getApplication(), ExpertDoctorCreatOrderActivity.class)
                .putExtra("docId", doctor.getId());
        final Activity order = StandIn.open(ExpertDoctorCreatOrderActivity.class, buy);
        final TextView patient = (TextView) order.findViewById(R.id.tvPer);
        StandIn.waitFor(() -> patient.getText().length() > 0); // the default patient
        StandIn.tap(order.findViewById(R.id.qrxdButton));
        StandIn.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(HelpOldServiceOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(7, pay.getIntExtra("serviceType", 0));
    }
}
