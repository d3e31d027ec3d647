/*
 * ImageView that animates voice playback by cycling the image alpha through three levels, using a
 * runnable posted to the view itself. It mirrors horizontally for outgoing voice.
 * startVoiceAnimation and stopVoiceAnimation share mPlaying, so a repeated start does not add a
 * second frame chain.
 */
package com.valnetix.guotaiyayi.ronglianyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 语音播放动画：播放时图标明暗交替，收到的语音与发出的语音方向相反
 */
public class CCPAnimImageView extends ImageView {

    private static final int FRAME_DURATION = 300;
    /**
     * Alpha for each frame, from opaque to faint; at 300 ms per frame a full cycle takes 900 ms.
     */
    private static final int[] FRAME_ALPHA = {255, 170, 85};

    private boolean mFrom = true;
    private boolean mPlaying;
    private int mFrame;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            // Stop clears mPlaying, so a frame that is already queued ends the chain here instead
            // of reposting.
            if (!mPlaying) {
                return;
            }
            // Wraps 0→1→2→0; for example, frame 2 plus one is 3, and 3 mod 3 gives 0, which is
            // back to full opacity.
            mFrame = (mFrame + 1) % FRAME_ALPHA.length;
            setImageAlpha(FRAME_ALPHA[mFrame]);
            postDelayed(this, FRAME_DURATION);
        }
    };

    public CCPAnimImageView(Context context) {
        super(context);
    }

    public CCPAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param from true 收到的语音（图标朝右），false 发出的语音（图标水平翻转）
     */
    public void setVoiceFrom(boolean from) {
        mFrom = from;
        // A negative scaleX mirrors the icon about its centre without changing its size.
        setScaleX(mFrom ? 1f : -1f);
    }

    /**
     * 设置背景，0 为去掉背景
     */
    public void restBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * 最小宽度
     */
    public void setWidth(int width) {
        setMinimumWidth(width);
    }

    public void startVoiceAnimation() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        mFrame = 0;
        setImageAlpha(FRAME_ALPHA[0]);
        postDelayed(mNextFrame, FRAME_DURATION);
    }

    public void stopVoiceAnimation() {
        mPlaying = false;
        removeCallbacks(mNextFrame);
        // Restores full opacity so a stopped icon does not stay at a dimmed frame.
        setImageAlpha(255);
    }
}
