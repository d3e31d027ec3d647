/*
 * Builds a guide overlay. addHighLight records the views to spotlight, and show() adds a full-size
 * FrameLayout to the activity's content view. showTips() locates each target, asks its
 * OnBaseCallback to fill in margins for the tip layout, lets the shape draw a hole into a bitmap,
 * and inflates the tip layout. The holes are cut out of a translucent mask with DST_OUT, and the
 * mask becomes the overlay's background. In enableNext mode, mPosition selects one tip at a time;
 * next() advances or removes the overlay, and remove() detaches it and fires the callback.
 */
package com.valnetix.guotaiyayi.widget.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valnetix.guotaiyayi.widget.highlight.interfaces.HighLightInterface;
import com.valnetix.guotaiyayi.widget.highlight.position.OnBaseCallback;
import com.valnetix.guotaiyayi.widget.highlight.shape.BaseLightShape;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：在界面上盖一层半透明遮罩，把要说明的控件"挖空"高亮，旁边显示提示布局。
 * enableNext 时一次只显示一个提示，next() 换到下一个。
 */
public class HighLight implements HighLightInterface {

	/** 遮罩颜色 */
	private static final int MASK_COLOR = 0xCC000000;

	/**
	 * 提示布局相对遮罩的边距：rightMargin/bottomMargin 非0时靠右/靠下对齐
	 */
	public static class MarginInfo {
		public float topMargin;
		public float leftMargin;
		public float rightMargin;
		public float bottomMargin;
	}

	/**
	 * 一个提示：高亮控件的位置、提示布局及其位置、高亮形状
	 */
	public static class ViewPosInfo {
		public int layoutId = -1;
		public RectF rectF;
		public MarginInfo marginInfo;
		public View view;
		public OnBaseCallback onPosCallback;
		public BaseLightShape lightShape;
	}

	private final Context mContext;
	private View mAnchor;
	private final List<ViewPosInfo> mViewRects = new ArrayList<ViewPosInfo>();
	private boolean mAutoRemove = true;
	private boolean mIntercept = true;
	private boolean mNext = false;
	/**
	 * Index of the tip shown in enableNext mode; show() resets it to 0.
	 */
	private int mPosition = 0;
	private FrameLayout mHightLightView;
	private boolean mShowing;
	private OnRemoveCallback mOnRemoveCallback;

	public HighLight(Context context) {
		mContext = context;
		// The context must be an Activity because of this cast; the default anchor is the content
		// view.
		mAnchor = ((Activity) context).findViewById(android.R.id.content);
	}

	/**
	 * 在哪个View里找要高亮的控件
	 */
	public HighLight anchor(View anchor) {
		mAnchor = anchor;
		return this;
	}

	/**
	 * 点击遮罩时是否自动消失
	 */
	public HighLight autoRemove(boolean autoRemove) {
		mAutoRemove = autoRemove;
		return this;
	}

	/**
	 * 遮罩是否拦截点击（不让点到下面的界面）
	 */
	public HighLight intercept(boolean intercept) {
		mIntercept = intercept;
		return this;
	}

	/**
	 * 一次只显示一个提示，用 next() 换下一个
	 */
	public HighLight enableNext() {
		mNext = true;
		return this;
	}

	public HighLight addHighLight(int viewId, int decorLayoutId, OnBaseCallback onPosCallback,
			BaseLightShape lightShape) {
		ViewPosInfo viewPosInfo = new ViewPosInfo();
		viewPosInfo.layoutId = decorLayoutId;
		// The target is looked up now, so it must already exist under the anchor; an unknown id
		// leaves view null, and showTips then skips that tip, including its layout.
		viewPosInfo.view = mAnchor.findViewById(viewId);
		viewPosInfo.onPosCallback = onPosCallback;
		viewPosInfo.lightShape = lightShape;
		mViewRects.add(viewPosInfo);
		return this;
	}

