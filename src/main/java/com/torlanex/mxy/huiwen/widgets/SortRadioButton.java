/*
 * A radio button that also acts as a sort toggle. Clicking it while it is checked steps its sort
 * between "desc" and "asc", updates the level of its right-hand LevelListDrawable and reports the
 * new order to OnSortListener. Unchecking clears the order and the indicator, so the next click
 * after it is re-checked starts again from "desc".
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.torlanex.mxy.huiwen.util.LogUtils;

public class SortRadioButton extends AppCompatRadioButton implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private String currentSort = null;//desc降序 asc升序  デフォは降序
    private String defaultSort = "desc";//默认使用降序排列
    private OnSortListener onSortListener;
    private LevelListDrawable levelListDrawables;

    public SortRadioButton(Context context) {
        super(context);
        init();
    }

    public SortRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SortRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOnCheckedChangeListener(this);
        this.setOnClickListener(this);
        //初始化默认右侧状态的图片
        levelListDrawables = (LevelListDrawable) getCompoundDrawables()[2];
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right
        // drawable. It must be a LevelListDrawable or the constructor fails. Level 0 shows no
        // order, 1 shows descending and 2 shows ascending.
        levelListDrawables.setLevel(0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtils.e("onCheckedChanged " + isChecked);
        //先判断是否有选中，没有的时候才能去除右侧的升序预热降序预热图片
        if(!isChecked){
            // Resetting currentSort to null is what makes the next selection start from
            // defaultSort instead of continuing the toggle.
            levelListDrawables.setLevel(0);
            currentSort = null;
        }
    }

    @Override
    public void onClick(View v) {
        // CompoundButton toggles its checked state before it calls the click listener. A tap on an
        // unchecked button is therefore already checked here, and it takes the currentSort == null
        // path.
        if (this.isChecked()) {
            if (currentSort == null) {
                currentSort = defaultSort;
                levelListDrawables.setLevel(currentSort.equals("desc") ? 1 : 2);
            } else {
                // Later taps on the already-checked button alternate the order: desc, then asc,
                // then desc again, and so on.
                currentSort = currentSort.equals("desc") ? "asc" : "desc";
                levelListDrawables.setLevel(currentSort.equals("desc") ? 1 : 2);
            }

            if (onSortListener != null) {
                onSortListener.onSort(this, currentSort);
            }
            LogUtils.e("onClick isChecked true! and onclick " + " ascAndDescStatus " + currentSort);
        } else {
            LogUtils.e("onClick isChecked false!");
        }
    }

    public void setOnSortListener(OnSortListener onSortListener) {
        this.onSortListener = onSortListener;
    }

    public interface OnSortListener {
        void onSort(SortRadioButton sortRadioButton, String sort);
    }

}
