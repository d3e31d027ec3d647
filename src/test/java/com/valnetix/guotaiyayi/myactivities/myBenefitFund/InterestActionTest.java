package com.valnetix.guotaiyayi.myactivities.myBenefitFund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.base.BannerAdsClick;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charity activities are listed; a donation to one, signed out (anonymous), is refused without an amount or
 * without the agreement, then created and shown for payment; paid by Alipay it stays unpaid (no share page follows)
 * and the love wall adds up what the signed-in user paid. The page's fund banner, tapped signed out, opens the fund.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestActionTest {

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
    public void donationCreatedAndLeftUnpaid() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InterestActionActivity.class)
                .putExtra("AnonNum", 0).putExtra("title", "公益活动");
        Activity actions = StandIn.open(InterestActionActivity.class, open);
        final LinearLayout content = (LinearLayout) actions.findViewById(R.id.llContent);
        StandIn.waitFor(() -> content.getChildCount() > 0 && content.getChildAt(0).findViewById(R.id.btAdd) != null);
        View first = content.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.tvTitle)).getText().toString();

        TextView fund = (TextView) ((LinearLayout) actions.findViewById(R.id.llMoney)).getChildAt(0);
        assertEquals("公益基金", fund.getText().toString());
        StandIn.touch(fund);
        assertEquals(PublicMoneyActivity.class.getName(), shadowOf(actions).getNextStartedActivity().getComponent().getClassName());

        StandIn.touch(first.findViewById(R.id.btAdd)); // 我要捐助
        Intent next = shadowOf(actions).getNextStartedActivity();
        assertEquals(IWantActivity.class.getName(), next.getComponent().getClassName());
        Activity want = StandIn.open(IWantActivity.class, next);
        ((TextView) want.findViewById(R.id.etMoney)).setText("0"); // a typed amount replaces the preset 20
        StandIn.tap(want.findViewById(R.id.btSure));
        assertEquals("金额不能为零！", StandIn.lastToast());
        StandIn.tap(want.findViewById(R.id.tv50));
        StandIn.tap(want.findViewById(R.id.btSure));
        assertEquals("请先同意《上门康复公益用户协议》", StandIn.lastToast());
        ((CheckBox) want.findViewById(R.id.cbAgree)).setChecked(true);
        StandIn.tap(want.findViewById(R.id.btSure));
        StandIn.waitFor(() -> shadowOf(want).peekNextStartedActivity() != null);

        next = shadowOf(want).getNextStartedActivity();
        assertEquals(DonaPayActivity.class.getName(), next.getComponent().getClassName());
        Activity pay = StandIn.open(DonaPayActivity.class, next);
        assertEquals(name, ((TextView) pay.findViewById(R.id.serviceNameTv)).getText().toString());
        assertEquals("50.00", ((TextView) pay.findViewById(R.id.trueAmtTv)).getText().toString());
        StandIn.tap(pay.findViewById(R.id.qrpayButton)); // Alipay, checked first
        long until = System.currentTimeMillis() + 1500; // the order, then the payment's answer
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        // signed in, the love wall adds up the user's paid donations (the one of 100 yuan)
        StandIn.signIn();
        StandIn.tap(actions.findViewById(R.id.llWall));
        next = shadowOf(actions).getNextStartedActivity();
        assertEquals(MyLoveWallActivity.class.getName(), next.getComponent().getClassName());
        Activity wall = StandIn.open(MyLoveWallActivity.class, next);
        final TextView total = (TextView) wall.findViewById(R.id.text_two);
        StandIn.waitFor(() -> total.getText().length() > 0); // the layout shows it before the answer
        assertEquals("100", total.getText().toString());
    }

    /** The share page that a paid donation opens stays open when the phone is turned. */
    @Test
    public void sharePageStaysOpenWhenTurned() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("id", 1);
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, open).setup();
        Configuration turned = new Configuration(share.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        share.configurationChange(turned);
        assertFalse(share.get().isFinishing());
        share.pause().stop().destroy(); // a shown page would outlive the test
    }

    @Test
    public void fundBannerSignedOutOpensTheFund() throws Exception {
        Field click = BannerAdsClick.class.getDeclaredField("click"); // a static that outlives a test, as a new process has none
        click.setAccessible(true);
        click.set(null, null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InterestActionActivity.class)
                .putExtra("AnonNum", 0).putExtra("title", "公益活动");
        Activity actions = StandIn.open(InterestActionActivity.class, open);
        final ViewGroup banner = (ViewGroup) actions.findViewById(R.id.adcolumn_root);
        StandIn.waitFor(() -> banner.getChildCount() > 0 && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0
                && ((ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getAdapter() != null);
        final ViewPager pages = (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        for (int i = 0; i < 10 && pages.getCurrentItem() != 1; i++) { // the banners turn by themselves
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        }
        assertEquals(1, pages.getCurrentItem()); // the second banner of the page: 互助基金
        final View[] second = new View[1];
        StandIn.waitFor(() -> { // the pager lays its pages out in their order: the second is the one further right
            for (int i = 0; pages.getWidth() > 0 && pages.getChildCount() == 2 && i < 2; i++) {
                if (second[0] == null || pages.getChildAt(i).getLeft() > second[0].getLeft()) {
                    second[0] = pages.getChildAt(i);
                }
            }
            return second[0] != null;
        });
        StandIn.tap(second[0]);
        Intent fund = shadowOf(actions).getNextStartedActivity();
        assertEquals(MyBenefitFundNOActivity.class.getName(), fund.getComponent().getClassName());
        assertEquals(1, fund.getIntExtra("bftype", 0));
    }

    /** A pull to refresh that fails (no network), then 重新加载 once the network is back: the activities are shown again. */
    @Test
    public void retryAfterAFailedPullShowsTheActivities() throws Exception {
        Activity actions = withActivities();
        View pull = actions.findViewById(R.id.prScrollView);
        server.stop();
        StandIn.pullDown(pull);
        StandIn.waitFor(() -> actions.findViewById(R.id.tvAgain).isShown()); // the failure's 重新加载
        server = StandIn.start(); // the network back
        StandIn.touch(actions.findViewById(R.id.tvAgain));
        StandIn.waitFor(() -> pull.isShown()); // the activities
        assertFalse(actions.findViewById(R.id.rlLoading).isShown()); // no retry panel over them
    }

    /** A pull to refresh with no network ends: the refresh header folds away again. */
    @Test
    public void pullWithoutANetworkEnds() throws Exception {
        Activity actions = withActivities();
        View pull = actions.findViewById(R.id.prScrollView);
        shadowOf((ConnectivityManager) actions.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StandIn.pullDown(pull);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pull.getScrollY()); // the refresh header folded away
    }

    /** On the love wall, a pull to refresh with no network ends too. */
    @Test
    public void loveWallPullWithoutANetworkEnds() throws Exception {
        StandIn.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InterestActionActivity.class)
                .putExtra("AnonNum", 0).putExtra("title", "公益活动");
        Activity actions = StandIn.open(InterestActionActivity.class, open);
        StandIn.tap(actions.findViewById(R.id.llWall));
        Activity wall = StandIn.open(MyLoveWallActivity.class, shadowOf(actions).getNextStartedActivity());
        final TextView total = (TextView) wall.findViewById(R.id.text_two);
        StandIn.waitFor(() -> total.getText().length() > 0); // the user's donations on screen
        shadowOf((ConnectivityManager) wall.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View pull = wall.findViewById(R.id.listView);
        StandIn.pullDown(pull);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pull.getScrollY()); // the refresh header folded away
    }

    /** 公益活动 open, its activities on screen. */
    private static Activity withActivities() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InterestActionActivity.class)
                .putExtra("AnonNum", 0).putExtra("title", "公益活动");
        Activity actions = StandIn.open(InterestActionActivity.class, open);
        final LinearLayout content = (LinearLayout) actions.findViewById(R.id.llContent);
        View pull = actions.findViewById(R.id.prScrollView);
        StandIn.waitFor(() -> content.getChildCount() > 0 && pull.isShown());
        return actions;
    }
}
