/*
 * Draws a filled red dot with a radius of 4dp in the top-right corner, over the image, once
 * setShowPoint(true) has been called. setShowPoint repaints the view so the change shows at once.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.util.Utils;

/**
 * 可以在图片右上角显示一个红点（例如有未读消息时）
 *      setShowPoint            用来控制红点的显示隐藏
 */
public class PointImageView extends AppCompatImageView {
    private boolean isShowPoint = false;
    private int radius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointImageView(Context context) {
        super(context);
        init(context);
    }

    public PointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        radius = Utils.dp2px(context, 4);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.widget_point_red));
    }

    /**
     * @param isShow true则显示红点，false隐藏红点
     */
    public void setShowPoint(boolean isShow) {
        isShowPoint = isShow;
        // invalidate schedules onDraw, which reads isShowPoint; without it the dot would change
        // only at the next redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 48 px wide view with radius 12 px puts the centre at (36, 12), so the dot
        // covers x 24 to 48 and y 0 to 24.
        if (isShowPoint) {
            // The dot touches the top and right edges and is drawn over the image.
            canvas.drawCircle(getWidth() - radius, radius, radius, paint);
        }
    }
}
