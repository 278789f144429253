package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

/**
 * Shows text that carries HTML markup, e.g. search results whose keyword is wrapped in
 * &lt;font color='red'&gt;.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param html HTML text; null shows nothing
     */
    @SuppressWarnings("deprecation")
    public void setHtmlText(String html) {
        setText(html == null ? "" : Html.fromHtml(html));
    }
}
