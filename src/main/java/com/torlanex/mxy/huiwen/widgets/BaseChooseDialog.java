package com.torlanex.mxy.huiwen.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

/**
 * Parent of the choose dialogs. A subclass sets its content in onCreate and passes the layout's
 * full-screen container to initBackgroundAnimation.
 */
public class BaseChooseDialog extends Dialog {
    protected Context context;

    public BaseChooseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Stretches the dialog over the whole window and fades the container (the darkened
     * background holding the options) in. A tap on the container itself, outside the options,
     * closes the dialog without any callback; the options' own views should be clickable so that
     * taps on them do not reach it.
     */
    protected void initBackgroundAnimation(View container) {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        container.startAnimation(animation);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
