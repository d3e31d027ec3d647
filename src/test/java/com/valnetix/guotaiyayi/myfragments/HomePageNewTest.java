package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02: the home page shows the stand-in's banners and its configured sections (advert, doctors). */
@RunWith(RobolectricTestRunner.class)
public class HomePageNewTest {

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
    public void bannersAndSectionsShown() throws Exception {
        Activity main = StandIn.open(MainActivity.class, null);
        final LinearLayout sections = (LinearLayout) main.findViewById(R.id.container);
        // section 1 (advert) then section 2 (doctors: a header and one view per doctor)
        StandIn.waitFor(() -> sections.getChildCount() == 4);
        assertTrue(((ViewGroup) sections.getChildAt(0)).getChildAt(0) instanceof ImageCycleView);
        final ViewGroup banner = (ViewGroup) main.findViewById(R.id.adcolumn_root);
        StandIn.waitFor(() -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof ImageCycleView);

        sections.getChildAt(2).performClick(); // the first doctor: the full-process VIP page
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(PropagandaActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(server.url() + "/h5/PageConf/63", vip.getStringExtra("linkUrl"));
    }
}
