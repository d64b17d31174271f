package com.sellerix.selrelor.ui.view.qmui;

/**
 * Lets a view turn press and disable transparency effects on or off.
 */
public interface QMUIAlphaViewInf {

    /**
     * 设置是否在 press 的时候改变透明度
     */
    void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);

    /**
     * 设置是否在 disable 的时候改变透明度
     */
    void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);
}
