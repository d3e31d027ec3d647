/*
 * Builds a title bar in code: it reads styled attributes, adds a centred title TextView, a left
 * ImageView and a right Button as children, and applies the text, size, colour, images and
 * visibility read from those attributes. Both buttons route their clicks to one
 * OnBarClickListener, which is told ButtonType.LEFT or ButtonType.RIGHT. The click handlers read
 * the listener field only when a tap happens, so setBarOnClickListener may be called at any time
 * after construction.
 */
package com.valnetix.guotaiyayi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.utils.ImageUtil;

/**
 * 描述：自定义顶部导航栏
 */
@TargetApi(16)
public class TopBar extends RelativeLayout {
	private ImageView leftButton;
	private Button rightButton;
	private TextView titleTextView;
	/**
	 * Stays null until setBarOnClickListener is called, and taps that arrive while it is null are
	 * dropped.
	 */
	private OnBarClickListener listener = null;

	/**
	 * Int codes handed to OnBarClickListener.onClick to tell the listener which child was tapped.
	 */
	public static final class ButtonType {
		public static final int LEFT = 0;
		public static final int RIGHT = 1;
	}

	public TopBar(Context context) {
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Values below are read by index in the TopBar styleable, so reordering that styleable
		// changes which attribute each index returns.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TopBar);

		Drawable backgroud = mTypedArray.getDrawable(0);

		// When the attribute is absent the title falls back to opaque white.
		int textColor = mTypedArray.getColor(2, 0xFFFFFFFF);
		String text = mTypedArray.getString(1);

		// The 16sp default is turned into pixels with the current display metrics; with a scaled
		// density of 2.0 it becomes 32 px.
		int textSize = mTypedArray.getDimensionPixelSize(3,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

		Drawable leftButtonBackground = mTypedArray.getDrawable(4);
		Drawable rightButtonBackground = mTypedArray.getDrawable(11);
		// Both buttons stay hidden unless their attribute is set to true.
		boolean leftButtonVisibility = mTypedArray.getBoolean(7, false);
		boolean rightButtonVisibility = mTypedArray.getBoolean(14, false);
		int leftButtonMaginLeft = mTypedArray.getDimensionPixelSize(8, 0);
		int rightButtonMaginLeft = mTypedArray.getDimensionPixelSize(9, 0);
		int rightButtonMaginRight = mTypedArray.getDimensionPixelSize(10, 0);

		// Every attribute has been copied out by this point, because the TypedArray must not be
		// read after recycle.
		mTypedArray.recycle();

		titleTextView = new TextView(context);
		
		LayoutParams titleTextViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centring in the parent keeps the title in the middle of the bar whatever width the
		// buttons take.
		titleTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.addView(titleTextView, titleTextViewParams);

		leftButton = new ImageView(context);
		LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		leftButtonParams.leftMargin = leftButtonMaginLeft;
		this.addView(leftButton, leftButtonParams);

		rightButton = new Button(context);
		LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.addView(rightButton, rightButtonParams);

		this.setBackground(backgroud);
		titleTextView.setTextColor(textColor);
		titleTextView.setText(text);
		// The size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a second
		// time.
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// The left drawable is turned into a bitmap, passed to ImageUtil.bitmapScale with a factor
		// of 1.5 and wrapped back into a drawable before it is shown.
		Bitmap leftButtonBitmap=ImageUtil.drawable2Bitmap(leftButtonBackground);
		
		Drawable leftButtonBackgroundScole=ImageUtil.bitmap2Drawable(ImageUtil.bitmapScale(leftButtonBitmap, 1.5f));
		leftButton.setImageDrawable(leftButtonBackgroundScole);
		
		rightButton.setBackground(rightButtonBackground);
		// A false attribute maps to GONE rather than INVISIBLE, so a hidden button takes up no
		// room.
		int leftButtonV = leftButtonVisibility ? View.VISIBLE : View.GONE;
		int rightButtonV = rightButtonVisibility ? View.VISIBLE : View.GONE;
		leftButton.setVisibility(leftButtonV);
		rightButton.setVisibility(rightButtonV);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The field is checked at click time, so a listener set after construction still
				// receives the tap.
				if (listener != null)
					listener.onClick(ButtonType.LEFT);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.onClick(ButtonType.RIGHT);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initView() {

	}

	/**
	 * Replaces any earlier listener; passing null stops click delivery.
	 */
	public void setBarOnClickListener(OnBarClickListener listener) {
		this.listener = listener;
	}

	public interface OnBarClickListener {
		public void onClick(int buttonType);
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE and applies it to the left image directly.
	 */
	public void setLeftButtonVisibility(int visibility){
		this.leftButton.setVisibility(visibility);
	}
	
	public void setRightButtonVisibility(int visibility){
		this.rightButton.setVisibility(visibility);
	}
}
