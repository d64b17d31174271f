// Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view): a bottom dialog with a
// cancel / title / submit bar above a row of wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions opts;
    protected final LinearLayout wheels;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions opts) {
        this.opts = opts;
        LinearLayout root = new LinearLayout(opts.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(opts.bgColor);
        LinearLayout bar = new LinearLayout(opts.context);
        bar.setBackgroundColor(opts.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(opts.cancelText, opts.cancelColor, opts.subCalSize);
        TextView title = text(opts.titleText, opts.titleColor, opts.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(opts.submitText, opts.submitColor, opts.subCalSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        wheels = new LinearLayout(opts.context);
        wheels.setGravity(opts.gravity);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike Android-PickerView, which by default attaches the picker to the activity's decor
        // view and only uses a dialog when asked to, this stub always shows it in a Dialog pinned
        // to the bottom of the window.
        dialog = new Dialog(opts.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(opts.outSideCancelable);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.BOTTOM);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit(v);
        });
    }

    private TextView text(String s, int color, int sp) {
        TextView t = new TextView(opts.context);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        int p = (int) (14 * opts.context.getResources().getDisplayMetrics().density);
        t.setPadding(p, p, p, p);
        return t;
    }

    /** Adds a wheel of the values min..max (shown as names, if given) followed by its label. */
    protected NumberPicker addWheel(int min, int max, String[] names, boolean cyclic, String label) {
        NumberPicker p = new NumberPicker(opts.context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setDisplayedValues(names);
        p.setWrapSelectorWheel(cyclic);
        wheels.addView(p);
        if (label != null && !label.isEmpty()) wheels.addView(text(label, 0xFF000000, opts.subCalSize));
        return p;
    }

    protected abstract void onSubmit(View v);

    public void show() {
        dialog.show();
    }
}
