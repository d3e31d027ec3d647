package com.valnetix.guotaiyayi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens' tests: the backend stand-in started on a free port, the app pointed at it, signing in, waiting. */
public class StandIn {

    /** Starts the backend stand-in and points both API services of the running App and the uploads at it. */
    public static Server start() throws Exception {
        forgetTaps();
        Server server = Server.start(0);
        App app = (App) RuntimeEnvironment.getApplication();
        ApiService.getInstance().init(app, server.url(), null);
        ApiService2.getInstance().init(app, server.url() + "/watch");
        System.setProperty("qiniu.upload.url", server.url() + "/upload"); // the Qiniu stand-in's uploads
        return server;
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Creates, starts and resumes the screen, as a user opening it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Closes the screens the test opened (a resumed screen marks the app as in the foreground, which
     * would outlive the test) and stops the backend stand-in.
     */
    public static void close(Server server) {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        if (server != null) {
            server.stop();
        }
    }

    /** A user's tap, well after the last one (the screens ignore a tap within 500 ms of another). */
    public static void tap(View view) throws Exception {
        forgetTaps();
        view.performClick();
    }

    /**
     * A user's finger on what the view shows (its label or icon): a touch at its centre, sent to the
     * screen, so it reaches whatever takes taps there (the container the label stands in).
     */
    public static void touch(View view) throws Exception {
        forgetTaps();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown or no room", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap on a row of a list, as tap. */
    public static void tapRow(ListView list, int position) throws Exception {
        forgetTaps();
        list.performItemClick(null, position, position);
    }

    /** Sets the last tap time KeyboardUtil keeps (a static, that outlives a test) far back. */
    private static void forgetTaps() throws Exception {
        Field lastTap = KeyboardUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
    }

    /** One API call of the test's own. */
    public interface Request {
        void send(ApiResponHandler handler);
    }

    /** Sends the request and waits for its answer. */
    public static JSONObject answer(Request request) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        request.send(new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Signs the seeded user (13800000001 / 123456) in through the app's own login call, as the login screen does. */
    public static User signIn() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        JSONObject answer = answer(h -> ApiService.getInstance().service.phoneLogin(HeaderUtil.getHeader(app, null),
                "13800000001", Md5Util.md5("123456"), h));
        User user = new Gson().fromJson(answer.getJSONObject("Response").toString(), User.class);
        app.setLoginUser(user);
        TokenSpUtil.saveUser(app, user);
        return user;
    }

    /** The text of the latest toast (the app's toasts are custom views). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(toast.getView());
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Runs the main looper (where loopj answers arrive), then until the condition holds; fails after 30 s (the whole suite may run on a busy machine). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
