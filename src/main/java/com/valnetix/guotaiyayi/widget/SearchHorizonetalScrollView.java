/*
 * Offers a selectable row of items built by a SearchHorizontalScrollViewAdapter, using the shared
 * day_horizontal_scrollview layout of a scroll view, an item container and left and right arrows.
 * An item tap selects its own index, and each arrow moves the index by one, both through
 * setSelectItemIndex. That call saves the index, lets the adapter restyle the child at that
 * position, tells the OnItemClickListener, and after 200 ms scrolls by a step derived from the
 * width onMeasure assigns to each of four slots.
 */
package com.valnetix.guotaiyayi.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.SearchHorizontalScrollViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class SearchHorizonetalScrollView extends LinearLayout {

	private static final String Tag = SearchHorizonetalScrollView.class
			.getSimpleName();

	private int mChildWidth;
	private int mChildHeight;
	private int mScreenWitdh;
	private int mScrollViewWitdh;
	private int mScrollViewHeight;

	private int mCountOneScreen = 4;

	private View mFirstView;
	private int mCurrentIndex;
	private int mFristIndex;

	private int itemWidth;

	private Map<View, Integer> mViewPos = new HashMap<View, Integer>();

	HorizontalScrollView scrollView;
	LinearLayout mContainer;
	private ImageView leftButton;
	private ImageView rightButton;

	private CurrentImageChangeListener mListener;

	SearchHorizontalScrollViewAdapter adapter;

	public int selectItemIndex = 0;

	private OnItemClickListener mOnClickListener;

	public SearchHorizonetalScrollView(Context context) {
		this(context, null);
	}

	public SearchHorizonetalScrollView(Context context,AttributeSet attrs) {
		this(context, attrs,0);
	}

	public SearchHorizonetalScrollView(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.day_horizontal_scrollview, this);
		
		scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
		mContainer = (LinearLayout) view.findViewById(R.id.containerLayout);
		leftButton =(ImageView) view.findViewById(R.id.leftButton);
		rightButton =(ImageView) view.findViewById(R.id.rightButton);
		
		leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first item is already selected, so moving left is skipped.
				if(selectItemIndex!=0)
				{
					int temp=selectItemIndex-1;

					setSelectItemIndex(temp);
				}
			}
		});
		
		rightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int childCount=mContainer.getChildCount();
				// Stops at the last child; with no children childCount-1 is -1, so a press does
				// nothing.
				if(selectItemIndex<childCount-1)
				{
					int temp=selectItemIndex+1;

					setSelectItemIndex(temp);
				}
			}
		});
		
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Measured sizes are valid only after super.onMeasure; dividing the width by four gives
		// each slot, so 360 yields 90.
		mScrollViewWitdh = scrollView.getMeasuredWidth();
		mScrollViewHeight = scrollView.getMeasuredHeight();

		// 每个子项的宽度
		mChildWidth = mScrollViewWitdh / mCountOneScreen;

		mChildHeight = mScrollViewHeight;
	}

	public void setAdapter(SearchHorizontalScrollViewAdapter adapter) {
		this.adapter = adapter;
		// Existing children are kept and the new views go after them; an adapter count of 0 adds
		// nothing.
		int childViewSize = adapter.getCount();
		// 加入view
		for (int i = 0; i < childViewSize; i++) {
			View view = adapter.getView(i, null, mContainer);
			mContainer.addView(view);
			// While no onMeasure has run yet, both stored sizes are 0, so the child is measured
			// unconstrained to get a size before layout.
			if (mChildWidth == 0 && mChildHeight == 0) {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				view.measure(w, h);
			}
			final int pos = i;

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setSelectItemIndex(pos);
				}
			});
		}

	}

	private void updateSelectItem(int pos) {
		// getChildAt yields null for a position past the children or below 0, and the adapter is
		// passed that null.
		View view=mContainer.getChildAt(pos);
		adapter.updateSelectItem(mContainer, view, pos);
	}

	public void setSelectItemIndex(final int pos) {

		selectItemIndex = pos;
		
		// Posted on the current thread's looper, the scroll happens 200 ms later using mChildWidth
		// at that time; updateSelectItem and the listener below do not wait for it.
		new Handler().postDelayed(new Runnable() {  
	        public void run() {  
	        	// The offset per step is w - w*2/7 in integer math; with w = 90, w*2/7 is 25, so a
	        	// step is 65, pos 3 scrolls to 65 and pos 2 to 0, while lower positions go
	        	// negative.
	        	scrollView.smoothScrollTo((mChildWidth-mChildWidth*2/7)*(pos-2), 0);
	        }  
	    }, 200);  
		
		updateSelectItem(pos);

		if (mOnClickListener != null) {
			mOnClickListener.onClick(pos);
		}
	}
	
	public int getSelectItemIndex() {
		return selectItemIndex;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int scrollx = getScrollX();

			if (scrollx >= mChildWidth) {

			}
			break;
		}

		return super.onTouchEvent(event);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnClickListener = listener;
	}

	public interface OnItemClickListener {
		public void onClick(int position);
	}

	public interface CurrentImageChangeListener {
		public void onCurrentImgChanged(int position, View viewIndicator);
	}
	
	
}