	public HighLight setOnRemoveCallback(OnRemoveCallback onRemoveCallback) {
		mOnRemoveCallback = onRemoveCallback;
		return this;
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * 是否还有下一个提示
	 */
	public boolean isNext() {
		// Example: with three tips, this is true at mPosition 1 and false at 2; it is always false
		// without enableNext.
		return mNext && mPosition < mViewRects.size() - 1;
	}

	@Override
	public void show() {
		if (mShowing) {
			return;
		}
		ViewGroup root = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
		mHightLightView = new FrameLayout(mContext);
		if (mIntercept) {
			// A clickable overlay consumes touches so the views under it get none;
			// setOnClickListener below also makes it clickable, so intercept(false) takes effect
			// only when autoRemove is off.
			mHightLightView.setClickable(true);
		}
		if (mAutoRemove) {
			mHightLightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap removes the whole overlay, even in next mode, rather than advancing.
					remove();
				}
			});
		}
		root.addView(mHightLightView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mShowing = true;
		mPosition = 0;
		showTips();
	}

	/**
	 * 换到下一个提示，没有了就移除
	 */
	public HighLight next() {
		// Without a further tip, or outside next mode, next() removes the overlay.
		if (isNext()) {
			mPosition++;
			showTips();
		} else {
			remove();
		}
		return this;
	}

	@Override
	public void remove() {
		if (!mShowing) {
			return;
		}
		ViewGroup parent = (ViewGroup) mHightLightView.getParent();
		if (parent != null) {
			parent.removeView(mHightLightView);
		}
		// mHightLightView is null from here on, and the mShowing guard keeps later calls from
		// touching it.
		mHightLightView = null;
		mShowing = false;
		if (mOnRemoveCallback != null) {
			mOnRemoveCallback.onRemove();
		}
	}

	/**
	 * 画遮罩并放上当前的提示（enableNext 时只有当前一个，否则全部）
	 */
	private void showTips() {
		mHightLightView.removeAllViews();
		View parent = (View) mHightLightView.getParent();
		// If the content view has not been laid out yet its size is 0, and the bitmaps below fall
		// back to 1 x 1.
		int width = parent.getWidth();
		int height = parent.getHeight();
		// In next mode at least one tip must have been added, because subList(0, 1) of an empty
		// list throws.
		List<ViewPosInfo> tips = mNext ? mViewRects.subList(mPosition, mPosition + 1) : mViewRects;
		Bitmap light = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		for (ViewPosInfo info : tips) {
			if (info.view == null) {
				continue;
			}
			info.rectF = getLocationInView(parent, info.view);
			info.marginInfo = new MarginInfo();
			// The callback gets the space to the right of and below the target plus its rectangle,
			// and fills marginInfo; onPosCallback must be non-null. Example: parent width 1080 and
			// target right edge 1000 give 80.
			info.onPosCallback.getPosition(width - info.rectF.right, height - info.rectF.bottom, info.rectF,
					info.marginInfo);
			if (info.lightShape != null) {
				// A shape marks the hole with opaque pixels in the light bitmap; only their alpha
				// matters when compositing.
				info.lightShape.shape(light, info);
			}
			addDecor(info);
		}
		Bitmap mask = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		canvas.drawColor(MASK_COLOR);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_OUT erases the mask wherever the light bitmap has alpha, so the UI shows through the
		// holes and the rest stays dimmed.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawBitmap(light, 0, 0, paint);
		// The light bitmap is finished once composited; the mask lives on as the overlay's
		// background.
		light.recycle();
		mHightLightView.setBackgroundDrawable(new BitmapDrawable(
				mContext.getResources(), mask));
	}

	private void addDecor(ViewPosInfo info) {
		// The overlay is passed only so the layout's root params can be resolved; the view is
		// attached below. layoutId must be a real layout, since ViewPosInfo defaults it to -1.
		View decor = LayoutInflater.from(mContext).inflate(info.layoutId, mHightLightView, false);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		MarginInfo marginInfo = info.marginInfo;
		lp.leftMargin = (int) marginInfo.leftMargin;
		lp.topMargin = (int) marginInfo.topMargin;
		lp.rightMargin = (int) marginInfo.rightMargin;
		lp.bottomMargin = (int) marginInfo.bottomMargin;
		// A non-zero right or bottom margin anchors the tip to that side. Example: right 40 and
		// top 200 give RIGHT|TOP, placing the tip 40 px from the right and 200 px from the top;
		// fractions are cut off by the int casts.
		lp.gravity = (lp.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
				| (lp.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
		mHightLightView.addView(decor, lp);
	}

	/**
	 * child 在 parent 里的位置
	 */
	private static RectF getLocationInView(View parent, View child) {
		int[] parentLocation = new int[2];
		int[] childLocation = new int[2];
		parent.getLocationInWindow(parentLocation);
		child.getLocationInWindow(childLocation);
		// Window coordinates are subtracted, so the rectangle is relative to the content view,
		// which is also the overlay's frame because the overlay fills it from its origin.
		float left = childLocation[0] - parentLocation[0];
		float top = childLocation[1] - parentLocation[1];
		return new RectF(left, top, left + child.getWidth(), top + child.getHeight());
	}
}
