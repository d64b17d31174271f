/*
 * Holds one topic's text, which TEditText wraps in # signs both for display and for removal.
 */
package com.sellerix.selrelor.ui.view.topic;

/**
 * 输入框里插入的话题，显示为 #objectText#。
 */
public class TObject {

    private String objectText;

    public String getObjectText() {
        return objectText;
    }

    public void setObjectText(String objectText) {
        this.objectText = objectText;
    }
}
