// Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library): the options of a full-screen image
// pager, started with start() and shown by ImagePreviewActivity.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {
    private static final ImagePreview instance = new ImagePreview();

    Context context;
    int index, closeIconResId, downIconResId, errorPlaceHolder;
    List<String> imageList = new ArrayList<>();
    boolean enableClickClose, enableDragClose, showCloseButton, showDownButton, showIndicator = true;

    public static ImagePreview getInstance() {
        return instance;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList != null ? new ArrayList<>(imageList) : new ArrayList<>();
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        enableClickClose = enable;
        return this;
    }

    /** Close by dragging the image down. */
    public ImagePreview setEnableDragClose(boolean enable) {
        enableDragClose = enable;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        showCloseButton = show;
        return this;
    }

    public ImagePreview setCloseIconResId(int resId) {
        closeIconResId = resId;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        showDownButton = show;
        return this;
    }

    public ImagePreview setDownIconResId(int resId) {
        downIconResId = resId;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        showIndicator = show;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int resId) {
        errorPlaceHolder = resId;
        return this;
    }

    /**
     * Unlike the library's start(), which throws when the context is missing or not an Activity or
     * the image list is empty, this stub checks nothing and adds FLAG_ACTIVITY_NEW_TASK for a
     * non-Activity context.
     */
    public void start() {
        Context c = context;
        context = null; // not kept past the start
        Intent intent = new Intent(c, ImagePreviewActivity.class);
        if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }
}
