/*
 * Robolectric tests of the city picker against a local server. One test picks a city from the list
 * the server sends and checks that the choice is saved on the App and returned to the caller. The
 * other taps 重新定位 twice, destroys the screen, and checks that the location helper from the first
 * tap was stopped. Each test starts its own server and closes it afterwards, and neither signs in.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.beans.City;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The city list comes from allCity, and the city chosen is saved on the App and returned. */
@RunWith(RobolectricTestRunner.class)
public class GetCityActivityTest {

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
    public void cityChosenIsSavedAndReturned() throws Exception {
        // A located city with id 0 named 定位失败 is handed in as local_city, so the header shows a
        // failed location.
        City located = new City();
        located.setCityId(0);
        located.setCityName("定位失败");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCityActivity.class).putExtra("local_city", located);
        Activity activity = StandIn.open(GetCityActivity.class, intent);
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.contacts_plv)).getRefreshableView();
        // The list is ready once it holds the three server cities plus its header and footer rows.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());

        // sorted by pinyin: 福州市, 泉州市, 厦门市
        int first = list.getHeaderViewsCount();
        // Adapter positions count the header rows, so first + 2 is the third city, 厦门市.
        City chosen = (City) list.getAdapter().getItem(first + 2);
        assertEquals("厦门市", chosen.getCityName());
        // The click saves the city on the App and sets the result, and then the screen finishes.
        list.performItemClick(null, first + 2, 0);

        assertEquals(350200, ((App) activity.getApplication()).getLocCity().getCityId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("厦门市", ((City) shadowOf(activity).getResultIntent().getSerializableExtra("city")).getCityName());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void relocatingAgainLeavesNoLocatingBehindTheClosedScreen() throws Exception {
        City failed = new City();
        failed.setCityName("定位失败");
        ((App) RuntimeEnvironment.getApplication()).setBaiduLocCity(failed);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("baidu.location", "24.4798,118.0894"); // fixes without a city: 重新定位 stays offered
        try {
            ActivityController<GetCityActivity> screen = Robolectric.buildActivity(GetCityActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GetCityActivity.class).putExtra("local_city", failed)).setup();
            View relocate = screen.get().findViewById(R.id.name_relocal);
            StandIn.touch(relocate); // 重新定位
            // The reflection reads the city fragment's private helper right after the first tap,
            // so that the same instance can be checked after the second tap.
            Fragment cities = screen.get().getSupportFragmentManager().getFragments().get(0);
            Field helper = cities.getClass().getDeclaredField("baidu");
            helper.setAccessible(true);
            BaiduLocationHelper first = (BaiduLocationHelper) helper.get(cities);
            StandIn.touch(relocate); // and again
            screen.pause().stop().destroy();
            // After destroy, the helper from the first tap must no longer be started, even though
            // a second tap came after it.
            assertFalse(first.isStarted()); // no fix more for the closed screen
        } finally {
            // The property is cleared so that later tests do not get the fixed location.
            System.clearProperty("baidu.location");
        }
    }
}
