/*
 * Exercises SwipeMenuRecyclerView with a small adapter whose rows are SwipeMenuLayout views, each
 * with a full-width text child and a 120-pixel menu child. The one test first checks that the
 * empty view and the list swap visibility as the shared rows list goes from empty to three
 * entries. It then drives one row with synthetic touch events and runs the main looper to watch
 * its menu scroll open and close.
 */
package com.jcodecraeer.xrecyclerview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeMenuRecyclerViewTest {

	/**
	 * Read by the adapter on every bind and count call; the test changes it directly, so the list
	 * only sees new rows after notifyDataSetChanged.
	 */
	private final List<String> rows = new ArrayList<String>();

	private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Child order matters: the content text is index 0 (bound in onBindViewHolder and read
			// by the test) and the menu is index 1.
			SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext());
			row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
			row.addView(new TextView(parent.getContext()), new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 100));
			TextView delete = new TextView(parent.getContext());
			delete.setText("删除");
			// The menu is 120 wide, which is the scroll offset the test expects once a swipe opens
			// the row.
			row.addView(delete, new ViewGroup.MarginLayoutParams(120, ViewGroup.LayoutParams.MATCH_PARENT));
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
			return new RecyclerView.ViewHolder(row) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) ((ViewGroup) holder.itemView).getChildAt(0)).setText(rows.get(position));
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}
	}

	/**
	 * One event at y 50, the middle of a 100-high row; only x changes between calls, so a sequence
	 * forms a horizontal gesture, and recycle returns the event to the pool after dispatch.
	 */
	private static void touch(View view, int action, float x) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 50, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void listShowsItsRowsOrItsEmptyViewAndRowsSwipeOpenTheirMenu() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		SwipeMenuRecyclerView list = new SwipeMenuRecyclerView(activity);
		TextView empty = new TextView(activity);
		root.addView(list, new FrameLayout.LayoutParams(480, 800));
		root.addView(empty);
		activity.setContentView(root);
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setEmptyView(empty);
		Adapter adapter = new Adapter();
		list.setAdapter(adapter);
		// With zero rows the empty view shows and the list is gone.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		rows.addAll(Arrays.asList("张医生", "李医生", "王医生"));
		adapter.notifyDataSetChanged();
		// Runs the posted layout pass so the new rows are attached before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// Three rows of height 100 fit in the 800-high list, so all of them are laid out as
		// children.
		assertEquals(3, list.getChildCount());
		SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
		assertEquals("李医生", ((TextView) row.getChildAt(0)).getText().toString());
		// The menu is laid out just past the 480-wide content, at x 480, so it stays hidden until
		// the row scrolls.
		assertEquals(480, row.getChildAt(1).getLeft());

		// A leftward drag from x 400 to 250, 150 pixels in all, which is more than the 120-pixel
		// menu.
		touch(row, MotionEvent.ACTION_DOWN, 400);
		touch(row, MotionEvent.ACTION_MOVE, 350);
		touch(row, MotionEvent.ACTION_MOVE, 250);
		touch(row, MotionEvent.ACTION_UP, 250);
		// Gives the settle animation a second of looper time before reading the scroll offset.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(120, row.getScrollX());
		// Closing goes through the method rather than a gesture and needs the looper run to
		// finish.
		row.smoothCloseMenu();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(0, row.getScrollX());
	}
}
