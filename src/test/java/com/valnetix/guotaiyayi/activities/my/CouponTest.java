/*
 * Exercises the coupon screen in its two modes against the Server that setUp starts and signs
 * into. Opened plainly, it lists the user's coupons and adds one by code; opened with an order's
 * type, money and service, it offers only the coupons that order can use and hands the chosen one
 * back as a result. The first test then follows a home-visit booking through project list, detail,
 * therapist choice and coupon choice to the pay screen. Each hop opens the started intent with
 * StandIn.open, and results are passed back with receiveResult. state reads a coupon row's state
 * text and couponsShownInMine reads 我的's count.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.TechnicianSelecteActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderPayActivity;
import com.valnetix.guotaiyayi.beans.Coupon;
import com.valnetix.guotaiyayi.beans.OrderCoupon;
import com.valnetix.guotaiyayi.fragments.my.OrderCouponFragment;
import com.valnetix.guotaiyayi.myactivities.AppointmentHomeActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.myactivities.familyService.RecoveryProjectActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's coupons are listed; a coupon code is added (a wrong one refused) and listed, unused, after
 * the reload, and counted in 我的; chosen on the home-visit form it lowers the order the pay screen asks for and is
 * used (我的 counts one less); for an order a coupon is chosen and handed back, of those its amount reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIn.PhoneGeocoder.class)
public class CouponTest {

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
    public void couponAddedByCodeIsListed() throws Exception {
        Activity coupons = StandIn.open(CouponActivity.class, null);
        final ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_listview)).getRefreshableView();
        // The seeded 新人优惠券 appearing means the list has loaded; only then does a null for 兑换优惠券
        // prove it is absent rather than not yet loaded.
        StandIn.waitFor(() -> state(list, "新人优惠券") != null);
        assertEquals(null, state(list, "兑换优惠券"));

        StandIn.tap(coupons.findViewById(R.id.other)); // 添加
        // The code field exists only after 添加 is tapped, so the test waits for it.
        StandIn.waitFor(() -> coupons.findViewById(R.id.add_cou_edtext) != null);
        EditText code = (EditText) coupons.findViewById(R.id.add_cou_edtext);
        code.setText("NOSUCHCODE");
        StandIn.tap(coupons.findViewById(R.id.add_cou_btn));
        // A code the server does not know is refused with a toast, and nothing is added.
        StandIn.waitFor(() -> "兑换码无效".equals(StandIn.lastToast()));

        code.setText("GTYY2024");
        StandIn.tap(coupons.findViewById(R.id.add_cou_btn));
        // The test waits on the new row, not the toast, since only the reloaded list shows the
        // server stored the coupon.
        StandIn.waitFor(() -> state(list, "兑换优惠券") != null);
        assertEquals("添加成功", StandIn.lastToast());
        assertEquals("未使用", state(list, "兑换优惠券"));
        // 3张可用 counts the new coupon: one more than the 2 left once it is used below.
        assertEquals("3张可用", couponsShownInMine());

        // the home-visit form (上门康复理疗 199.00) offers it; chosen, the order asks 199.00 less its 30.00
        Activity projects = StandIn.open(RecoveryProjectActivity.class, null);
        ListView rows = ((PullToRefreshListView) projects.findViewById(R.id.projectListView)).getRefreshableView();
        // The pull-to-refresh list counts its header in the adapter, so more rows than headers
        // plus footers means at least one project has loaded.
        StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // Row 0 is the pull-to-refresh header, so row 1 is the first project.
        StandIn.tapRow(rows, 1);
        // The tap only queues an intent; StandIn.open turns it into the next activity, and each
        // hop below is made the same way.
        Activity detail = StandIn.open(ProjectDetailActivity.class, shadowOf(projects).getNextStartedActivity());
        // The price sits in a header view of the detail list; its text filling in marks the detail
        // answer.
        StandIn.waitFor(() -> ((TextView) StandIn.head(detail, R.id.deListView).findViewById(R.id.projectPriceTv)).length() > 0);
        StandIn.tap(detail.findViewById(R.id.appointmentButton)); // 预约上门康复
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        StandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity form = StandIn.open(AppointmentHomeActivity.class, shadowOf(detail).getNextStartedActivity());
        // The address text filling in means the form's load has finished before any choices are
        // made.
        StandIn.waitFor(() -> ((TextView) form.findViewById(R.id.detAddressTv)).length() > 0);
        StandIn.tap(form.findViewById(R.id.selectTechnicianLayout)); // 选择技师
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity therapists = StandIn.open(TechnicianSelecteActivity.class, pick);
        ListView therapistRows = ((PullToRefreshListView) therapists.findViewById(R.id.technicianListView)).getRefreshableView();
        StandIn.waitFor(() -> therapistRows.getAdapter().getCount() > therapistRows.getHeaderViewsCount() + therapistRows.getFooterViewsCount());
        StandIn.tapRow(therapistRows, 3); // 陈志强, of 厦门中山医院 by the address: no distance fee
        // The therapist's result is fed back by hand, as the system would on finishing; without it
        // the form never learns the choice.
        shadowOf(form).receiveResult(pick, shadowOf(therapists).getResultCode(), shadowOf(therapists).getResultIntent());
        StandIn.tap(form.findViewById(R.id.selectServiceTimeLayout));
        StandIn.chooseTime(form);
        StandIn.touch(form.findViewById(R.id.checkBox)); // the health card unticked: the order is paid on the pay screen
        StandIn.touch(((ViewGroup) form.findViewById(R.id.llCoupon)).getChildAt(0)); // 优惠券
        Intent choose = shadowOf(form).getNextStartedActivity();
        Activity offered = StandIn.open(CouponActivity.class, choose);
        ListView offers = ((PullToRefreshListView) offered.findViewById(R.id.coupon_listview)).getRefreshableView();
        StandIn.waitFor(() -> offers.getAdapter().getCount() > offers.getHeaderViewsCount() + offers.getFooterViewsCount());
        // The row is picked by its OrderCoupon name, not its position, because the list also
        // offers the seeded coupon; header rows are not OrderCoupon and are skipped.
        for (int i = 0; i < offers.getAdapter().getCount(); i++) {
            Object offer = offers.getAdapter().getItem(i);
            if (offer instanceof OrderCoupon && "兑换优惠券".equals(((OrderCoupon) offer).getCoupName())) {
                StandIn.tapRow(offers, i);
            }
        }
        shadowOf(form).receiveResult(choose, shadowOf(offered).getResultCode(), shadowOf(offered).getResultIntent());
        // The form already shows the discounted total before the order is placed.
        assertEquals("169.00", ((TextView) form.findViewById(R.id.orderCountPriceTv)).getText().toString());
        StandIn.tap(form.findViewById(R.id.qrxdButton)); // 确认下单
        // The pay screen is started only after the order request is answered, hence the wait.
        StandIn.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Activity payPage = StandIn.open(OrderPayActivity.class, shadowOf(form).getNextStartedActivity());
        TextView amount = payPage.findViewById(R.id.trueAmtTv2);
        StandIn.waitFor(() -> amount.length() > 0);
        // The pay screen asks 169.00 as well, so the discount reached the stored order and not
        // just the form.
        assertEquals("169.00", amount.getText().toString());
        assertEquals("2张可用", couponsShownInMine()); // the coupon is used
    }

    /** 我的's coupon count, as a new start of the main screen shows it. */
    private static String couponsShownInMine() throws Exception {
        // A new MainActivity loads 我的 afresh, so the count reflects the server now rather than an
        // earlier screen.
        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的
        TextView count = main.findViewById(R.id.couponsnum_text);
        // The text ends in 张可用 only once the count has loaded.
        StandIn.waitFor(() -> count.getText().toString().endsWith("张可用"));
        return count.getText().toString();
    }

    @Test
    public void couponChosenForOrder() throws Exception {
        // type 1 with money, ServiceId and num opens the screen in choose-for-order mode; with
        // money 199.0 a coupon needing 满200元 is left out, since 199 < 200.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("type", 1).putExtra("money", 199.0).putExtra("ServiceId", 1).putExtra("num", 1); // a 199.00 visit
        Activity coupons = StandIn.open(CouponActivity.class, open);
        final ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_listview)).getRefreshableView();
        // As above, the header and footer rows are excluded when deciding whether the offers have
        // loaded.
        StandIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("未使用", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.state)).getText().toString());
        assertEquals("确定", ((TextView) coupons.findViewById(R.id.other)).getText().toString()); // the title bar's right button hands the choice back

        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()); // not 满200元可用 护理服务券
        assertEquals("新人优惠券", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.type)).getText().toString());

        list.performItemClick(null, 1, 0); // the coupon (the pull-to-refresh header is row 0)
        // One tap both marks the coupon and finishes the screen, so no 确定 press is needed.
        assertTrue(coupons.isFinishing());
        assertEquals(OrderCouponFragment.RESULT_CODE, shadowOf(coupons).getResultCode());
        List<OrderCoupon> handed = (List<OrderCoupon>) shadowOf(coupons).getResultIntent().getSerializableExtra("orderCouponList");
        // The chosen coupon comes back marked with isChecked 1.
        assertEquals(1, handed.get(0).getIsChecked());
    }

    /** The state text (未使用/已使用/已过期) of the row showing the named coupon, or null. */
    private static String state(ListView list, String name) {
        // Matches on the Coupon bean from getItem rather than on row text, then renders only that
        // row to read its state.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Coupon && name.equals(((Coupon) item).getCoupName())) {
                return ((TextView) adapter.getView(i, null, list).findViewById(R.id.state)).getText().toString();
            }
        }
        // Null when the adapter is unset or no row matches, which the tests read as not listed
        // yet.
        return null;
    }
}
