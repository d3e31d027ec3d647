/*
 * Shows a draggable floating box with a running call timer, placed in a window through the
 * WindowManager. The view takes every touch itself: moves change the window's layout position, and
 * a short press calls the stored click listener. setTime starts the timer from the bean's base
 * and, for outgoing charged calls, checks the elapsed seconds on each tick to warn and to hang up.
 * clearTime stops the ticking.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.mybeans.VideoInformationBean;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.ronglianyun.voip.VoIPCallHelper;

import java.io.IOException;

/**
 * 视频通话时悬浮在窗口上的小窗：显示通话时长，可拖动，点一下回到通话。
 * 收费的通话到时长自动挂断，最后5、4、3分钟各提示一次。
 */
public class DangLingVideoView extends LinearLayout {

    /**
     * Taken from the application context and used only to move this view's window.
     */
    private final WindowManager windowManager;
    private Chronometer mChronometer;
    private OnClickListener mClickListener;
    /**
     * Finger position in window coordinates, refreshed on every touch event.
     */
    private float currX, currY;
    /**
     * Where the finger pressed inside this view, kept so the box does not jump to put its corner
     * under the finger.
     */
    private float mTouchX, mTouchY;
    /**
     * Finger position at the press, compared on release to tell a tap from a drag.
     */
    private float mStartX, mStartY;
    /**
     * Whole seconds elapsed since the chronometer base, recomputed on each tick.
     */
    private int ltTime;

    public DangLingVideoView(Context context) {
        this(context, null);
    }

    public DangLingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
        mChronometer = new Chronometer(context);
        mChronometer.setTextColor(Color.WHITE);
        mChronometer.setTextSize(14);
        addView(mChronometer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 减去状态栏高度，屏幕坐标才对得上窗口坐标
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        currX = event.getRawX();
        currY = event.getRawY() - frame.top;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offsets within the view; example: pressed 40, 30 px from the box's corner with
                // the finger at raw (300, 500) and a frame top of 50, updateViewPosition puts the
                // corner at (260, 420).
                mTouchX = event.getX();
                mTouchY = event.getY();
                mStartX = currX;
                mStartY = currY;
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                mTouchX = mTouchY = 0;
                // 移动距离很小时当作点击
                if (Math.abs(currX - mStartX) < 20 && Math.abs(currY - mStartY) < 20) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                }
                break;
        }
        // Returning true keeps the whole gesture here, which is why the click is raised from
        // ACTION_UP and not by the base class.
        return true;
    }

    /**
     * 点击由 onTouchEvent 判断（拖动不算点击）
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored only and not passed to the base class; onTouchEvent calls it when the press moved
        // less than 20 px on both axes.
        mClickListener = l;
    }

    private void updateViewPosition() {
        // Only a view added through the WindowManager carries these params; inside an ordinary
        // layout a drag does nothing.
        if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.x = (int) (currX - mTouchX);
        params.y = (int) (currY - mTouchY);
        windowManager.updateViewLayout(this, params);
    }

    /**
     * 开始显示通话时长，bean.Time 为接听时的 elapsedRealtime
     */
    public void setTime(final VideoInformationBean bean) {
        mChronometer.setBase(bean.Time);
        mChronometer.setVisibility(View.VISIBLE);
        mChronometer.start();
        // The chronometer ticks about once a second, and the elapsed time is truncated to whole
        // seconds, so each check sees the value of that second.
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Incoming or free calls only show the time; the limit applies only to calls this
                // side placed and pays for.
                if (!bean.mIncomingCall && bean.ifCharge) {
                    ltTime = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
                    if (ltTime >= bean.AllTime) {
                        // Once the paid time is used up, the call is released through
                        // VoIPCallHelper with the bean's call id.
                        VoIPCallHelper.releaseCall(bean.mCallId);
                    }
                    // Exact equality, so each warning plays on the tick that lands on that second;
                    // example: AllTime 1800 warns at 1500, 1560 and 1620 and hangs up at 1800.
                    if (ltTime == bean.AllTime - 300 || ltTime == bean.AllTime - 240 || ltTime == bean.AllTime - 180) {
                        try {
                            DemoUtils.playNotifycationMusic(CCPAppManager.getContext(), "sound/overtime.mp3");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void clearTime() {
        // The base and the tick listener are left as they are; setTime sets both anew.
        mChronometer.stop();
    }
}
