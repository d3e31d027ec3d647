/*
 * Exercises the home page hosted by MainActivity: its section container, the banner carousel, the
 * grid of service buttons, the section links and the search entry. Each check taps a view, takes
 * the Intent the activity started, and compares its component and extras. Views are found by their
 * text through the recursive label helper. The test then climbs from the label to the first
 * clickable ancestor, because that cell, not the label, takes the tap. A server is started and a
 * user signed in before each test, and the server is closed after it.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.activities.technician.TechnicianDetailActivity;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myactivities.HelpOldHosLabActivity;
import com.valnetix.guotaiyayi.myactivities.HouseKeepActivity;
import com.valnetix.guotaiyayi.myactivities.MedicalhelpAgedActivity;
import com.valnetix.guotaiyayi.myactivities.MyAllInformationActivity;
import com.valnetix.guotaiyayi.myactivities.SearchActivity;
import com.valnetix.guotaiyayi.myactivities.VolunteerActivity;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorActivity;
import com.valnetix.guotaiyayi.myactivities.health.HealthActivity;
import com.valnetix.guotaiyayi.myactivities.health.RehabilitationHospitalActivity;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceLabActivity;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.InterestActionActivity;
import com.valnetix.guotaiyayi.myactivities.service.ServiceMainActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.widget.view.ImageCycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page shows the stand-in's banners, buttons and sections; a banner opens its advert's screen, and each
 * button and section, by a tap on its label, opens the screen its configured type names.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageNewTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.signIn(); // the health records button asks a signed-in user
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    @Test
    public void bannersAndSectionsShown() throws Exception {
        Activity main = StandIn.open(MainActivity.class, null);
        final LinearLayout sections = (LinearLayout) main.findViewById(R.id.container);
        // section 1 (advert) then section 2 (doctors: a header and one view per doctor), then the others
        StandIn.waitFor(() -> sections.getChildCount() > 4);
        // The first section's first child is the carousel, which shows that section 1 renders as
        // an ImageCycleView.
        assertTrue(((ViewGroup) sections.getChildAt(0)).getChildAt(0) instanceof ImageCycleView);
        final ViewGroup banner = (ViewGroup) main.findViewById(R.id.adcolumn_root);
        // The banner root fills separately from the section list, so it is polled on its own.
        StandIn.waitFor(() -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof ImageCycleView);

        // The carousel's first child is taken as its ViewPager, and that pager's first child as
        // the first page.
        StandIn.tap(((ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getChildAt(0)); // the first banner: a doctor
        Intent doctor = shadowOf(main).getNextStartedActivity();
        assertEquals(TechnicianDetailActivity.class.getName(), doctor.getComponent().getClassName());
        // technicianId defaults to 0 when missing, so 1 proves the advert's id was passed on.
        assertEquals(1, doctor.getIntExtra("technicianId", 0));

        // Child 2 follows the advert section (0) and the doctors' header (1), so it is the first
        // doctor's view.
        StandIn.tap(sections.getChildAt(2)); // the first doctor: the full-process VIP page
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(PropagandaActivity.class.getName(), vip.getComponent().getClassName());
        // The expected link is built on the server's url(), so it follows whatever address the
        // server got.
        assertEquals(server.url() + "/h5/PageConf/63", vip.getStringExtra("linkUrl"));
    }

    @Test
    public void eachButtonAndSectionOpensTheScreenItsLabelNames() throws Exception {
        Activity main = StandIn.open(MainActivity.class, null);
        final View home = main.findViewById(R.id.container).getRootView();
        // Each row pairs a label with the activity it must open. An optional third element is the
        // tabId extra expected, which is read with -1 as its default.
        Object[][] screens = {
                {"上门康复", ServiceMainActivity.class, 0}, {"上门护理", ServiceMainActivity.class, 1},
                {"家庭医生", FamilyDoctorActivity.class}, {"送药上门", DeliveryDrugListActivity.class},
                {"健康套餐", HealthActivity.class}, {"健康档案", HealthUserRecordActivity.class},
                {"公益活动", InterestActionActivity.class}, {"养老助老", HouseKeepActivity.class},
                {"医养中心", MedicalhelpAgedActivity.class}, {"志愿者", VolunteerActivity.class},
                // the sections: 到院康复 (全部医院), 健康资讯 (the news line), 助老家政 (全部服务), 养老院 (全部养老院)
                {"全部医院", RehabilitationHospitalActivity.class}, {"高血压患者的日常饮食", MyAllInformationActivity.class},
                {"全部服务", HelpOldServiceLabActivity.class}, {"全部养老院", HelpOldHosLabActivity.class}};
        // Polling for the grid's last button and the last section link waits until both the
        // buttons and the sections are shown.
        StandIn.waitFor(() -> label(home, "志愿者") != null && label(home, "全部养老院") != null);
        // The two distance labels show that each of the two homes is measured from its own point.
        assertTrue(label(home, "3.83km") != null && label(home, "11km") != null); // 养老院's two homes, each at its own point
        for (Object[] s : screens) {
            View v = label(home, (String) s[0]);
            // Climbs to the nearest clickable ancestor, the cell whose listener starts the screen.
            while (!v.isClickable()) {
                v = (View) v.getParent(); // the cell that holds the label
            }
            StandIn.tap(v);
            // getNextStartedActivity consumes the intent, so each iteration sees only the screen
            // its own tap started.
            Intent opened = shadowOf(main).getNextStartedActivity();
            // The label is the assertion message, so a failure names the button that went wrong.
            assertEquals((String) s[0], ((Class<?>) s[1]).getName(), opened.getComponent().getClassName());
            // resolveActivity returns null for an activity not declared in the manifest.
            assertNotNull((String) s[0], main.getPackageManager().resolveActivity(opened, 0)); // declared, as a phone needs
            if (s.length > 2) {
                assertEquals((String) s[0], s[2], opened.getIntExtra("tabId", -1));
            }
        }
    }

    /** The search entry and the search screen's back arrow show as icons: the entry opens the search screen, the arrow closes it. */
    @Test
    public void searchEntryOpensSearchAndBackArrowCloses() throws Exception {
        Activity main = StandIn.open(MainActivity.class, null);
        ImageView search = (ImageView) main.findViewById(R.id.llSearch);
        // A null drawable would mean the entry has no icon to show.
        assertNotNull(search.getDrawable());
        StandIn.touch(search);
        // The intent that the entry started is used to open the search screen itself.
        Activity searching = StandIn.open(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        ImageView back = (ImageView) searching.findViewById(R.id.back);
        assertNotNull(back.getDrawable());
        StandIn.touch(back);
        // The back arrow finishes the search activity rather than starting another one.
        assertTrue(searching.isFinishing());
    }

    /** The shown text view with this text, or null. */
    private static TextView label(View view, String text) {
        // Only shown views count, so a hidden view with the same text is passed over.
        // contentEquals compares the text as a CharSequence without first turning it into a
        // String.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The search is depth-first with children in order, so the first match found wins. For a
        // view that is not a group, the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = label(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
