/*
 * A TextView that can draw a filled dot at its left edge, vertically centred, in the color_main
 * color. Turning the dot on widens the left padding so the text moves clear of it. Turning it off
 * restores the padding that was captured when the view was constructed.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.util.Utils;

/**
 * 可以在文字左边显示一个红点
 *      isShowPoint            用来控制红点的显示隐藏
 */
public class PointLeftTextView extends android.support.v7.widget.AppCompatTextView {
    private boolean isShowPoint = false;
    private int radius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int paddingLeft;

    public PointLeftTextView(Context context) {
        super(context);
        init(context);
    }

    public PointLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        radius = Utils.dp2px(context, 4);
        // The left padding is captured once, at construction. Padding set on this view afterwards
        // is replaced by this value on the next isShowPoint call.
        paddingLeft = getPaddingLeft();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_main));
    }


    /**
     * @param isShow true则显示红点，false隐藏红点
     */
    public void isShowPoint(boolean isShow){
        isShowPoint = isShow;
        if(isShowPoint){
            // Adding four radii leaves room for the dot's diameter (two radii) plus a gap of the
            // same width before the text.
            setPadding(paddingLeft + radius * 4, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }else{
            setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(isShowPoint){
            int height = getHeight();
            // The circle is centred at x = radius, so it touches the left edge. It is drawn before
            // super.onDraw, so the text paints over it.
            canvas.drawCircle(radius, height / 2, radius, paint);
        }
        super.onDraw(canvas);
    }

}
