/*
 * Robolectric tests of the message center, run against a server that setUp starts with
 * StandIn.start and tearDown closes, always signed in. Each test opens a screen with StandIn.open
 * and finds a group's row with the row helper. It follows navigation by taking the intent the
 * screen recorded and opening the next screen from it, because the shadow only records a start.
 * The deletion tests open a new MessageActivity and wait for other groups to appear before
 * asserting that a group is absent, so a list that is still loading is never taken for a deletion.
 */
package com.valnetix.guotaiyayi.myactivities.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center, opened by the home page's 消息, lists one row per message group; the system row opens the system
 * messages. Each shows its title and a back arrow, which closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Kept between setUp and tearDown so that the server is closed after each test, even one whose
     * assertion fails.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    @Test
    public void systemGroupOpensSystemMessages() throws Exception {
        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.message)); // the home page's 消息
        // getNextStartedActivity removes the intent that the touch recorded, and MessageActivity
        // is built from it, so the center opens with what the home page sent.
        Activity center = StandIn.open(MessageActivity.class, shadowOf(main).getNextStartedActivity());
        assertTitle(center, "消息");
        final RecyclerView groups = (RecyclerView) center.findViewById(R.id.lsv_fragment_message);
        // The group rows arrive after the server answers, so waitFor polls; row lays the list out
        // again on each poll.
        StandIn.waitFor(() -> row(groups, "系统通知") != null);
        StandIn.tap(row(groups, "系统通知"));
        // The tap only records the start, so the test checks the recorded intent's component by
        // class name and then opens that screen itself.
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageSysActivity.class.getName(), open.getComponent().getClassName());

        Activity system = StandIn.open(MessageSysActivity.class, open);
        final ListView list = ((PullToRefreshListView) system.findViewById(R.id.lsv_fragment_message)).getRefreshableView();
        // Header and footer views are subtracted so that the pull header alone does not count as
        // loaded; getView(1) then reads the first message, after the header at position 0.
        StandIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txv_message_name);
        assertEquals("系统通知", title.getText().toString());
        assertTitle(system, "系统消息");
        StandIn.touch(system.findViewById(R.id.back));
        // isFinishing becoming true shows that the back arrow finished the screen.
        assertTrue(system.isFinishing());
    }

    /** The screen's title bar shows this title and its back arrow. */
    private static void assertTitle(Activity screen, String title) {
        // The test checks both the title text and, through StandIn.onScreen, that the title and
        // the back arrow are shown.
        TextView shown = (TextView) screen.findViewById(R.id.txv_common_title_content);
        assertEquals(title, shown.getText().toString());
        assertTrue(StandIn.onScreen(shown) && StandIn.onScreen(screen.findViewById(R.id.back)));
    }

    /** Deleting a group removes just that group's messages: after a reload the others are still listed. */
    @Test
    public void deletedGroupStaysGone() throws Exception {
        // Opened with no intent, straight rather than from the home page.
        Activity center = StandIn.open(MessageActivity.class, null);
        final RecyclerView groups = (RecyclerView) center.findViewById(R.id.lsv_fragment_message);
        StandIn.waitFor(() -> row(groups, "点赞") != null);
        // del_btn lies inside the group's own row, so only that group is tapped.
        StandIn.tap(row(groups, "点赞").findViewById(R.id.del_btn));
        StandIn.waitFor(() -> row(groups, "点赞") == null);

        // A second instance loads the groups again, so the missing row shows that the deletion
        // held, not only that it was removed from the first list.
        Activity again = StandIn.open(MessageActivity.class, null);
        final RecyclerView reloaded = (RecyclerView) again.findViewById(R.id.lsv_fragment_message);
        // Waiting for two other groups first means the reloaded list is filled before the check
        // that the deleted group is absent.
        StandIn.waitFor(() -> row(reloaded, "打赏") != null && row(reloaded, "回复") != null);
        assertNull(row(reloaded, "点赞"));
    }

    /** The praise list, opened from its group, deletes the messages checked: those are gone after a reload, the rest stay. */
    @Test
    public void checkedMessagesDeleted() throws Exception {
        Activity center = StandIn.open(MessageActivity.class, null);
        final RecyclerView groups = (RecyclerView) center.findViewById(R.id.lsv_fragment_message);
        StandIn.waitFor(() -> row(groups, "点赞") != null);
        StandIn.tap(row(groups, "点赞"));
        Activity praise = StandIn.open(MessageReVisitActivity.class, shadowOf(center).getNextStartedActivity());
        final ListView list = ((PullToRefreshListView) praise.findViewById(R.id.lsv_fragment_message)).getRefreshableView();
        StandIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        final View edit = praise.findViewById(R.id.tv_common_title_right);
        StandIn.tap(edit);
        // After the edit button, all_order_ll checks every message in the list, and delete_order
        // deletes the checked ones.
        StandIn.tap(praise.findViewById(R.id.all_order_ll));
        StandIn.tap(praise.findViewById(R.id.delete_order));
        StandIn.waitFor(() -> edit.getVisibility() == View.INVISIBLE); // the list emptied

        Activity again = StandIn.open(MessageActivity.class, null);
        final RecyclerView reloaded = (RecyclerView) again.findViewById(R.id.lsv_fragment_message);
        // A system-notice row is taken as the sign that the reloaded list has loaded.
        StandIn.waitFor(() -> row(reloaded, "系统通知") != null);
        assertNull(row(reloaded, "点赞"));
    }

    /** The group's row shown with that name, or null. */
    private static View row(RecyclerView groups, String name) {
        // Measuring and laying out at a fixed 480 by 2000 makes the RecyclerView bind its
        // children; without a layout, getChildCount can stay 0. Only rows that fit in those 2000
        // pixels are searched.
        groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 480, 2000);
        for (int i = 0; i < groups.getChildCount(); i++) {
            TextView text = (TextView) groups.getChildAt(i).findViewById(R.id.txv_fragment_message_item_name);
            // contentEquals compares any CharSequence, so styled text matches too; a child without
            // the name view is skipped.
            if (text != null && name.contentEquals(text.getText())) {
                return groups.getChildAt(i);
            }
        }
        // Also returned while the list has no rows yet, which lets waitFor keep polling.
        return null;
    }
}
