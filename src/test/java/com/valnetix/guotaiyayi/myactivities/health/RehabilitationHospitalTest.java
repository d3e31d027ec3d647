package com.valnetix.guotaiyayi.myactivities.health;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorAppointActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the rehabilitation hospitals near the user and their doctors are listed on screen, a hospital opens in detail, is followed by its 关注 word and booked by its 预约挂号. */
@RunWith(RobolectricTestRunner.class)
public class RehabilitationHospitalTest {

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
    public void hospitalListedShownAndFollowed() throws Exception {
        Activity home = StandIn.open(RehabilitationHospitalActivity.class, null);
        final ListView hospitals = ((PullToRefreshListView) home.findViewById(R.id.retion_hospital_listview)).getRefreshableView();
        StandIn.waitFor(() -> hospitals.getChildCount() > 1); // a hospital row on screen, under the pull-to-refresh header
        TextView first = (TextView) hospitals.getChildAt(1).findViewById(R.id.item_text_centname);
        assertEquals("厦门第一医院", first.getText().toString());
        StandIn.tapRow(hospitals, 1); // the pull-to-refresh header is row 0
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RehabHospDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = StandIn.open(RehabHospDetailActivity.class, open);
        final TextView name = (TextView) detail.findViewById(R.id.detail_text_hospname);
        StandIn.waitFor(() -> name.getText().length() > 0);
        final TextView follow = (TextView) detail.findViewById(R.id.retion_hospital_text_righ);
        assertEquals("关注", follow.getText().toString());
        StandIn.touch(follow); // the shown 关注 word, in the title bar's follow button
        StandIn.waitFor(() -> "已关注".contentEquals(follow.getText()));
        StandIn.touch(detail.findViewById(R.id.dal_medico_button_two)); // 预约挂号, at the screen's foot
        assertEquals(DoctorAppointActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Activity again = StandIn.open(RehabHospDetailActivity.class, open); // the follow is kept by the server
        final TextView followAgain = (TextView) again.findViewById(R.id.retion_hospital_text_righ);
        StandIn.waitFor(() -> "已关注".contentEquals(followAgain.getText()));

        StandIn.touch(home.findViewById(R.id.hos_home_doctor)); // 医生: the doctors, under their filters
        final ListView doctors = ((PullToRefreshListView) home.findViewById(R.id.doctor_hospital_listview)).getRefreshableView();
        StandIn.waitFor(() -> doctors.getChildCount() > 1);
        assertTrue(((TextView) doctors.getChildAt(1).findViewById(R.id.item_text_docname)).length() > 0); // a doctor's name
    }
}
