package com.valnetix.guotaiyayi;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.base.Config;
import com.valnetix.guotaiyayi.base.ConfigManager;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.ronglianyun.utils.FileAccessor;
import com.valnetix.guotaiyayi.myactivities.MyOrderNewActivity;
import com.valnetix.guotaiyayi.mybeans.OrderInfo;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.Md5Util;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens' tests: the backend stand-in started on a free port, the app pointed at it, signing in, waiting. */
public class StandIn {

    /** Starts the backend stand-in and points both API services of the running App, the uploads and the outside web services at it. */
    public static Server start() throws Exception {
        forgetTaps();
        Server server = Server.start(0);
        App app = (App) RuntimeEnvironment.getApplication();
        ApiService.getInstance().init(app, server.url(), null);
        ApiService2.getInstance().init(app, server.url() + "/watch");
        System.setProperty("qiniu.upload.url", server.url() + "/upload"); // the Qiniu stand-in's uploads
        Config config = ConfigManager.getInstance().getConfig();
        config.baiduApiUrl = config.idCardApiUrl = server.url(); // the outside web services it answers too
        // a phone's storage stays put: the one the app took its folders from when it first started (the
        // host gives each test another, but FileAccessor's and the file provider's paths are kept from the first)
        File storage = new File(FileAccessor.APPS_ROOT_DIR).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        return server;
    }

    /**
     * The host's Geocoder as a phone's: a point is answered with the city it lies in, the nearest of the
     * stand-in's cities (Robolectric's own answers no address). The tests that order name it in @Config(shadows).
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        private static final Object[][] CITIES = {{"厦门市", 24.48, 118.09}, {"福州市", 26.07, 119.30}, {"泉州市", 24.87, 118.68}};

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Object[] city = CITIES[0];
            for (Object[] c : CITIES) {
                if (Math.hypot((double) c[1] - latitude, (double) c[2] - longitude)
                        < Math.hypot((double) city[1] - latitude, (double) city[2] - longitude)) {
                    city = c;
                }
            }
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality((String) city[0]);
            return Collections.singletonList(address);
        }
    }

    /** A phone whose geocoder can't be reached (no network or no geocoder backend): a lookup throws. */
    @Implements(Geocoder.class)
    public static class UnreachableGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            throw new IOException("Service not Available");
        }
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
     * A user's finger on what the screen shows (an icon or a label): it goes down and up at the view's middle, through
     * the window (the view scrolled to first), so whatever holds the view there takes the tap. Fails when the view is
     * not shown, has no size or lies off the screen.
     */
    public static void touch(View view) throws Exception {
        forgetTaps();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true); // as a user scrolls
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue("off the screen: " + view, x < view.getRootView().getWidth() && y < view.getRootView().getHeight());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a user sees the whole view: shown, with a size, not cut off by what holds it or by the screen. */
    public static boolean onScreen(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.height() == view.getHeight();
    }

    /** A user's tap on a row of a list, as tap. */
    public static void tapRow(ListView list, int position) throws Exception {
        forgetTaps();
        list.performItemClick(null, position, position);
    }

    /** A user's tap on the map at the point (the Baidu map stand-in keeps the click listener the screen set). */
    public static void tapMap(MapView map, LatLng point) throws Exception {
        Field listener = BaiduMap.class.getDeclaredField("onMapClickListener");
        listener.setAccessible(true);
        ((BaiduMap.OnMapClickListener) listener.get(map.getMap())).onMapClick(point);
    }

    /** Sets the last tap time KeyboardUtil keeps (a static, that outlives a test) far back. */
    private static void forgetTaps() throws Exception {
        Field lastTap = KeyboardUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
    }

    /** The head of a detail page: the first row of its pull list (where the page shows its name and price), once there. */
    public static View head(Activity page, int list) throws Exception {
        ListView rows = ((PullToRefreshListView) page.findViewById(list)).getRefreshableView();
        waitFor(() -> rows.getHeaderViewsCount() > 1);
        return rows.getAdapter().getView(1, null, rows);
    }

    /**
     * On the time screen the form just opened, taps the days in turn and on each its free times until one fits (late
     * in the day today's are past), and hands the choice back to the form.
     */
    public static void chooseTime(Activity form) throws Exception {
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity times = open(Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick);
        GridView grid = times.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        ViewGroup days = times.findViewById(R.id.dayHsv).findViewById(R.id.containerLayout);
        for (int d = 0; !times.isFinishing(); d++) {
            tap(days.getChildAt(d));
            for (int i = 0; !times.isFinishing() && i < grid.getAdapter().getCount(); i++) {
                if (((ServiceTime) grid.getAdapter().getItem(i)).getStatus() == 0) { // a free time reads dark on the screen's white
                    assertEquals(times.getResources().getColor(R.color.text_dark),
                            ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.timeTv)).getCurrentTextColor());
                    grid.performItemClick(null, i, i);
                }
            }
        }
        shadowOf(form).receiveResult(pick, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
    }

    /** Drags the pull-to-refresh view down from its top and lets go, as a user refreshes it. */
    public static void pullDown(View pull) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 80 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** On the chooser the filter just opened, taps the hospital, then its department, and hands the choice back. */
    public static void chooseDepartment(Activity filter, String hospital, String department) throws Exception {
        Intent pick = shadowOf(filter).getNextStartedActivity();
        Activity choose = open(Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick);
        View page = choose.getWindow().getDecorView();
        for (String word : new String[] {hospital, department}) {
            waitFor(() -> find(page, word) != null);
            touch(find(page, word));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list takes the tap after its pressed state
        }
        shadowOf(filter).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** Opens 我的订单, taps its tab at this position and waits for the order's row; returns the status the row shows. */
    public static String orderRowStatus(int tab, int orderId) throws Exception {
        return ((TextView) orderRowView(tab, orderId).findViewById(R.id.orderStatusTv)).getText().toString();
    }

    /** Opens 我的订单, taps its tab at this position and waits for the order's row (its amount, count and status). */
    public static View orderRowView(int tab, int orderId) throws Exception {
        Activity orders = open(MyOrderNewActivity.class, null);
        tap(((ViewGroup) orders.findViewById(R.id.containerLayout)).getChildAt(tab));
        View[] row = new View[1];
        waitFor(() -> {
            ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.orderListView)).getRefreshableView();
            ListAdapter a = rows.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (a.getItem(i) instanceof OrderInfo && ((OrderInfo) a.getItem(i)).getOrderId() == orderId) {
                    row[0] = a.getView(i, null, rows);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The shown text view in the tree with the text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Checks each shown word of a tab strip (the text view with this id in each tab) stands apart from the one before; returns where the last ends. */
    public static int apart(ViewGroup tabs, int word) {
        int[] at = new int[2];
        int end = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView w = tabs.getChildAt(i).findViewById(word);
            if (w.isShown()) {
                w.getLocationInWindow(at);
                assertTrue(w.getText() + " apart", at[0] > end);
                end = at[0] + w.getWidth();
            }
        }
        return end;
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
