package com.valnetix.guotaiyayi.myactivities.VIP;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A VIP membership is chosen from the list and ordered; the payment screen shows its title and back arrow; paying needs
 * the terms agreed, Alipay ends unpaid, the balance pays it; an unpaid order's 去支付 in 我的订单 opens its membership's payment.
 */
@RunWith(RobolectricTestRunner.class)
public class VIPlistActivityTest {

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
    public void membershipOrderedAlipayLeavesItUnpaidTheBalancePaysIt() throws Exception {
        Activity list = StandIn.open(VIPlistActivity.class, null);
        final ListView vips = ((PullToRefreshListView) list.findViewById(R.id.ListView)).getRefreshableView();
        StandIn.waitFor(() -> vips.getAdapter().getCount() > vips.getHeaderViewsCount() + vips.getFooterViewsCount());
        View row = vips.getAdapter().getView(vips.getHeaderViewsCount(), null, vips);
        assertEquals("银卡会员", ((TextView) row.findViewById(R.id.tvVipSupName)).getText().toString());
        StandIn.tap(row.findViewById(R.id.tvPay1)); // creates the order
        StandIn.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(VIPpayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getIntExtra("orderId", 0) > 0);

        final Activity payment = StandIn.open(VIPpayActivity.class, pay);
        final TextView amount = (TextView) payment.findViewById(R.id.trueAmtTv);
        StandIn.waitFor(() -> amount.getText().length() > 0);
        assertEquals("银卡会员", ((TextView) payment.findViewById(R.id.vipname)).getText().toString());
        TextView title = (TextView) payment.findViewById(R.id.txv_common_title_content);
        assertEquals("订单支付", title.getText().toString());
        assertTrue(StandIn.onScreen(title) && StandIn.onScreen(payment.findViewById(R.id.back)));
        TextView weChat = (TextView) ((ViewGroup) payment.findViewById(R.id.llWeiChatPay)).getChildAt(0);
        assertEquals("微信支付", weChat.getText().toString());
        StandIn.touch(weChat); // the ways are told apart, and a tap on the word chooses
        assertTrue(((CheckBox) payment.findViewById(R.id.cbWeixinPay)).isChecked());
        assertFalse(((CheckBox) payment.findViewById(R.id.cbAipay)).isChecked());
        TextView aliPay = (TextView) ((ViewGroup) payment.findViewById(R.id.llAliPay)).getChildAt(0);
        assertEquals("支付宝", aliPay.getText().toString());
        StandIn.touch(aliPay);
        assertTrue(((CheckBox) payment.findViewById(R.id.cbAipay)).isChecked());
        CheckBox agreed = (CheckBox) payment.findViewById(R.id.checkBox);
        assertEquals("同意", agreed.getText().toString());
        StandIn.touch(agreed); // the terms must be agreed to first
        assertFalse(agreed.isChecked());
        TextView payButton = (TextView) payment.findViewById(R.id.pay_btn);
        assertEquals("确认支付", payButton.getText().toString());
        StandIn.touch(payButton);
        assertEquals("您还未同意服务条款！", StandIn.lastToast());
        StandIn.touch(agreed);
        StandIn.touch(payButton); // with Alipay
        StandIn.waitFor(() -> "支付失败".equals(StandIn.lastToast()));

        // then from the balance (500 yuan), confirmed with the password
        StandIn.tap(payment.findViewById(R.id.cbCashPay));
        StandIn.tap(payment.findViewById(R.id.pay_btn));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etPassword) != null);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etPassword)).setText("123456");
        StandIn.tap(password.findViewById(R.id.tvSure));
        StandIn.waitFor(() -> "支付成功".equals(StandIn.lastToast()));
        assertFalse(payment.isFinishing()); // it closes itself a second later; the back arrow at once
        StandIn.touch(payment.findViewById(R.id.back));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void hostPageBuyOrdersOnPaying() throws Exception {
        StandIn.open(MainActivity.class, null); // the home screen behind, which opens 我的订单 when a payment closes
        // VIPhostActivity's page (VipHostFragment.gotoVipOrder) opens the payment with no order yet
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VIPpayActivity.class)
                .putExtra("id", 1).putExtra("orderId", 0).putExtra("type", 2);
        Activity payment = StandIn.open(VIPpayActivity.class, open);
        final TextView amount = (TextView) payment.findViewById(R.id.trueAmtTv);
        StandIn.waitFor(() -> amount.getText().length() > 0);
        assertEquals(PriceUtil.price(299), amount.getText().toString()); // the membership's price
        StandIn.tap(payment.findViewById(R.id.pay_btn)); // creates the order, then Alipay
        StandIn.waitFor(() -> "支付失败".equals(StandIn.lastToast()));

        // a second later the payment closes and 我的订单 opens on the VIP orders, the new one unpaid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(payment.isFinishing());
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shown != null && !MyOrderNewActivity.class.getName().equals(shown.getComponent().getClassName())) {
            shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity orders = StandIn.open(MyOrderNewActivity.class, shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the type bar's delayed selection
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
        StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        View newest = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("VIP服务", ((TextView) newest.findViewById(R.id.itemcd_tv)).getText().toString());
        assertEquals("银卡会员", ((TextView) newest.findViewById(R.id.projectNameTv)).getText().toString());
        assertEquals("待付款", ((TextView) newest.findViewById(R.id.orderStatusTv)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.service_time)).getText().toString()
                .startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))); // made today
        ViewGroup bar = orders.findViewById(R.id.containerLayout);
        assertEquals(View.GONE, bar.getChildAt(1).findViewById(R.id.ivProject1).getVisibility()); // 到院康复 not chosen
        StandIn.touch(rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()).findViewById(R.id.orderStatusActionButton)); // 去支付
        Activity again = StandIn.open(VIPpayActivity.class, shadowOf(orders).getNextStartedActivity());
        final TextView name = (TextView) again.findViewById(R.id.vipname);
        StandIn.waitFor(() -> name.length() > 0); // the pay screen of the membership the order is for
        assertEquals("银卡会员 " + PriceUtil.price(299), name.getText() + " " + ((TextView) again.findViewById(R.id.trueAmtTv)).getText());
    }

    /** A VIP order whose time is booked (待服务) gives the service phone to call in its row. */
    @Test
    public void bookedOrderRowGivesTheServicePhone() throws Exception {
        Activity orders = StandIn.open(MyOrderNewActivity.class, // 我的订单 on the VIP orders, as the payment opens it
                new Intent(RuntimeEnvironment.getApplication(), MyOrderNewActivity.class).putExtra("type", 1));
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
        StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        View booked = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows); // the seeded 金卡会员, booked
        assertEquals("待服务 如遇问题可致电 " + orders.getString(R.string.customer_service_phone) + "或",
                ((TextView) booked.findViewById(R.id.orderStatusTv)).getText() + " " + ((TextView) booked.findViewById(R.id.orderStatusWarmTv)).getText());
    }
}
