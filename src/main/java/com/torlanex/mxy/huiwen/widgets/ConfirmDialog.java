/*
 * Shows the given message and reports which of its two buttons was tapped to the listener, then
 * closes the dialog.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

/**
 * Shows a message with 取消 and 确定. Either button calls its callback and then closes the dialog;
 * closing it any other way (back, a tap outside) calls neither.
 */
public class ConfirmDialog extends AppCompatDialog implements View.OnClickListener {
    private String message;
    private ConfirmDialogListener confirmDialogListener;

    /**
     * The message and listener are kept until onCreate puts the text on screen and binds both
     * buttons.
     */
    public ConfirmDialog(@NonNull Context context, String message, ConfirmDialogListener confirmDialogListener) {
        super(context, R.style.widget_dialog);
        this.message = message;
        this.confirmDialogListener = confirmDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_confirm_dialog);
        TextView tv_message = (TextView) findViewById(R.id.widget_tv_message);
        tv_message.setText(message);
        findViewById(R.id.widget_tv_cancel).setOnClickListener(this);
        findViewById(R.id.widget_tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view other than the confirm button counts as cancel; the listener is called
        // without a null check.
        if (v.getId() == R.id.widget_tv_confirm) {
            confirmDialogListener.onConfirm();
        } else {
            confirmDialogListener.onCancel();
        }
        // Runs after either callback, so the listener sees its answer while the dialog is still
        // showing.
        dismiss();
    }

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }
}
