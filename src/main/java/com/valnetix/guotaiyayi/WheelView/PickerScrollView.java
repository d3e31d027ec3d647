/*
 * Draws a wheel of Pickers names directly on the Canvas, with mCurrentSelected in the centre row
 * and shifted by the drag offset mMoveLen. Touch moves add to mMoveLen, and settle() turns each
 * half-row of offset into a step to the next item, stopping at both ends. On release the leftover
 * offset is dropped, so the wheel snaps to the selected row, and the listener receives that
 * Pickers. setData always goes back to the first item, and setSelected ignores out-of-range
 * indexes.
 */
package com.valnetix.guotaiyayi.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valnetix.guotaiyayi.beans.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目选择滚轮：显示各项的名称，中间一行为选中项，松手后回调选中的项目。
 */
public class PickerScrollView extends View {

    /** 可见行数 */
    private static final int VISIBLE_COUNT = 5;

    /**
     * Held by reference from setData, not copied.
     */
    private List<Pickers> mDataList = new ArrayList<Pickers>();
    /**
     * Index of the centred row; settle() and setSelected keep it within 0..size-1.
     */
    private int mCurrentSelected;
    private onSelectListener mSelectListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private float mMaxTextSize;
    private float mMinTextSize;
    private int mItemHeight;

    /** 拖动中偏离选中项的距离，向下为正 */
    private float mMoveLen;
    private float mLastDownY;

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }

    public PickerScrollView(Context context) {
        super(context);
        init(context);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Max text is 18sp, min is 75% of that, and the row height is 2.4 × max: for an 18sp size
        // of 36 px, the min is 27 px and the row is 86 px.
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        mMinTextSize = mMaxTextSize * 0.75f;
        mItemHeight = (int) (mMaxTextSize * 2.4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffd0d0d0);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<Pickers> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 选中第selected项
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for five rows plus padding; resolveSize lets the parent's height spec win when it
        // is EXACTLY or smaller AT_MOST.
        int height = mItemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // half is 3, so seven rows are drawn: one extra above and one below the five visible, so
        // rows sliding in during a drag are already painted.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mMoveLen;
            // 离中间越远字越小越淡
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (centerY + mItemHeight));
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setColor(((int) (0x40 + 0xbf * scale) << 24) | 0x333333);
            // Moves the baseline so the text's vertical middle lands on y; ascent is negative, so
            // this adds about half the glyph height.
            float baseline = y - (mPaint.descent() + mPaint.ascent()) / 2f;
            String name = mDataList.get(index).getServivceName();
            canvas.drawText(name == null ? "" : name, centerX, baseline, mPaint);
        }
        // Two lines frame the centre row, one row tall, around centerY.
        float top = centerY - mItemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, events are consumed without any effect, so get(mCurrentSelected) is never
        // reached on an empty list.
        if (mDataList.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastDownY = event.getY();
            if (getParent() != null) {
                // Keeps an enclosing scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Adds only the movement since the previous event; settling during the move keeps
            // mMoveLen within half a row of the selected item.
            mMoveLen += event.getY() - mLastDownY;
            mLastDownY = event.getY();
            settle();
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // On release, any remaining offset under half a row is discarded without animation,
            // and the listener is called even if the selection did not change.
            settle();
            mMoveLen = 0;
            invalidate();
            if (mSelectListener != null) {
                mSelectListener.onSelect(mDataList.get(mCurrentSelected));
            }
            break;
        }
        return true;
    }

    /**
     * 偏移超过半行就换到相邻的一项，两端停住
     */
    private void settle() {
        // Loops so a large jump in one event steps several items. With row 86 (half 43), mMoveLen
        // 100 moves up one item and leaves 14. At the first or last item the offset is reset to 0,
        // so the list cannot be dragged past either end.
        float half = mItemHeight / 2f;
        while (mMoveLen > half) {
            if (mCurrentSelected == 0) {
                mMoveLen = 0;
                break;
            }
            mCurrentSelected--;
            mMoveLen -= mItemHeight;
        }
        while (mMoveLen < -half) {
            if (mCurrentSelected == mDataList.size() - 1) {
                mMoveLen = 0;
                break;
            }
            mCurrentSelected++;
            mMoveLen += mItemHeight;
        }
    }
}
