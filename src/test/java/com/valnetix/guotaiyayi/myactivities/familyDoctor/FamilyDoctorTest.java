package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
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

/** J16: the family-doctor packages are recommended on its home and listed, and one opens in detail. */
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
    public void homeRecommendsPackagesAndATapOnOneOpensIt() throws Exception {
        Activity home = StandIn.open(FamilyDoctorActivity.class, null);
        final ViewGroup recommended = (ViewGroup) home.findViewById(R.id.llContent2);
        StandIn.waitFor(() -> recommended.findViewById(R.id.ll) != null);
        StandIn.touch(recommended.findViewById(R.id.ll).findViewById(R.id.tvTitle)); // the package's name
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(FamilyDoctorDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("no", open.getStringExtra("buyFlag"));
    }

    @Test
    public void packagesListedAndOneShown() throws Exception {
        Activity all = StandIn.open(FamilyDoctorAllActivity.class, null);
        final ListView packs = ((PullToRefreshListView) all.findViewById(R.id.lvData)).getRefreshableView();
        StandIn.waitFor(() -> packs.getAdapter().getCount() > packs.getHeaderViewsCount() + packs.getFooterViewsCount());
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
