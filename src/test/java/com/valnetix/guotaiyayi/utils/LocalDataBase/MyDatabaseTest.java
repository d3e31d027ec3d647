/*
 * Checks that MyDatabase returns province, city and county rows and the name/id lookups between
 * them. It also checks that a database file named areas exists in the app's database folder
 * afterwards.
 */
package com.valnetix.guotaiyayi.utils.LocalDataBase;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyDatabaseTest {

	private static List<String> names(Cursor c) {
		List<String> names = new ArrayList<>();
		// The first row is read before any moveToNext, so this relies on the cursors coming back
		// already on their first row. An empty cursor gives an empty list, and column 2 holds the
		// area name.
		for (boolean more = c.getCount() > 0; more; more = c.moveToNext()) {
			names.add(c.getString(2));
		}
		c.close();
		return names;
	}

	@Test
	public void areasComeFromTheBundledDatabase() {
		Application app = RuntimeEnvironment.getApplication();
		MyDatabase db = new MyDatabase(app);
		assertTrue(names(db.getProvinces()).contains("福建省"));
		List<String> cities = names(db.getCities(350000));
		assertTrue(cities.contains("厦门市"));
		assertTrue(names(db.getCounties(350200)).contains("思明区"));
		assertEquals("350200", db.getCityIdByName("厦门"));
		assertEquals("350000", db.getProvinceIdByCityId("350200"));
		// An unknown city name gives the string "0", not null.
		assertEquals("0", db.getCityIdByName("不存在"));
		assertTrue(app.getDatabasePath("areas").exists());
	}
}
