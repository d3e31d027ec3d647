/*
 * Drives the wearable-watch screens under Robolectric against a server that StandIn.start opens
 * before each test and StandIn.close shuts after it, with each test signed in first. Each screen
 * is opened with StandIn.open, fed the intent the previous screen launched, which
 * shadowOf(...).getNextStartedActivity or its for-result form pops from that screen's queue.
 * Asynchronous results are polled with StandIn.waitFor until a view shows the expected text or
 * visibility. The long test binds an IMEI and then walks the main screen, settings, SIM number,
 * WiFi list, map, safety area and records; the shorter tests each check one screen or failure. The
 * label helper scrolls a row's first child into view before it is touched.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.WheelView.loopview.LoopView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.myactivities.MyHealthMonitoringActivity;
import com.valnetix.guotaiyayi.myactivities.MySOSSetPhoActivity;
import com.valnetix.guotaiyayi.myactivities.MyWIFSetNuuActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentBandActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentMainActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentRecordActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentWeekRecordActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableMoreActivity;
import com.valnetix.guotaiyayi.myactivities.maps.DeviceBaseMapActivity;
import com.valnetix.guotaiyayi.myactivities.maps.DeviceSecurityMapActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding the watch by its IMEI; from 我的's 我的手表设备 its main screen, its SIM number typed, WiFi list, map and
 * safety area, then its step record read from the device server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWearableEquipmentTest {

	/**
	 * Held in a field so stop() can close it and so callBeforeTheWatchsRecordDialsNothing can stop
	 * it part-way through.
	 */
	private Server server;

	@Before
	public void start() throws Exception {
		// The server is started before StandIn.signIn runs, so every test begins signed in.
		server = StandIn.start();
		StandIn.signIn();
	}

	/**
	 * JUnit runs this after a failed test too, so the server is closed whatever the outcome.
	 */
	@After
	public void stop() {
		StandIn.close(server);
	}

	@Test
	public void bindTheWatchThenShowItsStepRecord() throws Exception {
		// Cast to App so the login user it holds can be read after the bind.
		final App app = (App) RuntimeEnvironment.getApplication();
		final Activity band = StandIn.open(MyWearableEquipmentBandActivity.class, null);
		EditText imei = (EditText) band.findViewById(R.id.etBandImei);
		imei.setText("865000000000001");
		// The bind is judged complete when the band screen finishes; only then is its
		// started-activity queue read.
		band.findViewById(R.id.btBand).performClick();
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return band.isFinishing();
			}
		});
		Intent next = shadowOf(band).getNextStartedActivity();
		assertEquals(MyWearableEquipmentMainActivity.class.getName(), next.getComponent().getClassName());
		// The bound IMEI is checked in two places, the in-memory login user and the token stored
		// through TokenSpUtil.
		assertEquals("865000000000001", app.getLoginUser().getImei15());
		assertEquals("865000000000001", TokenSpUtil.getUserToken(app).getImei15());

		// from 我的, 我的手表设备 opens the watch's main screen, which shows its battery; its settings (管理: the SIM
		// number typed, the WiFi list) and its map open from it
		MainActivity home = StandIn.open(MainActivity.class, null);
		// The 我的 tab is touched first so the equipment row can then be reached and touched.
		StandIn.touch(home.findViewById(R.id.txv_act_main_cart)); // 我的
		StandIn.touch(label(home, R.id.llMyWearableEquipment)); // 我的手表设备
		next = shadowOf(home).getNextStartedActivity();
		// Opened with the intent home launched, so the main screen receives whatever extras home
		// put on it.
		final Activity main = StandIn.open(MyWearableEquipmentMainActivity.class, next);
		final TextView power = (TextView) main.findViewById(R.id.tvPersent);
		// The battery text comes back from the server, so the test polls for 80% rather than
		// reading it at once.
		StandIn.waitFor(() -> "80%".equals(power.getText().toString()));
		assertEquals("更新于刚刚", ((TextView) main.findViewById(R.id.tvTimeB)).getText().toString()); // the battery read as asked
		StandIn.touch(label(main, R.id.llManage)); // 管理
		final Activity more = StandIn.open(MyWearableMoreActivity.class, shadowOf(main).getNextStartedActivity());
		// rlLoading turning GONE is the test's signal that the settings have arrived.
		StandIn.waitFor(() -> more.findViewById(R.id.rlLoading).getVisibility() == View.GONE); // the watch's settings loaded
		StandIn.touch(label(more, R.id.sim_call_lay)); // SIM卡客服电话
		final Activity sim = StandIn.open(MySOSSetPhoActivity.class, shadowOf(more).getNextStartedActivity());
		EditText number = (EditText) sim.findViewById(R.id.user_text_pho_edt);
		// The field arrives filled with the server's number; it is changed to ...09 and confirmed,
		// and the screen finishing marks the save, after which the login user must carry the new
		// number.
		assertEquals("13900000001", number.getText().toString()); // the number the watch has
		number.setText("13900000009");
		StandIn.touch(sim.findViewById(R.id.go_shrint_btn)); // 确定
		StandIn.waitFor(sim::isFinishing);
		assertEquals("13900000009", app.getLoginUser().getSim_phone());
		// The WiFi row is touched again on every poll until it launches something;
		// peekNextStartedActivityForResult looks without removing, so the same intent is still
		// there to be popped on the following line.
		StandIn.waitFor(() -> {
			StandIn.touch(label(more, R.id.wifi_set_lay)); // WiFi, once the watch's settings are loaded
			return shadowOf(more).peekNextStartedActivityForResult() != null;
		});
		Activity wifi = StandIn.open(MyWIFSetNuuActivity.class, shadowOf(more).getNextStartedActivityForResult().intent);
		final ListView networks = (ListView) wifi.findViewById(R.id.pers_seeki_listview);
		// Polls until the adapter exists and holds exactly two networks; row 0's name is then read
		// through getView.
		StandIn.waitFor(() -> networks.getAdapter() != null && networks.getAdapter().getCount() == 2);
		assertEquals("home-wifi", ((TextView) networks.getAdapter().getView(0, null, networks)
				.findViewById(R.id.item_text_distance)).getText().toString());
		// The map opens from the main screen, so its intent is taken from main's queue, not from
		// more's.
		StandIn.touch(label(main, R.id.llMap)); // 地图
		Activity map = StandIn.open(DeviceBaseMapActivity.class, shadowOf(main).getNextStartedActivity());
		final TextView located = (TextView) map.findViewById(R.id.timeText);
		StandIn.waitFor(() -> located.getText().toString().startsWith("更新于"));
		// One optional digit 1 to 9 before 分钟, then optional seconds: "更新于 3分钟12秒前" matches while
		// "更新于 12分钟前" does not.
		assertTrue(located.getText().toString().matches("更新于 ([1-9]分钟)?(\\d+秒)?前")); // the last reading, at most 10 minutes ago

		// 安全区域: the seeded fence is drawn (its time panel shows); cleared, then four taps on the map save a new
		// one, drawn again when the map reopens
		StandIn.touch(label(main, R.id.llZoon));
		// Kept so the same safety-area screen can be reopened after the new fence is saved.
		Intent zoneIntent = shadowOf(main).getNextStartedActivity();
		Activity zone = StandIn.open(DeviceSecurityMapActivity.class, zoneIntent);
		// start_time appearing is taken as the sign that the seeded fence and its time panel are
		// drawn.
		StandIn.waitFor(() -> zone.findViewById(R.id.start_time) != null);
		TextView clear = (TextView) zone.findViewById(R.id.other); // the title bar's 清除
		assertEquals("清除", clear.getText().toString());
		StandIn.touch(clear);
		// Clearing hides the layout panel. The four taps then trace a rectangle from latitude
		// 24.47 to 24.49 and longitude 118.09 to 118.11, corner by corner, and the panel showing
		// again marks the save.
		StandIn.waitFor(() -> zone.findViewById(R.id.layout).getVisibility() == View.GONE);
		MapView area = (MapView) zone.findViewById(R.id.bmapView);
		for (double[] p : new double[][] {{24.47, 118.09}, {24.47, 118.11}, {24.49, 118.11}, {24.49, 118.09}}) {
			StandIn.tapMap(area, new LatLng(p[0], p[1]));
		}
		StandIn.waitFor(() -> zone.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
		Activity again = StandIn.open(DeviceSecurityMapActivity.class, zoneIntent);
		// A fresh screen on the same intent must show start_time again, so the new fence has to
		// come back from the server.
		StandIn.waitFor(() -> again.findViewById(R.id.start_time) != null);

		// The record icon opens the step screen. Its text starts empty and is filled from the
		// server, so the test waits for any length before comparing 5230步 and the 6000 target.
		StandIn.touch(main.findViewById(R.id.ivHealthRecord)); // the watch's record icon
		Activity recordActivity = StandIn.open(MyWearableEquipmentRecordActivity.class, shadowOf(main).getNextStartedActivity());
		final TextView today = (TextView) recordActivity.findViewById(R.id.tvTodayStep);
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return today.getText().length() > 0;
			}
		});
		assertEquals("5230步", today.getText().toString());
		assertEquals("今日目标 6000 步", ((TextView) recordActivity.findViewById(R.id.tvStepTarget)).getText().toString());
		StandIn.touch(recordActivity.findViewById(R.id.other)); // 周记录: a screen the manifest declares
		Intent week = shadowOf(recordActivity).getNextStartedActivity();
		// Resolved through the package manager, so a week screen missing from the manifest fails
		// here.
		assertNotNull(app.getPackageManager().resolveActivity(week, 0));
		Activity weekRecord = StandIn.open(MyWearableEquipmentWeekRecordActivity.class, week);
		for (int chart : new int[] {R.id.chartStepsNum, R.id.chartTime, R.id.chartDayHeart, R.id.chartNightHeart,
				R.id.chartSilentHeart, R.id.chartSleep}) {
			View shown = weekRecord.findViewById(chart);
			// Each chart is scrolled into view by asking for a rectangle of its own full size;
			// StandIn.onScreen must then find all of it visible.
			shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true); // scrolled to, as a user
			assertTrue(StandIn.onScreen(shown)); // the whole chart on the screen
		}
	}

	@Test
	public void sleepPeriodEndingAtTenIsKeptAsTen() throws Exception {
		// Opened with no intent; the health screen then comes from the for-result intent that 健康检测
		// starts.
		final Activity more = StandIn.open(MyWearableMoreActivity.class, null);
		StandIn.waitFor(() -> more.findViewById(R.id.rlLoading).getVisibility() == View.GONE);
		StandIn.touch(label(more, R.id.health_dete_lay)); // 健康检测
		Activity health = StandIn.open(MyHealthMonitoringActivity.class, shadowOf(more).getNextStartedActivityForResult().intent);
		StandIn.tap(health.findViewById(R.id.sleep_time_lay)); // 睡眠时间
		Dialog picker = ShadowDialog.getLatestDialog();
		((LoopView) picker.findViewById(R.id.loopview_two)).setCurrentPosition(5); // ends at 10
		StandIn.tap(picker.findViewById(R.id.ok_text_btn));
		final TextView period = (TextView) health.findViewById(R.id.sleep_period_text);
		StandIn.waitFor(() -> period.length() > 0);
		assertEquals("19:00-10:00", period.getText().toString());
	}

	/** 健康检测's 舒张压 row: the value picked there becomes the diastolic pressure, and the systolic stays. */
	@Test
	public void diastolicPickedOnItsRowIsKeptAsDiastolic() throws Exception {
		final Activity more = StandIn.open(MyWearableMoreActivity.class, null);
		StandIn.waitFor(() -> more.findViewById(R.id.rlLoading).getVisibility() == View.GONE);
		StandIn.touch(label(more, R.id.health_dete_lay)); // 健康检测
		Activity health = StandIn.open(MyHealthMonitoringActivity.class, shadowOf(more).getNextStartedActivityForResult().intent);
		StandIn.touch(label(health, R.id.diastolic_blood_lay)); // 舒张压
		Dialog picker = ShadowDialog.getLatestDialog();
		((LoopView) picker.findViewById(R.id.loopView)).setCurrentPosition(40); // 80
		StandIn.tap(picker.findViewById(R.id.ok_text_btn));
		StandIn.waitFor(() -> "修改成功".equals(StandIn.lastToast()));
		assertEquals("140mmHg", ((TextView) health.findViewById(R.id.diastolic_blood_text_one)).getText().toString()); // 收缩压
		assertEquals("80mmHg", ((TextView) health.findViewById(R.id.diastolic_blood_text_two)).getText().toString()); // 舒张压
	}

	/** The watch keeps a home network named in Chinese: 管理's WiFi shows that name. */
	@Test
	public void homeNetworkNamedInChineseShowsItsName() throws Exception {
		MainActivity home = StandIn.open(MainActivity.class, null);
		StandIn.touch(home.findViewById(R.id.txv_act_main_cart)); // 我的
		StandIn.touch(label(home, R.id.llMyWearableEquipment)); // 我的手表设备
		final Activity main = StandIn.open(MyWearableEquipmentMainActivity.class, shadowOf(home).getNextStartedActivity());
		StandIn.waitFor(() -> "80%".equals(((TextView) main.findViewById(R.id.tvPersent)).getText().toString()));
		// A one-element array, because the anonymous handler may only capture effectively final
		// locals and must still set the flag.
		final boolean[] named = new boolean[1];
		// getInstance is called before the static service field is read.
		ApiService2.getInstance();
		// The path carries the bound IMEI. The test waits for success before opening 管理, so the
		// settings screen loads the Chinese name.
		ApiService2.service.postRevampHomeWiFi("/865000000000001/edit/", "家里的网络", new ApiResponHandler() { // as set on the watch
			@Override
			public void onData(JSONObject response) throws JSONException {
				named[0] = response.getBoolean("success");
			}
		});
		StandIn.waitFor(() -> named[0]);
		StandIn.touch(label(main, R.id.llManage)); // 管理
		final Activity more = StandIn.open(MyWearableMoreActivity.class, shadowOf(main).getNextStartedActivity());
		StandIn.waitFor(() -> {
			StandIn.touch(label(more, R.id.wifi_set_lay)); // WiFi, once the watch's settings are loaded
			return shadowOf(more).peekNextStartedActivityForResult() != null;
		});
		Activity wifi = StandIn.open(MyWIFSetNuuActivity.class, shadowOf(more).getNextStartedActivityForResult().intent);
		assertEquals("家里的网络", ((TextView) wifi.findViewById(R.id.my_home_wifi)).getText().toString());
	}

	/** The word of a row, scrolled into view as a user would. */
	private static View label(Activity screen, int row) {
		// The row must be a ViewGroup whose first child is its label. The label asks its
		// ancestors, with immediate set to true, to scroll its whole rectangle into view, so
		// touches land on a visible word.
		View word = ((ViewGroup) screen.findViewById(row)).getChildAt(0);
		word.requestRectangleOnScreen(new Rect(0, 0, word.getWidth(), word.getHeight()), true);
		return word;
	}

	/** The network gone as the map opens: the watch's record never comes, and 一键呼叫 then dials nothing. */
	@Test
	public void callBeforeTheWatchsRecordDialsNothing() throws Exception {
		Activity main = StandIn.open(MyWearableEquipmentMainActivity.class, null);
		// The main screen must have loaded, with its battery shown, before the server is stopped.
		StandIn.waitFor(() -> "80%".equals(((TextView) main.findViewById(R.id.tvPersent)).getText().toString()));
		// Stopped before the map opens, so the map's request fails and tvAgain shows.
		server.stop();
		StandIn.touch(label(main, R.id.llMap)); // 地图
		Activity map = StandIn.open(DeviceBaseMapActivity.class, shadowOf(main).getNextStartedActivity());
		StandIn.waitFor(() -> map.findViewById(R.id.tvAgain).isShown()); // the failure's 重新加载
		StandIn.touch(map.findViewById(R.id.yjhj_icon)); // 一键呼叫
		// A null next intent means the call icon launched nothing.
		assertNull(shadowOf(map).getNextStartedActivity());
	}
}
