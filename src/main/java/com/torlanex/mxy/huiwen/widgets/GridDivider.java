package com.torlanex.mxy.huiwen.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a grid, in px. With four values every cell gets that empty space around it (left,
 * top, right, bottom), e.g. (0, 0, 9dp, 10dp) for 9dp between columns and 10dp between rows. With
 * one value the cells are separated by grey lines of that width, drawn right of and below each
 * cell.
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private static final int LINE_COLOR = 0xFFE5E5E5;

    private int left;
    private int top;
    private int right;
    private int bottom;
    private Paint linePaint;

    public GridDivider(int lineWidth) {
        this(0, 0, lineWidth, lineWidth);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(LINE_COLOR);
    }

    public GridDivider(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (linePaint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line right of the cell runs down past the one below it, so crossings are filled.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + right, child.getBottom() + bottom, linePaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + bottom, linePaint);
        }
    }
}
