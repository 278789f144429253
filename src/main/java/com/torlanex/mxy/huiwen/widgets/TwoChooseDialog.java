/*
 * A dark-styled dialog with two labelled choices and a cancel view. The titles and the callback
 * come from the constructor and are applied in onCreate. Tapping either choice calls the matching
 * callback method. Any tap, cancel included, then dismisses the dialog.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

public class TwoChooseDialog extends BaseChooseDialog implements View.OnClickListener{
    private String firstTitle;
    private String secondTitle;
    private TowChoiceCallBack towChoiceCallBack;

    /**
     * The callback is not null-checked. A null callback throws only when a choice is tapped, while
     * cancel still works.
     */
    public TwoChooseDialog(@NonNull Context context, String firstTitle, String secondTitle, TowChoiceCallBack towChoiceCallBack) {
        super(context, R.style.dialog_dark);
        this.towChoiceCallBack = towChoiceCallBack;
        this.firstTitle = firstTitle;
        this.secondTitle = secondTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide dialog_container, tv_first, tv_second and tv_cancle, since each
        // is used without a null check.
        setContentView(R.layout.dialog_two_choose_layout);
        RelativeLayout dialog_container = (RelativeLayout) findViewById(R.id.dialog_container);
        initBackgroundAnimation(dialog_container);
        initView();
    }

    private void initView() {
        TextView tv_first = (TextView) findViewById(R.id.tv_first);
        tv_first.setText(firstTitle);
        tv_first.setOnClickListener(this);
        TextView tv_second = (TextView) findViewById(R.id.tv_second);
        tv_second.setText(secondTitle);
        tv_second.setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views are told apart by id because the dialog is the single listener for all three.
        int viewId = v.getId();
        switch (viewId){
            case R.id.tv_first:
                towChoiceCallBack.firstChoiceClick();
                break;
            case R.id.tv_second:
                towChoiceCallBack.secondChoiceClick();
                break;
            case R.id.tv_cancle:
                break;
            default:
                break;
        }
        // dismiss runs after the callback on every path, so a choice callback still sees the
        // dialog showing.
        dismiss();
    }

    public interface TowChoiceCallBack{
        void firstChoiceClick();
        void secondChoiceClick();
    }

}
