/*
 * Draws a vertical text wheel from a WheelAdapter and lets the user drag it to pick an item.
 * onDraw paints the current item in the value paint with the label appended, paints its neighbours
 * in the grey paint, and draws two lines around the middle row. onTouchEvent adds finger movement
 * to offset, and settle() turns each half row of offset into a step through setCurrentItem, which
 * notifies the listeners. When the finger is released the offset returns to zero, so the wheel
 * snaps onto the current row. Cyclic mode wraps indices past either end; otherwise the ends stop
 * the drag.
 */
package com.valnetix.guotaiyayi.utils.SelectTime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮：中间一行为当前项（后面加上 label），上下拖动切换，可循环。
 */
public class WheelView extends View {

	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Twice the text size, fixed at construction; measuring, drawing and settle() all use it as
	 * the row pitch.
	 */
	private final int itemHeight;

	/** 拖动中偏离当前项的距离，向下为正 */
	private float offset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(0xff999999);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(0xff000000);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xffd0d0d0);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 当前项后面的单位，如"年"
	 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第index项，循环时超出范围会折回
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Java's % keeps the sign of the dividend, so the value is taken modulo twice: with
			// count 12, index -1 becomes ((-1) + 12) % 12 = 11, and index 13 becomes 1.
			index = ((index % count) + count) % count;
		}
		// Listeners fire only on a real change, so selecting the current index again notifies no
		// one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for exactly five rows plus padding, and resolveSize lets the parent cap or force
		// that height; the width is always the spec size.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// Rows drawn on each side of the centre; at the natural height 5 * itemHeight this is 5 /
		// 2 + 1 = 3, one more than is fully visible, so a row is already drawn as the drag slides
		// it in.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? valuePaint : itemsPaint;
			if (i == 0 && label != null) {
				text = text + label;
			}
			// Every row shifts by the drag offset; subtracting half of descent + ascent centres
			// the glyphs vertically on y instead of sitting them on the baseline.
			float y = centerY + i * itemHeight + offset;
			canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
		float top = centerY - itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Settling during the move changes the current item while the finger is still down and
			// keeps offset within half a row.
			settle();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			// Whatever offset remains after settling is under half a row and is dropped, so the
			// wheel snaps to the current row.
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * 偏移超过半行就换到相邻的一项；不循环时两端停住
	 */
	private void settle() {
		// Dragging down gives a positive offset and selects earlier items. Example: itemHeight 64
		// and offset 100 gives a step back to offset 36, which is still above 32, so a second step
		// back leaves offset -28.
		float half = itemHeight / 2f;
		int count = adapter.getItemsCount();
		while (offset > half) {
			// At the first item of a non-cyclic wheel the offset is cleared so the wheel cannot be
			// pulled past the end; the last item is handled the same way below.
			if (!isCyclic && currentItem == 0) {
				offset = 0;
				break;
			}
			setCurrentItem(currentItem - 1);
			offset -= itemHeight;
		}
		while (offset < -half) {
			if (!isCyclic && currentItem == count - 1) {
				offset = 0;
				break;
			}
			setCurrentItem(currentItem + 1);
			offset += itemHeight;
		}
	}
}
