/*
 * Opens MyWatchlistActivity with "type" 0 and waits for a followed doctor to appear. It then taps
 * 取消关注 on his row and checks both the empty-list view and, through ApiService, the backend's
 * follow list. A second test adds another follow through the API before the screen opens, then
 * unfollows both rows one straight after the other. Rows are found by their text and then climbed
 * through parents to the view that holds del_btn.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.utils.HeaderUtil;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

import static org.junit.Assert.assertEquals;

/** The followed doctor is listed under 我的关注; unfollowing him empties the list and the backend's. */
@RunWith(RobolectricTestRunner.class)
public class MyWatchlistTest {

    /**
     * Started and signed in before each test and closed after it, so the follows added or removed
     * here do not carry over.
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
    public void followedDoctorListedAndUnfollowed() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyWatchlistActivity.class).putExtra("type", 0);
        final Activity watchlist = StandIn.open(MyWatchlistActivity.class, open);
        final View list = watchlist.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> StandIn.find(list, "王建国") != null);

        View row = StandIn.find(list, "王建国");
        // The matched text sits inside the row, so the search climbs up from it until a view
        // contains the unfollow button.
        while (row.findViewById(R.id.del_btn) == null) {
            row = (View) row.getParent();
        }
        StandIn.tap(row.findViewById(R.id.del_btn)); // 取消关注
        StandIn.waitFor(() -> StandIn.find(list, "王建国") == null);

        // The empty-list view must show once the last row is gone.
        assertEquals(View.VISIBLE, watchlist.findViewById(R.id.no_message).getVisibility());
        // the backend no longer lists the follow
        JSONObject follows = StandIn.answer(h -> ApiService.service.getUserCollectionListByPage2(
                HeaderUtil.getHeader(watchlist, App.getInstance().getLoginUser()), 1, 10, 8, 0, 0, 0, h));
        // An empty Response array on the first page of ten means no follow is left.
        assertEquals(0, follows.getJSONArray("Response").length());
    }

    @Test
    public void twoDoctorsUnfollowedOneAfterTheOther() throws Exception {
        App app = App.getInstance();
        // The follow is added before the screen opens, so the list's first load already holds both
        // doctors.
        StandIn.answer(h -> ApiService.service.addCollection(HeaderUtil.getHeader(app, app.getLoginUser()), 2, 8, h)); // 李秀英 followed too
        final Activity watchlist = StandIn.open(MyWatchlistActivity.class,
                new Intent(app, MyWatchlistActivity.class).putExtra("type", 0));
        final View list = watchlist.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> StandIn.find(list, "王建国") != null && StandIn.find(list, "李秀英") != null);
        View upper = row(list, "王建国"), lower = row(list, "李秀英");
        // The rows are ordered by their on-screen position, whichever doctor the backend lists
        // first.
        if (upper.getTop() > lower.getTop()) {
            View row = upper;
            upper = lower;
            lower = row;
        }
        // 取消关注 on the upper row, then on the lower one before the first answer is back
        StandIn.tap(upper.findViewById(R.id.del_btn));
        StandIn.tap(lower.findViewById(R.id.del_btn));
        // Both rows must go, so the second unfollow must not be lost while the first answer is
        // still pending.
        StandIn.waitFor(() -> StandIn.find(list, "王建国") == null && StandIn.find(list, "李秀英") == null);
        assertEquals(View.VISIBLE, watchlist.findViewById(R.id.no_message).getVisibility());
    }

    /** The list row that shows the text. */
    private static View row(View list, String text) {
        // The same climb from the text up to the row holding del_btn as in the first test.
        View row = StandIn.find(list, text);
        while (row.findViewById(R.id.del_btn) == null) {
            row = (View) row.getParent();
        }
        return row;
    }
}
