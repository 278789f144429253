/*
 * Lays out an icon and a text block from an inflated layout so that the text wraps around the icon
 * at the top left. Margins and the icon come from XML attributes or setters. Each setContentMsg
 * call rebuilds a TextRoundSpan from the icon's current size and margins and applies it to the
 * whole string. The span gets the number of text lines the icon covers and the horizontal room it
 * takes. Margin setters only take effect on the next setContentMsg.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

/**
 * 用来实现文字包围图片的效果(一张图片在左上角显示)
 *
 * 注意：只能够实现一张图片环绕在左上角地围绕
 *
 * 参数：
 *      icon mipmap中得图片id
 *      iconLeftMargin 图片离左边的距离
 *      iconRightMargin 图片离右边的距离
 *      iconBottomMargin 图片离底边的距离
 *      iconTopMargin 图片离顶部的距离
 */
public class TextSurroundIconView extends RelativeLayout{
    private TextRoundSpan mTextRoundSpan;
    private TextView contentText;
    private ImageView iconImage;
    private int leftMargin;
    /**
     * This is the number of text lines that the icon and its vertical margins span, worked out in
     * createTextRoundSpan.
     */
    private int margin_lines;
    private int iconLeftMargin;
    private int iconRightMargin;
    private int iconTopMargin;
    private int iconBottomMargin;

    public TextSurroundIconView(Context context) {
        super(context);
        init(context, null);
    }

    public TextSurroundIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextSurroundIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextSurroundIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){
        // The inflated layout must contain tv_content and iv_icon. Both are used later without
        // null checks.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_text_surround_view, this);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        iconImage = (ImageView) view.findViewById(R.id.iv_icon);
        if(attrs != null){
            // Without attrs, all margins stay 0.
            TypedArray array = getResources().obtainAttributes(attrs, R.styleable.TextSurroundIconView);
            // getDimension returns pixels as a float, and the cast drops any fraction.
            iconLeftMargin = (int) array.getDimension(R.styleable.TextSurroundIconView_iconMarginLeft,0);
            iconRightMargin = (int) array.getDimension(R.styleable.TextSurroundIconView_iconMarginRight,0);
            iconTopMargin = (int) array.getDimension(R.styleable.TextSurroundIconView_iconMarginTop,0);
            iconBottomMargin = (int) array.getDimension(R.styleable.TextSurroundIconView_iconMarginBottom,0);
            // When the attribute is missing, the icon falls back to icon_ask.
            iconImage.setImageResource(array.getResourceId(R.styleable.TextSurroundIconView_surroundIcon,R.mipmap.icon_ask));
            array.recycle();
        }
    }

    /**
     * 设置需要显示图片的id
     * @param resId
     */
    public void setIcon(int resId){
        iconImage.setImageResource(resId);
    }

    /**
     * 设置要显示的文字
     * @param content
     */
    public void setContentMsg(String content){
        // A new span is built on every call, whether or not one already exists. If
        // createTextRoundSpan returns false, the text is not set at all.
        if(mTextRoundSpan != null) {
            if(createTextRoundSpan()) {
                SpannableString ss = new SpannableString(content);
                ss.setSpan(mTextRoundSpan, 0, ss.length(), 0);
                contentText.setText(ss);
            }
        }else{
            if(createTextRoundSpan()) {
                SpannableString ss = new SpannableString(content);
                ss.setSpan(mTextRoundSpan, 0, ss.length(), 0);
                contentText.setText(ss);
            }
        }
    }

    /**
     * 设置要显示的文字
     * @param stringRes
     */
    public void setContentMsg(int stringRes){
        setContentMsg(getResources().getString(stringRes));
    }

    private boolean createTextRoundSpan(){
        boolean isInit = false;
        Drawable drawable = iconImage.getDrawable();
        // iconImage must hold a drawable here, because getDrawable's result is used without a
        // check. leftMargin is the icon width plus its left and right margins.
        leftMargin = drawable.getMinimumWidth() + iconLeftMargin + iconRightMargin;
        int icon_height = drawable.getMinimumHeight() + iconTopMargin + iconBottomMargin;
        // If either the total width or the total height is zero, no span is made and the caller
        // skips setting the text.
        if(leftMargin != 0 && icon_height != 0){
            // The line count is rounded to the nearest whole line. Example: an icon height of 50
            // px and a line spacing of 20 px give 2.5 + 0.5, which truncates to 3. A height of 45
            // px gives 2.25 + 0.5, which becomes 2.
            margin_lines = (int) ((icon_height / (contentText.getPaint().getFontSpacing() + contentText.getLineSpacingExtra())) + 0.5f);
            mTextRoundSpan = new TextRoundSpan(margin_lines, leftMargin);
            isInit = true;
        }
        return isInit;
    }

    /**
     * 设置icon离左边框的边距，单位px
     * @param iconLeftMargin
     */
    public void setIconLeftMargin(int iconLeftMargin) {
        // Like the other margin setters, this only stores the value. The layout changes only when
        // setContentMsg is next called.
        this.iconLeftMargin = iconLeftMargin;
    }

    /**
     * 设置icon离右边框的边距，单位px
     * @param iconRightMargin
     */
    public void setIconRightMargin(int iconRightMargin) {
        this.iconRightMargin = iconRightMargin;
    }

    /**
     * 设置icon离顶部框的边距，单位px
     * @param iconTopMargin
     */
    public void setIconTopMargin(int iconTopMargin) {
        this.iconTopMargin = iconTopMargin;
    }

    /**
     * 设置icon离底边框的边距，单位px
     * @param iconBottomMargin
     */
    public void setIconBottomMargin(int iconBottomMargin) {
        this.iconBottomMargin = iconBottomMargin;
    }
}
