package com.torlanex.mxy.huiwen.util;

import android.graphics.Rect;
import android.widget.TextView;

/**
 * Description: 处理TextView控件内容比较多的问题，可以将数据分行来显示
 */

public class TextViewUtils {



    /**
     * 根据TextView展示的内容最后一行有多少个字来进行判断，
     * 展示的内容可能在最后一行空出很多位置，或者用户点击的最后一个字的位置
     */
    public static int getShowWords(TextView textView) {
        // Call this only after layout, because getLayout() is null until then. The result is the
        // end offset of the last line, which is the count of characters laid out.
        return getWordsCountByLine(textView, textView.getLineCount() - 1);
    }

    /**
     * 这个是Layout.getLineEnd()这个方法的返回值
     *
     * @param textView TextView
     * @param line     行的下标
     * @return 第line行结束位置的字符下标
     */

    public static int getWordsCountByLine(TextView textView, int line) {
        // 返回第line行的最后一个字符的下标
        return textView.getLayout().getLineEnd(line);
    }


    /**
     * 根据TextView的高度和一行的高度以及第一行的高度，获取可以显示的在这个TextView中的行数
     *
     * @param textView TextView
     * @return 可显示的行数
     */

    public static int getCanShowLines(TextView textView) {
        // 总高度
        int totalHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
        // 一行高度
        int lineHeight = textView.getLineHeight();
        // 第一行高度
        int myLineHeight = getLineHeight(0, textView);

        return (totalHeight - myLineHeight) / lineHeight + 1;
    }

    /**
     * 获取第line行的高度
     *
     * @param line     第line行
     * @return 第line行的高度
     */
    public static int getLineHeight(int line, TextView textView) {
        Rect rect = new Rect();
        textView.getLineBounds(line, rect);
        // The bounds include that line's spacing.
        return rect.bottom - rect.top;
    }
}
