/*
 * Draws a fixed column of 28 index symbols, evenly spaced down the view, and maps a finger's
 * height to one of them. Touch handling runs in dispatchTouchEvent and keeps the chosen index in
 * choose, which onDraw uses to highlight that symbol. The listener and the optional hint TextView
 * are told only when the finger moves onto a different symbol. Lifting the finger clears both the
 * highlight and the hint.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条，触摸到字母时回调并在中间提示框显示该字母
 */
public class SideBar extends View {

    /**
     * The order sets both drawing and touch mapping: index 0 is the top slot and the last is the
     * bottom.
     */
    private static final String[] LETTERS = { "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no symbol is touched; otherwise it is an index into LETTERS.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    /**
     * 触摸字母的回调
     */
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 显示当前字母的提示框
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each symbol gets an equal slice; example: a 560 px view gives 20 px per slot.
        float singleHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // This baseline centres the glyph in its slot. Ascent is negative, so subtracting half
            // of descent plus ascent moves the baseline below the slot's centre line.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Height fraction scaled to a slot and truncated; example: at 560 px, y = 35 gives 1.75,
        // so index 1, "A". A finger less than one slot above the top also truncates to 0, and
        // larger misses are filtered below.
        final int c = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            // Skipping an unchanged index means a drag within one slot reports only once.
            if (choose != c && c >= 0 && c < LETTERS.length) {
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(LETTERS[c]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                choose = c;
                invalidate();
            }
            break;
        }
        // Overriding dispatch without calling super and always returning true keeps the whole
        // gesture here, so onTouchEvent and any OnTouchListener are never reached.
        return true;
    }
}
