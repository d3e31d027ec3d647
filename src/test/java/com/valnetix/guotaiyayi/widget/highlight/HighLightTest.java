/*
 * Tests HighLight's tip overlay on a bare Activity whose 480×800 FrameLayout page holds 100×50
 * TextViews. The first test lights two views in turn with next mode on, records the rectangle its
 * custom shape is asked to draw, and follows show(), next() and removal through the children of
 * android.R.id.content and the remove callback. The second checks where a tip below its view
 * starts horizontally.
 */
package com.valnetix.guotaiyayi.widget.highlight;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.widget.highlight.interfaces.HighLightInterface;
import com.valnetix.guotaiyayi.widget.highlight.position.OnBottomPosCallback;
import com.valnetix.guotaiyayi.widget.highlight.shape.BaseLightShape;
import com.valnetix.guotaiyayi.widget.highlight.shape.CircleLightShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighLightTest {

	@Test
	public void showsOneTipAtATimeThenRemoves() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout page = new FrameLayout(activity);
		TextView first = new TextView(activity);
		first.setId(1);
		TextView second = new TextView(activity);
		second.setId(2);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 50);
		lp.leftMargin = 20;
		lp.topMargin = 30;
		page.addView(first, lp);
		page.addView(second, new FrameLayout.LayoutParams(100, 50));
		activity.setContentView(page, new ViewGroup.LayoutParams(480, 800));
		// The looper is idled so layout runs and the views have positions before HighLight
		// measures them.
		shadowOf(Looper.getMainLooper()).idle();

		final List<RectF> lit = new ArrayList<>();
		final List<String> removed = new ArrayList<>();
		HighLight highLight = new HighLight(activity).autoRemove(false).intercept(true).enableNext().anchor(page)
				.addHighLight(1, android.R.layout.simple_list_item_1, new OnBottomPosCallback(0, 10),
						new BaseLightShape(0, 0) {
							@Override
							protected void resetRectF4Shape(RectF rectF, float dx, float dy) {
							}

							@Override
							protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
								lit.add(new RectF(viewPosInfo.rectF));
								new Canvas(bitmap).drawRect(viewPosInfo.rectF, new Paint());
							}
						})
				.addHighLight(2, android.R.layout.simple_list_item_1, new OnBottomPosCallback(),
						new CircleLightShape())
				.setOnRemoveCallback(new HighLightInterface.OnRemoveCallback() {
					@Override
					public void onRemove() {
						removed.add("removed");
					}
				});
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		highLight.show();
		assertTrue(highLight.isShowing());
		assertTrue(highLight.isNext());
		assertEquals(2, content.getChildCount());
		// The first view sits at margins 20 and 30 and is 100×50, so it is lit at (20, 30, 120,
		// 80).
		assertEquals(new RectF(20, 30, 120, 80), lit.get(0));
		// The overlay is content's second child and holds one tip at a time. That tip's top margin
		// of 90 is the lit bottom, 80, plus offsetY 10.
		ViewGroup overlay = (ViewGroup) content.getChildAt(1);
		assertEquals(1, overlay.getChildCount());
		// the tip sits below the lit view, offsetY lower
		assertEquals(90, ((FrameLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams()).topMargin);

		highLight.next();
		assertFalse(highLight.isNext());
		assertEquals(1, overlay.getChildCount());
		// The second view uses CircleLightShape, so the recording shape is not called again and
		// the list stays at one.
		assertEquals(1, lit.size());
		highLight.next();
		// A next() past the last tip removes the overlay, leaves content with one child, and fires
		// the callback once.
		assertFalse(highLight.isShowing());
		assertEquals(1, content.getChildCount());
		assertEquals("[removed]", removed.toString());
	}

	@Test
	public void tipUnderTheLitViewStartsAtItsMiddle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout page = new FrameLayout(activity);
		TextView lit = new TextView(activity);
		lit.setId(1);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 50);
		lp.leftMargin = 20;
		page.addView(lit, lp);
		activity.setContentView(page, new ViewGroup.LayoutParams(480, 800));
		shadowOf(Looper.getMainLooper()).idle();

		new HighLight(activity).anchor(page)
				.addHighLight(1, android.R.layout.simple_list_item_1, new OnBottomPosCallback(0, 10), new CircleLightShape())
				.show();
		// Idled again after show() so the tip is laid out before getLeft is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewGroup overlay = (ViewGroup) content.getChildAt(1);
		// The lit view spans x 20 to 120, so its middle is 70; with offsetX 0 the tip's left edge
		// is 70.
		assertEquals(70, overlay.getChildAt(0).getLeft());
	}
}
