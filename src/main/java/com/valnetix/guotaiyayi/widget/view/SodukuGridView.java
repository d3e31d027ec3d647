/*
 * A GridView that measures tall enough to show every cell inside a scrolling parent and, after its
 * children are drawn, draws grey hairlines between cells: a right edge on each cell except the
 * last in a row, and a bottom edge on each cell outside the last row.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 九宫格：高度撑开显示全部格子，格子之间画分隔线
 */
public class SodukuGridView extends GridView {

    private final Paint linePaint = new Paint();

    public SodukuGridView(Context context) {
        super(context);
        init();
    }

    public SodukuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SodukuGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        linePaint.setColor(0xffe5e5e5);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a size that fits the 30-bit MeasureSpec size field makes the grid report
        // its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        // A column count of zero or less draws no lines, which also keeps the modulo below from
        // dividing by zero.
        if (columns <= 0) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View cell = getChildAt(i);
            // 右边线（每行最后一格不画）
            if ((i + 1) % columns != 0) {
                // (i + 1) % columns is 0 for the last cell of a row, e.g. indexes 2, 5 and 8 with
                // 3 columns.
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            // 下边线（最后一行不画）
            if (i < count - (count % columns == 0 ? columns : count % columns)) {
                // With 7 cells in 3 columns the last row holds 7 % 3 = 1 cell, so only indexes
                // below 6 get a bottom line; with 6 cells the whole last row of 3 is skipped,
                // leaving indexes below 3.
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
