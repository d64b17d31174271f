/*
 * Creates filters for a beauty type number or a style-filter name. Style-filter names are resolved
 * first as a file path and then as an asset under the configured folder.
 */
package com.pridelix.StreamPusher.filter.factory;

import android.content.Context;

import com.pridelix.StreamPusher.filter.BeautyFilter;
import com.pridelix.StreamPusher.filter.base.BaseFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按美颜类型或风格滤镜名创建滤镜；风格滤镜的模型是一个文件路径，或 assets/&lt;assetDir&gt;/&lt;name&gt;
 */
public class FilterFactory {
    private final String assetDir;

    public FilterFactory(String assetDir) {
        this.assetDir = assetDir;
    }

    /** Type is a FilterType ordinal; 0 (NONE) has no filter. */
    public BaseFilter create(int type, Context context) {
        // Every nonzero type gets a full-strength BeautyFilter, and the context is not used.
        return type == 0 ? null : new BeautyFilter(1f);
    }

    /** A style filter for the model, or null when the name is empty or the model is missing. */
    public BaseFilter createFilter(String name, Context context) {
        if (name == null || name.isEmpty()) return null;
        // An existing file path wins over the asset lookup.
        if (new File(name).isFile()) return new BaseFilter();
        // The asset is opened only to prove it exists, and try-with-resources closes it at once.
        // Any IOException, including a missing asset, yields null.
        try (InputStream in = context.getAssets().open(assetDir + "/" + name)) {
            return new BaseFilter();
        } catch (IOException e) {
            return null;
        }
    }
}
