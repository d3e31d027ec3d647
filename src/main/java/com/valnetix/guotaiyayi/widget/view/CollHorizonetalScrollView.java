/*
 * Shows a row of adapter-built items inside a horizontal scroll view, with left and right buttons
 * on either side, and keeps track of one selected index. onMeasure sizes each item as a fraction
 * of the scroll view width, and setAdapter fills the container and makes each item clickable.
 * Button presses, item taps and outside calls all go through setSelectItemIndex. It records the
 * index, has the adapter restyle the chosen child, schedules a scroll and notifies the listener.
 * setAdapter must run before any selection, because restyling goes through the stored adapter.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myadapters.CollectionHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.widget.DayHorizonetalScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 横向滚动的选择条，左右按钮切换选中项
 */
public class CollHorizonetalScrollView extends LinearLayout {
    private static final String Tag = DayHorizonetalScrollView.class.getSimpleName();
    /**
     * 容器
     */
    HorizontalScrollView scrollView;
    LinearLayout mContainer;
    /**
     * 子元素的宽和高
     */
    private int mChildWidth;
    private int mChildHeight;
    private int mFristIndex;
    private View mFirstView;
    private int mCurrentIndex;
    private Map<View, Integer> mViewPos = new HashMap<View, Integer>();
    /**
     * 屏幕和滚动容器的宽高
     */
    private int mScreenWitdh;
    private int mScrollViewWitdh;
    private int mScrollViewHeight;
    /**
     * 每屏幕最多顯示的個數
     */
    private int mCountOneScreen = 5;
    private CurrentImageChangeListener mListener;
    private OnItemClickListener mOnClickListener;
    public void setmCountOneScreen(int mCountOneScreen) {
        this.mCountOneScreen = mCountOneScreen;
    }
    public CollHorizonetalScrollView(Context context) {
        this(context, null);
    }
    public CollHorizonetalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CollHorizonetalScrollView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        View view=LayoutInflater.from(context).inflate(R.layout.common_horizontal_scrollview1,this);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
        mContainer = (LinearLayout) view.findViewById(R.id.containerLayout);

        leftButton = (Button) view.findViewById(R.id.btn_choose_date_left);
        rightButton = (Button) view.findViewById(R.id.btn_choose_date_right);
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at index 0; otherwise steps one to the left through the same path as a
                // tap.
                if (selectItemIndex != 0) {
                    int temp = selectItemIndex - 1;
                    setSelectItemIndex(temp);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int childCount = mContainer.getChildCount();
                // The right button stops at the last child and does nothing when there are no
                // children.
                if (selectItemIndex < childCount - 1) {
                    int temp = selectItemIndex + 1;

                    setSelectItemIndex(temp);

                }

            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mScrollViewWitdh = scrollView.getMeasuredWidth();
        mScrollViewHeight = scrollView.getMeasuredHeight();
        // This is integer division: a 350 px scroll view with 5 slots gives 70 px per item.
        mChildWidth = mScrollViewWitdh / mCountOneScreen;
        mChildHeight = mScrollViewHeight;
    }
    private Button leftButton;
    private Button rightButton;
    CollectionHorizontalScrollViewAdapter adapter2;
    private int doctorint;

    /**
     * 初始化数据
     */
    public void setAdapter(CollectionHorizontalScrollViewAdapter adapter) {
        this.adapter2 = adapter;
        doctorint=2;
        int childViewSize = adapter.getCount();
        View view = null;
        // Children are appended without clearing the container, so a second call adds the new
        // views after the existing ones.
        for (int i = 0; i < childViewSize; i++) {
            final int pos = i;
            view = adapter.getView(i, null, mContainer);
            mContainer.addView(view);
            // Before the first measure pass both sizes are still zero, so the view is measured
            // with no constraints to get its own size.
            if (mChildWidth == 0 && mChildHeight == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItemIndex(pos);

                }
            });
        }

    }

    /**
     * Index of the selected child. setSelectItemIndex does not range-check it, but the two buttons
     * keep it within 0 to childCount-1.
     */
    public int selectItemIndex = 0;

    private void updateSelectItem2(int pos) {
        View view = mContainer.getChildAt(pos);
        // Passes the container, the child at pos and pos itself to the adapter, which does the
        // restyling. adapter2 stays null until setAdapter runs.
        adapter2.updateSelectItem(mContainer, view, pos);
    }

    // 设置选择了那个item
    public void setSelectItemIndex(final int pos) {
        selectItemIndex = pos;
        // 延迟滚动，使选中项前保留两个位置
        new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The step per item is mChildWidth minus two sevenths of it. With 70 px,
                        // 70 - 140/7 = 50, so pos 5 scrolls to 50 * 3 = 150, and positions 0 to 2
                        // give a target of 0 or below.
                        scrollView.smoothScrollTo((mChildWidth - mChildWidth
                                * 2 / 7)
                                * (pos - 2), 0);
                    }
                }, 200);

        updateSelectItem2(pos);
        // The listener is told after the restyle, on every selection path including the buttons.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(pos);
        }
    }

    // 得到选中的item的下标
    public int getSelectItemIndex() {
        return selectItemIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = getScrollX();
                if (scrollX >= mChildWidth) {

                }
                break;
        }
        return super.onTouchEvent(ev);
    }
    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }
    public interface OnItemClickListener {
        void onClick(int pos);
    }
}
