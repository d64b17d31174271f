/*
 * EditText that inserts topic objects as #text# at the cursor and recolors every occurrence of
 * each known topic after each text change. mObjects is the only record of topics and nothing ever
 * removes from it. As a result, hand-typed text that matches a known topic is also colored, and
 * getContent strips it too.
 */
package com.sellerix.selrelor.ui.view.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 可插入话题的输入框：setObject 在光标处插入 #话题#，话题文字标成蓝色；
 * getContent 返回去掉话题后的正文。
 */
@SuppressLint("AppCompatCustomView")
public class TEditText extends EditText {

    private static final int TOPIC_COLOR = 0xFF1A7BD7;

    private final List<TObject> mObjects = new ArrayList<>();

    public TEditText(Context context) {
        this(context, null);
    }

    public TEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 文字每次改变后重新标色，setText 换掉内容后话题仍是蓝色
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after setObject's insert and after every setText, so the spans always
                // match the current text.
                colorObjects(s);
            }
        });
    }

    public void setObject(TObject object) {
        if (object == null || object.getObjectText() == null) return;
        mObjects.add(object);
        // A negative selection start, meaning there is no cursor, inserts at 0. The insert fires
        // the watcher, which colors the new topic.
        getText().insert(Math.max(getSelectionStart(), 0), topicText(object));
    }

    /**
     * 去掉所有话题后的文字。
     */
    public String getContent() {
        String content = getText().toString();
        for (TObject object : mObjects) {
            // Every occurrence of each topic is removed: for example, "hi #a# there" gives "hi
            // there" with two spaces.
            content = content.replace(topicText(object), "");
        }
        return content;
    }

    private static String topicText(TObject object) {
        return "#" + object.getObjectText() + "#";
    }

    private void colorObjects(Editable s) {
        // All foreground colors are cleared first, so a topic broken by an edit loses its blue.
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            s.removeSpan(span);
        }
        String text = s.toString();
        for (TObject object : mObjects) {
            String topic = topicText(object);
            // The search resumes after the end of each match: for example, "#ab#" of length 4
            // found at 0 continues at 4, so matches never overlap.
            for (int i = text.indexOf(topic); i >= 0; i = text.indexOf(topic, i + topic.length())) {
                s.setSpan(new ForegroundColorSpan(TOPIC_COLOR), i, i + topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
