/*
 * Floating call panel shown in a window managed through the WindowManager; it can be dragged by
 * touch and shows a running call timer. Dragging moves the window by rewriting the application's
 * shared layout params. A short press counts as a click and goes to the listener stored by the
 * overridden setOnClickListener. setTime starts the chronometer from a given base and, for
 * outgoing charged calls, plays warnings before the allowed time runs out and releases the call
 * when it does; clearTime stops the chronometer.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.VoiceInformationBean;
import com.valnetix.guotaiyayi.ronglianyun.chatting.IMChattingHelper;
import com.valnetix.guotaiyayi.ronglianyun.manager.CCPAppManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.ronglianyun.voip.VoIPCallHelper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DangLingVoiceView extends LinearLayout {

    /**
     * Shared params object from the application; dragging writes x and y straight into it.
     */
    private WindowManager.LayoutParams windowManagerParams = ((App) getContext().getApplicationContext()).getWindowParams();

    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

    private float currX;
    private float currY;
    private float mTouchX;
    private float mTouchY;
    private float mStartX;
    private float mStartY;
    private OnClickListener mClickListener;

    public DangLingVoiceView(Context context) {
        this(context, null);
    }

    public DangLingVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DangLingVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView();
    }

    private Chronometer mChronometer;

    private void initView() {
        inflate(getContext(), R.layout.view_dangling_voice, this);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw coordinates are screen-based, so the top of the visible frame is taken off y, and
        // the y written to the params is measured from below that edge.
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        System.out.println("statusBarHeight:" + statusBarHeight);

        currX = event.getRawX();
        currY = event.getRawY() - statusBarHeight;
        Log.i("tag", "currX" + currX + "====currY" + currY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Touch point inside the view. Subtracting it on move keeps the grabbed spot under
                // the finger instead of jumping the view's corner to it.
                mTouchX = event.getX();
                mTouchY = event.getY();

                mStartX = currX;
                mStartY = currY;
                Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);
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
        // Always consumes the event and never calls super, so View's own click handling never runs
        // and mClickListener is the only click path.
        return true;
    }



    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    private void updateViewPosition() {

        windowManagerParams.x = (int) (currX - mTouchX);
        windowManagerParams.y = (int) (currY - mTouchY);
        windowManager.updateViewLayout(this, windowManagerParams);
    }

    /**
     * 设置通话时长
     *
     */
    public void setTime(final VoiceInformationBean bean) {
        // The base is compared with SystemClock.elapsedRealtime below, so bean.Time must be on
        // that clock.
        mChronometer.setBase(bean.Time);
        mChronometer.setVisibility(View.VISIBLE);
        mChronometer.start();
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {

                if (!bean.mIncomingCall) {
                    if (bean.ifCharge) {
                        // Whole seconds since the base. Warnings sound only on ticks landing
                        // exactly 300, 240 or 180 s before AllTime: for AllTime 1800 that is 1500,
                        // 1560 and 1620 s.
                        ltTime = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
                        // Tested once per tick; the call is released once elapsed seconds reach
                        // or pass AllTime, so a skipped tick does not miss the release.
                        if (ltTime >= bean.AllTime) {
                            // This test stays true on every later tick, so releaseCall repeats
                            // each second until the chronometer is stopped.
                            VoIPCallHelper.releaseCall(bean.mCallId);

                        }
                        if (ltTime == bean.AllTime - 300 || ltTime == bean.AllTime - 240 || ltTime == bean.AllTime - 180) {
                            try {
                                DemoUtils.playNotifycationMusic(CCPAppManager.getContext(), "sound/overtime.mp3");

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Elapsed seconds from the latest tick, written only for outgoing charged calls.
     */
    int ltTime;

    public void clearTime() {
        mChronometer.stop();
    }

    private void handleSendTextMessage(CharSequence msg, String userdata, String mCallNumber) {
        // Subtracts App.differenceTime from the Timestamp in userdata. If parsing fails or the key
        // is missing, userdata goes out unchanged, because it is only reassigned after success.
        JSONObject obj = null;
        try {
            obj = new JSONObject(userdata);
            long stime = obj.getLong("Timestamp");
            obj.put("Timestamp", stime - App.differenceTime);
            userdata = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null message sends nothing. Otherwise a text message to mCallNumber carries the
        // adjusted userdata, and the row id returned by sendECMessage becomes its id.
        if (null != msg) {
            ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
            message.setTo(mCallNumber);
            message.setUserData(userdata);
            ECTextMessageBody body = new ECTextMessageBody(msg.toString());
            message.setBody(body);
            try {
                long rowId = IMChattingHelper.sendECMessage(message);
                message.setId(rowId);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
