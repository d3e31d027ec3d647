/*
 * Walks the information screen against the Server started in setUp, with the user signed in. It
 * covers the article grid and its category tabs, an article's detail page with its like and share
 * sheet, and the health classes under 视频. It also follows a collected class from MainActivity's 我的
 * page. Each activity is opened through StandIn.open with the intent its predecessor started, and
 * StandIn.waitFor polls until loaded content appears. Two tests run under native graphics, so text
 * widths and bitmap pixels are real. lettered inspects a share mark's pixels, and mine finds the
 * 我的 page.
 */
package com.valnetix.guotaiyayi.myactivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.InformationDetailsActivity;
import com.valnetix.guotaiyayi.activities.my.CollectionActivity;
import com.valnetix.guotaiyayi.beans.Information;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myfragments.MyPersonHomeFragment;
import com.valnetix.guotaiyayi.mybeans.HealthAllListBean;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshGridView;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Server;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The articles are listed under category tabs that show their names, each word apart and all of them clear of the ›
 * button; one opens with its title, the user's like is kept (shown again on reopening), and its share sheet marks each
 * place with its word. A health class is collected by its 收藏, and 我的 → 我的收藏 → 健康指导 → 视频 then lists it by
 * its name, which opens it reading 已收藏.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAllInformationActivityTest {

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' real widths
    public void articleOpensAndItsLikeIsKept() throws Exception {
        Activity all = StandIn.open(MyAllInformationActivity.class, null);
        final GridView grid = ((PullToRefreshGridView) all.findViewById(R.id.gridview)).getRefreshableView();
        // The adapter may still be null before the first load, so it is checked before its count.
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        ViewGroup tabs = all.findViewById(R.id.commonHsv).findViewById(R.id.containerLayout);
        for (int i = 0; i < tabs.getChildCount(); i++) { // each tab shows its name, not the category's id
            assertFalse(tabs.getChildAt(i).findViewById(R.id.data1).isShown());
        }
        TextView first = tabs.getChildAt(0).findViewById(R.id.data2);
        assertEquals("全部", first.getText().toString());
        assertTrue(StandIn.onScreen(first));
        // getLocationInWindow fills x and then y, so at[0] is the › button's left edge in window
        // coordinates. The last tab word is checked against it.
        int[] at = new int[2];
        all.findViewById(R.id.btn_choose_date_right).getLocationInWindow(at);
        assertTrue("the last word clear of ›", StandIn.apart(tabs, R.id.data2) < at[0]); // each word apart, the last left of ›
        StandIn.touch(all.findViewById(R.id.radiovideo)); // 视频, then back to 资讯: the articles have their room again
        StandIn.touch(all.findViewById(R.id.radioinformation));
        // After switching to 视频 and back, the grid must have laid out children again, with the
        // first one on screen.
        assertTrue(grid.getChildCount() > 0 && StandIn.onScreen(grid.getChildAt(0)));
        // The item is read before the click so that its title can be matched on the detail page.
        Information article = (Information) grid.getItemAtPosition(0);
        grid.performItemClick(null, 0, 0);
        // This started intent is kept and used to open the detail page twice, so both openings
        // show the same article.
        Intent open = shadowOf(all).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = StandIn.open(InformationDetailsActivity.class, open);
        final TextView title = (TextView) detail.findViewById(R.id.title3);
        final TextView likes = (TextView) detail.findViewById(R.id.goodNum);
        // contentEquals compares the title with the CharSequence the TextView holds, so there is
        // no need to turn it into a String first.
        StandIn.waitFor(() -> article.getTitle().contentEquals(title.getText()));
        assertTrue(detail.findViewById(R.id.web).getHeight() > 100); // the article's frame has room on a phone's screen
        // The like count is parsed before the tap, so the reopened page can be held to exactly one
        // more.
        final int before = Integer.parseInt(likes.getText().toString());
        final ImageView like = (ImageView) detail.findViewById(R.id.good);
        StandIn.tap(like);
        // A taken like shows as the highlighted drawable. getCreatedFromResId tells which resource
        // the image came from, and the drawable is null-checked first.
        StandIn.waitFor(() -> like.getDrawable() != null && shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.controlbar_appraise_icon_hl);

        // A fresh instance reads the count again. If before was 7, the new page must read 8, which
        // shows the like outlived the first page's own state.
        Activity again = StandIn.open(InformationDetailsActivity.class, open);
        final TextView likesAgain = (TextView) again.findViewById(R.id.goodNum);
        StandIn.waitFor(() -> String.valueOf(before + 1).contentEquals(likesAgain.getText()));

        StandIn.touch(again.findViewById(R.id.share)); // the share sheet: each place's mark in its own colour, with its word
        Dialog sheet = ShadowDialog.getLatestDialog();
        Set<Integer> colours = new HashSet<>();
        // Each of the five share places must be on screen and lettered, and one sample pixel from
        // each mark goes into the set.
        for (int id : new int[]{R.id.qq, R.id.qq_zone, R.id.weixin_friends, R.id.weixin, R.id.weibo}) {
            ImageView place = sheet.findViewById(id);
            assertTrue(StandIn.onScreen(place));
            Bitmap mark = ((BitmapDrawable) place.getDrawable()).getBitmap();
            // Pixel (24, 8), near the top, is taken as the mark's own colour. Five distinct values
            // in the set mean no two marks share a colour.
            colours.add(mark.getPixel(24, 8));
            assertTrue("a word in " + sheet.getContext().getResources().getResourceEntryName(id), lettered(mark));
        }
        assertEquals(5, colours.size());
    }

    /** Whether the mark has a word drawn across its middle: pixels there of another colour than its own. */
    private static boolean lettered(Bitmap mark) {
        // Scans x 12 to 35 and y 16 to 31, a 24 by 16 band across the middle, against the colour
        // at (24, 8). The first pixel that differs returns true, and a mark of one flat colour
        // returns false. A bitmap narrower than 36 or shorter than 32 would make getPixel throw.
        for (int y = 16; y < 32; y++) {
            for (int x = 12; x < 36; x++) {
                if (mark.getPixel(x, y) != mark.getPixel(24, 8)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' real widths
    public void healthClassCollectedByItsWord() throws Exception {
        Activity all = StandIn.open(MyAllInformationActivity.class, null);
        StandIn.touch(all.findViewById(R.id.radiovideo)); // 视频
        final ListView classes = ((PullToRefreshListView) all.findViewById(R.id.mInfomationListView)).getRefreshableView();
        // A one-element array lets the lambda record the view it finds, since locals captured by a
        // lambda must be effectively final.
        final View[] picture = new View[1];
        StandIn.waitFor(() -> {
            // Each pass keeps the last shown left picture among the laid-out rows. Rows lacking
            // that view, or hiding it, leave the earlier choice in place.
            for (int i = 0; i < classes.getChildCount(); i++) {
                View left = classes.getChildAt(i).findViewById(R.id.iv_health_class_all_left);
                picture[0] = left != null && left.isShown() ? left : picture[0];
            }
            return picture[0] != null;
        });
        StandIn.touch(picture[0]);
        // The detail page is opened from the intent the touch started, so it carries that class's
        // VIDEO_ID.
        Activity detail = StandIn.open(HealthClassDetailActivity.class, shadowOf(all).getNextStartedActivity());
        final TextView teacher = (TextView) detail.findViewById(R.id.tv_health_class_detail_teacher);
        // A non-empty teacher name marks the detail as loaded, and only then is the collect word
        // read.
        StandIn.waitFor(() -> teacher.length() > 0);
        TextView collect = (TextView) detail.findViewById(R.id.imv_health_class_detail_share);
        assertEquals("收藏", collect.getText().toString());
        StandIn.touch(collect);
        StandIn.waitFor(() -> "已收藏".contentEquals(collect.getText()));
        assertEquals("收藏成功", StandIn.lastToast());

        // 我的 → 我的收藏 → 健康指导 → 视频 lists it by its name, and touching the name opens it
        String name = ((TextView) detail.findViewById(R.id.tv_health_class_detail_videotitle)).getText().toString();
        // The id comes from the detail page's own intent, with 0 if it is missing. It is compared
        // later with the intent that the collection list starts.
        int id = detail.getIntent().getIntExtra("VIDEO_ID", 0);
        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.tap(main.findViewById(R.id.layout_act_main_cart)); // 我的
        // mine stays null until MyPersonHomeFragment has a view, so the tab switch is waited for
        // before the collection row is touched.
        StandIn.waitFor(() -> mine(main) != null);
        StandIn.touch(((ViewGroup) mine(main).findViewById(R.id.my_collection)).getChildAt(0)); // 我的收藏
        Activity collection = StandIn.open(CollectionActivity.class, shadowOf(main).getNextStartedActivity());
        // StandIn.find looks the word up anywhere in the decor view, and touching it chooses the
        // 健康指导 tab.
        StandIn.touch(StandIn.find(collection.getWindow().getDecorView(), "健康指导"));
        StandIn.apart(collection.findViewById(R.id.dayHsv).findViewById(R.id.containerLayout), R.id.data2); // the chosen 健康指导 apart from 家庭医生
        // Looked up again after the touch and the apart call, so its position is read as it stands
        // now.
        View chosen = StandIn.find(collection.getWindow().getDecorView(), "健康指导");
        int[] word = new int[2], right = new int[2];
        chosen.getLocationInWindow(word);
        collection.findViewById(R.id.dayHsv).findViewById(R.id.btn_choose_date_right).getLocationInWindow(right);
        // The word's right edge, x plus width, must not pass the › button's left edge. Edges that
        // just meet still pass.
        assertTrue("健康指导 clear of ›", word[0] + chosen.getWidth() <= right[0]);
        StandIn.touch(collection.findViewById(R.id.project_title_two_text)); // 视频
        StandIn.waitFor(() -> StandIn.find(collection.getWindow().getDecorView(), name) != null);
        StandIn.touch(StandIn.find(collection.getWindow().getDecorView(), name));
        // The main looper is advanced one second before the started intent is read, so anything
        // the touch posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent again = shadowOf(collection).getNextStartedActivity();
        assertEquals(HealthClassDetailActivity.class.getName(), again.getComponent().getClassName());
        // The reopened class must carry the same VIDEO_ID as the page where it was collected.
        assertEquals(id, again.getIntExtra("VIDEO_ID", 0));
        Activity reopened = StandIn.open(HealthClassDetailActivity.class, again); // and it reads 已收藏
        final TextView lecturer = (TextView) reopened.findViewById(R.id.tv_health_class_detail_teacher);
        StandIn.waitFor(() -> lecturer.length() > 0);
        assertEquals("已收藏", ((TextView) reopened.findViewById(R.id.imv_health_class_detail_share)).getText().toString());
    }

    /**
     * A class with one video (中风康复), drawn in a row that showed two (as the list hands rows on when scrolled),
     * shows no second picture or title of the other class.
     */
    @Test
    public void loneHealthClassShowsNoSecondVideo() throws Exception {
        Activity all = StandIn.open(MyAllInformationActivity.class, null);
        StandIn.touch(all.findViewById(R.id.radiovideo)); // 视频
        final ListView classes = ((PullToRefreshListView) all.findViewById(R.id.mInfomationListView)).getRefreshableView();
        // One-element arrays let the lambda keep the last adapter positions found for a two-video
        // row and a one-video row; -1 means none has been found yet.
        final int[] pair = {-1}, lone = {-1};
        StandIn.waitFor(() -> {
            // The adapter is null-checked on every step because polling may start before it is
            // set. Only HealthAllListBean items of type 1 count, and getRightBean tells a pair
            // from a lone class.
            for (int i = 0; classes.getAdapter() != null && i < classes.getAdapter().getCount(); i++) {
                Object row = classes.getAdapter().getItem(i);
                if (row instanceof HealthAllListBean && ((HealthAllListBean) row).getType() == 1) {
                    (((HealthAllListBean) row).getRightBean() != null ? pair : lone)[0] = i;
                }
            }
            return pair[0] >= 0 && lone[0] >= 0;
        });
        // The pair's laid-out row is found by its offset from the first visible position. For
        // example, position 4 with position 2 first visible is child 2.
        View shown = classes.getChildAt(pair[0] - classes.getFirstVisiblePosition());
        // Handing the pair's row to getView as convertView makes the adapter rebind it for the
        // lone class, as a list does when scrolling. Anything left visible from the pair would
        // therefore still show.
        View row = classes.getAdapter().getView(lone[0], shown, classes);
        // Asserting not VISIBLE lets either INVISIBLE or GONE pass.
        assertFalse(row.findViewById(R.id.iv_health_class_all_right).getVisibility() == View.VISIBLE);
        assertFalse(row.findViewById(R.id.tv_health_class_all_subtitle_right).getVisibility() == View.VISIBLE);
    }

    /** The page of the 我的 tab, once it shows. */
    private static View mine(MainActivity main) {
        // Returns the view of the first MyPersonHomeFragment that has one. A fragment whose view
        // is not created yet is passed over, and null comes back when none qualifies.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPersonHomeFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
