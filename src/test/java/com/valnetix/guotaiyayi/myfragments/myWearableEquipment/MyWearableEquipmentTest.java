package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.myactivities.maps.DeviceSecurityMapActivity;
import com.valnetix.guotaiyayi.StandIn;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentBandActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentMainActivity;
import com.valnetix.guotaiyayi.myactivities.MyWearableEquipmentRecordActivity;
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

/** J40: binding the watch by its IMEI, then its step record read from the device server, and its safe area cleared. */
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

		// the safe area: a four-cornered fence is drawn with its times, and the title bar's 清除 clears it
		StandIn.answer(h -> ApiService2.service.postFencesPoints("/865000000000001/fences/1",
				"{\"type\":\"Polygon\",\"coordinates\":[[[118.1,24.47],[118.11,24.47],[118.11,24.48],[118.1,24.48],[118.1,24.47]]]}", h));
		final Activity area = StandIn.open(DeviceSecurityMapActivity.class, null);
		final TextView clear = (TextView) area.findViewById(R.id.other);
		StandIn.waitFor(() -> clear.isShown() && area.findViewById(R.id.layout) != null);
		assertEquals("清除", clear.getText().toString());
		StandIn.touch(clear);
		StandIn.waitFor(() -> area.findViewById(R.id.layout).getVisibility() == View.GONE);
	}
}
