package com.valnetix.guotaiyayi.myactivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.RechargeActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34: 我的's 账户余额 opens the wallet; the wallet shows the balance the backend keeps and its income record; a withdrawal with no balance handed
 * on is refused; a recharge below 100 is refused and one by Alipay stays unpaid (the screen stays open).
 */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeTest {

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
    public void balanceShownRechargeStaysUnpaid() throws Exception {
        MainActivity main = StandIn.open(MainActivity.class, null);
        StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的
        View yue = ((ViewGroup) main.findViewById(R.id.llYue)).getChildAt(0);
        yue.requestRectangleOnScreen(new Rect(0, 0, yue.getWidth(), yue.getHeight()), true);
        StandIn.touch(yue); // 账户余额
        assertEquals(MyIncomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyIncomeActivity.class).putExtra("money", 0.0);
        final Activity wallet = StandIn.open(MyIncomeActivity.class, open);
        final TextView balance = (TextView) wallet.findViewById(R.id.tvMoney);
        StandIn.waitFor(() -> "120.00元".equals(balance.getText().toString())); // the seeded user's DrawAmt

        StandIn.tap(wallet.findViewById(R.id.llDetail)); // 收益明细
        Activity incomes = StandIn.open(MyIncomeDetailActivity.class, shadowOf(wallet).getNextStartedActivity());
        final ListView rows = ((PullToRefreshListView) incomes.findViewById(R.id.lvData)).getRefreshableView();
        StandIn.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("邀请好友奖励", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tvDesc)).getText().toString());

        StandIn.tap(wallet.findViewById(R.id.llTixian)); // 提现
        assertEquals("余额为0，不可提现", StandIn.lastToast());

        StandIn.tap(wallet.findViewById(R.id.tvRecharge)); // 充值
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        final Activity recharge = StandIn.open(RechargeActivity.class, next);
        ((EditText) recharge.findViewById(R.id.etMoney)).setText("50");
        StandIn.tap(recharge.findViewById(R.id.btSure));
        assertEquals("您输入的金额少于100元！", StandIn.lastToast());

        StandIn.tap(recharge.findViewById(R.id.tv100)); // a preset amount, paid by Alipay (checked first)
        StandIn.tap(recharge.findViewById(R.id.btSure));
        StandIn.waitFor(() -> "支付失败".equals(StandIn.lastToast()));
        assertFalse(recharge.isFinishing());
    }
}
