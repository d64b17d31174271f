// Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the picker's options.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        intent = new Intent(activity, PicturePickActivity.class); // ofImage() is the only type: images are listed

    }

    /** Compress picked images bigger than minimumCompressSize (KB). */
    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra("compress", compress);
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        intent.putExtra("minKb", kb);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        intent.putExtra("max", max);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int span) {
        intent.putExtra("span", span);
        return this;
    }

    /** Crop each picked image (centred) to the aspect ratio of withAspectRatio. */
    public PictureSelectionModel enableCrop(boolean crop) {
        intent.putExtra("crop", crop);
        return this;
    }

    /** A free (draggable) crop frame; cropping here is always centred, so this has no effect. */
    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyle) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        intent.putExtra("ratioX", x).putExtra("ratioY", y);
        return this;
    }

    /** true: compress on the main thread; false: on a worker thread. */
    public PictureSelectionModel synOrAsy(boolean sync) {
        intent.putExtra("sync", sync);
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
