/*
 * Drives the start-up advert and the first-run guide with Robolectric's main looper moved by hand,
 * so the countdown's timing can be checked to the half second. advert() builds an intent with a
 * BannerAds as its "ads" extra and opens the screen through StandIn.open. Each test then reads the
 * next started activity from the shadow to see where control went. The guide test grants three
 * runtime permissions before the guide opens, so it runs as already allowed. tearDown passes null
 * to StandIn.close because these tests start no Server.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.GuideActivity;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up advert counts down 3 s, or is skipped, and the first-run guide ends; both then open the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {

    @After
    public void tearDown() {
        // Runs after every test; the argument is null because no Server is started in this class.
        StandIn.close(null);
    }

    /**
     * Each call builds a new BannerAds and intent, so the two halves of
     * advertCountsDownOrIsSkipped each get their own screen and a fresh countdown.
     */
    private static Activity advert() {
        BannerAds ads = new BannerAds();
        ads.setPhotoPath("http://127.0.0.1:1/img/advert9.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertActivity.class).putExtra("ads", ads);
        return StandIn.open(AdvertActivity.class, intent);
    }

    @Test
    public void advertCountsDownOrIsSkipped() {
        Activity counting = advert();
        // The label reads 3s before any looper time has passed, so the countdown starts from
        // three.
        assertEquals("3s", ((TextView) counting.findViewById(R.id.tv_time)).getText().toString());
        // 2.5 s is short of the 3 s end, so the screen must still be open. The next 1 s brings the
        // clock to 3.5 s, past the end, so the screen must be finishing with MainActivity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(counting.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(counting.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(counting).getNextStartedActivity().getComponent().getClassName());

        Activity skipped = advert();
        // The click ends the screen without any looper time passing, and it also leads to
        // MainActivity.
        skipped.findViewById(R.id.ll_ad_skip_btn).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void advertLeftWithBackOpensNothingLater() {
        BannerAds ads = new BannerAds();
        ads.setPhotoPath("http://127.0.0.1:1/img/advert9.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertActivity.class).putExtra("ads", ads);
        // Built with a controller rather than advert(), so the test itself can drive pause, stop
        // and destroy after the back press.
        ActivityController<AdvertActivity> controller = Robolectric.buildActivity(AdvertActivity.class, intent).setup();
        Activity advert = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // 1s shows
        advert.onBackPressed(); // left in the countdown's last second
        // The whole teardown runs before the clock moves on, so a timer still pending would only
        // fire after destroy.
        controller.pause().stop().destroy();
        // 1.5 s more takes the clock to 4 s, past the 3 s end, so a countdown still running would
        // have started MainActivity. The null asserted next shows it did not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(advert).getNextStartedActivity());
    }

    @Test
    public void guideEndsOnTheMainScreenOnceAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity guide = StandIn.open(GuideActivity.class, null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        // Jumps to the last page, the one expected to show the finish button. idle() then lets the
        // pager lay out its pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager keeps neighbouring pages as children as well, so every child is checked, and
        // only the one whose finish button is visible gets the click.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View finish = pager.getChildAt(i).findViewById(R.id.finish);
            if (finish.getVisibility() == View.VISIBLE) {
                finish.performClick();
            }
        }
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
