/*
 * Builds year, month and day NumberPickers into a dialog on each show() and keeps them within the
 * builder's range, which defaults to 1900-01-01 through 2100-12-31. The confirm button reports the
 * picked date at local midnight, since clear() empties the time fields.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.TimePickerView (not served by the
 * registries), a small working replacement for this host: a dialog with year, month and day wheels
 * (NumberPickers) kept within the range given; "确定" reports the date through the listener. Only
 * dates are picked (the app's setType asks for year, month and day); of the styling calls only the
 * button colours take effect.
 */
public class TimePickerView {

    private final Builder builder;
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1);
        }
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31);
        }
        final Calendar startDate = start;
        final Calendar endDate = end;

        Context context = builder.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        npYear = PickerDialogs.addPicker(layout);
        npMonth = PickerDialogs.addPicker(layout);
        npDay = PickerDialogs.addPicker(layout);

        npYear.setMinValue(startDate.get(Calendar.YEAR));
        npYear.setMaxValue(endDate.get(Calendar.YEAR));
        npYear.setValue(date.get(Calendar.YEAR));
        // setValue keeps a value within the picker's current range, so each wheel is set after
        // the range it depends on.
        updateRanges(startDate, endDate);
        npMonth.setValue(date.get(Calendar.MONTH) + 1);
        updateRanges(startDate, endDate);
        npDay.setValue(date.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges(startDate, endDate);
            }
        };
        npYear.setOnValueChangedListener(changeListener);
        npMonth.setOnValueChangedListener(changeListener);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue());
                        if (builder.listener != null) {
                            builder.listener.onTimeSelect(picked.getTime(), null);
                        }
                    }
                })
                .create();
        dialog.show();
        PickerDialogs.colorButtons(dialog, builder.submitColor, builder.cancelColor);
    }

    /**
     * Months are limited in the first and last year of the range, days by the month and by the
     * range's first and last day.
     */
    private void updateRanges(Calendar start, Calendar end) {
        int year = npYear.getValue();
        int minMonth = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        npMonth.setMinValue(minMonth);
        npMonth.setMaxValue(maxMonth);
        int month = npMonth.getValue();

        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int minDay = 1;
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1) {
            minDay = start.get(Calendar.DAY_OF_MONTH);
        }
        if (year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1) {
            maxDay = end.get(Calendar.DAY_OF_MONTH);
        }
        npDay.setMinValue(minDay);
        npDay.setMaxValue(maxDay);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar startDate;
        private Calendar endDate;
        private Calendar date;
        private int cancelColor;
        private int submitColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * This setter and the two style setters below do nothing here, whereas the library applies
         * them to its wheels.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * The flags are ignored here. In the library, setType chooses which of the year, month,
         * day, hour, minute and second wheels appear; this stub always shows year, month and day.
         */
        public Builder setType(boolean[] type) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public Builder setContentSize(int contentSize) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
