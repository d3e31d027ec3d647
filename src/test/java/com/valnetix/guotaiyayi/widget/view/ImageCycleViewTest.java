/*
 * Checks ImageCycleView inside a real Activity. After setImageResources with three URLs, the
 * listener is asked to display the current and the next image. About three seconds of looper time
 * move the inner ViewPager on by one page, which brings u2 into view. Clicks on the ImageViews
 * that were handed out are reported with their positions in the URL list.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCycleViewTest {

	@Test
	public void showsImagesCyclesAndReportsClicks() {
		final Map<String, ImageView> shown = new HashMap<>();
		final List<Integer> clicks = new ArrayList<>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageCycleView cycle = new ImageCycleView(activity);
		activity.setContentView(cycle, new ViewGroup.LayoutParams(480, 240));
		cycle.setImageResources(new ArrayList<>(Arrays.asList("u0", "u1", "u2")),
				new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						shown.put(imageURL, imageView);
					}

					@Override
					public void onImageClick(int position, View imageView) {
						clicks.add(position);
					}
				});
		// Runs the work queued on the main looper so the pager creates its first pages and asks
		// for their images.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown.containsKey("u0") && shown.containsKey("u1"));
		// The test takes the ViewPager to be the view's first child.
		ViewPager pager = (ViewPager) cycle.getChildAt(0);
		assertEquals(0, pager.getCurrentItem());

		// 3100 ms is just past a three-second interval. One advance puts the pager on item 1 and
		// makes it create the page for u2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shown.containsKey("u2"));

		shown.get("u2").performClick();
		shown.get("u0").performClick();
		// Positions are indexes into the URL list, so u2 reports 2 and u0 reports 0.
		assertEquals("[2, 0]", clicks.toString());
	}
}
