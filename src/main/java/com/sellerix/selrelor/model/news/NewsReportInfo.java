/*
 * Holds one report reason. The text is fixed at construction, and a selection flag starts false
 * and can be changed through setSelect.
 */
package com.sellerix.selrelor.model.news;

/**
 * 举报理由
 */
public class NewsReportInfo {
    private String content;
    private boolean select;

    public NewsReportInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
