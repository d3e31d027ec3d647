/*
 * Shows a row of images by URL in a ViewPager, with a dot strip along the bottom, and turns the
 * page every three seconds. setImageResources builds one dot per URL, installs a fresh adapter and
 * starts cycling, and the page-change listener keeps the focused dot in step with the shown page.
 * A Handler posts the cycle task. Touching, detaching or restarting removes the pending post
 * first, so at most one post waits at a time. Loading pictures and handling clicks are left to the
 * ImageCycleViewListener.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 广告轮播图：ViewPager 显示图片，底部圆点指示当前页，定时自动翻页，点击图片回调。
 */
public class ImageCycleView extends FrameLayout {

    /** 自动翻页的间隔 */
    private static final long CYCLE_DELAY = 3000;

    /**
     * Added first so it fills the frame behind the indicator strip, which is added after it and
     * draws on top.
     */
    private ViewPager mViewPager;
    /**
     * Holds one ImageView per URL, rebuilt by setImageResources; its child count bounds
     * updateIndicators.
     */
    private LinearLayout mIndicatorGroup;
    /**
     * Never null, because setImageResources swaps a null list for an empty one. It holds the
     * caller's list itself, which the adapter reads directly.
     */
    private ArrayList<String> mImageUrlList = new ArrayList<String>();
    private ImageCycleViewListener mImageCycleViewListener;
    /**
     * 0 here or in mNormalIndicatorRes means the drawn default dot is used.
     */
    private int mFocusedIndicatorRes;
    private int mNormalIndicatorRes;
    private final Handler mHandler = new Handler();
    /**
     * Cleared by stopImageCycle; the cycle task reposts itself only while this is set.
     */
    private boolean mCycling;

    /**
     * 轮播图的图片加载和点击回调
     */
    public static interface ImageCycleViewListener {
        /** 把imageURL的图片显示到imageView上 */
        public void displayImage(String imageURL, ImageView imageView);

        /** 点击了第position张图片 */
        public void onImageClick(int position, View imageView);
    }

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorGroup = new LinearLayout(context);
        mIndicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
        // 8 dp of padding on all sides of the strip, rounded to whole pixels by dp2px.
        int padding = dp2px(8);
        mIndicatorGroup.setPadding(padding, padding, padding, padding);
        addView(mIndicatorGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Fires both for auto-cycling and for swiping, so the dots follow either.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    /**
     * 设置指示圆点的图片，0 时用默认的白色/灰色圆点
     */
    public void setIndicatorResources(int focusedRes, int normalRes) {
        mFocusedIndicatorRes = focusedRes;
        mNormalIndicatorRes = normalRes;
        // Repaints the existing dots right away; before setImageResources there are none, and the
        // values take effect once the dots are made.
        updateIndicators(mViewPager.getCurrentItem());
    }

    /**
     * 设置要显示的图片地址并开始轮播
     */
    public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
        // The adapter reads mImageUrlList live, so the list must be replaced before the new
        // adapter is set.
        mImageUrlList = imageUrlList == null ? new ArrayList<String>() : imageUrlList;
        mImageCycleViewListener = imageCycleViewListener;
        mIndicatorGroup.removeAllViews();
        int size = dp2px(7);
        // One 7 dp square dot with 3 dp side margins per image; example at density 2: each dot is
        // 14 px with 6 px margins.
        for (int i = 0; i < mImageUrlList.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = dp2px(3);
            mIndicatorGroup.addView(indicator, lp);
        }
        // 只有一张时不显示圆点
        mIndicatorGroup.setVisibility(mImageUrlList.size() > 1 ? View.VISIBLE : View.GONE);
        // The dots are then focused on page 0 to match the new adapter's first page.
        mViewPager.setAdapter(new ImageCycleAdapter());
        updateIndicators(0);
        startImageCycle();
    }

    /**
     * 开始自动轮播
     */
    private void startImageCycle() {
        // Removing any pending post first keeps repeated calls, such as each touch release, from
        // stacking tasks that would turn pages faster.
        stopImageCycle();
        // A list of one image or none never cycles.
        if (mImageUrlList.size() > 1) {
            mCycling = true;
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    /**
     * 停止自动轮播
     */
    private void stopImageCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mCycleTask);
    }

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (mCycling && mImageUrlList.size() > 1) {
                // Wraps to the first page; example with three images: 0, 1, 2, 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageUrlList.size());
                // Reposts itself, so the cycle goes on every three seconds until stopped.
                mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时不自动翻页
        int action = ev.getAction();
        // After the finger lifts, the full delay starts again, so no page turns within three
        // seconds of a swipe.
        if (action == MotionEvent.ACTION_DOWN) {
            stopImageCycle();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startImageCycle();
        }
        // The event still goes on to the pager and images, so swiping and clicks work as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending post so the handler stops driving a view that is no longer attached.
        stopImageCycle();
        super.onDetachedFromWindow();
    }

    private void updateIndicators(int position) {
        for (int i = 0; i < mIndicatorGroup.getChildCount(); i++) {
            ImageView indicator = (ImageView) mIndicatorGroup.getChildAt(i);
            boolean focused = i == position;
            int res = focused ? mFocusedIndicatorRes : mNormalIndicatorRes;
            // A resource of 0 falls back to a drawn oval in one of two fixed colours, chosen by
            // focus.
            if (res != 0) {
                indicator.setImageResource(res);
            } else {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(focused ? 0xffffffff : 0x80ffffff);
                indicator.setImageDrawable(dot);
            }
        }
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; example: 7 dp at density 1.5
        // gives 10.5 + 0.5, so 11 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds each page on demand from mImageUrlList; every instantiateItem creates a new
     * ImageView.
     */
    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position is captured per page, so the click reports the index the view was made for.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener != null) {
                        mImageCycleViewListener.onImageClick(position, v);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Without a listener the page stays an empty ImageView.
            if (mImageCycleViewListener != null) {
                mImageCycleViewListener.displayImage(mImageUrlList.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
