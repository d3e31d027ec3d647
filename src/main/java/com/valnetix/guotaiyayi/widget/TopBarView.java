/*
 * Inflates topbar_layout into itself, then sets the title text, the visibility of the left and
 * right images and the right image from styled attributes. Taps on the left layout and on the left
 * image both go to leftButtonListener, and taps on the right layout and right image both go to
 * rightButtonListener, each with the tapped view as argument. The listeners are read only when a
 * tap happens, so they may be set after construction.
 */
package com.valnetix.guotaiyayi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

/**
 * 描述：自定义导航栏
 */
public class TopBarView extends LinearLayout {
	private static final String Tag = TopBarView.class
			.getSimpleName();
	/**
	 * This is the id of the left layout, which is the view handed to the left listener when the
	 * layout rather than the image is tapped.
	 */
	public static final int LEFT_BUTTON_ID=R.id.leftButtonLayout;
	private TextView titleTv;
	private ImageView leftButton, rightButton;
	private LinearLayout leftButtonLayout, rightButtonLayout;
	/**
	 * Null until set, and a tap while null does nothing.
	 */
	View.OnClickListener leftButtonListener = null;
	View.OnClickListener rightButtonListener = null;

	public TopBarView(Context context) {
		this(context, null);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TopBarView);
		// Attributes are read by index in the TopBarView styleable.
		String text = mTypedArray.getString(0);
		boolean rightButtonVisibility = mTypedArray.getBoolean(
				1, false);
		// The left image is shown by default and the right one is hidden by default.
		boolean leftButtonVisibility = mTypedArray.getBoolean(
				2, true);
		Drawable rightButtonBackground = mTypedArray
				.getDrawable(3);
		mTypedArray.recycle();
		// Passing this as the root attaches the layout's views to this bar, so the view returned
		// is the bar and the lookups below search its children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.topbar_layout, this);
		titleTv = (TextView) view.findViewById(R.id.titleTv);
		leftButtonLayout = (LinearLayout) view
				.findViewById(R.id.leftButtonLayout);
		// The layout and the image inside it forward to the same listener, so a tap on either
		// reaches it.
		leftButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (leftButtonListener != null) {
					leftButtonListener.onClick(v);
				}
			}
		});
		leftButton = (ImageView) view.findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (leftButtonListener != null) {
					leftButtonListener.onClick(v);
				}
			}
		});
		rightButtonLayout = (LinearLayout) view
				.findViewById(R.id.rightButtonLayout);
		rightButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightButtonListener != null) {
					rightButtonListener.onClick(v);
				}
			}
		});
		rightButton = (ImageView) view.findViewById(R.id.rightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightButtonListener != null) {
					rightButtonListener.onClick(v);
				}
			}
		});
		int rightButtonV = rightButtonVisibility ? View.VISIBLE : View.GONE;
		int leftButtonV = leftButtonVisibility ? View.VISIBLE : View.GONE;

		titleTv.setText(text);
		// Visibility is applied to the images only, not to the layouts that hold them.
		rightButton.setVisibility(rightButtonV);
		leftButton.setVisibility(leftButtonV);
		// With no attribute set the drawable is null and the right image is left empty.
		rightButton.setImageDrawable(rightButtonBackground);
	}

	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		leftButtonListener = listener;
	}

	public void setRightButtonOnClickListener(View.OnClickListener listener) {
		rightButtonListener = listener;
	}

	public void setRightButtonImage(int resId) {
		rightButton.setImageResource(resId);
	}

	public void settitleTvtext(String text) {
		titleTv.setText(text);
	}
	
	/**
	 * Returns the live view, so any change a caller makes to it shows in the bar.
	 */
	public ImageView getRightButton(){
		return rightButton;
	}
	
	public void setRightButtonVisable(int visibility){
		this.rightButton.setVisibility(visibility);
	}
}
