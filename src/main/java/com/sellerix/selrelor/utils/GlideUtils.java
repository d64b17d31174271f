/*
 * Builds Glide requests for ImageViews in a few fixed looks: center-cropped, fit-centered,
 * circular, rounded, full-size or cache-skipping. Most methods start from a fresh RequestOptions,
 * set a placeholder (usually an error image too), and add a grayscale transformation when the
 * shared AppConfig.IS_GRAY switch is on. loadNoCache and the -1 branches of the int-argument
 * overloads skip that switch. Glide.with(context) ties each request to the lifecycle of that
 * context.
 */
package com.sellerix.selrelor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.AppConfig;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

/**
 *   Glide   加载工具
 *
 */

public class GlideUtils {


    /**
     * Accepts any model Glide can load, such as a URL string, Uri, File or resource id; ic_default
     * shows while loading and on failure.
     */
    public static void load(Context context, Object url, ImageView imageView){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_default)
                .error(R.mipmap.ic_default).centerCrop();
        if (AppConfig.IS_GRAY){
            requestOptions.transforms(new GrayscaleTransformation());
        }
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * Uses fitCenter instead of centerCrop, so the whole image stays visible inside the view, with
     * empty bands when the aspect ratios differ.
     */
    public static void loadFit(Context context, Object url, ImageView imageView){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_default)
                .error(R.mipmap.ic_default).fitCenter();
        if (AppConfig.IS_GRAY){
            requestOptions.transforms(new GrayscaleTransformation());
        }
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    //刷新图片
    public static void loadNoCache(Context context, Object url, ImageView imageView){
        // With no memory cache and DiskCacheStrategy.NONE, Glide fetches the source again on every
        // call, so a changed image at the same URL shows up; there is no placeholder or grayscale
        // here.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void loadHead(Context context, Object url, ImageView imageView){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon).centerCrop();
        if (AppConfig.IS_GRAY){
            requestOptions.transforms(new GrayscaleTransformation());
        }
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * A defultImg of -1 means no options at all: no placeholder, no crop, no grayscale. Any other
     * value is used as the placeholder resource id, and no error image is set.
     */
    public static void load(Context context, String url, ImageView view, int defultImg) {
        if (defultImg == -1) {
            Glide.with(context).load(url).into(view);
        } else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(defultImg);
            if (AppConfig.IS_GRAY){
                requestOptions.transforms(new GrayscaleTransformation());
            }
            Glide.with(context).load(url).apply(requestOptions).into(view);
        }
    }

    public static void bigLoad(Context context, String url, ImageView view, int defultImg) {
        if (defultImg == -1) {
            Glide.with(context).load(url).into(view);
        } else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(defultImg);
            // SIZE_ORIGINAL on both sides makes Glide decode at the source's full pixel size
            // instead of the view's size, e.g. a 4000x3000 photo stays 4000x3000 in memory even in
            // a 400-pixel-wide view.
            requestOptions.override( Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
            if (AppConfig.IS_GRAY){
                requestOptions.transforms(new GrayscaleTransformation());
            }
            Glide.with(context).load(url).apply(requestOptions).into(view);
        }

    }








    public static void load1(Context context, String url, ImageView view, int defultImg) {

        if (defultImg == -1) {
            // Unlike load with -1, this branch still center-crops.
            Glide.with(context).load(url).centerCrop().into(view);
        } else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(defultImg);
            if (AppConfig.IS_GRAY){
                requestOptions.transforms(new GrayscaleTransformation());
            }
            // asBitmap decodes a still bitmap, so an animated GIF shows only its first frame; this
            // branch sets no crop.
            Glide.with(context).asBitmap().load(url).apply(requestOptions).into(view);
        }

    }

    /**
     * load圆形
     * @param context                       上下文
     * @param url                           url
     * @param view                          view
     */
    public static void loadRound(Context context, String url, ImageView view){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_default)
                .error(R.mipmap.ic_default)
                .centerCrop()
                .circleCrop();
        if (AppConfig.IS_GRAY){
            // In gray mode one transforms call runs CenterCrop, CircleCrop and then
            // GrayscaleTransformation on the bitmap, in that order.
            requestOptions.transforms(new CenterCrop(), new CircleCrop(), new GrayscaleTransformation());
        }
        Glide.with(context).load(url).apply(requestOptions).into(view);
    }

    public static void loadRound2(Context context, String url, ImageView view){
        // The RoundedCorners radius is in pixels, not dp: 6 px looks like 2 dp on a screen of
        // density 3. CenterCrop runs first, so the corners are cut on the cropped bitmap.
        RoundedCorners roundedCorners = new RoundedCorners(6);
        RequestOptions requestOptions;
        if (AppConfig.IS_GRAY){
            requestOptions = new RequestOptions()
                    .transforms(new CenterCrop() , roundedCorners, new GrayscaleTransformation())
                    .placeholder(R.mipmap.ic_default)
                    .error(R.mipmap.ic_default);
        }else {
            requestOptions = new RequestOptions()
                    .transforms(new CenterCrop() , roundedCorners)
                    .placeholder(R.mipmap.ic_default)
                    .error(R.mipmap.ic_default);
        }

        Glide.with(context).asBitmap().load(url).apply(requestOptions).into(view);
    }

    public static void loadRound2(Context context, String url, ImageView view, int defaultImg){
        // This overload takes the placeholder and error image from the caller, uses a 12-pixel
        // radius and loads without asBitmap.
        RoundedCorners roundedCorners = new RoundedCorners(12);
        RequestOptions requestOptions;
        if (AppConfig.IS_GRAY){
            requestOptions = new RequestOptions()
                    .transforms(new CenterCrop() , roundedCorners, new GrayscaleTransformation())
                    .placeholder(defaultImg)
                    .error(defaultImg);
        }else {
            requestOptions = new RequestOptions()
                    .transforms(new CenterCrop() , roundedCorners)
                    .placeholder(defaultImg)
                    .error(defaultImg);
        }
        Glide.with(context).load(url).apply(requestOptions).into(view);
    }



}
