package com.valnetix.guotaiyayi.myactivities.health;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.myactivities.MyHealthActivity;
import com.valnetix.guotaiyayi.myactivities.MyIncomeActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.myfragments.MyHealthCreatOrderFragment;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.widget.dialog.NormalDialog;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A health card is bought from the balance, which 我的 and the wallet then show lower, and listed, unused, among the user's cards; one bought as a gift for a
 * registered friend is the friend's to use and the buyer's only as given;
 * the user's card is used for a visit of one of its services and shows in use, also where the address can't be looked up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIn.PhoneGeocoder.class)
public class HealthActivityTest {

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

    /** The view of the fragment the screen shows now (the last one showFragment added). */
    private static View shown(FragmentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView();
    }

    private static ListView list(View page) throws Exception {
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.healthListView)).getRefreshableView();
        StandIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    @Test
    public void cardBoughtWithBalanceIsListedUnused() throws Exception {
        final HealthActivity cards = StandIn.open(HealthActivity.class, null);
        ListView packs = list(shown(cards));
        // the cards are shown two a row; the 99 yuan trial card is the right one of the second row
        View row = packs.getAdapter().getView(packs.getHeaderViewsCount() + 1, null, packs);
        assertEquals("上门体验卡", ((TextView) row.findViewById(R.id.tvTitleRight)).getText().toString());
        StandIn.tap(row.findViewById(R.id.btRight));

        StandIn.tap(shown(cards).findViewById(R.id.bt_pay_for)); // creates the order
        StandIn.waitFor(() -> shown(cards).findViewById(R.id.cbIncomePay) != null);
        final View pay = shown(cards);
        StandIn.waitFor(() -> ((TextView) pay.findViewById(R.id.tvIncomeLeft)).getText().length() > 0);
        assertEquals("余额：500.0元", ((TextView) pay.findViewById(R.id.tvIncomeLeft)).getText().toString());
        StandIn.tap(pay.findViewById(R.id.bt_pay_for)); // the balance covers it
        StandIn.waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
        Intent mine = shadowOf(cards).getNextStartedActivity();
        assertEquals(MyHealthActivity.class.getName(), mine.getComponent().getClassName());

        MyHealthActivity my = StandIn.open(MyHealthActivity.class, mine);
        ListView owned = list(shown(my));
        View newest = owned.getAdapter().getView(owned.getHeaderViewsCount(), null, owned);
        assertEquals("上门体验卡", ((TextView) newest.findViewById(R.id.cashname_text)).getText().toString());
        assertEquals("未使用", ((TextView) newest.findViewById(R.id.tvStatus)).getText().toString());

        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的: the balance less the card's 99
        final TextView left = (TextView) main.findViewById(R.id.leftamt_text);
        StandIn.waitFor(() -> "401".equals(left.getText().toString()));
        StandIn.touch(((ViewGroup) main.findViewById(R.id.llYue)).getChildAt(0)); // 账户余额
        final MyIncomeActivity wallet = StandIn.open(MyIncomeActivity.class, shadowOf(main).getNextStartedActivity());
        StandIn.waitFor(() -> "401.00元".equals(((TextView) wallet.findViewById(R.id.tvMoney)).getText().toString()));
    }

    @Test
    public void cardUsedForAVisit() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        MyHealthActivity my = StandIn.open(MyHealthActivity.class, new Intent(app, MyHealthActivity.class)); // as 我的 opens it
        ListView owned = list(shown(my));
        int card = owned.getHeaderViewsCount();
        assertEquals("未使用", ((TextView) owned.getAdapter().getView(card, null, owned).findViewById(R.id.tvStatus)).getText().toString());
        orderAVisit(my, owned, card);
        StandIn.waitFor(() -> "支付成功".equals(StandIn.lastToast())); // paid by the card
        my = StandIn.open(MyHealthActivity.class, new Intent(app, MyHealthActivity.class));
        owned = list(shown(my));
        assertEquals("使用中", ((TextView) owned.getAdapter().getView(card, null, owned).findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    @Config(shadows = StandIn.UnreachableGeocoder.class)
    public void visitOrderedWhenTheAddressCannotBeLookedUp() throws Exception {
        MyHealthActivity my = StandIn.open(MyHealthActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyHealthActivity.class));
        ListView owned = list(shown(my));
        orderAVisit(my, owned, owned.getHeaderViewsCount());
        StandIn.waitFor(() -> "支付成功".equals(StandIn.lastToast())); // no city mismatch claimed
    }

    /** Taps the card's row, 立即使用 and one of its services, chooses a time on the form and taps 确认下单. */
    private static void orderAVisit(MyHealthActivity my, ListView owned, int card) throws Exception {
        StandIn.tapRow(owned, card);
        TextView use = (TextView) shown(my).findViewById(R.id.btPay);
        assertEquals("立即使用", use.getText().toString());
        StandIn.tap(use);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit)); // one of the card's services
        View form = shown(my);
        assertTrue(my.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container) instanceof MyHealthCreatOrderFragment);
        StandIn.waitFor(() -> ((TextView) form.findViewById(R.id.detAddressTv)).length() > 0); // the default address
        assertTrue(((CheckBox) form.findViewById(R.id.checkBox2)).isChecked()); // the terms, agreed from the start, shown ticked
        StandIn.tap(form.findViewById(R.id.selectServiceTimeDur));
        StandIn.chooseTime(my);
        StandIn.tap(form.findViewById(R.id.qrxdButton)); // 确认下单
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' real widths
    public void aTilesTitleOpensItsPackage() throws Exception {
        final HealthActivity cards = StandIn.open(HealthActivity.class, null);
        ListView packs = list(shown(cards));
        StandIn.waitFor(() -> shown(cards).findViewById(R.id.mHlistView) != null);
        assertFalse(shown(cards).findViewById(R.id.mHlistView0).isShown()); // the pinned strip, only once the list's own scrolls off
        assertEquals("", ((TextView) shown(cards).findViewById(R.id.other)).getText().toString()); // no word without an action
        StandIn.apart(shown(cards).findViewById(R.id.mHlistView).findViewById(R.id.containerLayout), R.id.tv_level_name); // 健康卡 apart from 体检卡
        int all = packs.getAdapter().getCount(); // every card, two a row
        StandIn.touch(StandIn.find(shown(cards).findViewById(R.id.mHlistView), "体检卡"));
        StandIn.waitFor(() -> packs.getAdapter().getCount() == all - 1); // one row: the type's one card
        assertEquals("体检套餐卡", ((TextView) packs.getAdapter().getView(packs.getHeaderViewsCount(), null, packs)
                .findViewById(R.id.tvTitleLeft)).getText().toString());
        packs.setSelection(packs.getHeaderViewsCount()); // scrolled down to the first row of tiles
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) packs.getChildAt(packs.getHeaderViewsCount() - packs.getFirstVisiblePosition())
                .findViewById(R.id.tvTitleLeft);
        final String name = title.getText().toString();
        StandIn.touch(title);
        StandIn.waitFor(() -> {
            TextView shownTitle = (TextView) shown(cards).findViewById(R.id.tvTitle); // the package's page
            return shownTitle != null && name.equals(shownTitle.getText().toString());
        });
        assertEquals("立即购买", ((TextView) shown(cards).findViewById(R.id.btPay)).getText().toString());
    }

    @Test
    public void giftNeedsAValidPhoneAndIsToldBySms() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication(); // the friend has signed up
        StandIn.answer(h -> ApiService.service.phoneValid(HeaderUtil.getHeader(app, null), "13900000002", h));
        StandIn.answer(h -> ApiService.service.phoneRegister(HeaderUtil.getHeader(app, null), "13900000002",
                server.sms("13900000002"), Md5Util.md5("abc123"), h));
        final HealthActivity cards = StandIn.open(HealthActivity.class, null);
        ListView packs = list(shown(cards));
        StandIn.tap(packs.getAdapter().getView(packs.getHeaderViewsCount() + 1, null, packs).findViewById(R.id.btRight));
        View buy = shown(cards);
        StandIn.tap(buy.findViewById(R.id.llSend)); // as a gift
        EditText friend = (EditText) buy.findViewById(R.id.etTelSend);
        friend.setText("1390000");
        StandIn.tap(buy.findViewById(R.id.bt_pay_for));
        assertEquals("受赠人手机号格式错误", StandIn.lastToast());
        assertSame(buy, shown(cards)); // no order was made

        friend.setText("13900000002");
        StandIn.tap(buy.findViewById(R.id.bt_pay_for));
        StandIn.waitFor(() -> shown(cards).findViewById(R.id.cbIncomePay) != null);
        final View pay = shown(cards);
        StandIn.waitFor(() -> ((TextView) pay.findViewById(R.id.tvIncomeLeft)).getText().length() > 0);
        StandIn.tap(pay.findViewById(R.id.bt_pay_for));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog);
        ArrayList<View> told = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(told, "该手机号已注册", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, told.size()); // the card goes to the friend's account
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok)); // tell the friend
        Intent sms = shadowOf(cards).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:13900000002", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("送您一张上门体验卡")); // the message the order answers

        assertEquals("已赠送", newestCard()); // among the buyer's cards only as given
        JSONObject theirs = StandIn.answer(h -> ApiService.service.phoneLogin(HeaderUtil.getHeader(app, null), "13900000002", Md5Util.md5("abc123"), h));
        app.setLoginUser(new Gson().fromJson(theirs.getJSONObject("Response").toString(), User.class));
        assertEquals("未使用", newestCard()); // the friend's to use
    }

    /** The status of the newest card 我的健康卡 lists for the signed-in user (上门体验卡, the one bought). */
    private static String newestCard() throws Exception {
        MyHealthActivity my = StandIn.open(MyHealthActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyHealthActivity.class));
        ListView owned = list(shown(my));
        View newest = owned.getAdapter().getView(owned.getHeaderViewsCount(), null, owned);
        assertEquals("上门体验卡", ((TextView) newest.findViewById(R.id.cashname_text)).getText().toString());
        return ((TextView) newest.findViewById(R.id.tvStatus)).getText().toString();
    }
}
