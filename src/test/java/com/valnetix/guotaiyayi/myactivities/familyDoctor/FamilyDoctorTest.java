package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J16: the family-doctor packages are listed with their good rate and one opens in detail. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDoctorTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    @Test
    public void packagesListedAndOneShown() throws Exception {
        Activity all = StandIn.open(FamilyDoctorAllActivity.class, null);
        final ListView packs = ((PullToRefreshListView) all.findViewById(R.id.lvData)).getRefreshableView();
        StandIn.waitFor(() -> packs.getAdapter().getCount() > packs.getHeaderViewsCount() + packs.getFooterViewsCount());
        TextView rate = (TextView) packs.getAdapter().getView(1, null, packs).findViewById(R.id.tvHaoPing);
        assertEquals("好评率：98.00%", rate.getText().toString()); // the rate is a percent
        packs.performItemClick(null, 1, 0); // the screens count the pull-to-refresh header as row 0
        Intent open = shadowOf(all).getNextStartedActivity();
        assertEquals(FamilyDoctorDetailActivity.class.getName(), open.getComponent().getClassName());

        final Activity detail = StandIn.open(FamilyDoctorDetailActivity.class, open);
        StandIn.waitFor(() -> {
            TextView title = (TextView) detail.findViewById(R.id.tvTitle);
            return title != null && "基础家庭医生包".contentEquals(title.getText());
        });
    }
}
