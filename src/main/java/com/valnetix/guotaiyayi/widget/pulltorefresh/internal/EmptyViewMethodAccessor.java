package com.valnetix.guotaiyayi.widget.pulltorefresh.internal;

import android.view.View;

/**
 * Gives access to the empty view methods of a view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view directly, without whatever extra handling setEmptyView applies.
	 */
	void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);

}
