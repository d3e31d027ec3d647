/*
 * A ViewFlipper that shows one item at a time and, when given more than one, flips every 3
 * seconds, sliding the new item up from below while the old one leaves through the top. setViews
 * replaces all children and wires each one's click to the shared listener along with its index.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下滚动的跑马灯：每隔几秒换下一条，点击回调当前条的位置
 */
public class UPMarqueeView extends ViewFlipper {

    /** 每条停留的时间 */
    private static final int INTERVAL = 3000;
    /** 切换动画的时间 */
    private static final int ANIM_DURATION = 500;

    /**
     * Read at click time, so a listener set after setViews still receives clicks.
     */
    private OnItemClickListener onItemClickListener;

    public UPMarqueeView(Context context) {
        super(context);
        init();
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(INTERVAL);
        // The incoming item moves from one view height below (1) to its place (0), and the
        // outgoing one from 0 to one height above (-1), giving the upward scroll.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置要滚动显示的条目，多于一条时开始滚动
     */
    public void setViews(final List<View> views) {
        // A null or empty list leaves the current items and the flipping state untouched.
        if (views == null || views.size() == 0) {
            return;
        }
        // Flipping stops while children are swapped and restarts only for two or more items, so a
        // single item stays still.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            // Each item's own click listener is overwritten; the final copy of i lets each
            // listener report its own index.
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The caller's list is read at click time, so changing it later changes
                        // which view is reported.
                        onItemClickListener.onItemClick(position, views.get(position));
                    }
                }
            });
            addView(views.get(i));
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
