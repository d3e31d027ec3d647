package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 长按条目后可上下拖动换位置的ListView：拖动时条目的截图跟着手指，经过别的条目时
 * 由 canExchange 交换数据。
 */
public class CanDragListView extends ListView {

    private SimpleAnimationDragItemListener mDragItemListener;
    private final Handler mHandler = new Handler();
    private final int mTouchSlop;

    private boolean mDragging;
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private int mDownX, mDownY;
    private int mLastY;
    /** 手指在被拖条目里的纵向位置 */
    private int mDragOffsetY;

    /**
     * 拖动的回调，默认都允许
     */
    public static class SimpleAnimationDragItemListener {

        /** 按在 dragView 的 (x, y) 处，第 mCurrentPosition 项能否拖动 */
        public boolean canDrag(View dragView, int x, int y, int mCurrentPosition) {
            return true;
        }

        /** 第 srcPosition 项拖到 position 时交换数据，返回是否交换了 */
        public boolean canExchange(int srcPosition, int position) {
            return true;
        }

        /** 截图之前 */
        public void beforeDrawingCache(View dragView) {
        }

        /** 截图之后，返回拖动时显示的图 */
        public Bitmap afterDrawingCache(View dragView, Bitmap bitmap) {
            return bitmap;
        }
    }

    public CanDragListView(Context context) {
        this(context, null);
    }

    public CanDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragItemListener(SimpleAnimationDragItemListener listener) {
        mDragItemListener = listener;
    }

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            startDrag(mDownX, mDownY);
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragging) {
            return true;
        }
        watchLongPress(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            watchLongPress(ev);
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            mLastY = (int) ev.getY();
            int target = pointToPosition(getWidth() / 2, mLastY);
            if (target != INVALID_POSITION && target != mDragPosition
                    && mDragItemListener.canExchange(mDragPosition, target)) {
                mDragPosition = target;
                requestLayout();
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            stopDrag();
            break;
        }
        return true;
    }

    /**
     * 按住不动超过长按时间就开始拖动
     */
    private void watchLongPress(MotionEvent ev) {
        if (mDragItemListener == null) {
            return;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
            mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                mHandler.removeCallbacks(mLongPress);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mHandler.removeCallbacks(mLongPress);
            break;
        }
    }

    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child == null || !mDragItemListener.canDrag(child, x - child.getLeft(), y - child.getTop(), position)) {
            return;
        }
        mDragItemListener.beforeDrawingCache(child);
        Bitmap bitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(bitmap));
        mDragBitmap = mDragItemListener.afterDrawingCache(child, bitmap);
        mDragOffsetY = y - child.getTop();
        mLastY = y;
        mDragPosition = position;
        mDragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // 按下的事件交给子View的部分取消掉
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        updateDragItemVisibility();
        invalidate();
    }

    private void stopDrag() {
        mDragging = false;
        mDragPosition = INVALID_POSITION;
        mDragBitmap = null;
        updateDragItemVisibility();
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        updateDragItemVisibility();
    }

    /**
     * 被拖动的条目在列表里留空
     */
    private void updateDragItemVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i;
            getChildAt(i).setVisibility(mDragging && position == mDragPosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragging && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, 0, mLastY - mDragOffsetY, null);
        }
    }
}
