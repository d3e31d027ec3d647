/*
 * Hosts a SlidingMenu in a minimal BaseSlidingFragmentActivity subclass and checks two things. The
 * menu's open and closed states are read from the content view's translationX and the menu frame's
 * visibility. Broadcasts registered through registerReceiver reach handleReceiver only for the
 * listed actions, and only until the activity is destroyed.
 */
package com.valnetix.guotaiyayi.slidingmenu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingMenuTest {

	/**
	 * The content is added as a child of the menu, and the 400 by 800 layout params fix the sizes
	 * the widths below are measured against.
	 */
	public static class ShellActivity extends BaseSlidingFragmentActivity {
		final List<String> received = new ArrayList<>();
		SlidingMenu menu;
		View content;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			menu = new SlidingMenu(this);
			content = new TextView(this);
			menu.addView(content);
			menu.setSecondaryMenu(android.R.layout.simple_list_item_1);
			setContentView(menu, new ViewGroup.LayoutParams(400, 800));
			// Only test.SDK_CONNECT is registered; handleReceiver records every action that
			// reaches it.
			registerReceiver(new String[] { "test.SDK_CONNECT" });
		}

		@Override
		protected void handleReceiver(Context context, Intent intent) {
			received.add(intent.getAction());
		}
	}

	@Test
	public void menuOpensAndClosesAndRegisteredBroadcastsReachTheShell() {
		ActivityController<ShellActivity> controller = Robolectric.buildActivity(ShellActivity.class).setup();
		ShellActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		View menuFrame = activity.menu.getChildAt(0);
		assertEquals(View.INVISIBLE, menuFrame.getVisibility());
		// Closed, the menu frame at child 0 is invisible and 300 px wide inside the 400 px layout.
		assertEquals(300, menuFrame.getWidth());

		// showMenu(false) opens without animation, so the content shifts by 300 at once; the
		// toggles animate, so a second of looper time passes before each check.
		activity.menu.showMenu(false);
		assertEquals(300f, activity.content.getTranslationX(), 0f);
		assertEquals(View.VISIBLE, menuFrame.getVisibility());
		activity.menu.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f, activity.content.getTranslationX(), 0f);
		assertEquals(View.INVISIBLE, menuFrame.getVisibility());
		activity.menu.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(300f, activity.content.getTranslationX(), 0f);

		// test.OTHER was never registered, so only one action is recorded.
		activity.sendBroadcast(new Intent("test.SDK_CONNECT"));
		activity.sendBroadcast(new Intent("test.OTHER"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[test.SDK_CONNECT]", activity.received.toString());
		// After destroy, a further SDK_CONNECT no longer arrives and the count stays at 1.
		controller.destroy();
		activity.sendBroadcast(new Intent("test.SDK_CONNECT"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.received.size());
	}
}
