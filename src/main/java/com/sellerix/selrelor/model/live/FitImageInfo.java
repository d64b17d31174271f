/*
 * Pairs an int resId with a title string, both set by the constructor.
 */
package com.sellerix.selrelor.model.live;

public class FitImageInfo {
    public int resId;
    public String title;

    public FitImageInfo(int resId, String title) {
        this.resId = resId;
        this.title = title;
    }
}
