package com.sellerix.selrelor.ui.view.rich;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide图片库配置
 */
@GlideModule
public final class MyGlideModule extends AppGlideModule {
}
