package com.torlanex.mxy.huiwen.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same empty space around every row of a linear list, in px. For example
 * (0, 0, 0, 12dp) puts 12dp below each row of a vertical list, and (0, 0, 18dp, 0) 18dp to the
 * right of each item of a horizontal one. The list's background shows through the space.
 */
public class LinearLayoutDivider extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public LinearLayoutDivider(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
