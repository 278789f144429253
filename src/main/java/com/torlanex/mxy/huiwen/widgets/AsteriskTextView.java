package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torlanex.mxy.huiwen.R;

/**
 * 在文字左边显示一个红色星号，用来标记必填项。默认显示，setShowAsterisk(false) 隐藏。
 */
public class AsteriskTextView extends AppCompatTextView {
    private static final String ASTERISK = "*";

    private boolean isShowAsterisk = true;
    private Paint asteriskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left padding from XML or style, taken once in init. The asterisk is drawn in the space added
     * to it.
     */
    private int paddingLeft;

    public AsteriskTextView(Context context) {
        super(context);
        init();
    }

    public AsteriskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AsteriskTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paddingLeft = getPaddingLeft();
        asteriskPaint.setTextSize(getTextSize());
        asteriskPaint.setColor(getResources().getColor(R.color.widget_asterisk_red));
        setShowAsterisk(true);
    }

    /**
     * @param isShow true则显示星号，false隐藏星号
     */
    public void setShowAsterisk(boolean isShow) {
        isShowAsterisk = isShow;
        int extra = isShow ? (int) (asteriskPaint.measureText(ASTERISK) * 1.5f) : 0;
        setPadding(paddingLeft + extra, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowAsterisk) {
            // On the first line's baseline, just inside the original left padding.
            canvas.drawText(ASTERISK, paddingLeft, getBaseline(), asteriskPaint);
        }
    }
}
