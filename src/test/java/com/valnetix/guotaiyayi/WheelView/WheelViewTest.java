/*
 * Builds a WheelView over seven string items with five visible and records each change its
 * listener reports as "old>new". The current item is moved first by setCurrentItem, then by drags
 * sent as touch events after a manual measure and layout. The final string checks the order and
 * values of every reported change.
 */
package com.valnetix.guotaiyayi.WheelView;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	@Test
	public void movesToTheChosenItemBySetAndByDrag() {
		// Filled by the listener in call order; compared as a whole at the end.
		final List<String> changes = new ArrayList<>();
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(),
				new String[] { "a", "b", "c", "d", "e", "f", "g" }));
		wheel.setVisibleItems(5);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		// From the default item 0, this reports "0>3".
		wheel.setCurrentItem(3);
		// 9 lies past the last index, 6.
		wheel.setCurrentItem(9); // out of range: ignored
		assertEquals(3, wheel.getCurrentItem());

		// Width exactly 300; the unspecified height lets the wheel choose its own height from its
		// visible items.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
		// Five items show, so one item's height is a fifth of the wheel; the drag distances below
		// are measured in it.
		float item = wheel.getMeasuredHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		// dragged up by 1.7 items: two items on, snapped
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 400 - item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 400 - 1.7f * item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, 400 - 1.7f * item, 0));
		// A 1.7-item drag snaps to two whole items, so item 3 becomes 5, reported as two steps:
		// "3>4" then "4>5".
		assertEquals(5, wheel.getCurrentItem());
		// dragged far down: stops at the first item
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_DOWN, 150, 0, 0));
		// Twenty items down from item 5 would pass the start; the wheel stops at 0, reported as
		// the single change "5>0".
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 20 * item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150, 20 * item, 0));
		assertEquals(0, wheel.getCurrentItem());
		assertEquals("[0>3, 3>4, 4>5, 5>0]", changes.toString());
	}
}
