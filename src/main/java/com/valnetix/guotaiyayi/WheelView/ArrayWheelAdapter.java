/*
 * Supplies WheelView rows from an array: each index becomes a single-line, centred, black TextView
 * that shows the element's toString. A TextView passed in as convertView is reused instead of
 * built again. Indexes outside the array return null, and WheelView leaves those rows out. Empty
 * slots get a blank TextView of the same style, so padding rows keep the same height as real ones.
 * Observers are only held in a DataSetObservable.
 */
package com.valnetix.guotaiyayi.WheelView;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 用数组做数据的滚轮适配器，每项显示为一行文字
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    /** 文字大小(sp) */
    private static final int TEXT_SIZE = 18;
    /** 上下留白(dp) */
    private static final int PADDING = 8;

    private final Context context;
    private final T items[];
    private final DataSetObservable datasetObservable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T items[]) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Any index outside 0..length-1 returns null, and WheelView.rebuildItems only adds
        // non-null views.
        if (index >= 0 && index < items.length) {
            TextView textView = getTextView(convertView);
            T item = items[index];
            // A null element is shown as an empty row, not as the text "null".
            textView.setText(item == null ? "" : item.toString());
            return textView;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // WheelView asks for this for positions before the first item or after the last one, so
        // the selected row stays centred at the ends.
        TextView textView = getTextView(convertView);
        textView.setText("");
        return textView;
    }

    private TextView getTextView(View convertView) {
        // A reused TextView keeps the style it already has; only its text is replaced by the
        // caller.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        textView.setTextColor(Color.BLACK);
        textView.setLines(1);
        // Converts the dp padding to pixels, rounding to nearest: at density 1.5, 8 × 1.5 + 0.5 =
        // 12.5, which truncates to 12 px.
        int padding = (int) (PADDING * context.getResources().getDisplayMetrics().density + 0.5f);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservable.unregisterObserver(observer);
    }
}
