/*
 * A single Robolectric test creates a family-doctor package order directly through ApiService,
 * using a signed-in session against a Server started for the test. It then opens the order's
 * detail screen with the new id. The test waits until the detail screen's asynchronous load fills
 * in the package name, then checks the package and contact fields.
 */
package com.valnetix.guotaiyayi.fragments.myorder;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailFamilyDocActivity;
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

/** A family-doctor package order, as FamilyDoctorCreatOrderFragment makes it, shows its package and address in detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFamilyDocTest {

    /**
     * Started before signing in at each setUp and closed after each test, so every test begins on
     * a fresh server.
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
    public void packOrderShowsPackageAndAddress() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // StandIn.answer passes the test a response handler h and returns the JSON that reaches
        // it. This lets the order be created without going through its screen.
        JSONObject made = StandIn.answer(h -> ApiService.service.CreatePackOrder(HeaderUtil.getHeader(app, app.getLoginUser()),
                1, 1, 1, 350200, "", 0, "", h)); // package 1, the user's address 1
        // The new order's id comes from Response.Id. The detail screen receives it in the
        // "orderId" extra.
        int orderId = made.getJSONObject("Response").getInt("Id");

        Activity detail = StandIn.open(OrderDetailFamilyDocActivity.class,
                new Intent(app, OrderDetailFamilyDocActivity.class).putExtra("orderId", orderId));
        final TextView pack = (TextView) detail.findViewById(R.id.serviceNameTv);
        // The detail fields are empty until the detail request returns, so the test waits for the
        // service name before comparing the fields.
        StandIn.waitFor(() -> pack.getText().length() > 0);
        assertEquals("基础家庭医生包", pack.getText().toString());
        assertEquals("张三", ((TextView) detail.findViewById(R.id.contactNameTv)).getText().toString());
    }
}
