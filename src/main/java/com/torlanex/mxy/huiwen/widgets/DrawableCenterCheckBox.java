package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A CheckBox whose drawable (its button or drawableLeft) and one-line text are drawn together in
 * the middle of the view, e.g. a heart icon beside "我要关注". The text is laid out from the left
 * and the whole content is moved right by half the free width.
 */
public class DrawableCenterCheckBox extends AppCompatCheckBox {

    public DrawableCenterCheckBox(Context context) {
        super(context);
        init();
    }

    public DrawableCenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableCenterCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // onDraw does the horizontal centring, so the text itself must start at the left.
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = getPaint().measureText(getText().toString());
        // getCompoundPaddingLeft covers the padding, the drawable and the gap before the text.
        float freeWidth = getWidth() - getCompoundPaddingLeft() - textWidth - getCompoundPaddingRight();
        canvas.save();
        canvas.translate(Math.max(0, freeWidth / 2), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
