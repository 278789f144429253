/*
 * Turns a touch into a character offset in the TextView's layout and clicks the ClickableSpan
 * found there when the finger lifts. A finger-down over a link is consumed so the up event of the
 * same gesture comes here too; every other touch returns false.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Passes taps on ClickableSpans to them, like LinkMovementMethod, but neither selects the link
 * text nor scrolls the TextView. Touches outside a link are not handled here.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    private static CustomLinkMovementMethod sInstance;

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Converts to layout coordinates by subtracting padding and drawables and adding the
            // scroll. For example, touch x 50 with total left padding 20 and scrollX 0 gives 30.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // An empty range at offset returns the spans covering that character; only the first
            // one found is clicked.
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                return true;
            }
        }
        return false;
    }
}
