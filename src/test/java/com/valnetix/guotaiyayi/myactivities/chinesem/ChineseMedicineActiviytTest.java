/*
 * Covers the Chinese-medicine centres screen, which stacks its pages as fragments; top() reads the
 * view of the last one. The first test opens the list's first centre, compares the two distance
 * labels, goes back, searches 医院 and checks that the keyword is stored under "SearchChineseMed".
 * The second lets the home banners turn to the centre's page, taps it, and checks that 返回 closes
 * the screen it opens. BannerAdsClick's static click field is cleared by reflection before that
 * test and after every test.
 */
package com.valnetix.guotaiyayi.myactivities.chinesem;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.base.BannerAdsClick;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Chinese-medicine centres are listed, one opens in detail, and the centres can be searched; the centre of the home banner closes on 返回. */
@RunWith(RobolectricTestRunner.class)
public class ChineseMedicineActiviytTest {

    /**
     * The server is started without signing in, so both tests run with no user logged in.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.close(server);
        // Clearing the static after every test keeps the banner helper from holding on to a screen
        // from this test.
        forgetBannerScreen();
    }

    /** The banners' click helper keeps the first screen it served (a static that outlives a test), as a new process has none. */
    private static void forgetBannerScreen() throws Exception {
        // The field is static and private, so it is reached by reflection and set with a null
        // target object.
        Field click = BannerAdsClick.class.getDeclaredField("click");
        click.setAccessible(true);
        click.set(null, null);
    }

    /** the view of the fragment shown last (showFragment keeps the earlier ones, hidden) */
    private static View top(FragmentActivity activity) {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken to be the page on top.
        return shown.get(shown.size() - 1).getView();
    }

    private static ListView list(FragmentActivity activity, int id) {
        // The pull-to-refresh wrapper is unwrapped to get the inner ListView, which holds the
        // adapter and header counts.
        return ((PullToRefreshListView) top(activity).findViewById(id)).getRefreshableView();
    }

    @Test
    public void centresListedOpenedAndSearched() throws Exception {
        final FragmentActivity activity = StandIn.open(ChineseMedicineActiviyt.class, null);
        final ListView centres = list(activity, R.id.chinese_med_listview);
        StandIn.waitFor(() -> centres.getAdapter().getCount() > centres.getHeaderViewsCount() + centres.getFooterViewsCount());
        // the screens count the pull-to-refresh header as row 0
        centres.performItemClick(null, 1, 0);
        // The detail page replaces the list on top, so the wait polls top() until its centre name
        // appears.
        StandIn.waitFor(() -> {
            TextView name = (TextView) top(activity).findViewById(R.id.detail_text_centname);
            return name != null && "鹭岛中医康复中心".contentEquals(name.getText());
        });
        // The clicked row at position 1 and the detail page must show the same distance, joined
        // with a space into one string.
        assertEquals("距您1.82km 距您1.82km", ((TextView) centres.getAdapter().getView(1, null, centres).findViewById(R.id.item_text_distance))
                .getText() + " " + ((TextView) top(activity).findViewById(R.id.detail_text_distance)).getText()); // the list's and the page's: from the user

        // Going back puts the list fragment on top again, so its search button is found.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The first click opens the search page; the same id on that page starts the search once
        // the text is in.
        top(activity).findViewById(R.id.chines_med_search).performClick();
        StandIn.waitFor(() -> top(activity).findViewById(R.id.et_search_content) != null);
        ((EditText) top(activity).findViewById(R.id.et_search_content)).setText("医院");
        top(activity).findViewById(R.id.chines_med_search).performClick();
        final ListView results = list(activity, R.id.search_ch_hosp_listview);
        StandIn.waitFor(() -> results.getAdapter().getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());
        // The first stored entry is the keyword just searched.
        assertEquals("医院", SpfUtil.getInstance(activity).getList("SearchChineseMed").get(0).getKeyword());
    }

    @Test
    public void theCentreOfTheHomeBannerClosesOnBack() throws Exception {
        // Cleared at the start as well, so whatever an earlier test left in the static is not
        // used.
        forgetBannerScreen();
        Activity main = StandIn.open(MainActivity.class, null);
        final ViewGroup banner = (ViewGroup) main.findViewById(R.id.adcolumn_root);
        // The banner is filled asynchronously, so the wait runs until an ImageCycleView is its
        // first child.
        StandIn.waitFor(() -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof ImageCycleView);
        ViewPager pages = (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        // At most 10 steps of 3 seconds, so up to 30 seconds of main-looper time for the automatic
        // turning to reach page 4.
        for (int i = 0; i < 10 && pages.getCurrentItem() != 4; i++) { // the banners turn by themselves
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        }
        assertEquals(4, pages.getCurrentItem()); // the fifth home banner is the centre's
        // the host draws no frames, so the pager's glide to it never moves: the page at its place is tapped
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Pages are laid out side by side one width apart, so page 4 starts at 4 × width; with
            // a width of 480 that is a left of 1920.
            if (pages.getChildAt(i).getLeft() == 4 * pages.getWidth()) {
                StandIn.tap(pages.getChildAt(i));
            }
        }
        Intent centre = shadowOf(main).getNextStartedActivity();
        assertEquals(ChineseMedicineActiviyt.class.getName(), centre.getComponent().getClassName());
        final FragmentActivity activity = StandIn.open(ChineseMedicineActiviyt.class, centre);
        // The activity opens straight onto the banner's centre, shown in detail.
        StandIn.waitFor(() -> "鹭岛中医康复中心".contentEquals(((TextView) activity.findViewById(R.id.detail_text_centname)).getText()));
        TextView back = (TextView) ((ViewGroup) activity.findViewById(R.id.chines_med_back)).getChildAt(0);
        assertEquals("返回", back.getText().toString());
        StandIn.touch(back);
        // A touch on the 返回 text alone must finish the screen.
        assertTrue(activity.isFinishing());
    }
}
