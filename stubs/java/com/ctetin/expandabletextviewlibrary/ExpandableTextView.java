// Stand-in for ExpandableTextView (com.ctetin.expandabletextviewlibrary.ExpandableTextView).
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.ctetin.expandabletextviewlibrary.app.LinkType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text set by setContent: each [shown text](target) becomes a clickable link reported to the
 * OnLinkClickListener as (SELF, target, shown text). Text longer than LIMIT_LINES lines is cut with
 * "...展开", which expands it; expanded text ends with "收起".
 */
public class ExpandableTextView extends AppCompatTextView {
    /**
     * The limit is fixed at 4 here; the library reads it from a layout attribute whose default is
     * also 4.
     */
    private static final int LIMIT_LINES = 4;
    private static final Pattern SELF_LINK = Pattern.compile("\\[([^\\]]*)\\]\\(([^)]*)\\)");
    private SpannableStringBuilder mContent;
    private boolean mExpanded;
    private OnLinkClickListener mLinkClickListener;

    public interface OnLinkClickListener {
        void onLinkClickListener(LinkType type, String content, String selfContent);
    }

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLinkClickListener(OnLinkClickListener listener) {
        mLinkClickListener = listener;
    }

    public void setContent(String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (content != null) {
            Matcher m = SELF_LINK.matcher(content);
            int last = 0;
            while (m.find()) {
                sb.append(content, last, m.start());
                String shown = m.group(1), target = m.group(2);
                addSpan(sb, shown, () -> {
                    if (mLinkClickListener != null) mLinkClickListener.onLinkClickListener(LinkType.SELF, target, shown);
                });
                last = m.end();
            }
            sb.append(content, last, content.length());
        }
        mContent = sb;
        mExpanded = false;
        setMovementMethod(LinkMovementMethod.getInstance());
        // only taps on links are taken; other taps reach the parent (e.g. a list row)
        setClickable(false);
        setLongClickable(false);
        setFocusable(false);
        render();
    }

    private static void addSpan(SpannableStringBuilder sb, String text, Runnable onClick) {
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void render() {
        if (mContent == null) return;
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (w <= 0) {
            setText(mContent);
            return;
        }
        Layout layout = new StaticLayout(mContent, getPaint(), w, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= LIMIT_LINES) {
            setText(mContent);
            return;
        }
        SpannableStringBuilder sb;
        if (mExpanded) {
            sb = new SpannableStringBuilder(mContent).append(' ');
            addSpan(sb, "收起", () -> toggle(false));
        } else {
            int start = layout.getLineStart(LIMIT_LINES - 1), end = layout.getLineEnd(LIMIT_LINES - 1);
            float room = w - getPaint().measureText("...展开");
            while (end > start && (mContent.charAt(end - 1) == '\n' || getPaint().measureText(mContent, start, end) > room)) end--;
            sb = new SpannableStringBuilder(mContent.subSequence(0, end)).append("...");
            addSpan(sb, "展开", () -> toggle(true));
        }
        setText(sb);
    }

    private void toggle(boolean expanded) {
        mExpanded = expanded;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) post(this::render);
    }
}
