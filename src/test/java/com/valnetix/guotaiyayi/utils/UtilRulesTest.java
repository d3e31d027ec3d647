/*
 * Checks the plain utility classes on the JVM: ID-card validation, price formatting, time
 * conversions, message day labels, string checks, and the reflective REST proxy
 * GtyyUtil.RestHandler. Before each test the default time zone is set to Asia/Shanghai, and it is
 * restored after, so the fixed times read as UTC+8 on any machine.
 */
package com.valnetix.guotaiyayi.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.valnetix.guotaiyayi.annotation.GET;
import com.valnetix.guotaiyayi.annotation.Query;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the plain utilities (no Android needed). */
public class UtilRulesTest {

	/**
	 * TimeZone.setDefault is JVM-wide, so the old zone is saved here and put back afterwards to
	 * keep it from leaking into later tests.
	 */
	private TimeZone zone;

	@Before
	public void chinaTime() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreTime() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void idCardNumbers() throws Exception {
		assertTrue(IDCardValidate.IDCardValidate("11010519491231002X"));
		assertTrue(IDCardValidate.IDCardValidate("11010519491231002x"));
		// The 15-digit form with a two-digit year is accepted too.
		assertTrue(IDCardValidate.IDCardValidate("110105491231002"));
		assertFalse(IDCardValidate.IDCardValidate("110105194912310021")); // check digit
		assertFalse(IDCardValidate.IDCardValidate("11010519491331002X")); // 13th month
		assertFalse(IDCardValidate.IDCardValidate("99010519491231002X")); // no such province
		assertFalse(IDCardValidate.IDCardValidate("1101051949123100"));
		assertFalse(IDCardValidate.IDCardValidate(""));
	}

	@Test
	public void prices() {
		assertEquals("185.00", PriceUtil.price(2 * 100 - 15));
		// 2350 / 1000.0 is 2.35, printed with two decimals; 0.125 becomes 0.13, so a half rounds
		// up.
		assertEquals("2.35", PriceUtil.price(2350 / 1000.0));
		assertEquals("0.13", PriceUtil.price(0.125));
		// Compared as a number, since only the value 24.49 is fixed, not its string form.
		assertEquals(24.49, Double.parseDouble(PriceUtil.price(24.49442)), 0);
		// Trailing zeros and then a bare dot are dropped; "120" has no dot, so it keeps its zero.
		assertEquals("12.5", PriceUtil.subZeroAndDot("12.50"));
		assertEquals("12", PriceUtil.subZeroAndDot("12.0"));
		assertEquals("120", PriceUtil.subZeroAndDot("120"));
	}

