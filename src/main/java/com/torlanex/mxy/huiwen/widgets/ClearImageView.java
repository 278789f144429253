package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torlanex.mxy.huiwen.R;

/**
 * An image with a small clear button in its top right corner. A tap on the button, while it is
 * shown, goes to OnClearImageListener with this view; any other tap is an ordinary click. The
 * button is a third of the view's shorter side.
 */
public class ClearImageView extends AppCompatImageView {
    private Drawable clearIcon;
    private boolean isShowClearIcon = false;
    private boolean isClearPressed = false;
    private OnClearImageListener onClearImageListener;

    public ClearImageView(Context context) {
        super(context);
        init();
    }

    public ClearImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearIcon = ContextCompat.getDrawable(getContext(), R.mipmap.cancel);
    }

    /**
     * 设置清除按钮的图片
     */
    public void setClearButtonIcon(int resId) {
        clearIcon = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * @param isShow true则显示清除按钮，false隐藏
     */
    public void setShowClearIcon(boolean isShow) {
        isShowClearIcon = isShow;
        invalidate();
    }

    public void setOnClearImageListener(OnClearImageListener onClearImageListener) {
        this.onClearImageListener = onClearImageListener;
    }

    private int iconSize() {
        return Math.min(getWidth(), getHeight()) / 3;
    }

    private boolean isInClearIcon(MotionEvent event) {
        int size = iconSize();
        return event.getX() >= getWidth() - size && event.getY() <= size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowClearIcon && clearIcon != null) {
            int size = iconSize();
            clearIcon.setBounds(getWidth() - size, 0, getWidth(), size);
            clearIcon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isShowClearIcon && onClearImageListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClearPressed = isInClearIcon(event);
                    break;
                case MotionEvent.ACTION_UP:
                    if (isClearPressed) {
                        isClearPressed = false;
                        if (isInClearIcon(event)) {
                            onClearImageListener.onClearImage(this);
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isClearPressed = false;
                    break;
            }
            // A press that began on the button is kept from the click handling.
            if (isClearPressed) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnClearImageListener {
        /**
         * @param view the ClearImageView whose clear button was tapped
         */
        void onClearImage(View view);
    }
}
