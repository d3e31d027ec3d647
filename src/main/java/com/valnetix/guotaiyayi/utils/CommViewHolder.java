/*
 * Finds a row's child views by id once and keeps them in a SparseArray stored as the row's tag, so
 * recycled rows skip repeated findViewById searches.
 */
package com.valnetix.guotaiyayi.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的ViewHolder：子控件按id缓存在convertView的tag里
 */
public class CommViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The tag must hold nothing else, because any other object there makes this cast throw.
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
