/*
 * Drives the main screen to the circle tab and checks the address its web view loads. A server is
 * started before each test and closed after it. The expected address is built from the server's
 * url(), the city code, and the signed-in user's id and token. The test waits for the home
 * container to fill, taps the tab, then polls the CircleFragment's web view until a load is
 * recorded.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The health circle tab opens the community page the home page names, for the city and the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {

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
    public void circleTabOpensTheCommunityForTheUser() throws Exception {
        User user = StandIn.signIn();
        final MainActivity main = StandIn.open(MainActivity.class, null);
        // The tab is tapped only once the container holds at least one child, so the home page has
        // been built first.
        StandIn.waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.container)).getChildCount() > 0);
        StandIn.tap(main.findViewById(R.id.layout_act_main_course));
        // circle returns null until the fragment is added and has a view, so that check has to
        // pass before the last loaded URL is read.
        StandIn.waitFor(() -> circle(main) != null && shadowOf(circle(main)).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/h5/PageConf/64?city=350200&uid=" + user.getId() + "&utype=1&token=" + user.getToken(),
                shadowOf(circle(main)).getLastLoadedUrl());
    }

    /**
     * Looks the fragment up by its tag and returns null while it is absent or its view is not yet
     * inflated; otherwise it returns the WebView inside it.
     */
    private static WebView circle(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("CircleFragment");
        return f == null || f.getView() == null ? null : (WebView) f.getView().findViewById(R.id.webView);
    }
}
