/*
 * Drives sign-up and password reset through the fragments LoginActivity swaps into its container,
 * against the Server that setUp starts without signing in. page returns whichever fragment is on
 * top, and type fills one of its fields. Each step waits for the next fragment class and its view
 * before touching it. Codes the user would read come from the server: the picture code from the
 * page its WebView loads, after the server's imgCodes map is set to 0000, and the texted code from
 * server.sms.
 */
package com.valnetix.guotaiyayi.activities.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.activities.ActivityCode;
import com.valnetix.guotaiyayi.fragments.login.LocalLoginFragment;
import com.valnetix.guotaiyayi.fragments.login.RegisterNexTwoFragment;
import com.valnetix.guotaiyayi.fragments.login.RegisterNextFragment;
import com.valnetix.guotaiyayi.fragments.login.RetrievePasswordFragment;
import com.valnetix.guotaiyayi.fragments.login.RetrievePasswordNextFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A new user signs up (picture code, here 0000, texted code, password), is signed in and the chat logs in; a wrong password is refused and reset with the texted code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        // No signIn here: both tests start signed out.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.close(server);
    }

    /** The page the login screen shows on top. */
    private static Fragment page(LoginActivity login) {
        // Looked up afresh on each call because each step replaces the fragment, so a kept
        // reference would go stale.
        return login.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container);
    }

    /**
     * Cast to TextView so the same helper fills EditText fields.
     */
    private static void type(Fragment page, int id, String text) {
        ((TextView) page.getView().findViewById(id)).setText(text);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signUpSignsInAndChatConnects() throws Exception {
        // MainActivity is opened first so it is running when the sign-in happens and can log the
        // chat in, which the test checks at the end.
        StandIn.open(MainActivity.class, null);
        final LoginActivity login = StandIn.open(LoginActivity.class, null);
        StandIn.tap(page(login).getView().findViewById(R.id.register));
        // Both the view and the next button are checked, since a newly added fragment may not have
        // created its view yet.
        StandIn.waitFor(() -> page(login).getView() != null && page(login).getView().findViewById(R.id.next) != null);
        type(page(login), R.id.phone_number, "13912345678");
        StandIn.tap(page(login).getView().findViewById(R.id.next));
        StandIn.waitFor(() -> page(login) instanceof RegisterNextFragment && page(login).getView() != null);
        final Fragment next = page(login);
        StandIn.tap(next.getView().findViewById(R.id.get_code));
        // get_code leads to RegisterNexTwoFragment, the picture-code page; next is kept so the
        // test can check the return to it.
        StandIn.waitFor(() -> page(login) instanceof RegisterNexTwoFragment && page(login).getView() != null);

        // the picture drawn shows 0000, which counts as a code like any other
        Field drawn = Server.class.getDeclaredField("imgCodes");
        // imgCodes is private to Server, so reflection opens it; replaceAll sets every stored
        // code, whichever key the page's picture uses.
        drawn.setAccessible(true);
        ((Map<String, String>) drawn.get(server)).replaceAll((key, code) -> "0000");
        // the user reads the picture code off the page the screen shows
        String picture = shadowOf((WebView) page(login).getView().findViewById(R.id.img_yanzhe_web)).getLastLoadedUrl();
        // The \A delimiter makes next() return the whole body in one read.
        String html = new Scanner(new URL(picture).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Keeps what lies between <p> and </p>, the last such pair if there are several, since the
        // leading .* is greedy.
        type(page(login), R.id.code_number, html.replaceAll("(?s).*<p>(.*)</p>.*", "$1"));
        StandIn.tap(page(login).getView().findViewById(R.id.next_two_queren));
        // Confirming returns to the kept RegisterNextFragment; the wait also needs the texted code
        // to be recorded on the server.
        StandIn.waitFor(() -> page(login) == next && server.sms("13912345678") != null);

        type(next, R.id.code_number, server.sms("13912345678"));
        type(next, R.id.password, "abc123");
        StandIn.tap(next.getView().findViewById(R.id.register));
        // Registering starts UserCenterActivity for a result, which is checked before the
        // signed-in user.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent profile = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(UserCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("13912345678", App.getInstance().getLoginUser().getTelephone());
        // the main screen hears of the sign-in and logs the chat in with the new user's own account
        StandIn.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        assertEquals(App.getInstance().getLoginUser().getVoipAccount(), CCPAppManager.getClientUser().getUserId());
    }

    @Test
    public void wrongPasswordRefusedThenResetWithTheTextedCode() throws Exception {
        final LoginActivity login = StandIn.open(LoginActivity.class, null);
        Fragment page = page(login);
        type(page, R.id.phone_number, "13800000001");
        type(page, R.id.password, "654321");
        StandIn.tap(page.getView().findViewById(R.id.login));
        StandIn.waitFor(() -> "密码错误".equals(toastText()));
        // A refused login leaves no signed-in user.
        assertNull(App.getInstance().getLoginUser());

        StandIn.tap(page.getView().findViewById(R.id.find_password));
        StandIn.waitFor(() -> page(login) instanceof RetrievePasswordFragment && page(login).getView() != null);
        type(page(login), R.id.phone, "13800000001");
        StandIn.tap(page(login).getView().findViewById(R.id.next));
        StandIn.waitFor(() -> page(login) instanceof RetrievePasswordNextFragment && page(login).getView() != null);
        final Fragment reset = page(login);
        String code = server.sms("13800000001");
        // This always types a wrong code: 654321 if the texted code is 123456, otherwise 123456,
        // so the first finish must be refused.
        type(reset, R.id.code_number, code.equals("123456") ? "654321" : "123456");
        type(reset, R.id.password, "654321");
        StandIn.tap(reset.getView().findViewById(R.id.finish));
        StandIn.waitFor(() -> "验证码错误".equals(toastText()));
        type(reset, R.id.code_number, code);
        StandIn.tap(reset.getView().findViewById(R.id.finish));
        // The correct code resets the password and returns to LocalLoginFragment.
        StandIn.waitFor(() -> page(login) instanceof LocalLoginFragment && page(login).getView() != null);

        type(page(login), R.id.phone_number, "13800000001");
        type(page(login), R.id.password, "654321");
        // Signing in with 654321, the password just set, now succeeds, and the screen finishes
        // with LOGIN_RESULT_OK_CODE.
        StandIn.tap(page(login).getView().findViewById(R.id.login));
        StandIn.waitFor(() -> App.getInstance().getLoginUser() != null);
        assertEquals(ActivityCode.LOGIN_RESULT_OK_CODE, shadowOf(login).getResultCode());
    }

    /**
     * Returns null when no toast has shown or it has no view, so the waits keep polling instead of
     * throwing.
     */
    private static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View v = ShadowToast.getLatestToast().getView();
        return v == null ? null : ((TextView) v.findViewById(R.id.custom_toast)).getText().toString();
    }
}
