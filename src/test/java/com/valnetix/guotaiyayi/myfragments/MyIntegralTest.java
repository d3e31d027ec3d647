/*
 * Follows the points screen from its balance and record into the task list, claims a reward, and
 * starts an unfinished task. It then checks the member level, reached through the main screen's 我的
 * tab. The figures chain together: 2000 points become 2010 after the claim, and growth of 3010
 * leaves 1990 to the 5000 threshold. rowOf finds task rows by their title and builds each adapter
 * row afresh, so the checks read the adapter's current data rather than views on screen. A server
 * is started and a user signed in before the test, and closed after it.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.MyIntegralActivity;
import com.valnetix.guotaiyayi.myactivities.MyMemberLevelActivity;
import com.valnetix.guotaiyayi.myactivities.QuickConsultationActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's points and their record, a done task's reward claimed (points and growth added, the task marked done), a task to do opens its screen, the member level after it (opened from 我的: the growth still needed for the next grade, the grades' ranges). */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralTest {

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
    public void claimedTaskRewardAddsPointsAndGrowth() throws Exception {
        final Activity points = StandIn.open(MyIntegralActivity.class, null);
        final TextView left = (TextView) points.findViewById(R.id.leftval_text);
        StandIn.waitFor(() -> "2000".equals(left.getText().toString()));
        final ListView record = ((PullToRefreshListView) points.findViewById(R.id.integral_detail_list)).getRefreshableView();
        // Header and footer rows are subtracted, so only the two record entries are counted.
        assertEquals(2, record.getAdapter().getCount() - record.getHeaderViewsCount() - record.getFooterViewsCount());

        StandIn.tap(points.findViewById(R.id.go_renwu_layou));
        // The task score view is absent until the tap shows the task list, so the null check comes
        // before the cast.
        StandIn.waitFor(() -> points.findViewById(R.id.mymission_scorev) != null
                && "积分：2000".equals(((TextView) points.findViewById(R.id.mymission_scorev)).getText().toString()));
        final ListView tasks = ((PullToRefreshListView) points.findViewById(R.id.mission_go_list)).getRefreshableView();
        final int row = rowOf(tasks, "每日签到");
        // getView with no convertView builds a fresh row, so the claim text reflects the row's
        // current state.
        TextView claim = (TextView) tasks.getAdapter().getView(row, null, tasks).findViewById(R.id.miss_lingqu_text);
        assertEquals("领取", claim.getText().toString());
        // The tap goes to the claim text's parent, the view that takes the click.
        StandIn.tap((View) claim.getParent());
        // Points go from 2000 to 2010 through the claim, and the growth line is checked only once
        // the points have changed.
        StandIn.waitFor(() -> "积分：2010".equals(((TextView) points.findViewById(R.id.mymission_scorev)).getText().toString()));
        assertEquals("成长值：3010", ((TextView) points.findViewById(R.id.mymission_scorche)).getText().toString());
        // claimed: the row's claim button gives way to the done mark
        assertEquals(View.GONE, tasks.getAdapter().getView(rowOf(tasks, "每日签到"), null, tasks)
                .findViewById(R.id.miss_lingqu_layo).getVisibility());
        // a task still to do opens its screen: quick consultation
        TextView go = (TextView) tasks.getAdapter().getView(rowOf(tasks, "快速问诊"), null, tasks).findViewById(R.id.miss_lingqu_text);
        assertEquals("立即前往", go.getText().toString());
        StandIn.tap((View) go.getParent());
        // The screen checked is the one the 立即前往 tap started, taken off the started-activity
        // queue.
        assertEquals(QuickConsultationActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的
        final TextView mine = (TextView) main.findViewById(R.id.leftval_text_two);
        // 3010 matches the growth after the claim, so the 我的 tab shows the updated value.
        StandIn.waitFor(() -> "3010 成长值".equals(mine.getText().toString()));
        StandIn.touch(mine); // 会员等级
        Activity level = StandIn.open(MyMemberLevelActivity.class, shadowOf(main).getNextStartedActivity());
        final TextView growth = (TextView) level.findViewById(R.id.allval_text);
        StandIn.waitFor(() -> "3010".equals(growth.getText().toString()));
        assertEquals("白银会员", ((TextView) level.findViewById(R.id.gradename_text)).getText().toString());
        // 1990 is 5000 minus 3010. The sentence is split across three views, which are joined
        // before the comparison.
        assertEquals("再得1990成长值，即可升级为黄金会员~", text(level, R.id.differgradename_text_one) + text(level, R.id.differval_text)
                + text(level, R.id.differgradename_text)); // 5000 for 黄金会员
        // The four grades' ranges are joined in order. 3010 falls in the second range, 1000 to
        // 4999, which matches 白银会员 above.
        assertEquals("(0-999成长值）(1000-4999成长值）(5000-19999成长值）(20000成长值及以上）", text(level, R.id.list_one_num_text)
                + text(level, R.id.list_two_num_text) + text(level, R.id.list_three_num_text) + text(level, R.id.list_four_num_text));
    }

    /**
     * Reads the text of the view with this id as a String, so the checks can join several views'
     * texts.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds every row from the adapter, header rows included, and returns the adapter position
     * whose title matches. Rows without a title view are skipped, and if nothing matches the test
     * fails with the task's name.
     */
    private static int rowOf(ListView list, String task) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            TextView name = (TextView) a.getView(i, null, list).findViewById(R.id.miss_contitle_text);
            if (name != null && task.equals(name.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no task " + task);
    }
}
