package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: the family-doctor packages are recommended on its home and listed with their good rate, and one opens in detail;
 * its 支付 while signed out goes through the login and back to the package.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDoctorTest {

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
    public void homeRecommendsPackagesListsThemWithTheirRateAndATapOpensOne() throws Exception {
        Activity home = StandIn.open(FamilyDoctorActivity.class, null);
        final ViewGroup recommended = (ViewGroup) home.findViewById(R.id.llContent2);
        StandIn.waitFor(() -> recommended.findViewById(R.id.ll) != null);
        StandIn.touch(((ViewGroup) home.findViewById(R.id.llServiceMore)).getChildAt(0)); // 服务更多
        Intent more = shadowOf(home).getNextStartedActivity();
        Activity all = StandIn.open(FamilyDoctorAllActivity.class, more);
        final ListView packs = ((PullToRefreshListView) all.findViewById(R.id.lvData)).getRefreshableView();
        StandIn.waitFor(() -> packs.getAdapter().getCount() > packs.getHeaderViewsCount() + packs.getFooterViewsCount());
        TextView rate = (TextView) packs.getAdapter().getView(1, null, packs).findViewById(R.id.tvHaoPing);
        assertEquals("好评率：98.00%", rate.getText().toString()); // the rate is a percent

        StandIn.touch(recommended.findViewById(R.id.ll).findViewById(R.id.tvTitle)); // the package's name
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(FamilyDoctorDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("no", open.getStringExtra("buyFlag"));
        final Activity detail = StandIn.open(FamilyDoctorDetailActivity.class, open);
        StandIn.waitFor(() -> {
            TextView title = (TextView) detail.findViewById(R.id.tvTitle);
            return title != null && "基础家庭医生包".contentEquals(title.getText());
        });

        // 支付 while signed out: the login opens; signed in there, it comes back to the package, which 支付 now orders
        StandIn.touch(detail.findViewById(R.id.btPay));
        Intent signIn = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        LoginActivity login = StandIn.open(LoginActivity.class, signIn);
        View page = login.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView();
        ((TextView) page.findViewById(R.id.phone_number)).setText("13800000001");
        ((TextView) page.findViewById(R.id.password)).setText("123456");
        StandIn.touch(page.findViewById(R.id.login));
        StandIn.waitFor(login::isFinishing);
        shadowOf(detail).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        StandIn.touch(detail.findViewById(R.id.btPay));
        assertEquals(FamilyDoctorCreatOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
