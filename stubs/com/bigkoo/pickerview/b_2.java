// Stand-in for Android-PickerView's TimePickerView under its obfuscated name (com.bigkoo.pickerview.b_2,
// not served): a = its Builder, b = its listener (a(Date, View) = onTimeSelect), e() = show.
// The work is done by the TimePickerView stand-in.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

public class b_2 {
    private final TimePickerView picker;

    b_2(TimePickerView picker) {
        this.picker = picker;
    }

    public void e() {
        picker.e();
    }

    public interface b {
        void a(Date date, View v);
    }

    public static class a {
        private final TimePickerView.Builder builder;

        public a(Context context, b listener) {
            builder = new TimePickerView.Builder(context, listener::a);
        }

        /** setType */
        public a a(boolean[] type) {
            builder.setType(type);
            return this;
        }

        /** setLabel */
        public a a(String year, String month, String day, String hours, String mins, String seconds) {
            builder.setLabel(year, month, day, hours, mins, seconds);
            return this;
        }

        /** isCenterLabel */
        public a a(boolean centerLabel) {
            builder.a(centerLabel);
            return this;
        }

        /** the divider colour */
        public a d(int color) {
            builder.d(color);
            return this;
        }

        /** the text size in sp */
        public a c(int size) {
            builder.c(size);
            return this;
        }

        /** the background colour */
        public a e(int color) {
            builder.e(color);
            return this;
        }

        /** setDate */
        public a a(Calendar date) {
            builder.setDate(date);
            return this;
        }

        /** setRangDate */
        public a a(Calendar startDate, Calendar endDate) {
            builder.setRangDate(startDate, endDate);
            return this;
        }

        /** setDecorView */
        public a a(ViewGroup decorView) {
            builder.setDecorView(decorView);
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(builder.build());
        }
    }
}
