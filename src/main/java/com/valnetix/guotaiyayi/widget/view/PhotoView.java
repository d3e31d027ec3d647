/*
 * An ImageView that draws through a matrix made of two parts: baseMatrix fits the drawable centred
 * into the view, and suppMatrix holds the user's zoom and pan on top. Pinching scales suppMatrix
 * between 1x and 4x, a double tap toggles between 1x and 2x, and scrolling pans only while zoomed.
 * Every change goes through applyMatrix, which shifts suppMatrix so the image is centred on any
 * axis where it is smaller than the view and otherwise leaves no gap at an edge. A new drawable or
 * changed bounds reset both matrices.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的大图：双指缩放、双击放大/还原、放大后拖动
 */
public class PhotoView extends ImageView {

    /**
     * Limits apply to suppMatrix alone, so they are relative to the fitted size: 4 means four
     * times the size the fully fitted image has.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused in applyMatrix for the mapped drawable bounds instead of allocating a rectangle on
     * every touch event.
     */
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The image matrix only controls drawing under ScaleType.MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Example: at 3x a factor of 1.5 would give 4.5x, so factor becomes 4/3 and the
                // result is exactly 4x; at 1.2x a factor of 0.5 becomes 1/1.2 and lands on 1x.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                // Scaling about the pinch focus keeps the point between the fingers in place
                // before applyMatrix re-clamps the position.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x returns to the fitted view; at 1x the image zooms to 2x around
                // the tapped point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous minus the new position, so negating them moves
                // the image with the finger; at 1x the scroll is not consumed.
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waiting for confirmation keeps the first tap of a double tap from firing a
                // click.
                return performClick();
            }
        });
    }

    /**
     * suppMatrix is only scaled uniformly and translated here, so MSCALE_X is the zoom level
     * relative to the fitted image.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to zoom, so ImageView's normal click handling
        // applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // 放大时自己处理拖动，不让外层(ViewPager)抢
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Consuming every event keeps the gesture stream arriving even at 1x.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时(android:src)还没有初始化矩阵
        if (suppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of bounds refits the image; a relayout with the same frame keeps the
        // user's zoom and pan.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    /**
     * 图片居中缩放到完整显示
     */
    private void resetMatrix() {
        // Clearing suppMatrix drops any zoom; before the view has a size both matrices stay
        // identity, and they are rebuilt when setFrame reports a change.
        Drawable d = getDrawable();
        suppMatrix.reset();
        baseMatrix.reset();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio and fits the whole image: a 2000x1000 image in a 1080x1920
        // view is scaled by min(0.54, 1.92) = 0.54 to 1080x540 and moved down (1920 - 540) / 2 =
        // 690.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /**
     * 不让图片拖出边界
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the drawable bounds through base then supp to see where the image would land on
        // screen.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        // On each axis, an image that fits is centred; a larger one has any edge that has moved
        // inside the view pulled back, e.g. an image 2160 wide at left 100 in a 1080 view gets dx
        // = -100.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        // Same rule vertically, e.g. a 540-high image at top 0 in a 1920 view gets dy = 690.
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // The correction goes into suppMatrix so the next gesture starts from the clamped
        // position, and drawMatrix is rebuilt to include it.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
