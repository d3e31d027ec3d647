package com.valnetix.guotaiyayi.activities.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Coupon;
import com.valnetix.guotaiyayi.beans.OrderCoupon;
import com.valnetix.guotaiyayi.fragments.my.OrderCouponFragment;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32: the user's coupons are listed; a coupon code is added (a wrong one refused) and listed, unused, after
 * the reload; for an order a coupon is chosen and handed back, of those its amount reaches.
 */
@RunWith(RobolectricTestRunner.class)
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
        StandIn.waitFor(() -> state(list, "新人优惠券") != null);
        assertEquals(null, state(list, "兑换优惠券"));

        StandIn.tap(coupons.findViewById(R.id.other)); // 添加
        StandIn.waitFor(() -> coupons.findViewById(R.id.add_cou_edtext) != null);
        EditText code = (EditText) coupons.findViewById(R.id.add_cou_edtext);
        code.setText("NOSUCHCODE");
        StandIn.tap(coupons.findViewById(R.id.add_cou_btn));
        StandIn.waitFor(() -> "兑换码无效".equals(StandIn.lastToast()));

        code.setText("GTYY2024");
        StandIn.tap(coupons.findViewById(R.id.add_cou_btn));
        StandIn.waitFor(() -> state(list, "兑换优惠券") != null);
        assertEquals("添加成功", StandIn.lastToast());
        assertEquals("未使用", state(list, "兑换优惠券"));
    }

    @Test
    public void couponChosenForOrder() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("type", 1).putExtra("money", 199.0).putExtra("ServiceId", 1).putExtra("num", 1); // a 199.00 visit
        Activity coupons = StandIn.open(CouponActivity.class, open);
        final ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_listview)).getRefreshableView();
        StandIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("未使用", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.state)).getText().toString());
        assertEquals("确定", ((TextView) coupons.findViewById(R.id.other)).getText().toString()); // the title bar's right button hands the choice back

        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()); // not 满200元可用 护理服务券
        assertEquals("新人优惠券", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.type)).getText().toString());

        list.performItemClick(null, 1, 0); // the coupon (the pull-to-refresh header is row 0)
        assertTrue(coupons.isFinishing());
        assertEquals(OrderCouponFragment.RESULT_CODE, shadowOf(coupons).getResultCode());
        List<OrderCoupon> handed = (List<OrderCoupon>) shadowOf(coupons).getResultIntent().getSerializableExtra("orderCouponList");
        assertEquals(1, handed.get(0).getIsChecked());
    }

    /** The state text (未使用/已使用/已过期) of the row showing the named coupon, or null. */
    private static String state(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Coupon && name.equals(((Coupon) item).getCoupName())) {
                return ((TextView) adapter.getView(i, null, list).findViewById(R.id.state)).getText().toString();
            }
        }
        return null;
    }
}
