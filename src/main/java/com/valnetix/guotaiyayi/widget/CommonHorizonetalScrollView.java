/*
 * Shows a row of item views, built by one of four adapter types, inside a HorizontalScrollView
 * with left and right arrow buttons, and keeps one of them selected. Every way of selecting goes
 * through setSelectItemIndex: an item tap, an arrow press or a direct call. That method stores the
 * index, asks the active adapter to restyle the row, schedules a scroll toward the item and then
 * notifies the OnItemClickListener. onMeasure derives each item's width from the scroll view's
 * width and mCountOneScreen, and that width drives the scroll offset.
 */
package com.valnetix.guotaiyayi.widget;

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
import com.valnetix.guotaiyayi.myadapters.CommonDoctorScrollViewAdapter;
import com.valnetix.guotaiyayi.myadapters.CommonHorizontalScrollViewAdapter;
import com.valnetix.guotaiyayi.myadapters.HealthHorListViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class CommonHorizonetalScrollView extends LinearLayout {
	/**
	 * logcat debug.
	 */
	private static final String Tag = DayHorizonetalScrollView.class
			.getSimpleName();

	/**
	 * callback
	 */
	private CurrentImageChangeListener mListener;

	/**
	 * item click callback
	 */
	private OnItemClickListener mOnClickListener;

	private View mFirstView;
	private int mScreenWitdh;
	private int mFristIndex, mCurrentIndex;

	/**
	 * child view
	 */
	private Map<View, Integer> mViewPos = new HashMap<View, Integer>();
	/**
	 * This is the number of items per screen width. onMeasure divides by it, so it must not be 0,
	 * and a new value takes effect from the next measure pass.
	 */
	private int mCountOneScreen = 3;
	private int mChildWidth;
	private int mChildHeight;

	private int mScrollViewWitdh; // 水平滚动条的宽度
	private int mScrollViewHeight;
	CommonHorizontalScrollViewAdapter adapter;
	CommonDoctorScrollViewAdapter adapter1;
	CollectionHorizontalScrollViewAdapter adapter2;
	HealthHorListViewAdapter adapter3;
	/**
	 * Chooses the adapter that setSelectItemIndex restyles through: 0
	 * CommonHorizontalScrollViewAdapter, 1 doctor, 2 collection, 3 health. The most recent
	 * setAdapter call sets it.
	 */
	private int doctorint;
	private Button rightButton, leftButton;
	/**
	 * Index of the selected child; the arrow buttons step from this value.
	 */
	public int selectItemIndex = 0;

	public void setmCountOneScreen(int mCountOneScreen) {
		this.mCountOneScreen = mCountOneScreen;
	}

	public CommonHorizonetalScrollView(Context context) {
		this(context, null);
	}

	public CommonHorizonetalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	HorizontalScrollView scrollView;
	LinearLayout mContainer;

	public CommonHorizonetalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_horizontal_scrollview, this);
		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.scrollView);
		mContainer = (LinearLayout) view
				.findViewById(R.id.containerLayout);


		leftButton = (Button) view.findViewById(R.id.btn_choose_date_left);
		rightButton = (Button) view.findViewById(R.id.btn_choose_date_right);


		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// At index 0 the left button does nothing, so the selection never goes below the
				// first child.
				if (selectItemIndex != 0) {
					int temp = selectItemIndex - 1;
					setSelectItemIndex(temp);
				}
			}
		});

		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int childCount = mContainer.getChildCount();
				// The right button does nothing at the last child, nor when there are no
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

		// For example, a 900 px scroll view with 3 items per screen gives 300 px per child, which
		// is the step used when scrolling to a selection.
		mChildWidth = mScrollViewWitdh / mCountOneScreen;
		mChildHeight = mScrollViewHeight;
	}

	public void setAdapter(CommonHorizontalScrollViewAdapter adapter) {
		this.adapter = adapter;
		doctorint = 0;
		// Views are appended to whatever mContainer already holds, so a child's index equals its
		// adapter position only when the container started empty.
		int childViewSize = adapter.getCount();

		for (int i = 0; i < childViewSize; i++) {
			View view = adapter.getView(i, null, mContainer);
			mContainer.addView(view);
			// Before the first onMeasure both sizes are 0, so each view is measured at its own
			// unconstrained size.
			if (mChildWidth == 0 && mChildHeight == 0) {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				view.measure(w, h);
			}
			// Each item captures its own position, so a tap selects that item through the same
			// path the arrow buttons use.
			final int pos = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setSelectItemIndex(pos);
				}
			});
		}
	}

	/**
	 * Follows the same steps as the other setAdapter overloads; only the adapter field and the
	 * doctorint code differ.
	 */
	public void setAdapter(HealthHorListViewAdapter adapter) {
		this.adapter3 = adapter;
		doctorint = 3;
		int childViewSize = adapter.getCount();

		for (int i = 0; i < childViewSize; i++) {
			View view = adapter.getView(i, null, mContainer);
			mContainer.addView(view);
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
				public void onClick(View view) {
					setSelectItemIndex(pos);
				}
			});
		}
	}

	public void setAdapter(CommonDoctorScrollViewAdapter adapter) {
		this.adapter1 = adapter;

		doctorint = 1;
		int childViewSize = adapter.getCount();

		for (int i = 0; i < childViewSize; i++) {
			View view = adapter.getView(i, null, mContainer);
			mContainer.addView(view);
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
				public void onClick(View view) {
					setSelectItemIndex(pos);
				}
			});
		}
	}

	public void setAdapter(CollectionHorizontalScrollViewAdapter adapter) {
		this.adapter2 = adapter;
		doctorint = 2;
		int childViewSize = adapter.getCount();

		for (int i = 0; i < childViewSize; i++) {
			View view = adapter.getView(i, null, mContainer);
			mContainer.addView(view);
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
				public void onClick(View view) {
					setSelectItemIndex(pos);
				}
			});
		}
	}

	private void updateSelectItem1(int pos) {
		View view = mContainer.getChildAt(pos);
		adapter1.updateSelectItem1(mContainer, view, pos);
	}

	private void updateSelectItem(int pos) {
		View view = mContainer.getChildAt(pos);
		adapter.updateSelectItem(mContainer, view, pos);
	}

	private void updateSelectItem2(int pos) {
		View view = mContainer.getChildAt(pos);
		adapter2.updateSelectItem(mContainer, view, pos);
	}

	private void updateSelectItem3(int pos) {
		View view = mContainer.getChildAt(pos);
		adapter3.updateSelectItem(mContainer, view, pos);
	}

	public void setSelectItemIndex(int pos) {
		// pos is not range-checked here; taps and the arrow buttons pass only indexes of existing
		// children.
		selectItemIndex = pos;
		int finalPos;
		// Indexes 0 to 2 all scroll to the left edge: finalPos 0 gives -2 * mChildWidth, which
		// smoothScrollTo clamps to 0. For pos 5 with 300 px children the target is 900 px, which
		// shows children 3 to 5 with the selection at the right.
		if(pos > 2){
			finalPos = pos ;
		}else{
			finalPos = 0;
		}
		final int finalPos1 = finalPos;
		// The Handler binds to the calling thread's Looper, so this must be called on a Looper
		// thread such as the UI thread. The scroll happens 200 ms later and reads mChildWidth at
		// that time.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(mChildWidth*(finalPos1-2), 0);
			}
		}, 200);
		
		if (doctorint == 1) {
			updateSelectItem1(pos);
		} else if (doctorint == 2) {
			updateSelectItem2(pos);
		} else if (doctorint == 3) {
			updateSelectItem3(pos);
		} else {
			updateSelectItem(pos);
		}

		// The listener is called after the restyle, for taps, arrow presses and direct calls
		// alike.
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
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int scrollX = this.getScrollX();
			if (scrollX >= mChildWidth) {
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// None of the cases change state, and the event is always passed on to LinearLayout's
		// handling.
		return super.onTouchEvent(event);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnClickListener = listener;
	}

	/**
	 * Receives the selected index each time setSelectItemIndex runs.
	 */
	public interface OnItemClickListener {
		void onClick(int pos);
	}

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}
}
