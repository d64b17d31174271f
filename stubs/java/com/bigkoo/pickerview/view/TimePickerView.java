// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): wheels for the enabled
// year/month/day/hour/minute/second fields; the submit reports the picked time, kept within the range.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar initial = Calendar.getInstance();

    public TimePickerView(PickerOptions opts) {
        super(opts);
        if (opts.date != null) initial.setTimeInMillis(opts.date.getTimeInMillis());
        clamp(initial);
        int minYear = opts.startDate != null ? opts.startDate.get(Calendar.YEAR) : 1900;
        int maxYear = opts.endDate != null ? opts.endDate.get(Calendar.YEAR) : 2100;
        // Only the year wheel follows startDate and endDate here, and months, days and times
        // always span their full ranges. The library narrows those wheels at the ends of the
        // range, while this stub only pulls the result back into range on submit.
        int[][] ranges = {{minYear, maxYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (i >= opts.type.length || !opts.type[i]) continue;
            pickers[i] = addWheel(ranges[i][0], ranges[i][1], null, opts.cyclic, opts.labels[i]);
            pickers[i].setValue(initial.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        NumberPicker.OnValueChangeListener days = (p, o, n) -> updateDays();
        if (pickers[0] != null) pickers[0].setOnValueChangedListener(days);
        if (pickers[1] != null) pickers[1].setOnValueChangedListener(days);
        updateDays();
    }

    private Calendar picked() {
        Calendar c = (Calendar) initial.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && i != 2) c.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
        }
        int day = pickers[2] != null ? pickers[2].getValue() : initial.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private void updateDays() {
        if (pickers[2] != null) pickers[2].setMaxValue(picked().getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void clamp(Calendar c) {
        if (opts.startDate != null && c.before(opts.startDate)) c.setTimeInMillis(opts.startDate.getTimeInMillis());
        if (opts.endDate != null && c.after(opts.endDate)) c.setTimeInMillis(opts.endDate.getTimeInMillis());
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = picked();
        clamp(c);
        if (opts.timeSelectListener != null) opts.timeSelectListener.onTimeSelect(c.getTime(), v);
    }
}
