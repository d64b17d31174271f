/*
 * Lets the banner library draw each slide through GlideUtils.load, so slides share its
 * placeholder, error image, center crop and grayscale switch.
 */
package com.sellerix.selrelor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtils.load(context, path, imageView);
    }



}
