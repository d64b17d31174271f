// Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview.builder).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions opts;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        opts = new PickerOptions(context);
        opts.optionsSelectListener = listener;
    }

    /** Only the first level is used (a single wheel). */
    public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        opts.cyclic = cyclic1;
        return this;
    }

    /** Text size (sp) of the submit and cancel buttons. */
    public OptionsPickerBuilder setSubCalSize(int size) {
        opts.subCalSize = size;
        return this;
    }

    /** Wheel styling that the platform wheel used here cannot take (before API 29): no effect. */
    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        opts.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        opts.cancelColor = color;
        return this;
    }

    /** Wheel styling: no effect, see setLineSpacingMultiplier. */
    public OptionsPickerBuilder setDividerColor(int color) {
        return this;
    }

    /** Wheel styling: no effect, see setLineSpacingMultiplier. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(opts);
    }
}
