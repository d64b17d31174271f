// Stand-in for Android-PickerView's TimePickerBuilder (com.bigkoo.pickerview.builder).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions opts;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        opts = new PickerOptions(context);
        opts.timeSelectListener = listener;
    }

    public TimePickerBuilder setCancelText(String text) {
        opts.cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        opts.submitText = text;
        return this;
    }

    /** Wheel styling that the platform wheel used here cannot take (before API 29): no effect. */
    public TimePickerBuilder setContentTextSize(int size) {
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        opts.titleSize = size;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        opts.titleText = text;
        return this;
    }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) {
        opts.type = type;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        opts.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        opts.cyclic = cyclic;
        return this;
    }

    /** Wheel styling: no effect, see setContentTextSize. */
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    /** Gravity of the row of wheels. */
    public TimePickerBuilder setGravity(int gravity) {
        opts.gravity = gravity;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        opts.titleColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        opts.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        opts.cancelColor = color;
        return this;
    }

    /** Wheel styling: no effect, see setContentTextSize. */
    public TimePickerBuilder setDividerColor(int color) {
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        opts.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        opts.startDate = startDate;
        opts.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        opts.titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        opts.bgColor = color;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        opts.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Labels are shown beside every wheel, not only in the centre row: no effect. */
    public TimePickerBuilder isCenterLabel(boolean centerOnly) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(opts);
    }
}
