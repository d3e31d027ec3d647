/*
 * FrameLayout that keeps a menu frame as its bottom child and slides every other child to the
 * right to reveal it. The menu is sized in onMeasure to 75% of this view's measured width.
 * showMenu, toggle and the private showContent share mMenuShowing to decide the direction and when
 * to hide the menu again.
 */
package com.valnetix.guotaiyayi.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在内容下面靠左，打开时内容右移露出菜单。
 * 内容为加入本控件的子View，菜单由 setSecondaryMenu 加载。
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单占的宽度比例 */
	private static final float MENU_WIDTH_RATIO = 0.75f;
	/**
	 * Slide time in milliseconds.
	 */
	private static final long ANIMATION_DURATION = 250;

	private FrameLayout mMenu;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		init(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMenu = new FrameLayout(context);
		mMenu.setVisibility(View.INVISIBLE);
		// Index 0 puts the menu beneath the children from the layout file, which are added after
		// construction.
		addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置菜单的布局
	 */
	public void setSecondaryMenu(int res) {
		// Replaces any earlier menu layout.
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mMenu, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Re-measured exactly at the menu width; for example, a view 1080 px wide gives an 810 px
		// menu at full height.
		mMenu.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	private int getMenuWidth() {
		return (int) (getMeasuredWidth() * MENU_WIDTH_RATIO);
	}

	/**
	 * 打开菜单
	 */
	public void showMenu(boolean animate) {
		mMenuShowing = true;
		mMenu.setVisibility(View.VISIBLE);
		// The content moves right by the menu width, so 810 px in the example above.
		moveContent(getMenuWidth(), animate);
	}

	/**
	 * 关闭菜单，显示内容
	 */
	private void showContent(boolean animate) {
		mMenuShowing = false;
		moveContent(0, animate);
		// Without animation the menu hides at once; with animation, the end action in moveContent
		// hides it.
		if (!animate) {
			mMenu.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 菜单打开时关闭，关闭时打开
	 */
	public void toggle() {
		if (mMenuShowing) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	private void moveContent(final float x, boolean animate) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mMenu) {
				continue;
			}
			// Cancelling first stops an opposite slide that is still running after a quick toggle.
			child.animate().cancel();
			if (animate) {
				child.animate().translationX(x).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						// Checked when the slide ends, so if the menu was reopened mid-slide it
						// stays visible.
						if (!mMenuShowing) {
							mMenu.setVisibility(View.INVISIBLE);
						}
					}
				});
			} else {
				child.setTranslationX(x);
			}
		}
	}
}
