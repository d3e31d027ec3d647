package com.valnetix.guotaiyayi.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.beans.BannerAds;
import com.valnetix.guotaiyayi.myactivities.AdvertActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher opens the guide on the first run, then the start-up advert, which hands the start's
 * extras on to the main screen. startShowsHome is the README's start: the backend stand-in on the port of
 * appConfig.properties, the launcher, and the home page's visible texts printed and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIn.PhoneGeocoder.class) // the run's host answers address lookups as a phone
public class SplashActivityTest {

    /**
     * Set by each test and stopped in tearDown; it stays null if a test fails before starting it,
     * which close allows.
     */
    private Server server;

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    /**
     * A null start opens the launcher with no extras; a given intent reaches the splash as its
     * launch intent.
     */
    private Intent launch(Intent start) throws Exception {
        Activity splash = StandIn.open(SplashActivity.class, start);
        // Runs the main looper until the launcher finishes itself.
        StandIn.waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void guideFirstThenAdvertWithTheStartsExtras() throws Exception {
        server = StandIn.start();
        // In a test's fresh app state, the first launch goes to the guide.
        assertEquals(GuideActivity.class.getName(), launch(null).getComponent().getClassName());

        Bundle push = new Bundle();
        push.putInt("doctorId", 7);
        // The second launch goes to the advert; the launchBundle extra carries doctorId 7, which
        // must reach MainActivity unchanged.
        Intent advert = launch(new Intent().putExtra("launchBundle", push));
        assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
        assertNotNull(((BannerAds) advert.getSerializableExtra("ads")).getPhotoPath());

        Activity ad = StandIn.open(AdvertActivity.class, advert);
        View image = ad.findViewById(R.id.advert_image), skip = ad.findViewById(R.id.ll_ad_skip_btn);
        assertTrue(StandIn.onScreen(image) && StandIn.onScreen(skip));
        // Together these put the image above the bar at the same width and the bar at the very
        // bottom of its parent.
        assertEquals(skip.getWidth(), image.getWidth()); // the advert fills the screen above the skip bar
        assertEquals(skip.getTop(), image.getBottom());
        assertEquals(((View) skip.getParent()).getHeight(), skip.getBottom());
        // Clicked directly, not touched, so only the layout checks above show that the bar can be
        // reached.
        skip.performClick();
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(7, main.getBundleExtra("launchBundle").getInt("doctorId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsHome() throws Exception {
        // A fixed port instead of StandIn.start: the API services keep the addresses the app
        // configured itself, and the last tap time is not reset.
        server = Server.start(18080);
        // Two launches are needed: the first run shows the guide, and only the second reaches the
        // advert.
        launch(null); // the first run's guide
        Intent ad = launch(null);
        Activity advert = StandIn.open(AdvertActivity.class, ad);
        advert.findViewById(R.id.ll_ad_skip_btn).performClick();
        Activity main = StandIn.open(MainActivity.class, shadowOf(advert).getNextStartedActivity());
        final LinearLayout sections = (LinearLayout) main.findViewById(R.id.container);
        StandIn.waitFor(() -> sections.getChildCount() > 0);
        for (int icon : new int[]{R.id.imv_act_main_first, R.id.imv_act_main_myconsulation, R.id.imv_act_main_course, R.id.imv_act_main_cart}) {
            assertNotNull(((ImageView) main.findViewById(icon)).getDrawable()); // the bottom bar shows each tab's icon from the start
        }
        assertEquals(main.getColor(R.color.act_main_bottom_bar_text_hl), ((TextView) main.findViewById(R.id.txv_act_main_first)).getCurrentTextColor()); // 首页, the chosen tab, in blue

        // The decor view holds the whole window, so the texts and the picture cover all of it.
        View screen = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        visibleTexts(screen, texts);
        System.out.println("The home page shows:" + texts);
        // Drawing produces real pixels only under the NATIVE graphics mode set on this test.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the test run's working directory, and an existing file is
        // overwritten.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void visibleTexts(View view, StringBuilder texts) {
        // Lists only shown, non-empty TextViews; a TextView is never searched further, and other
        // groups are walked depth-first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
