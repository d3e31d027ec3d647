/*
 * An ImageView meant to be added through WindowManager as its own floating window: dragging moves
 * the window, and a touch that never leaves the touch slop becomes a click. ACTION_DOWN records
 * the grab point, each ACTION_MOVE checks the distance and, once past the slop, rewrites the
 * window's LayoutParams position, and ACTION_UP clicks only if no drag happened. If the view's
 * LayoutParams are not WindowManager.LayoutParams, all touches go to plain ImageView handling.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮在窗口上的按钮，用WindowManager加入，可以拖动，不拖动时当作点击
 */
public class FloatView extends ImageView {

    /**
     * Grab point inside the view at ACTION_DOWN; subtracting it from raw coordinates keeps that
     * same point under the finger while dragging.
     */
    private float mTouchStartX, mTouchStartY;
    /**
     * Raw screen position at ACTION_DOWN, used only to measure drag distance against mTouchSlop.
     */
    private float mDownRawX, mDownRawY;
    /**
     * Stays true from the first move past the slop until the next ACTION_DOWN, so a drag that
     * returns to its start still suppresses the click.
     */
    private boolean mMoved;
    private final int mTouchSlop;
    private final WindowManager windowManager;

    public FloatView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof WindowManager.LayoutParams)) {
            return super.onTouchEvent(event);
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) lp;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchStartX = event.getX();
            mTouchStartY = event.getY();
            mDownRawX = event.getRawX();
            mDownRawY = event.getRawY();
            mMoved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getRawX() - mDownRawX) > mTouchSlop
                    || Math.abs(event.getRawY() - mDownRawY) > mTouchSlop) {
                mMoved = true;
            }
            if (mMoved) {
                // Example: grabbed at (20, 30) with the finger at raw (500, 800) sets x = 480 and
                // y = 770.
                params.x = (int) (event.getRawX() - mTouchStartX);
                params.y = (int) (event.getRawY() - mTouchStartY);
                windowManager.updateViewLayout(this, params);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!mMoved) {
                performClick();
            }
            break;
        }
        // Every event is consumed so MOVE and UP keep arriving; ACTION_CANCEL falls through
        // without a click.
        return true;
    }
}
