/*
 * Drives BaseFragmentActivity and BaseFragment under Robolectric. The host puts the fragment from
 * onLoadFragment into fl_base_fragment_container, and the fragment inflates the layout from
 * onViewRes and binds @InjectView fields, including those declared in a superclass. Its hooks run
 * in a fixed order. A second test stacks a fragment with showFragment, walks back with backFun
 * until the activity finishes, and checks a static flag that pause turns off.
 */
package com.valnetix.guotaiyayi.framwork.core.fragment;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentActivityTest {

	public static class PageFragment extends BaseFragment {
		/**
		 * This id is the root of activity_base_fragment, so the bound view is the fragment's root
		 * view itself.
		 */
		@InjectView(R.id.fl_base_fragment_container)
		FrameLayout container;
		List<String> calls = new ArrayList<>();
		FrameLayout seenInCreated;

		@Override
		protected void onArguments(Bundle savedInstanceState) {
			calls.add("arguments");
		}

		@Override
		protected int onViewRes(Bundle savedInstanceState) {
			calls.add("viewRes");
			return R.layout.activity_base_fragment;
		}

		@Override
		protected void onFragmentCreated(Bundle savedInstanceState) {
			calls.add("created");
			// Taken here to prove that injection is done before onFragmentCreated runs.
			seenInCreated = container;
		}

		@Override
		protected void onInitView(View view, Bundle savedInstanceState) {
			calls.add("initView");
		}
	}

	/** A subclass of a page: the fields of both classes are bound. */
	public static class SubPageFragment extends PageFragment {
		@InjectView(R.id.fl_base_fragment_container)
		private View own;
	}

	public static class HostActivity extends BaseFragmentActivity {
		/**
		 * Created by the field initialiser before onCreate, so the test reaches the same instance
		 * through act.first.
		 */
		SubPageFragment first = new SubPageFragment();

		@Override
		protected Fragment onLoadFragment() {
			return first;
		}
	}

	@Test
	public void showsLoadedFragmentWithInjectedViews() {
		HostActivity act = Robolectric.buildActivity(HostActivity.class).setup().get();
		SubPageFragment f = act.first;

		assertSame(f, act.getSupportFragmentManager().findFragmentById(R.id.fl_base_fragment_container));
		assertSame(f.rootView, f.getView());
		assertSame(f.rootView, f.container);
		assertSame(f.rootView, f.own);
		assertSame(f.container, f.seenInCreated);
		// Arguments come before the layout id is asked for, and views are bound before created;
		// initView runs last.
		assertEquals(Arrays.asList("arguments", "viewRes", "created", "initView"), f.calls);
		assertTrue(f.isVisible());
	}

	@Test
	public void showFragmentStacksAndBackFunReturnsThenFinishes() {
		ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class).setup();
		HostActivity act = c.get();
		// The flag is true once setup has resumed the activity, and false after pause.
		assertTrue(BaseFragmentActivity.getBaseBooleanF());

		PageFragment second = new PageFragment();
		act.showFragment(second);
		// The transaction is applied now so that the visibility checks see it.
		act.getSupportFragmentManager().executePendingTransactions();
		assertTrue(second.isVisible());
		assertTrue(act.first.isHidden());
		// The first fragment is hidden, not removed, so the manager holds two.
		assertEquals(2, act.getSupportFragmentManager().getFragments().size());

		// With two fragments, backFun drops the top one and shows the previous one again.
		act.backFun();
		act.getSupportFragmentManager().executePendingTransactions();
		assertTrue(act.first.isVisible());
		assertFalse(second.isAdded());
		assertFalse(act.isFinishing());

		// With only the loaded fragment left, backFun finishes the activity instead.
		act.backFun();
		assertTrue(act.isFinishing());

		c.pause();
		assertFalse(BaseFragmentActivity.getBaseBooleanF());
	}
}
