/*
 * Holds header data for one topic page: id, title and subtitle, cover and background URLs, read
 * and discuss counts, and the viewer's favorite flag. Unlike the moment and news models, favorited
 * has no setter, so a favorite toggle cannot be written back into this object.
 */
package com.sellerix.selrelor.model;

/**
 * 话题头部 (ThemeH5/Detail)
 */
public class TopicTitleBean {
    private int themeId;
    private String title;
    private String subTitle;
    private String converUrl;
    private String backgroundUrl;
    private int readCount;
    private int discussCount;
    private boolean favorited;

    public int getThemeId() {
        return themeId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getConverUrl() {
        return converUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public boolean isFavorited() {
        return favorited;
    }
}
