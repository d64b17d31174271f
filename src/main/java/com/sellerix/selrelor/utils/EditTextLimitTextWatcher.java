/*
 * TextWatcher that weighs characters below 128 as 1 and all others as 2. It cuts the text at the
 * first character that pushes the total past maxLength, then moves the cursor to the end and shows
 * tip.
 */
package com.sellerix.selrelor.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/** 限制输入长度: 英文/数字算 1, 其他字符 (如汉字) 算 2; 超出时截掉并提示 */
public class EditTextLimitTextWatcher implements TextWatcher {
    private final Activity activity;
    private final EditText editText;
    private final int maxLength;
    private final String tip;

    public EditTextLimitTextWatcher(Activity activity, EditText editText, int maxLength, String tip) {
        this.activity = activity;
        this.editText = editText;
        this.maxLength = maxLength;
        this.tip = tip;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 128 ? 1 : 2;
            if (length > maxLength) {
                // Example: with maxLength 5, "ab汉字" runs 1, 2, 4, 6, so deleting from index 3
                // leaves "ab汉". The delete fires this method again, which now finds the text
                // within the limit and stops.
                s.delete(i, s.length());
                editText.setSelection(s.length());
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
