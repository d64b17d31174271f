/*
 * Carries what is to be shared: the four values from the constructor plus text, a local image
 * path, a logo bitmap and a default icon resource, each read through a getter with no setter or
 * validation.
 */
package com.sellerix.selrelor.ui.share;

import android.graphics.Bitmap;

/**
 * 分享内容: 标题, 描述, 链接, 图片地址
 */
public class ShareBean {
    private String title;
    private String text;
    private String content;
    private String url;
    private String imageUrl;
    private String imagePath;
    private Bitmap bitmapLogo;
    private int defaultIcon;

    /**
     * Values are kept exactly as passed, nulls included, so consumers must handle a missing link
     * or image address themselves.
     */
    public ShareBean(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getBitmapLogo() {
        return bitmapLogo;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }
}
