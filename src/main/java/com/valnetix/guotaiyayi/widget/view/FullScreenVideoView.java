/*
 * A VideoView whose onMeasure skips VideoView's aspect-ratio fitting and takes whatever size the
 * parent's specs allow, so the picture fills the area without black bars.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满给定区域的VideoView（不按视频比例留黑边）
 */
public class FullScreenVideoView extends VideoView {

    /**
     * Fallback sizes for getDefaultSize, used only under an UNSPECIFIED spec; both stay 0 until
     * the setters are called.
     */
    private int videoWidth;
    private int videoHeight;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, so under match_parent the
        // view fills its parent whatever the video's ratio.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
