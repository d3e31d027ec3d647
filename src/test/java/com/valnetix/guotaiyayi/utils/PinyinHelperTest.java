/*
 * Checks PinyinHelper's full pinyin, as space-separated syllables, and its initials. It then
 * checks that CitiesPinyinComparator orders cities by sort letter, with the # group after A–Z.
 */
package com.valnetix.guotaiyayi.utils;

import android.app.Application;

import com.valnetix.guotaiyayi.beans.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinyinHelperTest {

	private static City city(String name) {
		City c = new City();
		String letter = PinyinHelper.getChinesePinyin(name).substring(0, 1).toUpperCase();
		// The sort letter is the uppercased first character of the pinyin. A name whose pinyin
		// does not start with a letter goes under #.
		c.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
		return c;
	}

	@Test
	public void citiesSortByPinyinWithOthersLast() {
		assertEquals("bei jing", PinyinHelper.getChinesePinyin("北京"));
		assertEquals("zs", PinyinHelper.getFirstPinyin("张三"));

		List<City> cities = new ArrayList<>();
		for (String name : new String[]{"郑州", "1号城", "北京", "福州"}) {
			cities.add(city(name));
		}
		Collections.sort(cities, new CitiesPinyinComparator());
		StringBuilder order = new StringBuilder();
		for (City c : cities) {
			order.append(c.getSortLetters());
		}
		// Given 郑州, 1号城, 北京 and 福州, the expected order is B (北京), F (福州), Z (郑州), then # (1号城).
		assertEquals("BFZ#", order.toString());
	}
}
