// Stand-in for PictureSelector 2.x's entry class (com.luck.picture.lib): starts the picker and reads its result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static final String EXTRA_RESULT = "extra_result_media";
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The media chosen in the picker, read from the result intent of onActivityResult. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = data != null ? data.<LocalMedia>getParcelableArrayListExtra(EXTRA_RESULT) : null;
        return list != null ? list : new ArrayList<>();
    }
}
