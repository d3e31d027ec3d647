/*
 * Compound button that lays out an icon and a label in this LinearLayout, sized and ordered from
 * XML attributes, with optional tinting of the icon by state. The attribute constructor reads the
 * values, createIcon builds both children and hooks up the listeners, and then the image and text
 * are applied. With tinting on, colorImages turns the text ColorStateList into a StateListDrawable
 * built from colorDrawable results, so the icon changes color with the same states as the label.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class IconTextButton extends LinearLayout implements
		View.OnTouchListener, View.OnClickListener {

	TextView tv;
	ImageView img;
	String label;
	Drawable image;
	ColorStateList color;
	int spacing;
	boolean selete;
	boolean sequence;
	boolean iconSize;

	/**
	 * Builds no children, so setLabel and getLabel need an instance from an attribute constructor.
	 */
	public IconTextButton(Context context) {
		super(context);
	}

	public void setLabel(String lab) {
		label = lab;
		tv.setText(lab);
	}

	public String getLabel() {
		return tv.getText().toString();
	}

	public IconTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IconTextButton);
		// Attributes are read by index: 0 color, 1 icon, 2 label, 3 spacing in px, 4 tint, 5 text
		// first, 6 full-size icon.
		label = a.getString(2);
		image = a.getDrawable(1);
		color = a.getColorStateList(0);
		spacing = a.getDimensionPixelSize(3, 0);
		selete = a.getBoolean(4, false);
		sequence = a.getBoolean(5, false);
		iconSize = a.getBoolean(6, false);
		a.recycle();

		// Must come after the attributes are read, because createIcon depends on image, iconSize,
		// spacing and sequence.
		createIcon(context, attrs);

		if (selete) {
			BitmapDrawable bmpd = (BitmapDrawable) image;
			img.setImageDrawable(colorImages(bmpd, color));
		} else {
			img.setImageDrawable(image);
		}

		tv.setText(label);
		tv.setTextColor(color);
	}

	public IconTextButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	void createIcon(Context context, AttributeSet attrs) {
		img = new ImageView(context, attrs);

		LinearLayout.LayoutParams layoutParams;

		int w, h;

		// The icon must be a BitmapDrawable. Without the full-size flag it is shown at a third of
		// its pixel size, so a 90x60 bitmap gets 30x20 params.
		BitmapDrawable bmp = (BitmapDrawable) image;
		if (iconSize) {
			w = bmp.getBitmap().getWidth();
			h = bmp.getBitmap().getHeight();
		} else {
			w = bmp.getBitmap().getWidth() / 3;
			h = bmp.getBitmap().getHeight() / 3;
		}

		layoutParams = new LinearLayout.LayoutParams(w, h);

		setGravity(Gravity.CENTER);

		// The spacing margin goes on the side of the icon facing the label: with text first it is
		// the left or top margin, with the icon first the right or bottom.
		if (getOrientation() == LinearLayout.HORIZONTAL) {
			if (sequence) {
				layoutParams.leftMargin = spacing;
			} else {
				layoutParams.rightMargin = spacing;
			}
		} else {
			if (sequence) {
				layoutParams.topMargin = spacing;
			} else {
				layoutParams.bottomMargin = spacing;
			}
		}

		tv = new TextView(context, attrs);

		if (sequence) {
			addView(tv);
			addView(img, layoutParams);
		} else {
			addView(img, layoutParams);
			addView(tv);
		}

		setClickable(true);
		setOnTouchListener(this);
		setOnClickListener(this);
	}

	StateListDrawable colorImages(BitmapDrawable bmp, ColorStateList c) {
		// Pulls the state arrays and the mColors array out of ColorStateList.toString() with
		// regular expressions, so it depends on that text format. If either pattern is absent,
		// group throws IllegalStateException.
		String colorStr = c.toString();
		Pattern p = Pattern.compile("(\\[\\[.*\\]\\])");
		Matcher m = p.matcher(colorStr);
		m.find();
		String statesSpec = m.group(1);

		m = Pattern.compile("mColors=(\\[.*\\])").matcher(colorStr);
		m.find();
		String colorSpec = m.group(1);

		StateListDrawable sld = new StateListDrawable();

		try {
			JSONArray jr = new JSONArray(statesSpec);
			JSONArray colors = new JSONArray(colorSpec);
			for (int i = 0; i < jr.length(); i++) {
				JSONArray sub = jr.getJSONArray(i);
				int[] states = new int[sub.length()];
				for (int j = 0; j < sub.length(); j++) {
					states[j] = sub.getInt(j);
				}
				// State set i is paired with color i, both taken in the order they appear in the
				// string.
				sld.addState(states, colorDrawable(bmp, colors.getInt(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sld;
	}

	BitmapDrawable colorDrawable(BitmapDrawable orig, int color) {
		Bitmap maskBitmap = orig.getBitmap();
		int width = maskBitmap.getWidth();
		int height = maskBitmap.getHeight();
		Bitmap outBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(outBitmap);
		canvas.drawBitmap(maskBitmap, 0, 0, null);

		Paint maskedPaint = new Paint();
		maskedPaint.setColor(color);
		// SRC_ATOP paints the color only where the copied bitmap has alpha, giving a solid-colored
		// silhouette that keeps the original transparency.
		maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		canvas.drawRect(0, 0, width, height, maskedPaint);

		BitmapDrawable outDrawable = new BitmapDrawable(getResources(),
				outBitmap);

		return outDrawable;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			img.setPressed(true);
			tv.setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			img.setPressed(false);
			tv.setPressed(false);
			break;
		}
		// Returning false lets the click listener still receive the gesture after the children's
		// pressed state is set.
		return false;
	}

	@Override
	public void onClick(View view) {

	}
}
