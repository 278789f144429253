package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.OptionsPickerView (not served by the
 * registries), a small working replacement for this host: a dialog with two wheels
 * (NumberPickers), the first-level options and the second-level options of the one picked;
 * "确定" reports both positions through the listener (the third is always 0). An item shows its
 * getPickerViewText() when it is an IPickerViewData, else its toString(). Of the styling calls
 * only the button colours and setOutSideCancelable take effect.
 */
public class OptionsPickerView {

    private final Builder builder;
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private NumberPicker npOption1;
    private NumberPicker npOption2;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /**
     * options2Items.get(i) holds the second-level options of options1Items.get(i).
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        Context context = builder.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        npOption1 = PickerDialogs.addPicker(layout);
        npOption2 = PickerDialogs.addPicker(layout);
        setDisplayedValues(npOption1, options1Items);
        setSecondOptions(0);
        npOption1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setSecondOptions(newVal);
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (builder.listener != null && options1Items != null && !options1Items.isEmpty()) {
                            builder.listener.onOptionsSelect(npOption1.getValue(), npOption2.getValue(), 0, null);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
        PickerDialogs.colorButtons(dialog, builder.submitColor, builder.cancelColor);
    }

    private void setSecondOptions(int option1) {
        List<?> items = null;
        if (options2Items != null && option1 < options2Items.size()) {
            items = options2Items.get(option1);
        }
        setDisplayedValues(npOption2, items);
        npOption2.setValue(0);
    }

    /**
     * NumberPicker needs the old texts dropped before a smaller range is set, and at least one
     * value: an empty list shows one blank entry.
     */
    private static void setDisplayedValues(NumberPicker picker, List<?> items) {
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int cancelColor;
        private int submitColor;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