	@Test
	public void timeConversions() {
		// format2String takes seconds: 0 is 08:00 in Shanghai, and 86400 is one day later.
		// format2String2 takes milliseconds.
		assertEquals("1970-01-01 08:00:00", DateTimeUtil.format2String(0));
		assertEquals("01-02 08:00", DateTimeUtil.format2String(86400, "MM-dd HH:mm"));
		assertEquals("1970-01-02", DateTimeUtil.format2String2(86400000L, "yyyy-MM-dd"));
		long seconds = DateTimeUtil.getTimeStamp("2024-01-05 10:30:00");
		// 2024-01-05 00:00 UTC is 1704412800; adding 2.5 hours (9000 s) gives 02:30 UTC, which is
		// 10:30 in UTC+8.
		assertEquals(1704421800L, seconds);
		assertEquals("2024-01-05 10:30:00", DateTimeUtil.format2String(seconds));
		assertEquals(DateTimeUtil.getDayStamp("2024-01-05") * 1000, DateTimeUtil.getDayStampThirteen("2024-01-05"));
		// 1704412800 + 28800 seconds is 08:00 UTC, which is 16:00 local, returned in milliseconds.
		assertEquals(1704441600000L, DateTimeUtil.getDayStamp2("2024-01-05 16:00", "yyyy-MM-dd HH:mm"));
		// 2024-01-05 is a Friday; the overload taking 1 labels the Sunday 7th in the 星期 form.
		assertEquals("周五", DateTimeUtil.getWeek("2024-01-05"));
		assertEquals("星期日", DateTimeUtil.getWeek("2024-01-07", 1));
		// 510 splits into 8 units of 60 with 30 left, hence 08:30.
		assertEquals("08:30", DateTimeUtil.formatTime(510));
		// The stamp is a whole number of minutes in seconds; the seconds form times 1000 must
		// equal the millisecond form.
		assertEquals(0, DateTimeUtil.getTodayStamp() % 60);
		assertEquals(DateTimeUtil.getTodayStamp() * 1000, DateTimeUtil.getTodayStamp2("yyyy-MM-dd"));

		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -30);
		// A birth exactly 30 years ago counts 30; moved one day later, the birthday has not come
		// yet and the age is 29.
		assertEquals(30, DateTimeUtil.getAge(birth.getTimeInMillis()));
		birth.add(Calendar.DAY_OF_MONTH, 1); // the 30th birthday is tomorrow
		assertEquals(29, DateTimeUtil.getAge(birth.getTimeInMillis()));
	}

	@Test
	public void messageDayLabels() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 1);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// 00:01 today reads 今天; two minutes back crosses midnight to 昨天; three more days back
		// gives a weekday, where DAY_OF_WEEK 1 (Sunday) indexes 日.
		assertEquals("今天00:01", DateUtil.displayTime(day.getTimeInMillis()));
		day.add(Calendar.MINUTE, -2); // yesterday 23:59
		assertEquals("昨天23:59", DateUtil.displayTime(day.getTimeInMillis()));
		day.add(Calendar.DAY_OF_MONTH, -3); // the weekday of that date this year
		assertEquals("周" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1) + " 23:59",
				DateUtil.displayTime(day.getTimeInMillis()));
	}

	@Test
	public void stringChecks() {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(" \t"));
		assertFalse(StringUtil.isEmpty("a"));
		// Eleven digits starting 13 pass; a 12 prefix or only ten digits fail.
		assertTrue(StringUtil.isMobileNumber("13800138000"));
		assertFalse(StringUtil.isMobileNumber("12800138000"));
		assertFalse(StringUtil.isMobileNumber("1380013800"));
		// Each Chinese character counts 2 and each ASCII letter 1: 2×2 + 2 = 6.
		assertEquals(6, StringUtil.getChineseLength("张三ab"));
		// stringFilter keeps only the Chinese; stringnumFilter also keeps digits but still drops
		// letters and "!".
		assertEquals("张三", StringUtil.stringFilter("张a三1"));
		assertEquals("张三1", StringUtil.stringnumFilter("张a三1!"));
		// A surrogate pair counts as emoji; CJK text and the full-width comma do not.
		assertTrue(StringUtil.containsEmoji("hi\uD83D\uDE00"));
		assertFalse(StringUtil.containsEmoji("你好，world"));
		assertEquals("AB12 ", StringUtil.fullToHalf("ＡＢ１２\u3000"));
		// The Luhn checksum passes for 4111111111111111; changing the last digit breaks it.
		assertTrue(StringUtil.checkBankCard("4111111111111111"));
		assertFalse(StringUtil.checkBankCard("4111111111111112"));
		assertEquals(Arrays.asList("1", "2", "3"), StringUtil.StringToList("1,2,3"));
	}

	/** A REST method carrying a second annotation after its verb. */
	interface NewsService {
		@GET("/news")
		@Deprecated
		void news(@Query("Id") int id, JsonHttpResponseHandler handler);
	}

	@Test
	public void aRestMethodWithASecondAnnotationIsSentOnce() {
		final List<String> sent = new ArrayList<String>();
		// get is overridden to record the URL and params instead of sending them, and returns no
		// handle.
		AsyncHttpClient client = new AsyncHttpClient() {
			@Override
			public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
				sent.add(url + "?" + params);
				return null;
			}
		};
		NewsService news = (NewsService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {NewsService.class}, new GtyyUtil.RestHandler("http://host/api", client));
		news.news(7, null);
		// Exactly one entry shows the request went out once, with the base URL joined to the path
		// and Id=7 taken from @Query.
		assertEquals(Arrays.asList("http://host/api/news?Id=7"), sent);
	}
}
