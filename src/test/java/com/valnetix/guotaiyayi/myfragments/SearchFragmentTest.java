/*
 * Drives the search screen against a server started before each test and closed after it. The test
 * types keywords into the search box and checks, with the two recursive view walkers below, that
 * the section list shows the matching names and drops the rest. It then checks the no-result
 * banner for a word nothing matches, and finally touches the hospital kind chip and checks that
 * kind's own list. shows looks for an exact text anywhere in a view tree, whatever its visibility,
 * while words joins only the visible text of a tree in child order.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.SearchActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A keyword searched over every kind lists the matches by section, and only those; a kind's chip lists that kind's. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Started in setUp and closed in tearDown, so each test works against its own server.
     */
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
    public void keywordSearchedInEverySection() throws Exception {
        Activity activity = StandIn.open(SearchActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_search_content)).setText("厦门");
        final LinearLayout sections = (LinearLayout) activity.findViewById(R.id.llAllList);
        // The first keyword is awaited before the next is typed, so the later checks start from a
        // list that already answered a search.
        StandIn.waitFor(() -> shows(sections, "厦门第一医院"));

        // a doctor's name lists that doctor only; a word nothing holds lists nothing
        ((EditText) activity.findViewById(R.id.et_search_content)).setText("王建国");
        StandIn.waitFor(() -> shows(sections, "王建国"));
        // Each name is asserted absent and passed as the assertion's message, so a failure names
        // the entry that leaked into the doctor's search.
        for (String other : new String[] {"李秀英", "陈志强", "林美华", "黄海", "上门康复理疗"}) {
            assertFalse(other, shows(sections, other));
        }
        ((EditText) activity.findViewById(R.id.et_search_content)).setText("zzqx不存在");
        final TextView none = (TextView) activity.findViewById(R.id.tv_noresult_keyword);
        // The banner's keyword is awaited first because an empty section list alone could be seen
        // before the new search ran; only once the banner reads the word does a child count of
        // zero prove the sections were cleared.
        StandIn.waitFor(() -> "zzqx不存在".contentEquals(none.getText()));
        assertEquals(0, sections.getChildCount());
        // words skips hidden and zero-width views, so only what a user reads is joined; a TextView
        // holding the quoted keyword between two label views yields the one sentence compared
        // here.
        assertEquals("没有找到与“zzqx不存在”相关的结果", words(activity.findViewById(R.id.rl_noresult))); // what the screen says

        // the kind chip 医院, its word touched, lists that kind's matches
        ((EditText) activity.findViewById(R.id.et_search_content)).setText("厦门");
        StandIn.waitFor(() -> shows(sections, "厦门第一医院"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second passes and the screen draws a frame,
        View screen = activity.getWindow().getDecorView(); // which ends the strip's scroll (it takes touches again)
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewGroup chips = activity.findViewById(R.id.dayHsv).findViewById(R.id.containerLayout);
        // Child 6 of the chip strip is taken to be the hospital chip; the label assertion after it
        // makes a wrong index fail on its text rather than touch another kind.
        TextView hospitals = (TextView) chips.getChildAt(6).findViewById(R.id.tvName);
        assertEquals("医院", hospitals.getText().toString());
        assertTrue(StandIn.onScreen(hospitals)); // within its bar
        StandIn.touch(hospitals);
        final ListView kind = ((PullToRefreshListView) activity.findViewById(R.id.search_ch_hosp_listview)).getRefreshableView();
        // isShown is required together with the row, since the kind list could hold the row while
        // still hidden behind the section list.
        StandIn.waitFor(() -> kind.isShown() && shows(kind, "厦门第一医院"));
    }

    /** The words a user reads in the view, its shown children's in order. */
    private static String words(View view) {
        // A hidden view, or one not yet laid out (zero width), adds nothing, so neither counts as
        // text on the screen.
        if (!view.isShown() || view.getWidth() == 0) {
            return "";
        }
        // A TextView is treated as a leaf: its whole text is returned and nothing beneath it is
        // walked.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // The ViewGroup check sits in the loop condition, so a plain view that is neither text nor
        // group runs no iterations and gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(words(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Depth-first search that stops at the first TextView whose text equals the given text
     * exactly; unlike words it ignores visibility and size, so a hidden match still counts.
     * contentEquals compares with the CharSequence without turning it into a String.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
