/*
 * A View that draws rows supplied by a WheelViewAdapter. It keeps a private LinearLayout that is
 * never attached to the view hierarchy; that layout holds views for currentItem ± (visibleItems/2
 * + 1). rebuildItems refills the layout whenever the selection, adapter, visible count or data
 * changes. onMeasure takes the first row's height as the row height, and onDraw draws the layout
 * itself, translated so that currentItem sits in the middle slot, shifted by scrollingOffset.
 * Drags go through doScroll, which turns whole rows of offset into setCurrentItem calls, and those
 * notify the changing listeners. On release the wheel snaps to the nearest row.
 */
package com.valnetix.guotaiyayi.WheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：竖直显示若干项，中间一项为当前选中项，上下拖动切换。
 * 条目由 WheelViewAdapter 提供。
 */
public class WheelView extends View {

    /** 默认可见条目数 */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** 没有条目时的默认行高(dp) */
    private static final int DEF_ITEM_HEIGHT = 40;

    /**
     * Adapter index of the centred row; it changes only through setCurrentItem, which rejects
     * indexes outside the adapter.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Measured height of the first built row. It stays 0 until a measure finds rows, and until
     * then getItemHeight falls back to 40dp.
     */
    private int itemHeight = 0;

    private WheelViewAdapter viewAdapter;
    /** 画出来的条目，从 firstItem 开始 */
    private LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's first child; it can be negative, and those slots hold empty
     * items.
     */
    private int firstItem;

    /** 拖动中偏离当前项的距离，向下为正 */
    private int scrollingOffset;
    private float lastTouchY;
    private boolean isScrolling;

    private final Paint linePaint = new Paint();

    /**
     * Called synchronously from setCurrentItem, both for calls from code and for steps made while
     * dragging.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    /**
     * Any change or invalidation reported by the adapter rebuilds the rows.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xffd0d0d0);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置可见条目数
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // The number of built rows depends on visibleItems, so the rows are rebuilt.
        invalidateWheel();
    }

    /**
     * 设置条目适配器
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregisters from the old adapter so its changes no longer rebuild this view. currentItem
        // is kept as it is, even if the new adapter is shorter.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中第index项，超出范围时不变
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no adapter, or an empty one, the selection cannot change at all.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        // Setting the same index does nothing. Listeners run before the rebuild, so they see the
        // new currentItem while the old rows are still in place.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            notifyChangingListeners(old, currentItem);
            invalidateWheel();
        }
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    private void invalidateWheel() {
        rebuildItems();
        requestLayout();
        invalidate();
    }

    /**
     * 重新生成当前项附近（多一项以便拖动时露出）的条目View
     */
    private void rebuildItems() {
        // For five visible items half is 3, so rows currentItem−3 through currentItem+3 are built,
        // seven in all; the current row is always child number half.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        // Old children are handed back as convertView in the same order, so the adapter can reuse
        // them instead of creating new views.
        List<View> old = new LinkedList<View>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            old.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int i = firstItem; i <= currentItem + half; i++) {
            View convert = old.isEmpty() ? null : old.remove(0);
            View view;
            // Positions outside 0..count-1 get empty items so that the current row stays at the
            // same child position near the ends.
            if (i >= 0 && i < count) {
                view = viewAdapter.getItem(i, convert, itemsLayout);
            } else {
                view = viewAdapter.getEmptyItem(convert, itemsLayout);
            }
            if (view != null) {
                itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            // The fallback is 40dp truncated to pixels, for example 120 px at density 3.
            return (int) (DEF_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is fixed to this view, and the height is left unspecified so that each row takes
        // its natural height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Five rows of 86 px ask for 430 px plus padding, subject to the parent's spec.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The layout keeps its natural height, which is taller than this view; onDraw clips what
        // lies outside.
        itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        // Top edge of the middle slot, where the current row is drawn.
        int centerTop = (getHeight() - h) / 2;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // 当前项画在中间
        canvas.translate(0, centerTop - (currentItem - firstItem) * h + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is disabled or has no adapter, events are consumed without scrolling.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            isScrolling = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isScrolling) {
                float y = event.getY();
                // The delta is truncated to whole pixels on each move.
                doScroll((int) (y - lastTouchY));
                lastTouchY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isScrolling) {
                isScrolling = false;
                // 停在最近的一项上
                int h = getItemHeight();
                if (scrollingOffset > h / 2) {
                    doScroll(h - scrollingOffset);
                } else if (scrollingOffset < -h / 2) {
                    doScroll(-h - scrollingOffset);
                }
                scrollingOffset = 0;
                invalidate();
            }
            break;
        }
        return true;
    }

    /**
     * 拖动delta像素，每过一整项切换当前项，两端不能越过
     */
    private void doScroll(int delta) {
        // Whole rows of offset become item steps, and integer division rounds toward zero. With h
        // 86 at item 5, a delta of 200 gives count 2, so the wheel moves to item 3 with 28 px left
        // over. At item 1 the same delta would give −1, so it stops at 0 with the offset capped to
        // 86, leaving 0.
        int h = getItemHeight();
        scrollingOffset += delta;
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        int itemsCount = viewAdapter.getItemsCount();
        if (pos < 0) {
            count = currentItem;
            pos = 0;
            scrollingOffset = Math.min(scrollingOffset, count * h);
        } else if (pos >= itemsCount) {
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
            scrollingOffset = Math.max(scrollingOffset, count * h);
        }
        // setCurrentItem resets scrollingOffset to 0, so the value is saved first and the whole
        // rows just consumed are subtracted afterwards.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        }
        scrollingOffset = offset - count * h;
        invalidate();
    }
}
