package com.valnetix.guotaiyayi.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows for interaction and modification of Loading Layout Views.
 */
public interface ILoadingLayout {

	/**
	 * Set the label shown when 'Pull to Refresh' is shown.
	 * 
	 * @param pullLabel - CharSequence to display
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label shown when 'Refreshing' is shown.
	 * 
	 * @param refreshingLabel - CharSequence to display
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label shown when 'Release to Refresh' is shown.
	 * 
	 * @param releaseLabel - CharSequence to display
	 */
	void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the drawable used in the loading layout.
	 * 
	 * @param drawable - Drawable to show.
	 */
	void setLoadingDrawable(Drawable drawable);

	/**
	 * Sets the typeface of the loading layout's text.
	 */
	void setTextTypeface(Typeface tf);

	/**
	 * Set any last update time label.
	 * 
	 * @param label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
