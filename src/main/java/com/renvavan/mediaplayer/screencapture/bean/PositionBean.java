/*
 * An immutable rectangle set once in the constructor; nothing here checks that the width and
 * height are positive or that the area fits the frame.
 */
package com.renvavan.mediaplayer.screencapture.bean;

/**
 * 画面上的一个矩形区域：左上角和宽高(像素)
 */
public class PositionBean {
    private final int left, top, width, height;

    public PositionBean(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
