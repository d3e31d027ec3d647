/*
 * Checks BaiduLocationHelper under Robolectric using a position supplied through the
 * baidu.location system property. After start and a run of the main looper, that position reaches
 * the listener as a BDLocation with its city and shows up in the static sLatitude/sLontitude
 * fields. requestLocation delivers it once more. The second test checks the distance helper
 * against MapDistance and a GCJ-02/BD-09 round trip through CoordinateUtil.
 */
package com.valnetix.guotaiyayi.utils;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduLocationHelperTest {

	@After
	public void clearPosition() {
		// A system property outlives the test in the same JVM, so it is cleared after each test to
		// keep the fixed position out of later tests.
		System.clearProperty("baidu.location");
	}

	@Test
	public void fixesReachTheListenerWithCityAndAreKeptForOtherScreens() {
		// The value is comma-separated latitude, longitude and two place names, and the fix built
		// from it must report 北京市 as its city.
		System.setProperty("baidu.location", "39.915,116.404,北京市,北京市");
		final List<BDLocation> fixes = new ArrayList<>();
		BaiduLocationHelper helper = new BaiduLocationHelper(RuntimeEnvironment.getApplication());
		helper.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
			@Override
			public void onChange(BDLocation location, double latitude, double lontitude) {
				// A delta of 0 means the listener's separate latitude and longitude arguments must
				// match the BDLocation exactly.
				assertEquals(location.getLatitude(), latitude, 0);
				assertEquals(location.getLongitude(), lontitude, 0);
				fixes.add(location);
			}

			@Override
			public void onError() {
			}
		});
		helper.start();
		// The fix is only counted after the main looper has run its queued work, so without this
		// idle the list would still be empty at the next assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(helper.isStarted());
		assertEquals(1, fixes.size());
		assertEquals("北京市", fixes.get(0).getCity());
		assertEquals(39.915, BaiduLocationHelper.sLatitude, 0);
		assertEquals(116.404, BaiduLocationHelper.sLontitude, 0);

		// While started, an explicit request must give a second fix, which raises the count from 1
		// to 2.
		helper.requestLocation();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, fixes.size());
		helper.stop();
		assertFalse(helper.isStarted());
	}

	@Test
	public void distancesAndCoordinateConversion() {
		// one minute of latitude is about 1853 m
		double d = BaiduLocationHelper.getDistanceFromXtoY(24.0, 118.0, 24.0 + 1 / 60.0, 118.0);
		// One minute is 1/60 of a degree, about 111.2 km / 60 ≈ 1853 m, and the check allows 5 m
		// either way.
		assertEquals(1853, d, 5);
		assertEquals(d, MapDistance.getInstance().getShortDistance(new LatLng(24.0, 118.0), new LatLng(24.0 + 1 / 60.0, 118.0)), 1e-6);

		// GCJ-02 -> BD-09 moves the point by a few hundred metres, and back again
		LatLng bd = CoordinateUtil.getInstance().bd_encrypt(24.4798, 118.0894);
		// The BD-09 point must lie more than 300 m from the input, and decoding it must return the
		// input within 1e-5 degrees, about a metre.
		assertTrue(BaiduLocationHelper.getDistanceFromXtoY(24.4798, 118.0894, bd.latitude, bd.longitude) > 300);
		assertEquals(24.4798, CoordinateUtil.getInstance().bd_decryptLat(bd.latitude, bd.longitude), 1e-5);
		assertEquals(118.0894, CoordinateUtil.getInstance().bd_decryptLong(bd.latitude, bd.longitude), 1e-5);
	}
}
