// Stand-in for youth Banner 1.4 (com.youth.banner.loader.ImageLoader).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner image (path: whatever was passed to Banner.setImages) into its view. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
