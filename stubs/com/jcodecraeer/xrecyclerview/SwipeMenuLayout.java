// Stand-in for the app's fork of XRecyclerView (com.jcodecraeer.xrecyclerview.SwipeMenuLayout): the root
// of a swipeable row. Its first child is the row's content, filling the row; the other children are the
// menu (e.g. a delete button), laid out to the right of it and revealed by swiping the row to the left.
// Released past half the menu's width the menu opens, else it closes; a tap on an open row's content
// closes it.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SwipeMenuLayout extends ViewGroup {

	private static final int ANIMATION_MS = 250;

	private final Scroller scroller;
	private final int touchSlop;
	private int menuWidth;
	private float downX;
	private float downY;
	private float lastX;
	private boolean swiping;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Closes the menu with a short scroll back. */
	public void smoothCloseMenu() {
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int x) {
		stopSettling();
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_MS);
		postOnAnimation(settle);
	}

	private void stopSettling() {
		scroller.abortAnimation();
		removeCallbacks(settle);
	}

	/** Moves the row one animation frame on towards where the scroller is heading. */
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		menuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			if (i == 0) {
				width = childWidth;
			} else {
				menuWidth += childWidth;
			}
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		// Menu items that match the parent's height take the row's height.
		int rowHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			if (child.getVisibility() != GONE && lp.height == LayoutParams.MATCH_PARENT) {
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(Math.max(0, rowHeight - lp.topMargin - lp.bottomMargin),
								MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			left += lp.leftMargin;
			child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(),
					top + lp.topMargin + child.getMeasuredHeight());
			left += child.getMeasuredWidth() + lp.rightMargin;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				swiping = false;
				stopSettling();
				// A tap on the content of an open row closes it.
				return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					lastX = ev.getX();
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				super.onTouchEvent(ev);
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					cancelPress(ev);
				}
				if (swiping) {
					int x = getScrollX() + (int) (lastX - ev.getX());
					scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
					lastX = ev.getX();
					return true;
				}
				lastX = ev.getX();
				super.onTouchEvent(ev);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
					swiping = false;
					getParent().requestDisallowInterceptTouchEvent(false);
					return true;
				}
				if (getScrollX() > 0) {
					// A tap on an open row closes it instead of clicking it.
					smoothCloseMenu();
					cancelPress(ev);
					return true;
				}
				super.onTouchEvent(ev);
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelPress(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopSettling();
		scrollTo(0, 0);
		super.onDetachedFromWindow();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
