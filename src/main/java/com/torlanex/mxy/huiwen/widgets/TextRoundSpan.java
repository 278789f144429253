package com.torlanex.mxy.huiwen.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indents the first lines of a paragraph, leaving room for an icon at the top left (see
 * TextSurroundIconView). The lines after them use the full width.
 */
public class TextRoundSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
    private int lines;
    private int margin;

    /**
     * @param lines  how many lines are indented
     * @param margin the indent, in px
     */
    public TextRoundSpan(int lines, int margin) {
        this.lines = lines;
        this.margin = margin;
    }

    @Override
    public int getLeadingMarginLineCount() {
        return lines;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // first is true for the lines counted by getLeadingMarginLineCount.
        return first ? margin : 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
