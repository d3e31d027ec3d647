/*
 * Arranges children left to right and wraps to a new line when the next one would pass the
 * available width. onMeasure and onLayout run the same wrapping test on widths that include
 * margins: the first adds up line widths and heights to get the size, and the second places each
 * child. After layout the total content height is passed to the listener together with the view
 * given to setXCFRootView. The generateLayoutParams overrides make every child carry
 * MarginLayoutParams, which both passes cast to.
 */
package com.valnetix.guotaiyayi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，一行放不下就换行。
 * 排好后把总高度通过 OnXCFlowLayoutChangeListener 告诉外层(setXCFRootView 给的View)。
 */
public class XCFlowLayout extends ViewGroup {

	private View rootView;
	private OnXCFlowLayoutChangeListener onXCFlowLayoutChangeListener;

	public XCFlowLayout(Context context) {
		super(context);
	}

	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 高度要跟着本布局变化的外层View
	 */
	public void setXCFRootView(View rootView) {
		this.rootView = rootView;
	}

	public void setOnXCFlowLayoutChangeListener(OnXCFlowLayoutChangeListener listener) {
		this.onXCFlowLayoutChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width nothing ever wraps, so all children go on one line.
		int maxLineWidth = modeWidth == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: sizeWidth - getPaddingLeft() - getPaddingRight();
		int width = 0;
		int height = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against this layout's full spec minus padding and its own
			// margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test puts a child wider than the line on a line of its own instead
			// of leaving an empty line. Example: a 300 px line with children of 120 px each puts
			// two on the first line and wraps the third.
			if (lineWidth + childWidth > maxLineWidth && lineWidth > 0) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// An EXACTLY width uses the spec size; otherwise the widest line plus padding goes through
		// resolveSize.
		setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right limit in local coordinates; since left starts at the left padding, this test
		// matches the one in onMeasure as long as the laid-out width equals the measured width.
		int maxLineWidth = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// left > padding mirrors lineWidth > 0 in onMeasure: the first child on a line never
			// wraps.
			if (left + childWidth > maxLineWidth && left > getPaddingLeft()) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		if (onXCFlowLayoutChangeListener != null) {
			// Reports the top of the last line plus its height plus bottom padding, or just the
			// padding when no child is visible; this runs on every layout pass.
			onXCFlowLayoutChangeListener.onChildViewLayoutCompleted(this, rootView,
					top + lineHeight + getPaddingBottom());
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Returning false makes ViewGroup convert foreign params through
		// generateLayoutParams(LayoutParams) when a child is added.
		return p instanceof MarginLayoutParams;
	}

	/**
	 * 子View排好后回调
	 */
	public interface OnXCFlowLayoutChangeListener {
		/**
		 * @param view 本布局
		 * @param rootview setXCFRootView 给的View
		 * @param lineHight 排好后的总高度
		 */
		void onChildViewLayoutCompleted(View view, View rootview, int lineHight);
	}
}
