/*
 * Drives the pull-to-refresh widgets with synthetic touch gestures on views laid out at 480×800: a
 * list of three rows, and a scroll view holding one 2000-pixel child. The tests check which
 * listener method fires for a drag down from the top or up from the bottom under each Mode. They
 * also check that short drags and drags during a refresh fire nothing, and that onRefreshComplete
 * scrolls the widget back to 0. JUnit makes a new instance per test, so calls starts empty in
 * each.
 */
package com.valnetix.guotaiyayi.widget.pulltorefresh;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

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
public class PullToRefreshListViewTest {

	/**
	 * Records the callbacks in order as "down", "up" or "refresh", so the tests can compare it as
	 * text, for example "[down, up]".
	 */
	private final List<String> calls = new ArrayList<>();

	private PullToRefreshListView newList() {
		PullToRefreshListView ptr = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		ptr.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		// Without an exact measure and layout the list would create no row views, so the child
		// count checks and the touch coordinates below need them.
		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 800);
		return ptr;
	}

	/** A finger put down at fromY and moved to toY in steps, then lifted. */
	private static void pull(View v, float fromY, float toY) {
		// Every event shares the down time t. The five moves fall at t+10 to t+50 and the up at
		// t+60, each move going a fifth of the way, so pull(v, 100, 500) moves through 180, 260,
		// 340, 420 and 500.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void showsRowsAndRefreshesOnPullFromTheTop() {
		PullToRefreshListView ptr = newList();
		ListView list = ptr.getRefreshableView();
		// the header row comes first, as the list screens' click positions (position - 1) expect
		assertEquals(4, list.getChildCount());
		assertEquals("b", ((TextView) list.getChildAt(2)).getText().toString());

		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		// A 10-pixel drag stays under the distance needed to start a refresh.
		pull(ptr, 100, 110); // too short: no refresh
		assertTrue(calls.isEmpty());
		pull(ptr, 100, 500);
		assertEquals("[down]", calls.toString());
		assertTrue(ptr.isRefreshing());
		// A second full drag during the refresh must not call the listener again.
		pull(ptr, 100, 500); // ignored while refreshing
		assertEquals(1, calls.size());
		ptr.onRefreshComplete();
		// Completing the refresh must scroll the widget back to 0.
		assertEquals(0, ptr.getScrollY());
		// All three rows fit on screen, so the list is at its end as well as its start, and an
		// upward drag fires the pull-up method.
		pull(ptr, 600, 100);
		assertEquals("[down, up]", calls.toString());
	}

	@Test
	public void callsOnlyForTheEndsTheModeAllows() {
		PullToRefreshListView ptr = newList();
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull(ptr, 600, 100);
		assertTrue(calls.isEmpty());
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull(ptr, 100, 500);
		assertTrue(calls.isEmpty());
		pull(ptr, 600, 100);
		assertEquals("[up]", calls.toString());
		// Ending the refresh first matters: otherwise the drags below would be ignored anyway as
		// "during a refresh", and the count check would prove nothing about DISABLED and
		// MANUAL_REFRESH_ONLY.
		ptr.onRefreshComplete();
		for (PullToRefreshBase.Mode m : new PullToRefreshBase.Mode[] { PullToRefreshBase.Mode.DISABLED,
				PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY }) {
			ptr.setMode(m);
			pull(ptr, 100, 500);
			pull(ptr, 600, 100);
		}
		assertEquals(1, calls.size());
	}

	@Test
	public void scrollViewTakesItsChildAndRefreshesOnPullFromTheTop() {
		PullToRefreshScrollView ptr = new PullToRefreshScrollView(RuntimeEnvironment.getApplication());
		TextView content = new TextView(RuntimeEnvironment.getApplication());
		content.setHeight(2000);
		// The child is added to the wrapper but must end up inside the inner ScrollView, as
		// checked next.
		ptr.addView(content); // as a layout's child would be added
		assertEquals(content, ptr.getRefreshableView().getChildAt(0));
		// The single-method listener gets one onRefresh call whichever direction triggered it.
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				calls.add("refresh");
			}
		});
		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 800);
		pull(ptr, 600, 100); // default mode: only from the top
		assertTrue(calls.isEmpty());
		// With the 2000-pixel child scrolled to 300 the view is not at its top, so a downward drag
		// must not refresh.
		ptr.getRefreshableView().scrollTo(0, 300);
		pull(ptr, 100, 500); // not at the top
		assertTrue(calls.isEmpty());
		ptr.getRefreshableView().scrollTo(0, 0);
		pull(ptr, 100, 500);
		assertEquals("[refresh]", calls.toString());
	}
}
