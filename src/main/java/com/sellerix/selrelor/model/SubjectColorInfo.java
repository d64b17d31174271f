/*
 * Holds one boolean for a gray background, which is false until set.
 */
package com.sellerix.selrelor.model;

public class SubjectColorInfo {
    private boolean backgroundGray;

    public boolean isBackgroundGray() {
        return backgroundGray;
    }

    public void setBackgroundGray(boolean backgroundGray) {
        this.backgroundGray = backgroundGray;
    }
}
