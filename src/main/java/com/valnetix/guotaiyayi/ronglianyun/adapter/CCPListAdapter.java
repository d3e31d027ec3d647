/*
 * Base list adapter whose rows come from a Cursor. Subclasses open the cursor in onQuery and turn
 * its current row into an item in getItem(Cursor). notifyChange puts a fresh cursor in place,
 * closes the old one, and informs both the list and an optional OnCursorChangeListener before and
 * after. closeCursor releases the cursor, after which getCount is 0.
 */
package com.valnetix.guotaiyayi.ronglianyun.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.BaseAdapter;

/**
 * 以数据库光标为数据源的列表适配器，notifyChange 重新查询
 */
public abstract class CCPListAdapter<T> extends BaseAdapter {

    /**
     * 数据源更换前后的监听
     */
    public interface OnCursorChangeListener {
        void onCursorChangeBefore();

        void onCursorChangeAfter();
    }

    /**
     * 列表数据变化后通知上级（如刷新未读数）
     */
    public interface OnListAdapterCallBackListener {
        void OnListAdapterCallBack();
    }

    protected Context mContext;
    private Cursor mCursor;
    protected OnCursorChangeListener mOnCursorChangeListener;

    public CCPListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 查询新的数据源
     */
    protected abstract Cursor onQuery();

    /**
     * 用光标当前行生成列表项
     */
    protected abstract T getItem(Cursor cursor);

    @Override
    public int getCount() {
        // A null or closed cursor counts as an empty list, so the list can draw before the first
        // query or after closeCursor.
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing. For example, -1 passes the count
        // check, but moveToPosition(-1) fails, so null is returned.
        if (getCount() > position && mCursor.moveToPosition(position)) {
            return getItem(mCursor);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 重新查询数据源并刷新列表，旧光标关闭
     */
    public void notifyChange() {
        // The before callback runs while the old cursor is still current and open.
        if (mOnCursorChangeListener != null) {
            mOnCursorChangeListener.onCursorChangeBefore();
        }
        // The new cursor is obtained before the old one is closed. onQuery may return null, which
        // getCount reads as zero rows.
        Cursor old = mCursor;
        mCursor = onQuery();
        if (old != null) {
            old.close();
        }
        // The list is told to redraw only after the new cursor is in place.
        notifyDataSetChanged();
        if (mOnCursorChangeListener != null) {
            mOnCursorChangeListener.onCursorChangeAfter();
        }
    }

    public void closeCursor() {
        // Setting the field to null makes getCount return 0 and leaves a later notifyChange with
        // no old cursor to close.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        mOnCursorChangeListener = listener;
    }
}
