/*
 * Counts down from 60 with a runnable posted once a second, and shows the seconds left through a
 * string resource while the view is disabled. When the count reaches 0, or the view is detached,
 * finish puts back the text saved when counting began and re-enables it.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torlanex.mxy.huiwen.R;

/**
 * 获取短信验证码的倒计时按钮。start() 后不可点击并显示剩余秒数，倒计时结束后恢复原来的文字并可再次点击。
 */
public class CountDownView extends AppCompatTextView {
    private static final int COUNT_DOWN_SECONDS = 60;

    private CharSequence originalText;
    private int remainingSeconds;
    private boolean isCounting = false;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时。倒计时中再次调用会从头开始计时。
     */
    public void start() {
        // The original text is saved only at the first start, so a restart during the count does
        // not save the seconds text as the text to restore.
        if (!isCounting) {
            originalText = getText();
            isCounting = true;
        }
        remainingSeconds = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setClickable(false);
        // Removing the pending tick first means a restart runs a single chain of ticks.
        removeCallbacks(tickRunnable);
        showRemaining();
        // Trace: 60 is shown at once, 59 after one second, and so on to 1 after 59 s; the tick at
        // 60 s reaches 0 and calls finish.
        postDelayed(tickRunnable, 1000);
    }

    private void showRemaining() {
        setText(getResources().getString(R.string.widget_count_down_format, remainingSeconds));
    }

    private void finish() {
        isCounting = false;
        setText(originalText);
        setEnabled(true);
        setClickable(true);
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            // The countdown ends on the tick that reaches 0, which is why 0 is never shown.
            if (remainingSeconds > 0) {
                showRemaining();
                postDelayed(this, 1000);
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tickRunnable);
        // Restores the original text and re-enables the view at once, so after a detach it is
        // never left disabled with a stale number.
        if (isCounting) {
            finish();
        }
    }
}
