/*
 * Draws a list of strings directly on the Canvas, with selectedItem centred and shifted by the
 * drag offset. When looping, indexes wrap around so the list repeats in both directions; otherwise
 * rows past either end are left out. settle() turns each half-row of drag into a selection step.
 * On release the wheel snaps and reports the selected index. initPosition is remembered so that
 * setItems can select it again, clamped to the new list, and the visible count is always made odd.
 */
package com.valnetix.guotaiyayi.WheelView.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮：中间一行为选中项，上下拖动切换，可以首尾循环。
 */
public class LoopView extends View {

    private static final int DEF_VISIBLE_COUNT = 7;

    private List<String> items = new ArrayList<String>();
    private boolean isLoop = true;
    private int itemsVisibleCount = DEF_VISIBLE_COUNT;
    /**
     * Reapplied by setItems. Setting it before the items gives 0 at first, and setItems then
     * clamps it again against the real list.
     */
    private int initPosition = 0;
    private int selectedItem = 0;
    private OnItemSelectedListener listener;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint();
    private int itemHeight;

    /** 拖动中偏离选中项的距离，向下为正 */
    private float offset;
    private float lastY;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Text is 16sp, and the centre text is 10% larger and darker; the row is 2.4 × the text
        // size: 32 px text gives 35.2 px centre text and a 76 px row.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        paintOuterText.setColor(0xffafafaf);
        paintOuterText.setTextSize(textSize);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setColor(0xff313131);
        paintCenterText.setTextSize(textSize * 1.1f);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintIndicator.setColor(0xffc5c5c5);
        itemHeight = (int) (textSize * 2.4f);
    }

    /**
     * 不循环显示
     */
    public final void setNotLoop() {
        isLoop = false;
    }

    /**
     * 可见的行数（取奇数）
     */
    public final void setItemsVisibleCount(int visibleNumber) {
        // An even count is raised by one, so 4 becomes 5, leaving one centre row with the same
        // number of rows above and below.
        if (visibleNumber % 2 == 0) {
            visibleNumber += 1;
        }
        itemsVisibleCount = visibleNumber;
        requestLayout();
        invalidate();
    }

    public final void setItems(List<String> items) {
        this.items = items;
        // The selection comes from initPosition again, not from the previous list.
        selectedItem = clamp(initPosition);
        offset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 设置初始选中项
     */
    public final void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        selectedItem = clamp(initPosition);
        invalidate();
    }

    /**
     * 选中第position项
     */
    public void setCurrentPosition(int position) {
        selectedItem = clamp(position);
        offset = 0;
        invalidate();
    }

    public final int getSelectedItem() {
        return selectedItem;
    }

    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * An empty list or a negative position gives 0; a position past the end gives the last index,
     * so 9 with five items becomes 4.
     */
    private int clamp(int position) {
        if (items.isEmpty() || position < 0) {
            return 0;
        }
        return Math.min(position, items.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = itemHeight * itemsVisibleCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // half is count/2 + 1: for seven visible rows, nine are drawn so that rows sliding in
        // while dragging are already painted.
        int half = itemsVisibleCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedItem + i;
            if (isLoop) {
                // Java's % keeps the sign of a negative operand, so the size is added back before
                // taking % again: with five items, −2 becomes 3. With fewer items than drawn rows,
                // an item can appear more than once.
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // The larger centre paint is used while a row is within half a row of the centre, so
            // the highlight switches as the row crosses the midpoint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? paintCenterText : paintOuterText;
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(items.get(index), centerX, baseline, paint);
        }
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, paintIndicator);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paintIndicator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning on an empty list also keeps settle() from taking % of zero.
        if (items.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            offset += event.getY() - lastY;
            lastY = event.getY();
            settle();
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The leftover offset is dropped and the listener is told the index on every release,
            // even when it did not change.
            settle();
            offset = 0;
            invalidate();
            if (listener != null) {
                listener.onItemSelected(selectedItem);
            }
            break;
        }
        return true;
    }

    /**
     * 偏移超过半行就换到相邻的一项；不循环时两端停住
     */
    private void settle() {
        // With a 76 px row (half 38), an offset of 90 moves one item up and leaves 14. When
        // looping, stepping up from item 0 goes to the last item; without looping the offset is
        // reset to 0 at either end.
        float half = itemHeight / 2f;
        while (offset > half) {
            if (!isLoop && selectedItem == 0) {
                offset = 0;
                break;
            }
            selectedItem = (selectedItem - 1 + items.size()) % items.size();
            offset -= itemHeight;
        }
        while (offset < -half) {
            if (!isLoop && selectedItem == items.size() - 1) {
                offset = 0;
                break;
            }
            selectedItem = (selectedItem + 1) % items.size();
            offset += itemHeight;
        }
    }
}
