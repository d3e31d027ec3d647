package com.valnetix.guotaiyayi.widget.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.valnetix.guotaiyayi.widget.pulltorefresh.ILoadingLayout;

/**
 * 下拉刷新的头部/底部提示，只有一行文字（可带图标和上次更新时间）
 */
public class LoadingLayout extends TextView implements ILoadingLayout {

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mLastUpdatedLabel;
	private CharSequence mCurrentLabel;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(0xff666666);
		setTextSize(14);
		if (header) {
			mPullLabel = "下拉刷新";
			mReleaseLabel = "松开刷新";
			mRefreshingLabel = "正在刷新...";
		} else {
			mPullLabel = "上拉加载更多";
			mReleaseLabel = "松开加载更多";
			mRefreshingLabel = "正在加载...";
		}
		reset();
	}

	public final void reset() {
		showLabel(mPullLabel);
	}

	public final void pullToRefresh() {
		showLabel(mPullLabel);
	}

	public final void releaseToRefresh() {
		showLabel(mReleaseLabel);
	}

	public final void refreshing() {
		showLabel(mRefreshingLabel);
	}

	private void showLabel(CharSequence label) {
		mCurrentLabel = label;
		if (TextUtils.isEmpty(mLastUpdatedLabel)) {
			setText(label);
		} else {
			setText(TextUtils.concat(label, "\n", mLastUpdatedLabel));
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		if (mCurrentLabel == mPullLabel) {
			showLabel(pullLabel);
		}
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		if (mCurrentLabel == mRefreshingLabel) {
			showLabel(refreshingLabel);
		}
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		if (mCurrentLabel == mReleaseLabel) {
			showLabel(releaseLabel);
		}
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		setTypeface(tf);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
		showLabel(mCurrentLabel);
	}
}
