// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): a date and time
// picker made of plain NumberPickers, shown in a dialog (or in a given decor view), that calls back
// onTimeSelect with the picked date.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Keeps one Calendar, selected, which show seeds from the builder's date and clamps into the
 * range. Each NumberPicker change goes through onPicked, which sets the field (months are shown
 * one higher, and the day is cut to the new month's length), clamps again and re-bounds every
 * column. OK dismisses, then passes selected's date to the listener; Cancel only dismisses.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private View content;
    private Dialog dialog;

    TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /** Shows the picker at the builder's date, kept inside its range. */
    public void show() {
        if (builder.date != null) {
            selected.setTimeInMillis(builder.date.getTimeInMillis());
        }
        clampToRange();
        content = buildContent();
        // A null decor view opens a Dialog here, while the library itself falls back to the
        // activity's window decor view and uses a dialog only when asked to.
        if (builder.decorView != null) {
            builder.decorView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            dialog = new Dialog(builder.context);
            dialog.setContentView(content);
            dialog.show();
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (content != null && content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
    }

    private View buildContent() {
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(new ColorDrawable(builder.backgroundColor));

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button submit = new Button(context);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(v -> {
            dismiss();
            builder.listener.onTimeSelect(selected.getTime(), v);
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        View divider = new View(context);
        divider.setBackground(new ColorDrawable(builder.dividerColor));
        // The divider colour goes to one line under the buttons; in the library it colours the
        // lines around each wheel's selected row.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int index = 0; index < FIELDS.length; index++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Text colour and size reach the columns only on Android 10 and later, where
            // NumberPicker has those setters; earlier devices show default text, while the library
            // applies both on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextColor(builder.textColorCenter);
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                        context.getResources().getDisplayMetrics()));
            }
            final int field = index;
            picker.setOnValueChangedListener((p, oldValue, newValue) -> onPicked(field, newValue));
            pickers[index] = picker;
            String label = builder.labels[index];
            if (!builder.centerLabel && label != null && !label.isEmpty()) {
                picker.setFormatter(value -> value + label);
            }
            boolean shown = builder.type[index];
            picker.setVisibility(shown ? View.VISIBLE : View.GONE);
            row.addView(picker);
            if (shown && builder.centerLabel && label != null && !label.isEmpty()) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextColor(builder.textColorOut);
                row.addView(labelView);
            }
        }
        root.addView(row);
        updatePickers();
        return root;
    }

    private void onPicked(int index, int value) {
        int field = FIELDS[index];
        if (field == Calendar.MONTH) {
            value -= 1;
        }
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // Keep the day inside the new month, e.g. 31 March moved to February becomes its last day.
            int day = selected.get(Calendar.DAY_OF_MONTH);
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(field, value);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selected.set(field, value);
        }
        clampToRange();
        updatePickers();
    }

    private void clampToRange() {
        if (builder.startDate != null && selected.before(builder.startDate)) {
            selected.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && selected.after(builder.endDate)) {
            selected.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
    }

    /** Each picker's bounds follow the range: a field is bounded only while the fields above it sit at the range's edge. */
    private void updatePickers() {
        boolean atStart = builder.startDate != null;
        boolean atEnd = builder.endDate != null;
        for (int index = 0; index < FIELDS.length; index++) {
            int field = FIELDS[index];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = selected.getActualMinimum(field);
            int max = selected.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = atStart ? builder.startDate.get(field) : 1900;
                max = atEnd ? builder.endDate.get(field) : 2100;
            } else {
                if (atStart) {
                    min = Math.max(min, builder.startDate.get(field));
                }
                if (atEnd) {
                    max = Math.min(max, builder.endDate.get(field));
                }
            }
            NumberPicker picker = pickers[index];
            picker.setMinValue(0);
            picker.setMaxValue(max + offset);
            picker.setMinValue(min + offset);
            picker.setValue(selected.get(field) + offset);
            atStart = atStart && selected.get(field) == builder.startDate.get(field);
            atEnd = atEnd && selected.get(field) == builder.endDate.get(field);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = new String[FIELDS.length];
        private boolean centerLabel = true;
        private int dividerColor = 0xffd5d5d5;
        private int contentSize = 18;
        private int textColorCenter = 0xff2a2a2a;
        private int textColorOut = 0xffa8a8a8;
        private int backgroundColor = 0xffffffff;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hours, minutes and seconds are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Whether a label stands once beside its column (true) or after every value (false). */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** The divider colour. */
        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /** The values' text size in sp. */
        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        /** The colour of the values. */
        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** The colour of the labels. */
        public Builder setTextColorOut(int color) {
            textColorOut = color;
            return this;
        }

        /** The background colour. */
        public Builder setBackgroundId(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** A view to show the picker in, instead of a dialog (null: a dialog). */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
