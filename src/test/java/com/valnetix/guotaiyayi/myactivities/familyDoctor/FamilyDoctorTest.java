/*
 * Exercises the family-doctor screens against a Server started for each test. The first test,
 * signed out, goes from the home's recommended packages to the full list and then to one package's
 * detail. There, paying starts LoginActivity, and the login's result is handed back to the detail
 * with receiveResult before paying again opens the order form. The second test signs in, opens the
 * bought package and asks a video consult of the first doctor offered. It then reopens the home,
 * where that doctor is listed under the package with a chat button whose intent carries the
 * consult's order. Every started screen is taken from Robolectric's recorded intents and opened
 * with StandIn.open.
 */
package com.valnetix.guotaiyayi.myactivities.familyDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family-doctor packages are recommended on its home and listed with their good rate, and one opens in detail;
 * its 支付 while signed out goes through the login and back to the package; a bought package shows under 我的家庭医生,
 * a video consult asked of a doctor there puts him under it, and his 视频咨询 opens the chat charged on the consult's order.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDoctorTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        // Unlike the other test classes, setUp does not sign in: the first test needs to be signed
        // out so that 支付 leads to the login, and the second signs in itself.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    @Test
    public void homeRecommendsPackagesListsThemWithTheirRateAndATapOpensOne() throws Exception {
        // Opened with a null intent, so the home screen needs no extras.
        Activity home = StandIn.open(FamilyDoctorActivity.class, null);
        final ViewGroup recommended = (ViewGroup) home.findViewById(R.id.llContent2);
        // The recommended block fills after loading; an ll view inside it marks the first package.
        StandIn.waitFor(() -> recommended.findViewById(R.id.ll) != null);
        StandIn.touch(((ViewGroup) home.findViewById(R.id.llServiceMore)).getChildAt(0)); // 服务更多
        Intent more = shadowOf(home).getNextStartedActivity();
        // The full list is opened from the intent the 服务更多 touch started.
        Activity all = StandIn.open(FamilyDoctorAllActivity.class, more);
        final ListView packs = ((PullToRefreshListView) all.findViewById(R.id.lvData)).getRefreshableView();
        // Waits until the count exceeds the header and footer views, which means at least one
        // package has arrived.
        StandIn.waitFor(() -> packs.getAdapter().getCount() > packs.getHeaderViewsCount() + packs.getFooterViewsCount());
        // Position 1 is taken as the first package, one past the header row.
        TextView rate = (TextView) packs.getAdapter().getView(1, null, packs).findViewById(R.id.tvHaoPing);
        assertEquals("好评率：98.00%", rate.getText().toString()); // the rate is a percent

        StandIn.touch(recommended.findViewById(R.id.ll).findViewById(R.id.tvTitle)); // the package's name
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(FamilyDoctorDetailActivity.class.getName(), open.getComponent().getClassName());
        // A package opened from the recommendations carries buyFlag no; the bought package in the
        // next test carries yes.
        assertEquals("no", open.getStringExtra("buyFlag"));
        final Activity detail = StandIn.open(FamilyDoctorDetailActivity.class, open);
        // The title is looked up again on every poll, because the detail may only build it after
        // loading.
        StandIn.waitFor(() -> {
            TextView title = (TextView) detail.findViewById(R.id.tvTitle);
            return title != null && "基础家庭医生包".contentEquals(title.getText());
        });
        assertEquals("好评数:1次", ((TextView) detail.findViewById(R.id.evaluate_text_num)).getText().toString()); // its one 好评 review

        // 支付 while signed out: the login opens; signed in there, it comes back to the package, which 支付 now orders
        StandIn.touch(detail.findViewById(R.id.btPay));
        // Signed out, the pay button starts the login instead of the order form.
        Intent signIn = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        LoginActivity login = StandIn.open(LoginActivity.class, signIn);
        // The login fields live in the fragment held in fl_base_fragment_container, so they are
        // read from that fragment's view.
        View page = login.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container).getView();
        ((TextView) page.findViewById(R.id.phone_number)).setText("13800000001");
        ((TextView) page.findViewById(R.id.password)).setText("123456");
        StandIn.touch(page.findViewById(R.id.login));
        // The login finishes itself once signed in, and that is the signal to go on.
        StandIn.waitFor(login::isFinishing);
        // The login's result code and intent reach the detail only through this receiveResult
        // call, which tells the detail that the user is now signed in.
        shadowOf(detail).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Pressed again, now signed in, pay starts the order form.
        StandIn.touch(detail.findViewById(R.id.btPay));
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(FamilyDoctorCreatOrderActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(((CheckBox) StandIn.open(FamilyDoctorCreatOrderActivity.class, form).findViewById(R.id.checkBox2)).isChecked()); // the terms, agreed from the start, shown ticked
    }

    @Test
    public void aBoughtPackageShowsItsDoctorWhoseChatIsCharged() throws Exception {
        // Signs in as the seeded user who has already bought the package.
        StandIn.signIn();
        Activity home = StandIn.open(FamilyDoctorActivity.class, null);
        final ViewGroup mine = (ViewGroup) home.findViewById(R.id.llContent);
        // llContent fills with the user's packages, and the head title switches to the
        // bought-package heading.
        StandIn.waitFor(() -> mine.getChildCount() > 0);
        assertEquals("我的家庭医生", ((TextView) home.findViewById(R.id.tvHeadTitle)).getText().toString());
        TextView pack = (TextView) mine.getChildAt(0).findViewById(R.id.tvTitle);
        assertEquals("基础家庭医生包", pack.getText().toString()); // the package the seeded user has bought and paid
        StandIn.touch(pack);
        // The home starts the detail for a result, so the intent comes from
        // getNextStartedActivityForResult and not from getNextStartedActivity.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("yes", open.getStringExtra("buyFlag"));

        final Activity detail = StandIn.open(FamilyDoctorDetailActivity.class, open);
        // isShown is true only when the view and all its parents are visible, so this waits until
        // the bought-package section is actually displayed.
        StandIn.waitFor(() -> detail.findViewById(R.id.llVideo) != null && detail.findViewById(R.id.llVideo).isShown());
        // The seeded purchase leaves four video consults.
        assertEquals("还剩4次", ((TextView) detail.findViewById(R.id.tvVideoNum)).getText().toString());
        StandIn.touch(((ViewGroup) detail.findViewById(R.id.llVideo)).getChildAt(1)); // 视频咨询
        // The 视频咨询 touch raises a dialog for the message, and getLatestDialog returns it.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etMessage)).setText("最近血压偏高，想咨询用药");
        StandIn.touch(ask.findViewById(R.id.dialog_btn));
        // Sending the message starts the doctor chooser for a result.
        Activity doctors = StandIn.open(FamilyDoctorChooseDocActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        final ViewGroup online = (ViewGroup) doctors.findViewById(R.id.llContent);
        // The online doctors fill in after loading; the first row is the one asked.
        StandIn.waitFor(() -> online.getChildCount() > 0);
        assertEquals("王建国", ((TextView) online.getChildAt(0).findViewById(R.id.item_text_docname)).getText().toString());
        StandIn.touch(online.getChildAt(0).findViewById(R.id.btAdd)); // his button: the consult is asked of him
        StandIn.waitFor(() -> "视频邀请已经发出，请等待医生接受".equals(StandIn.lastToast()));

        // A fresh home is opened so that it loads the package again, now with the asked doctor
        // under it.
        final Activity again = StandIn.open(FamilyDoctorActivity.class, null);
        // llContent2 is searched only inside llContent, the bought-package block, so the
        // recommended block elsewhere cannot match.
        StandIn.waitFor(() -> again.findViewById(R.id.llContent).findViewById(R.id.llContent2) != null);
        ViewGroup doctor = (ViewGroup) again.findViewById(R.id.llContent).findViewById(R.id.llContent2); // the package's doctors
        assertEquals("王建国", ((TextView) doctor.getChildAt(0).findViewById(R.id.item_text_docname)).getText().toString());
        TextView chat = (TextView) doctor.getChildAt(0).findViewById(R.id.btAdd);
        // The same btAdd button that asked the consult now reads 视频咨询.
        assertEquals("视频咨询", chat.getText().toString());
        StandIn.touch(chat);
        // The chat is also started for a result.
        Intent talk = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(ChattingActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals(2, talk.getIntExtra("RECEIVESTATE", 0)); // a video consult: charged by the time, on its order
        // getIntExtra returns 0 when the extra is missing, so a positive id proves that the
        // consult's order was passed.
        assertTrue(talk.getIntExtra("RECEIVEORDERID", 0) > 0);
    }
}
