package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentBandActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentMainActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentRecordActivity;
import com.valnetix.guotaiyayi.myactivities.MySOSSetPhoActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableMoreActivity;
import com.valnetix.guotaiyayi.myactivities.slidingmenu.MainActivity;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J40: binding the watch by its IMEI; from 我的's 我的手表设备 its SIM number is typed; its step record read from the device server. */
@RunWith(RobolectricTestRunner.class)
public class MyWearableEquipmentTest {

	private Server server;

	@Before
	public void start() throws Exception {
		server = StandIn.start();
		StandIn.signIn();
	}

	@After
	public void stop() {
		StandIn.close(server);
	}

	@Test
	public void bindTheWatchThenShowItsStepRecord() throws Exception {
		final App app = (App) RuntimeEnvironment.getApplication();
		final Activity band = StandIn.open(MyWearableEquipmentBandActivity.class, null);
		EditText imei = (EditText) band.findViewById(R.id.etBandImei);
		imei.setText("865000000000001");
		band.findViewById(R.id.btBand).performClick();
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return band.isFinishing();
			}
		});
		Intent next = shadowOf(band).getNextStartedActivity();
		assertEquals(MyWearableEquipmentMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("865000000000001", app.getLoginUser().getImei15());
		assertEquals("865000000000001", TokenSpUtil.getUserToken(app).getImei15());

		// from 我的, the bound watch's SIM number is typed on 管理 > SIM卡客服电话
		MainActivity main = StandIn.open(MainActivity.class, null);
		StandIn.touch(main.findViewById(R.id.txv_act_main_cart)); // 我的
		StandIn.touch(label(main, R.id.llMyWearableEquipment)); // 我的手表设备
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWearableEquipmentMainActivity.class.getName(), next.getComponent().getClassName());
		// as the watch page's 管理 opens it (that page itself fails on the stand-in's device record: no remaining_power_updated_at)
		final Activity more = StandIn.open(MyWearableMoreActivity.class, new Intent(app, MyWearableMoreActivity.class));
		StandIn.waitFor(() -> more.findViewById(R.id.rlLoading).getVisibility() == View.GONE); // the watch's settings loaded
		StandIn.touch(label(more, R.id.sim_call_lay)); // SIM卡客服电话
		final Activity sim = StandIn.open(MySOSSetPhoActivity.class, shadowOf(more).getNextStartedActivity());
		EditText number = (EditText) sim.findViewById(R.id.user_text_pho_edt);
		assertEquals("13900000001", number.getText().toString()); // the number the watch has
		number.setText("13900000009");
		StandIn.touch(sim.findViewById(R.id.go_shrint_btn)); // 确定
		StandIn.waitFor(sim::isFinishing);
		assertEquals("13900000009", app.getLoginUser().getSim_phone());

		Intent record = new Intent(app, MyWearableEquipmentRecordActivity.class).putExtra("stepNumTarget", 0);
		Activity recordActivity = StandIn.open(MyWearableEquipmentRecordActivity.class, record);
		final TextView today = (TextView) recordActivity.findViewById(R.id.tvTodayStep);
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return today.getText().length() > 0;
			}
		});
		assertEquals("5230步", today.getText().toString());
		assertEquals("今日目标 6000 步", ((TextView) recordActivity.findViewById(R.id.tvStepTarget)).getText().toString());
	}

	/** The word of a row, scrolled into view as a user would. */
	private static View label(Activity screen, int row) {
		View word = ((ViewGroup) screen.findViewById(row)).getChildAt(0);
		word.requestRectangleOnScreen(new Rect(0, 0, word.getWidth(), word.getHeight()), true);
		return word;
	}
}
