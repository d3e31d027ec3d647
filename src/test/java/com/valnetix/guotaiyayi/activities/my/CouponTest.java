package com.valnetix.guotaiyayi.activities.my;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valnetix.guotaiyayi.OrdersTesting;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.beans.Coupon;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;

/** J32: the user's coupons are listed; a coupon code is added (a wrong one refused) and listed after the reload. */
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
        StandIn.waitFor(() -> names(list).contains("新人优惠券"));
        assertEquals(false, names(list).contains("兑换优惠券"));

        StandIn.tap(coupons.findViewById(R.id.other)); // 添加
        StandIn.waitFor(() -> coupons.findViewById(R.id.add_cou_edtext) != null);
        EditText code = (EditText) coupons.findViewById(R.id.add_cou_edtext);
        code.setText("NOSUCHCODE");
        StandIn.tap(coupons.findViewById(R.id.add_cou_btn));
        StandIn.waitFor(() -> "兑换码无效".equals(OrdersTesting.lastToast()));

        code.setText("GTYY2024");
        StandIn.tap(coupons.findViewById(R.id.add_cou_btn));
        StandIn.waitFor(() -> names(list).contains("兑换优惠券"));
        assertEquals("添加成功", OrdersTesting.lastToast());
    }

    /** The names of the coupons the list rows hold. */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Coupon) {
                sb.append(((Coupon) adapter.getItem(i)).getCoupName()).append(';');
            }
        }
        return sb.toString();
    }
}
