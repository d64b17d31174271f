/*
 * Rich text editor kept as a vertical LinearLayout inside a ScrollView, with children that
 * alternate between EditText blocks and image blocks. Each image block is a FrameLayout tagged
 * with its file path, and that tag is how updatePaths, buildEditData and the draft round trip find
 * the path. insertImage and removeImage change the children and then call updatePaths, so
 * imagePaths and covPaths follow the current order. mLastFocusEdit tracks the text block that
 * receives the next image.
 */
package com.sellerix.selrelor.ui.view.rich;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.sellerix.selrelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑器：正文由文字块和图片块依次排列组成。图片插在光标处，把所在文字块从光标处分成两块；
 * 删除图片时前后两块文字合并。
 */
public class RichTextEditor extends ScrollView {

    /**
     * 正文的一块：文字块只有 inputStr，图片块只有 imagePath。
     */
    public static class EditData {
        /**
         * For blocks built by buildEditData exactly one of the two fields is set; initRichText
         * skips entries where both are null.
         */
        public String inputStr;
        public String imagePath;
    }

    /**
     * 正文里的图片本地路径，按顺序。
     */
    public List<String> imagePaths = new ArrayList<>();
    /**
     * 作为封面的图片：正文里的前三张。
     */
    public List<String> covPaths = new ArrayList<>();

    private static final int MAX_COVERS = 3;

    private final LinearLayout mLayout;
    /**
     * Points at one of the EditText children. The only text block ever removed is the one absorbed
     * in a merge, and the merge moves this field to the block that absorbed it.
     */
    private EditText mLastFocusEdit;
    private OnFocusChangeListener mFocusListener;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        EditText first = createEditText("");
        first.setHint("请输入正文");
        mLayout.addView(first);
        mLastFocusEdit = first;
    }

    /**
     * 焦点落在任一文字块上或离开时回调，v 为编辑器本身。
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The listener is not installed on the ScrollView itself. Each EditText's own focus
        // listener calls it, passing the editor as the view.
        mFocusListener = l;
    }

    private EditText createEditText(String text) {
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setText(text);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // Only a gain of focus updates the insert target, so tapping an image or a button
            // keeps the last text block.
            if (hasFocus) mLastFocusEdit = editText;
            if (mFocusListener != null) mFocusListener.onFocusChange(this, hasFocus);
        });
        return editText;
    }

    private View createImageView(String path, int width) {
        FrameLayout block = new FrameLayout(getContext());
        // The path in the tag is the only record of which image this block shows.
        block.setTag(path);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (width > 0 && options.outWidth > 0) {
            // The height scales with the given width: for example, width 1080 and an 800 by 600
            // file give 810. With width 0 or an unreadable file the height stays WRAP_CONTENT.
            height = width * options.outHeight / options.outWidth;
        }
        block.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        Glide.with(getContext()).load(path).into(image);
        ImageView close = new ImageView(getContext());
        close.setImageResource(R.drawable.ic_action_close);
        // The close icon removes its own block, which may merge the text blocks around it.
        close.setOnClickListener(v -> removeImage(block));
        block.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return block;
    }

    /**
     * 在最后获得焦点的文字块的光标处插入图片，图片按 width 宽度等比显示。
     */
    public void insertImage(String imagePath, int width) {
        if (TextUtils.isEmpty(imagePath)) return;
        EditText edit = mLastFocusEdit;
        String text = edit.getText().toString();
        // A negative selection start becomes 0, and a value past the end of the text becomes its
        // length.
        int cursor = Math.max(0, Math.min(edit.getSelectionStart(), text.length()));
        int index = mLayout.indexOfChild(edit);
        // Example: text "abcdef" with the cursor at 2 keeps "ab" here, puts the image at index+1
        // and adds a new block "cdef" at index+2.
        edit.setText(text.substring(0, cursor));
        mLayout.addView(createImageView(imagePath, width), index + 1);
        EditText after = createEditText(text.substring(cursor));
        mLayout.addView(after, index + 2);
        // Focus moves to the start of the new block so typing continues right after the image;
        // this also makes it the target for the next insert.
        after.requestFocus();
        after.setSelection(0);
        updatePaths();
    }

    private void removeImage(View block) {
        int index = mLayout.indexOfChild(block);
        mLayout.removeView(block);
        // After the removal, index points at the former next child. getChildAt returns null when
        // out of range, so an image at either end is never merged.
        View prev = mLayout.getChildAt(index - 1);
        View next = mLayout.getChildAt(index);
        if (prev instanceof EditText && next instanceof EditText) {
            EditText prevEdit = (EditText) prev;
            // The cursor is placed where the two texts join: for example, "ab" plus "cdef" leaves
            // it at 2.
            int cursor = prevEdit.length();
            prevEdit.append(((EditText) next).getText());
            mLayout.removeView(next);
            prevEdit.requestFocus();
            prevEdit.setSelection(cursor);
            mLastFocusEdit = prevEdit;
        }
        updatePaths();
    }

    private void updatePaths() {
        imagePaths.clear();
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View child = mLayout.getChildAt(i);
            if (!(child instanceof EditText)) imagePaths.add((String) child.getTag());
        }
        covPaths.clear();
        // addAll copies the sublist into covPaths, so the next clear of imagePaths leaves it
        // intact; for example, five images give three covers.
        covPaths.addAll(imagePaths.subList(0, Math.min(MAX_COVERS, imagePaths.size())));
    }

    /**
     * 按顺序取出正文的每一块。
     */
    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<>();
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View child = mLayout.getChildAt(i);
            EditData data = new EditData();
            if (child instanceof EditText) {
                data.inputStr = ((EditText) child).getText().toString();
            } else {
                data.imagePath = (String) child.getTag();
            }
            list.add(data);
        }
        return list;
    }

    /**
     * 用草稿恢复正文，草稿为 buildEditData 的结果。
     */
    public void initRichText(List<EditData> list) {
        mLayout.removeAllViews();
        for (EditData data : list) {
            if (data.imagePath != null) {
                // getWidth is 0 before the editor is laid out, and in that case restored images
                // keep WRAP_CONTENT height.
                mLayout.addView(createImageView(data.imagePath, getWidth()));
            } else if (data.inputStr != null) {
                mLayout.addView(createEditText(data.inputStr));
            }
        }
        // 末尾总留一个文字块供继续输入
        int count = mLayout.getChildCount();
        if (count == 0 || !(mLayout.getChildAt(count - 1) instanceof EditText)) {
            mLayout.addView(createEditText(""));
        }
        mLastFocusEdit = (EditText) mLayout.getChildAt(mLayout.getChildCount() - 1);
        updatePaths();
    }

    /**
     * 整个正文：文字块原样、图片块为路径，各块之间换行。
     */
    public String getEditData() {
        StringBuilder sb = new StringBuilder();
        for (EditData data : buildEditData()) {
            if (sb.length() > 0) sb.append('\n');
            // Example: blocks "hi", image "/a.jpg" and "" give "hi\n/a.jpg\n".
            sb.append(data.inputStr != null ? data.inputStr : data.imagePath);
        }
        return sb.toString();
    }

    /**
     * 只有文字的正文，用于统计字数。
     */
    public String getPlainText() {
        StringBuilder sb = new StringBuilder();
        for (EditData data : buildEditData()) {
            // Image blocks are skipped, and text blocks are joined with no separator.
            if (data.inputStr != null) sb.append(data.inputStr);
        }
        return sb.toString();
    }
}
