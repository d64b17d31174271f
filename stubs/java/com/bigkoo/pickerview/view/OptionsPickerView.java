// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view): one wheel of options; the
// submit reports the picked index.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private NumberPicker wheel;

    public OptionsPickerView(PickerOptions opts) {
        super(opts);
    }

    public void setPicker(List<T> options1Items) {
        wheels.removeAllViews();
        String[] names = new String[options1Items.size()];
        // Every item shows its String.valueOf text here; the library first uses
        // getPickerViewText() for items that implement IPickerViewData.
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(options1Items.get(i));
        wheel = names.length > 0 ? addWheel(0, names.length - 1, names, opts.cyclic, null) : null;
    }

    @Override
    protected void onSubmit(View v) {
        if (opts.optionsSelectListener != null) {
            opts.optionsSelectListener.onOptionsSelect(wheel != null ? wheel.getValue() : 0, 0, 0, v);
        }
    }
}
