/*
 * Fans a set of sub views out from a main view along a circular arc, and pulls them back in.
 * Builder collects the activity, the main view, the angles and the sub views. build() makes a
 * click on the main view call toggle(true). open() adds each sub view to the activity's content
 * frame, places it over the main view's centre and moves it outward by translation; close()
 * animates it back and detaches it. The open flag is shared by toggle, open, close and the close
 * end actions, so repeated calls do nothing, and the listener hears each change just after the
 * animations start rather than when they end.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.animation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 扇形展开的按钮菜单：打开时各子按钮从主按钮中心沿 startAngle 到 endAngle 的圆弧散开，
 * 关闭时收回。子按钮加在界面最上层(android.R.id.content)。
 */
public class FloatingActionMenu {

    /** 动画时间 */
    private static final long DURATION = 300;
    /** 默认圆弧半径(dp) */
    private static final int DEFAULT_RADIUS = 100;

    /**
     * Used only to reach the content frame through findViewById, so the sub views float above the
     * whole layout.
     */
    private final Activity activity;
    private final View mainActionView;
    /**
     * Angles are in degrees: 0 points right, and positive angles turn clockwise because screen y
     * grows downward.
     */
    private final int startAngle;
    private final int endAngle;
    /**
     * In pixels: the builder scales the 100dp default by display density, e.g. 200px at density 2.
     */
    private final int radius;
    private final List<View> subActionViews;
    /**
     * True from open() until close(); it blocks repeat calls and tells pending close animations
     * whether to detach their views.
     */
    private boolean open = false;
    private MenuStateChangeListener stateChangeListener;

    /**
     * 菜单打开/关闭的回调
     */
    public interface MenuStateChangeListener {
        /**
         * Both callbacks run synchronously inside open/close, right after the animations are
         * started.
         */
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    private FloatingActionMenu(Builder builder) {
        this.activity = builder.activity;
        this.mainActionView = builder.mainActionView;
        this.startAngle = builder.startAngle;
        this.endAngle = builder.endAngle;
        this.radius = builder.radius;
        this.subActionViews = builder.subActionViews;
        // 点主按钮打开/关闭
        mainActionView.setClickable(true);
        // A click on the main view always toggles with animation; only direct callers can choose
        // the non-animated path.
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
    }

    public boolean isOpen() {
        return open;
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    /**
     * 打开菜单
     */
    public void open(boolean animated) {
        if (open) {
            return;
        }
        ViewGroup overlay = getOverlay();
        int[] center = getMainActionCenter(overlay);
        int count = subActionViews.size();
        // 整圆时首尾不重合
        int steps = Math.abs(endAngle - startAngle) >= 360 || count <= 1 ? count : count - 1;
        for (int i = 0; i < count; i++) {
            View sub = subActionViews.get(i);
            // An unmeasured view reports 0 and gets WRAP_CONTENT, so its top-left corner, not its
            // centre, lands on the main view's centre.
            int width = sub.getMeasuredWidth();
            int height = sub.getMeasuredHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = center[0] - width / 2;
            lp.topMargin = center[1] - height / 2;
            // A view still attached from an unfinished close is not added again, so it keeps its
            // earlier margins.
            if (sub.getParent() == null) {
                overlay.addView(sub, lp);
            }
            // steps is zero only when there are no sub views, and then this loop never runs; the
            // guard avoids 0/0 all the same.
            double angle = Math.toRadians(startAngle + (steps == 0 ? 0 : (endAngle - startAngle) * i / (double) steps));
            // With the default 180 to 270 and radius r, three views get offsets (-r, 0), (-0.71r,
            // -0.71r) and (0, -r): left, up-left and up.
            float dx = (float) (radius * Math.cos(angle));
            float dy = (float) (radius * Math.sin(angle));
            if (animated) {
                sub.setTranslationX(0);
                sub.setTranslationY(0);
                sub.setAlpha(0f);
                // Each view starts at the main view's centre, fully transparent. setListener(null)
                // drops any animator listener left on this view's shared ViewPropertyAnimator.
                sub.animate().translationX(dx).translationY(dy).alpha(1f).setDuration(DURATION).setListener(null);
            } else {
                sub.setTranslationX(dx);
                sub.setTranslationY(dy);
                sub.setAlpha(1f);
            }
        }
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    /**
     * 关闭菜单
     */
    private void close(boolean animated) {
        // Reached only through toggle. The flag is cleared below before any animation ends, so
        // each end action sees false and detaches its view unless open() ran again in the
        // meantime.
        if (!open) {
            return;
        }
        for (final View sub : subActionViews) {
            if (animated) {
                sub.animate().translationX(0).translationY(0).alpha(0f).setDuration(DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // If the menu was reopened during the 300 ms animation, the view
                                // stays attached for the new open.
                                if (!open) {
                                    removeFromParent(sub);
                                }
                            }
                        });
            } else {
                removeFromParent(sub);
            }
        }
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The content frame is a FrameLayout, which is why open() positions views with
     * FrameLayout.LayoutParams margins.
     */
    private ViewGroup getOverlay() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * 主按钮中心在 overlay 中的坐标
     */
    private int[] getMainActionCenter(View overlay) {
        // Subtracting the two window positions makes the result relative to the overlay's
        // top-left. E.g. a 112px main view at (500, 1200) in the window, with the overlay at (0,
        // 75), gives a centre of (556, 1181).
        int[] main = new int[2];
        int[] parent = new int[2];
        mainActionView.getLocationInWindow(main);
        overlay.getLocationInWindow(parent);
        return new int[] { main[0] - parent[0] + mainActionView.getWidth() / 2,
                main[1] - parent[1] + mainActionView.getHeight() / 2 };
    }

    /**
     * attachTo must be called before build(), because the constructor sets a click listener on the
     * main view. The angles default to 180 and 270, which runs from left to straight up.
     */
    public static class Builder {

        private final Activity activity;
        private int startAngle = 180;
        private int endAngle = 270;
        private int radius;
        private final List<View> subActionViews = new ArrayList<View>();
        private View mainActionView;

        public Builder(Activity activity) {
            this.activity = activity;
            // The 100dp default is converted to pixels once, here, using the activity's display
            // density.
            radius = (int) (DEFAULT_RADIUS * activity.getResources().getDisplayMetrics().density);
        }

        /** 起始角度(度)，0为右，顺时针 */
        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder addSubActionView(View subActionView) {
            subActionViews.add(subActionView);
            return this;
        }

        /** 主按钮 */
        public Builder attachTo(View mainActionView) {
            this.mainActionView = mainActionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
